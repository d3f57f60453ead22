/*
 * Lets a user fill in or edit a profile (type, avatar, real name, nickname, name hiding, two-level
 * industry and identity or license authentication) and save it to the server. onInit reads the
 * passed User and the "extra" flag, prefills the form when that flag is false, and requests the
 * first industry level. Every network call reports back to this activity through
 * RequestCompleteListener, and onRequestSuccess branches on the API id. Avatar changes run camera
 * or gallery, then crop, then upload. Authentication is delegated to AuthActivity, whose results
 * come back keyed by the user-type constants.
 */
package com.prirebex.imoney.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.TwoLevelList;
import com.prirebex.imoney.bean.User;
import com.prirebex.imoney.events.UserChangeEvent;
import com.prirebex.imoney.mine.widget.MineSpinner2;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.NetEngine;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.ConstantValues;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.utils.Utils;
import com.prirebex.imoney.view.ActionSheet;
import com.prirebex.imoney.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 注册 -- 认证
 */
public class FillRegisterActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener, 
	RequestCompleteListener{
	/**
	 * Labels shown in the photo-source action sheet; onSheetClick switches on the same string ids.
	 */
	private static final int[] sheetItems = {R.string.phone_dcim, R.string.camera};

	private String mHeadPic;		//头像图片
	private boolean isUploading = false;		//是否正在上传

	/**
	 * Holds TYPE_PERSONAL or TYPE_COMPANY; the two constants also serve as request codes for
	 * AuthActivity, so onActivityResult can tell which result arrived.
	 */
	private int userType = TYPE_PERSONAL;		//用户类型（默认是个人）
	public static final int TYPE_PERSONAL = 274;		//个人
	public static final int TYPE_COMPANY = 275;		//企业
	@ViewInject(R.id.auth_notice_tv) private TextView authNoticeTv;
	@ViewInject(R.id.usr_type_rgp) private RadioGroup typeRgp;
	@ViewInject(R.id.usr_position_notice_tv) private TextView positionNoticeTv;
	@ViewInject(R.id.usr_name) private EditText nameEdt;
	@ViewInject(R.id.hide_cb) private CheckBox hideCB;
	@ViewInject(R.id.usr_nick_name) private EditText nickNameEdt;
	@ViewInject(R.id.industry) private MineSpinner2 positionSpinner;
	@ViewInject(R.id.action) private TextView actionTv;
	private File cropFile;
	private File cameraFile;
	private CircleImageView userImg;
	/**
	 * Authentication subtype passed to AuthActivity and saved; "1" is the fallback whenever it is
	 * empty.
	 */
	private String caType = "1";
	
	private String idCardUrl;		//身份证照片地址
	private String licenseUrl;		//营业执照照片地址
	private String caNo = "";		//CA证书编号（有为认证，无未认证）
	@ViewInject(R.id.auth_tv) private TextView authTv;

	private User mUser;		//用户对象
	@ViewInject(R.id.title_tv) private TextView titleTv;
	
	private boolean hasSaved = false;		//是否已经保存
	private boolean goMain = false;		//是否跳转到主页

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.include_header_title);
        setContentView(R.layout.activity_fill_profile);
    }
    
    @Override
    protected void onInit() {
    	// initDisplay dereferences mUser without a null check, so when the "extra" flag is false
    	// the intent needs a "user" extra.
    	mUser = (User) getIntent().getSerializableExtra("user");// 获取用户信息
    	goMain = getIntent().getBooleanExtra("extra", false);
    	titleTv.setText(getString(R.string.fill_profile));
    	userImg = (CircleImageView) findViewById(R.id.usr_img);
    	if(!goMain){
	    	// 显示之前的信息
	    	initDisplay();
	    	actionTv.setVisibility(View.GONE);
    	}else{
    		actionTv.setText("去首页");
    	}
    	
    	// 获取行业分类
    	Utils.getHangYe1(this);
    }
    
    @Override
    protected void onListener() {
    	userImg.setOnClickListener(this);
    	findViewById(R.id.auth_tv).setOnClickListener(this);
    	findViewById(R.id.choose_img).setOnClickListener(this);
    	findViewById(R.id.save_btn).setOnClickListener(this);
    	
    	//行业选择更新下级行业
    	positionSpinner.setClickeRunable(hangYeClickLevelOne);
    }
    
    /**跳转页面时，显示修改之前的信息*/
    private void initDisplay(){
    	// User type "1" maps to the personal radio button; any other value selects company.
    	typeRgp.check(TextUtils.equals("1", mUser.getUserType()) 
    			? R.id.user_type_p_rb : R.id.user_type_c_rb);		//用户类型（默认是个人）
    	ImageUtils.getInstance(mContext).show(userImg, mUser.getHeadPic());		//头像
    	nameEdt.setText(mUser.getName());		// 名字
    	nickNameEdt.setText(mUser.getUserName());		//昵称
    	// Matches saveUser, which writes "0" when the box is checked and "1" otherwise.
    	hideCB.setChecked(TextUtils.equals("0", mUser.getDisableName()));		// 是否隐藏
    	// 行业
    	positionSpinner.setText(new StringBuilder().append(mUser.getHangyefenglei1()).append("  ")
    			.append(mUser.getHangyefenglei2()).toString());
    	// 证件和执照
    	licenseUrl = mUser.getLicenseUrl();		//执照地址
    	idCardUrl = mUser.getIdCardUrl();		//证件照地址
    	caNo = TextUtils.isEmpty(mUser.getCA_NO()) ? "" : mUser.getCA_NO();		//CA证书编号（有为认证，无未认证）
    	caType = TextUtils.isEmpty(mUser.getCa_type()) ? "1" : mUser.getCa_type();
    	// Runs after caNo and caType are loaded, so the status label reflects the stored audit
    	// flags.
    	updateAuth(mUser.getUserType());
    }
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.choose_img:		//图片是通过相机还是通过手机上传
			Utils.showActionSheet(this, sheetItems, this);
			break;
			
		case R.id.auth_tv:		//跳转认证页面
			// A personal user gets the ID-card URL, CA number, name and CA type; a company user
			// gets only the license URL.
			if(userType == TYPE_PERSONAL){
				startActivityForResult(new Intent(mContext, AuthActivity.class)
				.putExtra("type", userType).putExtra("web_url", idCardUrl).putExtra("ca_no", caNo)
				.putExtra("name", mUser == null ? null : mUser.getName())
				.putExtra("ca_type", caType), TYPE_PERSONAL);
			}else{
				startActivityForResult(new Intent(mContext, AuthActivity.class)
				.putExtra("type", userType).putExtra("web_url", licenseUrl), TYPE_COMPANY);
			}
			break;
			
		case R.id.save_btn:		//保存信息
			saveUser();
			break;
			
		case R.id.back_img:		//返回
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		switch (stringId) {
		case R.string.camera:		//相机照相上传
			cameraFile = Utils.startCamera(this, true);
			break;
			
		case R.string.phone_dcim:		//选择本地图片上传
			Utils.startDCIM(this);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ConstantValues.LAUNCH_CAMERA_CODE:		//通过相机照相上传
			// The camera can return without a photo, so cropping starts only when the capture file
			// exists; goCutImg supplies the file that LAUNCH_CROP_PIC reads back.
			if(cameraFile != null && cameraFile.exists())
				cropFile = Utils.goCutImg(this, Uri.fromFile(cameraFile));
			break;
			
		case ConstantValues.LAUNCH_DCIM_CODE:		//选择本地图片上传
			handleDCIMBack(data);
			break;
			
		case ConstantValues.LAUNCH_CROP_PIC:		//截取照片
			handleCropPic();
			break;
		case TYPE_PERSONAL:
			if(data != null){
				String newIdUrl = data.getStringExtra("web_url");
				// caNo and caType are overwritten from the result even when the URL is unchanged.
				caNo = data.getStringExtra("ca_no");
				if(!TextUtils.equals(newIdUrl, idCardUrl)){
					idCardUrl = newIdUrl;
					if(mUser != null){
						mUser.setIdCardUrl(idCardUrl);
						try {
							// Only the idCardUrl column is written, and only when the URL changed.
							IApplication.getInstance().getDb().update(mUser, "idCardUrl");
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
				caType = data.getStringExtra("ca_type");
			}
			break;
		case TYPE_COMPANY:
			if(data != null){
				licenseUrl = data.getStringExtra("web_url");
			}
			break;

		default:
			break;
		}
	}
	/**截取头像、照相和本地图片上传此步骤都有*/
	private void handleCropPic(){
		if(cropFile != null && cropFile.exists()){
			// The cropped image is shown locally before the upload finishes.
			ImageUtils.getInstance(this).show(userImg, cropFile.getAbsolutePath());
			uploadHeadPic(cropFile);
		}
	}
	@OnClick(R.id.back_img)
	public void onBackClick(View view){
		handleBack();
	}
	@Override
	public void onBackPressed() {
		handleBack();
	}
	/**返回时*/
	private void handleBack(){
		// After registering, leaving must open the home page first.
		if(goMain){
			UiHelper.goMain(mContext);
		}
		finish();
	}
	/**选择本地图片上传*/
	private void handleDCIMBack(Intent data){
		if(data != null){
			String picturePath = null;
	        Uri selectedImage = data.getData();
	        Cursor cursor = null;
	        try{
				// First tries to resolve the picked content Uri to a file path through the
				// MediaStore DATA column; any failure leaves picturePath null.
				String[] proj = { MediaStore.Images.Media.DATA };
				CursorLoader loader = new CursorLoader(mContext, selectedImage, proj, null, null, null);
				cursor = loader.loadInBackground();
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				picturePath = cursor.getString(column_index);// 图片在的路径
	        }catch (Exception e) {
	        	e.printStackTrace();
	        }finally {
	        	if(cursor != null)
	        		cursor.close();
	        }
	        // Fallback: builds a path from the content stream and crops that file instead. If
	        // opening the stream fails, the original Uri goes to the cropper unchanged.
	        if(TextUtils.isEmpty(picturePath)){
	        	try {
	        		String filePath = Utils.getFilePathFromIn(getContentResolver().openInputStream(selectedImage));
					selectedImage = Uri.fromFile(new File(filePath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
	        }
	        cropFile = Utils.goCutImg(this, selectedImage);
		}
	}
	
	/**上传头像*/
	private void uploadHeadPic(File file){
		// Drops a second upload while one is pending; the flag is cleared in both the success
		// branch and onRequestFinish, so a failed upload also unlocks it.
		if(!isUploading){
			isUploading = true;
			RequestParams params = ParamsUtils.uploadheadPicParams(file, ConstantValues.FileType.USER_HEAD);
			new NetBuilder<String>().api(Api.API_POST_UPLOAD_HEAD_PIC).httpMethod(NetEngine.POST)
			.params(params).listen(this).build().execute();
		}
	}
	
	@OnRadioGroupCheckedChange(R.id.usr_type_rgp)
	public void usrTypeChange(RadioGroup group, int checkedId) {
		if(checkedId == R.id.user_type_c_rb){
			userType = TYPE_COMPANY;
			authNoticeTv.setText(R.string.fill_registe_company_auth);
			positionNoticeTv.setText(R.string.fill_registe_industry);
			// Passes the string codes "2" and "1", the same codes updateAuth compares against for
			// company and personal.
			updateAuth("2");
		}else if(checkedId == R.id.user_type_p_rb){
			userType = TYPE_PERSONAL;
			positionNoticeTv.setText(R.string.fill_registe_Professional);
			authNoticeTv.setText(R.string.fill_registe_id_auth);
			updateAuth("1");
		}
	}
	
	/**保存用户信息*/
	private void saveUser(){
		// Shadows the int field; the type sent to the server comes from the checked radio button,
		// not from userType.
		ConstantValues.UserType userType;
		if(typeRgp.getCheckedRadioButtonId() == R.id.user_type_p_rb){
			userType = ConstantValues.UserType.PERSONAL;
		}else{
			userType = ConstantValues.UserType.COMPANY;
		}
		String name = nameEdt.getText().toString().trim();		//真实姓名
		String nickName = nickNameEdt.getText().toString().trim();		//昵称
		String disable;
		if(hideCB.isChecked()){
			disable = "0";		//隐藏
		}else{
			disable = "1";		//打开
		}
		
		String industry = positionSpinner.getText().toString();
		String hangyefenlei1 = "";
		String hangyefenlei2 = "";
		// Example: "Finance  Banking" splits into level one "Finance" and level two "Banking";
		// text with no double space leaves level two empty.
		if(!TextUtils.isEmpty(industry.trim())){
			String[] s = industry.split("  ");
			hangyefenlei1 = s[0];
			if(s.length > 1)
				hangyefenlei2 = s[1];
		}
		
		if(TextUtils.isEmpty(caType)){
			caType = "1";
		}
		RequestParams params = ParamsUtils.saveUserInfoParams(userType, name, disable, nickName
				, hangyefenlei1, hangyefenlei2, caNo, caType);
		new NetBuilder<String>().api(Api.API_SAVE_USER_INFO).params(params).httpMethod(NetEngine.POST)
		.listen(this).build().execute();
		// mUser is changed right after the request is sent, before the server answers. It is
		// stored through saveUser only on success.
		if(mUser != null){
			mUser.setName(name);
			mUser.setUserName(nickName);
			mUser.setDisableName(disable);
			mUser.setCA_NO(caNo);
			mUser.setHangyefenglei2(hangyefenlei2);
			mUser.setHangyefenglei1(hangyefenlei1);
			mUser.setIdCardUrl(idCardUrl);
			mUser.setLicenseUrl(licenseUrl);
			mUser.setUserType(userType.value());
			mUser.setCa_type(caType);
			// A non-empty CA number marks the matching audit flag as passed, ID card for personal
			// and license for company.
			if(!TextUtils.isEmpty(caNo)){
				if(userType == ConstantValues.UserType.PERSONAL)
					mUser.setIdCardAudit("1");
				else
					mUser.setLicenseAudit("1");
			}
		}
	}

	@Override
	public void onRequestStart() {
		showLoading();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestSuccess(Response response, int whichApi) {
		switch (whichApi) {
		case Api.API_SAVE_USER_INFO:		//保存用户信息
			// hasSaved lets the top-right action go straight to the home screen afterwards.
			hasSaved = true;
			IApplication.getInstance().saveUser(mUser);
			EventBus.getDefault().post(new UserChangeEvent(mUser));
			// With goMain, MainActivity is started without finishing this activity; otherwise the
			// screen closes.
			if(goMain){
				startActivity(new Intent(mContext, MainActivity.class));
			}else{
				finish();
			}
			showToast("保存成功！");
			break;
			//获取行业分类
		case Api.API_GET_LIST_HANG_YE_LEVEL_1:
			TwoLevelList hangYe = (TwoLevelList) response.getResult();
			positionSpinner.setAdapter(Utils.getBottonSheetAdapter(mContext, positionSpinner, 
					hangYe.getList(), 1));//选择行业
			break;
			//获取行业子分类
		case Api.API_GET_LIST_HANG_YE_LEVEL_2:
			TwoLevelList hangYe2 = (TwoLevelList) response.getResult();
			BaseAdapter hangye2Adapter = Utils.getBottonSheetAdapter(mContext, positionSpinner, 
					hangYe2.getList(), 2);
			// The second-level adapter is registered under the parent id that was selected when
			// the response arrived.
			positionSpinner.addAdapter(positionSpinner.getSelectedParentId(), 
					hangye2Adapter);
			break;
			//上传头像
		case Api.API_POST_UPLOAD_HEAD_PIC:
			isUploading = false;
			mHeadPic = response.getData();
			if(mUser != null){
				mUser.setHeadPic(mHeadPic);
				try {
					// Only the headPic column is persisted; the event lets other screens refresh
					// the avatar.
					IApplication.getInstance().getDb().update(mUser, "headPic");
				} catch (DbException e) {
					e.printStackTrace();
				}
				EventBus.getDefault().post(new UserChangeEvent(mUser));
			}
			break;
		}
	}

	@Override
	public void onRequestFailed(String msg, int whichApi) {
		showToast(msg);
	}

	@Override
	public void onRequestFinish() {
		hideLoading();
		isUploading = false;
	}
	/**
	 * Runs when a first-level industry is picked and requests its children; the answer arrives in
	 * the LEVEL_2 branch of onRequestSuccess.
	 */
	private Runnable hangYeClickLevelOne = new Runnable() {
		
		@Override
		public void run() {
			String parentId = positionSpinner.getSelectedParentId();
			// 获取行业分类的子分类
			Utils.getHangYe2(parentId, FillRegisterActivity.this);
		}
	};
	/**右上角按钮响应方法*/
	@OnClick(R.id.action)
	public void onActionClick(View view){
		// Before a successful save this only triggers saveUser, and navigation then happens in
		// onRequestSuccess.
		if(hasSaved){
			UiHelper.goMain(this);
		}else{
			saveUser();
		}
	}
	/**设置认证状态的显示*/
	private void updateAuth(String userType){
		// Does nothing without a user. "1" checks the ID-card audit flag; any other code checks
		// the license audit flag, and only the value "1" counts as passed.
		if(mUser != null){
			String s = "未认证";
			if(TextUtils.equals("1", userType)){
				if(TextUtils.equals("1", mUser.getIdCardAudit()))
					s = "通过身份认证";
			}else {
				if(TextUtils.equals("1", mUser.getLicenseAudit()))
					s = "通过营业执照认证";
			}
			authTv.setText(s);
		}
	}
	
}
