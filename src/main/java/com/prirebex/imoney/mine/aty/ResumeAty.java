/*
 * Edits the user's job resume. onInit fills each cell from the first locally stored MyResume row,
 * loads the first industry level and the position list from the server, and hooks the industry
 * cell so that picking a parent fetches its second level. Taps open selection, input or date
 * pages, and onActivityResult routes each result by request code back into a cell summary, or runs
 * the avatar flow of gallery or camera, then crop, then upload. onSaveResumeClick checks the
 * required fields in a fixed order, posts them, and on success stores the edited resume locally
 * and closes. headUrl is shared by loading, upload and save.
 */
package com.prirebex.imoney.mine.aty;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.MyResume;
import com.prirebex.imoney.bean.TwoLevelList;
import com.prirebex.imoney.mine.widget.BottonSheetCell;
import com.prirebex.imoney.mine.widget.BottonSheetCell2;
import com.prirebex.imoney.mine.widget.InputCell;
import com.prirebex.imoney.mine.widget.InputSexCell;
import com.prirebex.imoney.mine.widget.SettingCell;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.NetEngine;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.ConstantValues;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.utils.Utils;
import com.prirebex.imoney.view.ActionSheet;
import com.prirebex.imoney.view.datepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;

/*
 * 我的简历
 */
public class ResumeAty extends BaseMineAty implements ActionSheet.ActionSheetListener
{
	/**
	 * Avatar cell. Its icon shows the stored header URL or the freshly cropped file, and a tap
	 * opens the photo-source sheet.
	 */
	@ViewInject(R.id.resumeHead)
	private SettingCell headCell;

	/**
	 * Starts empty. It is set from the stored resume in onInit and replaced by the URL the upload
	 * returns, and it is copied into the saved local resume only when non-empty.
	 */
	private String headUrl = "";

	/**
	 * Holds both the name text and the sex. An empty value for either shakes this same cell on
	 * save.
	 */
	@ViewInject(R.id.resumeName)
	private InputSexCell nameCell;

	@ViewInject(R.id.resumeBirthday)
	private SettingCell brithDayCell;

	@ViewInject(R.id.resumeEdu)
	private SettingCell educationCell;

	@ViewInject(R.id.resumeMobile)
	private InputCell mobileCell;

	@ViewInject(R.id.resumeAddress)
	private SettingCell liveAddressCell;

	/**
	 * Its summary has the form "parent_child", built by handleHangYeCell and split again in
	 * onSaveResumeClick.
	 */
	@ViewInject(R.id.resumeHangye)
	private BottonSheetCell2 hangyeCell;

	@ViewInject(R.id.resumeZhiWei)
	private SettingCell zhiweiCell;

	@ViewInject(R.id.resumeZhiNeng)
	private SettingCell zhinengCell;

	@ViewInject(R.id.resumeXinZi)
	private SettingCell xinziCell;

	@ViewInject(R.id.resumeShangBanDiZhi)
	private SettingCell shangBanDizhiCell;

	@ViewInject(R.id.resumeNianXian)
	private SettingCell nianXianCell;

	/**
	 * Spinner-backed cell whose choices come from R.array.qiuzhizhuangtai in onInit.
	 */
	@ViewInject(R.id.resumeZhuangTai)
	private BottonSheetCell zhuangTaiCell;

	@ViewInject(R.id.resumeSelfAppraisal)
	private SettingCell selfAppraisalCell;

	/**
	 * Header action view, relabelled in onInit. Its click runs onSaveResumeClick.
	 */
	@ViewInject(R.id.action)
	private TextView saveResume;

	/**
	 * Stays null until the request in onInit succeeds, since no failure handler sets it.
	 */
	private TwoLevelList zhiWeiLevelList;

	@OnClick(R.id.resumeHead)
	public void onHeadClick(View v)
	{
		// The choice comes back through onSheetClick as the chosen item's string id.
		Utils.showActionSheet(this, sheetItems, this);
	}

	@OnClick(R.id.resumeName)
	public void onNameClick(View v)
	{
	}

	@OnClick(R.id.resumeBirthday)
	public void onBirthdayClick(View v)
	{
		// Gives today's date as the fallback and as the upper year bound of the picker.
		Calendar c=Calendar.getInstance();
		
		DatePickerDialog datepickerDialog=null;
		// A non-empty summary is expected in the "year-month-day" form written by onDateSet, with
		// a 1-based month.
		if(!TextUtils.isEmpty(brithDayCell.getSummary())){
			String[] dates=brithDayCell.getSummary().split("-");
			// A summary that does not split into exactly three parts opens the picker on today
			// instead.
			if(dates==null||dates.length!=3){
				// month is stored 1-based, like the summary text
				dates=new String[]{String.valueOf(c.get(Calendar.YEAR)),
						String.valueOf(c.get(Calendar.MONTH)+1),
						String.valueOf(c.get(Calendar.DAY_OF_MONTH))};
			}
			// Keeps the start year inside the picker's range of 1910 to the current year. For
			// example, "1850-5-3" opens on 2000-5-3.
			if(Integer.valueOf(dates[0])<1910||Integer.valueOf(dates[0])>c.get(Calendar.YEAR)){
				dates[0]="2000";
			}
			if(Integer.valueOf(dates[1])<=0){
				dates[1]="1";
			}
			if(Integer.valueOf(dates[2])<=0){
				dates[2]="1";
			}
			// The picker takes a 0-based month, so one is subtracted. "1990-3-15" opens with month
			// index 2.
			datepickerDialog = DatePickerDialog.newInstance(dateSetListener,
					Integer.valueOf(dates[0]), Integer.valueOf(dates[1])-1, Integer.valueOf(dates[2]), true);
		}else {
			// With no stored birthday the picker opens on today. Calendar.MONTH is already 0-based
			// here.
			datepickerDialog = DatePickerDialog.newInstance(dateSetListener,c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true);
		}
 		    
	    datepickerDialog.setVibrate(true);//震动
	    // Uses the same bounds as the year clamp above.
	    datepickerDialog.setYearRange(1910, c.get(Calendar.YEAR));//可以选择的跨度
	    datepickerDialog.setCloseOnSingleTapDay(false);
	    // The picked date reaches dateSetListener, which writes the summary.
	    datepickerDialog.show(getSupportFragmentManager(),DATEPICKER_TAG);
	}

	@OnClick(R.id.resumeEdu)
	public void onEduClick(View v)
	{
		// The picked item comes back in onActivityResult under SELECT_EDUCATION_CODE, and
		// handleCell copies it into the summary.
		startSelectPage(educationCell.getTitle(), R.array.education, educationCell.getSummary(), SELECT_EDUCATION_CODE);
	}
	

	@OnClick(R.id.resumeAddress)
	public void onAddressClick(View v)
	{
		// The typed text comes back under INPUT_ADDRESS_CODE. The third argument is the hint shown
		// on the input page.
		startInputPage(liveAddressCell.getTitle(), liveAddressCell.getSummary(), "请输入居住地", INPUT_ADDRESS_CODE);
	}

	@OnClick(R.id.resumeMobile)
	public void onMobileClick(View v)
	{

	}

	/**
	 * Joins the two levels returned in the "result" and "result2" extras with "_". For example,
	 * "IT" and "Software" give "IT_Software". A null intent leaves the summary unchanged.
	 */
	private void handleHangYeCell(SettingCell cell, Intent data)
	{
		if (data != null)
		{

			String hangye1 = data.getStringExtra("result");
			String hangye2 = data.getStringExtra("result2");
			cell.setSummary(hangye1 + "_" + hangye2);
		}
	}

	@OnClick(R.id.resumeXinZi)
	public void onXinZiClick(View v)
	{

		// The returned value arrives under SELECT_XINZI_CODE.
		startSelectPage(xinziCell.getTitle(), R.array.qiwangxinzhi, xinziCell.getSummary(), SELECT_XINZI_CODE);
	}

	@OnClick(R.id.resumeZhiWei)
	public void onZhiWeiClick(View v)
	{
		// Both the position and the function pages list names from zhiWeiLevelList. It is filled
		// only when the request started in onInit succeeds; until then a tap does nothing.
		if (zhiWeiLevelList != null)
		{
			// Returns under SELECT_ZHIWEI_CODE. The function page below lists the same names but
			// returns under its own code.
			startSelectPage(zhiweiCell.getTitle(), zhiWeiLevelList.getNames(), zhiweiCell.getSummary(), SELECT_ZHIWEI_CODE);
		}
	}
	
	@OnClick(R.id.resumeZhiNeng)
	public void onZhiNengClick(View v)
	{
		if (zhiWeiLevelList != null)
		{
			startSelectPage(zhinengCell.getTitle(), zhiWeiLevelList.getNames(), zhinengCell.getSummary(), SELECT_ZHINENG_CODE);
		}
	}

	@OnClick(R.id.resumeShangBanDiZhi)
	public void onShangBanDiZhiClick(View v)
	{
		// The typed work address returns under INPUT_WHERE_JOB_ADDR.
		startInputPage(shangBanDizhiCell.getTitle(), shangBanDizhiCell.getSummary(), "上班地址", INPUT_WHERE_JOB_ADDR);

	}

	@OnClick(R.id.resumeSelfAppraisal)
	public void onSelfClick(View v)
	{
		// The hint states the intended 500-character limit. This page returns under
		// INPUT_SELF_CODE.
		startInputPage(selfAppraisalCell.getTitle(), selfAppraisalCell.getSummary(), "自我介绍（500字以内）", INPUT_SELF_CODE);

	}

	@OnClick(R.id.resumeNianXian)
	public void onNianXianClick(View v)
	{
		// Years of work come back as free text under INPUT_NIAN_XIAN_CODE.
		startInputPage(nianXianCell.getTitle(), nianXianCell.getSummary(), "工作年限", INPUT_NIAN_XIAN_CODE);

	}

	/**
	 * Request codes: 100x for selection pages and 200x for input pages. They share one switch in
	 * onActivityResult with the ConstantValues photo codes, so every value there must be distinct.
	 */
	public static final int SELECT_EDUCATION_CODE = 1000;

	public static final int SELECT_XINZI_CODE = 1001;

	public static final int SELECT_ZHIWEI_CODE = 1002;

	public static final int SELECT_HANG_YE = 1003;
	
	public static final int SELECT_ZHINENG_CODE = 1004;

	public static final int INPUT_ADDRESS_CODE = 2000;

	public static final int INPUT_SELF_CODE = 2001;

	public static final int INPUT_NIAN_XIAN_CODE = 2002;

	public static final int INPUT_WHERE_JOB_ADDR = 2003;

	public static final String DATEPICKER_TAG = "datepicker";

	/**
	 * Items of the avatar action sheet, in display order: gallery, then camera.
	 */
	private static final int[] sheetItems = new int[] { R.string.phone_dcim, R.string.camera };

	/**
	 * orginResume is the row loaded in onInit, or null when none is stored. modifyResume is
	 * rebuilt on every save tap and written locally only after the server accepts it.
	 */
	private MyResume orginResume,modifyResume;

	/**
	 * cameraFile is set when the camera starts and read when its result arrives. cropFile is set
	 * when cropping starts and read on the crop result.
	 */
	private File cameraFile, cropFile;

	@Override
	protected void onInit()
	{
		super.onInit();
		saveResume.setText("保存");

		// Runs when a first-level industry is picked, and fetches that parent's second level.
		hangyeCell.setClickeRunable(hangYeClickLevelOne);
		
		getHangYe1();

		// Phone keypad, with input capped at 11 characters by the filter below.
		mobileCell.getmEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		InputFilter[] filters =
		{ new InputFilter.LengthFilter(11) };
		mobileCell.getmEditText().setFilters(filters);
		DbUtils db = IApplication.getInstance().getDb();
		try
		{
			// Only the first stored resume is used. With no row, orginResume stays null and every
			// cell stays blank.
			orginResume = db.findFirst(MyResume.class);
			if (orginResume != null)
			{
				nameCell.setText(orginResume.getName());
				nameCell.setSex(orginResume.getSex());
				brithDayCell.setSummary(orginResume.getDob());
				educationCell.setSummary(orginResume.getXueli());
				liveAddressCell.setSummary(orginResume.getDizhi());
				mobileCell.setText(orginResume.getMobile());

				hangyeCell.setSummary(orginResume.getHangye());

				xinziCell.setSummary(orginResume.getXinzi());
				zhiweiCell.setSummary(orginResume.getZhiwei());
				shangBanDizhiCell.setSummary(orginResume.getShangbandizhi());
				zhuangTaiCell.setSummary(orginResume.getMuqianzhuangtai());

				zhinengCell.setSummary(orginResume.getGangwei());
				
				selfAppraisalCell.setSummary(orginResume.getZiwojieshao());
				nianXianCell.setSummary(orginResume.getNianxian());

				// The stored header URL is kept so that a later save keeps it.
				headUrl = orginResume.getHeader();

				ImageUtils.getInstance(this).show(headCell.getIconView(),
						headUrl);
			}
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
		// Level 1 spinner over the fixed list of job-search states.
		BaseAdapter zhuangTaiAdapter = initSpinner(zhuangTaiCell, R.array.qiuzhizhuangtai, 1);

		zhuangTaiCell.setAdapter(zhuangTaiAdapter);
		
		// Loads the position list that both the position and function pages read. The result is
		// stored, not shown.
		new NetBuilder<TwoLevelList>().api(Api.API_GET_LIST_JOB_1).responseClass(TwoLevelList.class)
		.listen(new SimpleRequestCompleteListener()
		{

			@Override
			public void onRequestSuccess(Response rsp, int whichApi)
			{
				super.onRequestSuccess(rsp, whichApi);
				zhiWeiLevelList = (TwoLevelList) rsp.getResult();
				
			}
		}).build().execute();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The base activity gets the shared header layout before the page content is set.
		super.onCreate(savedInstanceState, R.layout.include_header_title);
		setContentView(R.layout.activty_mine_resume);

	}

	@OnClick(R.id.action)
	public void onSaveResumeClick(View v)
	{
		String name = nameCell.getText();
		String sex = nameCell.getSex();
		String dob = brithDayCell.getSummary();
		String xueli = educationCell.getSummary();
		String mobile = mobileCell.getText();
		String dizhi = liveAddressCell.getSummary();

		String hangye = hangyeCell.getSummary();
		String hangyefenglei1 = "";
		String hangyefenglei2 = "";
		// A summary without "_" leaves both parts empty, and the empty hangyefenglei2 then fails
		// the check below; so does a parent with no second level picked ("A_").
		if (!TextUtils.isEmpty(hangye) && hangye.contains("_"))
		{
			// The limit of -1 keeps trailing empty strings, so "A_" gives ["A", ""] and hangYes[1]
			// exists. "A_B_C" gives "A" and "B", and the rest is dropped.
			String[] hangYes = hangye.split("_", -1);
			hangyefenglei1 = hangYes[0];
			hangyefenglei2 = hangYes[1];
		}

		String xinzi = xinziCell.getSummary();
		String zhiwei = zhiweiCell.getSummary();
		String shangbandizhi = shangBanDizhiCell.getSummary();

		String muqianzhuangtai = zhuangTaiCell.getSummary();
		
		String gangwei = zhinengCell.getSummary();

		String ziwojieshao = selfAppraisalCell.getSummary();
		String nianxian = nianXianCell.getSummary();

		// Built before validation, so a failed check still replaces it. Only the save listener
		// persists it.
		modifyResume = new MyResume();
		modifyResume.setUserid(IApplication.getInstance().getCurrentUser().getId());
		modifyResume.setName(name);
		modifyResume.setSex(sex);
		modifyResume.setDob(dob);
		modifyResume.setXueli(xueli);
		modifyResume.setMobile(mobile);
		modifyResume.setDizhi(dizhi);
		modifyResume.setHangyefenglei1(hangyefenglei1);
		modifyResume.setHangyefenglei2(hangyefenglei2);
		modifyResume.setHangye(hangye);
		modifyResume.setXinzi(xinzi);
		modifyResume.setZhiwei(zhiwei);
		modifyResume.setShangbandizhi(shangbandizhi);
		modifyResume.setMuqianzhuangtai(muqianzhuangtai);
		modifyResume.setZiwojieshao(ziwojieshao);
		modifyResume.setNianxian(nianxian);
		modifyResume.setGangwei(gangwei);
		// The header goes only into the local copy. The request parameters below do not include
		// it, since the avatar is uploaded separately.
		if (!TextUtils.isEmpty(headUrl)){
			modifyResume.setHeader(headUrl);
		}

		// Checks run in screen order, and only the first empty field shakes. Mobile and address
		// are not required.
		if (TextUtils.isEmpty(name))
		{
			shakeView(nameCell);
		}
		else if (TextUtils.isEmpty(sex))
		{
			shakeView(nameCell);
		}
		else if (TextUtils.isEmpty(dob))
		{
			shakeView(brithDayCell);
		}
		else if (TextUtils.isEmpty(xueli))
		{
			shakeView(educationCell);
		}
		else if (TextUtils.isEmpty(hangyefenglei2))
		{
			shakeView(hangyeCell);
		}
		else if (TextUtils.isEmpty(xinzi))
		{
			shakeView(xinziCell);
		}
		else if (TextUtils.isEmpty(zhiwei))
		{
			shakeView(zhiweiCell);
		}else if(TextUtils.isEmpty(shangbandizhi)){
			shakeView(shangBanDizhiCell);
		}
		else if (TextUtils.isEmpty(muqianzhuangtai))
		{
			shakeView(zhuangTaiCell);
		}else if(TextUtils.isEmpty(gangwei)){
			shakeView(zhinengCell);
		}
		else if (TextUtils.isEmpty(ziwojieshao))
		{
			shakeView(selfAppraisalCell);
		}else if(TextUtils.isEmpty(nianxian)){
			shakeView(nianXianCell);
		}
		
		else
		{

			RequestParams params = ParamsUtils.getMyResume(dob, name, sex, xueli, mobile, dizhi, hangyefenglei1, hangyefenglei2, xinzi, zhiwei,
					shangbandizhi, muqianzhuangtai, ziwojieshao, hangye, nianxian,gangwei);

			// Shares the listener field, which handles success by whichApi.
			new NetBuilder<MyResume>().api(Api.API_POST_SAVE_RESUME).params(params).listen(listener)
					.httpMethod(NetEngine.POST).responseClass(MyResume.class).build().execute();

		}
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId)
	{
		switch (stringId)
		{
		case R.string.camera:
			// The returned file is where the photo is written. handleCameraBack reads it later.
			cameraFile = Utils.startCamera(this, true);
			break;
		case R.string.phone_dcim:
			Utils.startDCIM(this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change nothing.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case ConstantValues.LAUNCH_DCIM_CODE:
				handleDCIMBack(data);
				break;
			case ConstantValues.LAUNCH_CROP_PIC:
				// Shows and uploads the crop only if the crop step actually wrote the file.
				if (cropFile != null && cropFile.exists())
				{
					ImageUtils.getInstance(this).show(headCell.getIconView(), cropFile.getAbsolutePath());
					// The local file is shown at once. headUrl changes only when the upload
					// succeeds.
					uploadResumeHeader(cropFile.getAbsolutePath());
				}
				break;
			case ConstantValues.LAUNCH_CAMERA_CODE:
				handleCameraBack(data);
				break;

			case SELECT_EDUCATION_CODE:
				handleCell(educationCell, data);
				break;

			case SELECT_ZHIWEI_CODE:
				handleCell(zhiweiCell, data);
				break;
			case SELECT_XINZI_CODE:
				handleCell(xinziCell, data);
				break;
			case SELECT_HANG_YE:
				handleHangYeCell(hangyeCell, data);
				break;
				
			case SELECT_ZHINENG_CODE:
				handleCell(zhinengCell,data);
				break;
			case INPUT_WHERE_JOB_ADDR:
				handleCell(shangBanDizhiCell, data);
				break;
			case INPUT_ADDRESS_CODE:
				handleCell(liveAddressCell, data);
				break;
			case INPUT_SELF_CODE:
				handleCell(selfAppraisalCell, data);
				break;
			case INPUT_NIAN_XIAN_CODE:
				handleCell(nianXianCell, data);
				break;
			}
		}
	}

	/**
	 * Copies the "result" extra into the cell summary. A null intent leaves the cell as it was.
	 */
	private void handleCell(SettingCell cell, Intent data)
	{
		if (data != null)
		{
			String result = data.getStringExtra("result");
			cell.setSummary(result);
		}
	}

	
	/**
	 * 处理图库返回值
	 * @param data
	 */
	private void handleDCIMBack(Intent data)
	{
		if (data != null)
		{
			String picturePath = null;
			Uri selectedImage = data.getData();
			try
			{
				// Resolves the gallery Uri to a file path through the media DATA column. Any
				// exception, such as an empty cursor, is logged and leaves the path null.
				String[] proj =
				{ MediaStore.Images.Media.DATA };
				CursorLoader loader = null;
				loader = new CursorLoader(mContext, selectedImage, proj, null, null, null);
				Cursor cursor = loader.loadInBackground();
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				picturePath = cursor.getString(column_index);
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Fallback when no path was found: Utils copies the stream into a file and that file's
			// Uri is used. If the stream cannot be opened, the original Uri is kept.
			if (TextUtils.isEmpty(picturePath))
			{
				try
				{
					String filePath = Utils.getFilePathFromIn(getContentResolver()
							.openInputStream(selectedImage));
					selectedImage = Uri.fromFile(new File(filePath));
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}

			// The crop target is kept so that the LAUNCH_CROP_PIC case can find it.
			cropFile = Utils.goCutImg(this, selectedImage);
		}
	}


	private void handleCameraBack(Intent data)
	{
		// Reads the photo from the file chosen when the camera started, not from the returned
		// intent.
		if (cameraFile != null && cameraFile.exists())
		{
			cropFile = Utils.goCutImg(ResumeAty.this, Uri.fromFile(cameraFile));
		}
	}

	private void uploadResumeHeader(String fileName)
	{
		RequestParams params = ParamsUtils.uploadResumeHeader(fileName);
		new NetBuilder<String>().api(Api.API_UPLOAD_RESUME_PIC).params(params)
				.httpMethod(NetEngine.POST).listen(new SimpleRequestCompleteListener()
				{

					@Override
					public void onRequestFailed(String msg, int whichApi)
					{
						super.onRequestFailed(msg, whichApi);
						showToast(msg);
					}

					@Override
					public void onRequestSuccess(Response rsp, int whichApi)
					{
						super.onRequestSuccess(rsp, whichApi);
						showToast("头像上传成功！");
						// The server returns the new header URL in the response data.
						headUrl = rsp.getData();

						try
						{
							// With no local row, the URL stays only in headUrl and reaches storage
							// at the next successful save.
							if (orginResume != null)
							{
								orginResume.setHeader(headUrl);
								// Updates only the header column of the stored row.
								IApplication.getInstance().getDb().update(orginResume, "header");
							}
							
						}
						catch (DbException e)
						{
							e.printStackTrace();
						}
					}

				}).build().execute();
	}

	@OnClick(R.id.back)
	public void onBackClick(View v)
	{
		finish();
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth)
		{
			// Stores a 1-based month. A 0-based monthOfYear of 2 gives "1990-3-15", the form
			// onBirthdayClick parses back.
			brithDayCell.setSummary(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
		}
	};

	/**
	 * Save listener. On failure it shows the server message, and on success it acts only for the
	 * save API.
	 */
	private SimpleRequestCompleteListener listener = new SimpleRequestCompleteListener()
	{

		@Override
		public void onRequestFailed(String error, int whichApi)
		{
			showToast("保存失败\n" + error);
		}

		@Override
		public void onRequestSuccess(Response rsp, int whichApi)
		{
			switch (whichApi)
			{
			case Api.API_POST_SAVE_RESUME:
				showToast("保存成功");
				DbUtils db = IApplication.getInstance().getDb();
				try
				{
					// Writes the edited resume so the next onInit shows it. The page finishes even
					// if this write fails.
					db.saveOrUpdate(modifyResume);
				}
				catch (DbException e)
				{
					e.printStackTrace();
				}
				finish();
				break;

			default:
				break;
			}
		}

	};

	private void getHangYe1()
	{

		// Parent id "0" and level "1" ask for the top industry level.
		String params = ParamsUtils.getHangYeParams("0", "1");

		new NetBuilder<TwoLevelList>().api(Api.API_GET_LIST_HANG_YE_LEVEL_1).params(params).responseClass(TwoLevelList.class)
				.listen(new SimpleRequestCompleteListener()
				{

					@Override
					public void onRequestSuccess(Response rsp, int whichApi)
					{
						super.onRequestSuccess(rsp, whichApi);
						TwoLevelList hangYe = (TwoLevelList) rsp.getResult();
						// Level-1 adapter. Picking from it triggers hangYeClickLevelOne.
						BaseAdapter hangyeAdapter = initSpinner(hangyeCell, hangYe.getList(), 1);
						hangyeCell.setAdapter(hangyeAdapter);
					}

				}).build().execute();
	}

	private Runnable hangYeClickLevelOne = new Runnable()
	{

		@Override
		public void run()
		{
			/**
			 * 获取第二层行业
			 */
			String params = ParamsUtils.getHangYeParams(hangyeCell.getSelectedParentId(), "2");

			new NetBuilder<TwoLevelList>().api(Api.API_GET_LIST_HANG_YE_LEVEL_2).params(params).responseClass(TwoLevelList.class)
					.listen(new SimpleRequestCompleteListener()
					{

						@Override
						public void onRequestSuccess(Response rsp, int whichApi)
						{
							super.onRequestSuccess(rsp, whichApi);
							TwoLevelList hangYe2 = (TwoLevelList) rsp.getResult();
							BaseAdapter hangye2Adapter = initSpinner(hangyeCell, hangYe2.getList(), 2);
							// Registers the second-level adapter under that parent's id in the
							// industry cell.
							hangyeCell.addAdapter(hangyeCell.getSelectedParentId(),hangye2Adapter);

						}

					}).build().execute();

		}
	};
}
