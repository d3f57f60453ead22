/*
 * Shows a form for publishing a project, or for editing one when a Project arrives in the intent
 * extra "extra". Initialisation fires several option-list requests, and each response comes back
 * to onRequestSuccess, which picks the target spinner by the api number and gives it an adapter;
 * choosing a top-level industry fetches its second level the same way. The action button validates
 * the fields, falling back to the edited project's values where a spinner has no selection, scales
 * amounts and the debt ratio, and posts everything. mProject (null for a new project) and
 * mLocation, set by the map picker, are the state these steps share.
 */
package com.prirebex.imoney.mine.aty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.MLocation;
import com.prirebex.imoney.bean.OneLevelList;
import com.prirebex.imoney.bean.Project;
import com.prirebex.imoney.bean.TwoLevelList;
import com.prirebex.imoney.events.ProjectEvent;
import com.prirebex.imoney.mine.widget.BottonSheetCell;
import com.prirebex.imoney.mine.widget.MineSpinner;
import com.prirebex.imoney.mine.widget.MineSpinner2;
import com.prirebex.imoney.mine.widget.MultiMineSpinner;
import com.prirebex.imoney.net.NetApiMap;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.NetEngine;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.ui.PickMapActivity;
import com.prirebex.imoney.utils.ConstantValues;
import com.prirebex.imoney.utils.Logger;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

/**
 * Acts as the RequestCompleteListener for every request it starts, so one set of callbacks handles
 * both the option lists and the publish result.
 */
public class ProjectPublishAty extends BaseMineAty implements
		RequestCompleteListener {

	/**
	 * Two-level industry picker: its first level comes from getHangYe1, and each second level is
	 * added per parent by hangYeClickLevelOne.
	 */
	@ViewInject(R.id.hangyeSpinner)
	private MineSpinner2 hangyeSpinter;
	@ViewInject(R.id.regionType)
	private MineSpinner mRegionType;
	@ViewInject(R.id.financingType)
	private MultiMineSpinner mFinancingType;
	@ViewInject(R.id.companyType)
	private MineSpinner mCompanyType;
	@ViewInject(R.id.increaseTrust)
	private MultiMineSpinner mIncreaseTrust;
	@ViewInject(R.id.sumOfMoneyET)
	private EditText mSumOfMoneyET;
	@ViewInject(R.id.projectNameET)
	private EditText mProjectNameET;
	@ViewInject(R.id.jlrEdt)
	private EditText jlrEdt;
	@ViewInject(R.id.zcfzlEdt)
	private EditText zcfzlEdt;
	@ViewInject(R.id.zyywsrEdt)
	private EditText zhuyingyewushouruEdt;
	@ViewInject(R.id.zongzichanEdt)
	private EditText zongzichanEdt;

	/**
	 * Run by the industry spinner when a first-level item is chosen. It asks for the level "2"
	 * children of the selected parent; onRequestSuccess adds the resulting adapter under the
	 * parent id it reads from the spinner at that moment.
	 */
	private Runnable hangYeClickLevelOne = new Runnable() {

		@Override
		public void run() {
			String params = ParamsUtils.getHangYeParams(
					hangyeSpinter.getSelectedParentId(), "2");
			new NetBuilder<TwoLevelList>().api(Api.API_GET_LIST_HANG_YE_LEVEL_2)
					.params(params).responseClass(TwoLevelList.class)
					.listen(ProjectPublishAty.this).build().execute();

		}
	};

	@ViewInject(R.id.addressDetailET)
	private TextView addressDetailET;
	@ViewInject(R.id.publicityAddress)
	private CheckBox publicityAddress;
	@ViewInject(R.id.remarkET)
	private EditText remarkET;
	@ViewInject(R.id.projectZhuangTai)
	private BottonSheetCell projectZT;
	/**
	 * Location picked on the map. It stays null until the picker returns data, and while it is
	 * null, publishing sends the application's current coordinates.
	 */
	private MLocation mLocation;

	private Runnable regionClickLevelOne = new Runnable() {

		@Override
		public void run() {
			String params = ParamsUtils.getHangYeParams(
					mRegionType.getSelectedParentId(), "2");
			new NetBuilder<TwoLevelList>().api(Api.API_GET_LIST_DI_YU_2)
					.params(params).responseClass(TwoLevelList.class)
					.listen(ProjectPublishAty.this).build().execute();

		}
	};
	private Animation shakeAnimation;
	private Project mProject;
	/**
	 * Scale used with exact BigDecimal arithmetic. Dividing by 10,000 always terminates, so divide
	 * needs no rounding mode.
	 */
	private static final BigDecimal TEN_THOUSAND = BigDecimal.valueOf(10000);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_header_title);
		setContentView(R.layout.activity_project_publish_aty);
	}

	@Override
	protected void onInit() {
		super.onInit();
		// Null when creating a new project. A non-null value switches the form into edit mode:
		// initDisplay prefills the fields, and empty selections fall back to this project's
		// values.
		mProject = (Project) getIntent().getSerializableExtra("extra");
		action = (TextView) findViewById(R.id.action);
		// The header action becomes the publish button (发布, "publish"); its click handler is
		// attached in onListener.
		action.setText("发布");
		hangyeSpinter.setClickeRunable(hangYeClickLevelOne);
		shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		hangyeSpinter.onlyChildren(true);
		mRegionType.onlyChildren(true);
		// Tapping the address opens the map picker with the last picked location, if any. The
		// result arrives in onActivityResult under LAUNCH_PICK_MAP.
		addressDetailET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext,
						PickMapActivity.class).putExtra("extra", mLocation),
						ConstantValues.LAUNCH_PICK_MAP);
			}
		});
		// Each request is asynchronous and answered in onRequestSuccess. Their order of arrival
		// does not matter, because each one fills a different spinner.
		getHangYe1();
		getDiYu1();
		getRongZiLeiXing();
		getZengXingFangShi();
		getGongSiLeiXing();
		// Project status options come from a local string array, so this spinner needs no request.
		BaseAdapter zhuangTaiAdapter = initSpinner(projectZT,
				R.array.xiangmuzhuangtai, 1);
		projectZT.setAdapter(zhuangTaiAdapter);
		// The list adapters may still be loading at this point, so values are written as text or
		// summary rather than by selecting adapter items.
		initDisplay();
	}

	private void initDisplay() {
		if (mProject != null) {
			mProjectNameET.setText(mProject.getName());
			hangyeSpinter.setText(mProject.getSubIndustry());
			mFinancingType.setText(mProject.getMoneyType());
			mRegionType.setText(mProject.getCity());
			// Stored amounts are shown in units of 10,000 with every digit kept, so 1,234,567
			// shows as "123.4567". Publishing multiplies by 10,000 again.
			mSumOfMoneyET.setText(new BigDecimal(mProject.getMoney()).divide(TEN_THOUSAND)
					.toPlainString());
			mCompanyType.setText(mProject.getCompanyType());
			mIncreaseTrust.setText(mProject.getSureType());
			addressDetailET.setText(mProject.getAddress());
			remarkET.setText(mProject.getMark());
			zongzichanEdt.setText(new BigDecimal(mProject.getZongzichan()).divide(TEN_THOUSAND)
					.toPlainString());
			zhuyingyewushouruEdt.setText(new BigDecimal(mProject
					.getZhuyingyewushouru()).divide(TEN_THOUSAND).toPlainString());
			// The debt ratio is stored as a fraction and shown as a percentage: stored "0.5" shows
			// as "50.0". Publishing divides by 100 again.
			zcfzlEdt.setText(Float.valueOf(mProject.getZichanfuzhailv()) * 100
					+ "");
			jlrEdt.setText(new BigDecimal(mProject.getJinglirun()).divide(TEN_THOUSAND).toPlainString());
			projectZT.setSummary(mProject.getXiangmuzhuangtai());
		}
	}

	/**
	 * Asks for first-level industries (parent "0", level "1"). The response is handled by the
	 * API_GET_LIST_HANG_YE_LEVEL_1 case.
	 */
	private void getHangYe1() {
		String params = ParamsUtils.getHangYeParams("0", "1");
		new NetBuilder<TwoLevelList>().api(Api.API_GET_LIST_HANG_YE_LEVEL_1)
				.params(params).responseClass(TwoLevelList.class).listen(this)
				.build().execute();
	}

	private void getDiYu1() {
		String params = ParamsUtils.getHangYeParams("0", "1");
		// The api number 31 must match case 31 in onRequestSuccess, which fills the region
		// spinner.
		new NetBuilder<OneLevelList>().api(31)
				.params(params).responseClass(OneLevelList.class).listen(this)
				.build().execute();
	}

	/**
	 * The option lists below take no parameters, and each response fills exactly one spinner in
	 * onRequestSuccess.
	 */
	private void getRongZiLeiXing() {
		new NetBuilder<OneLevelList>().api(Api.API_GET_LIST_RONG_ZI_LEI_XING)
				.params(null).responseClass(OneLevelList.class).listen(this)
				.build().execute();
	}

	private void getZengXingFangShi() {
		new NetBuilder<OneLevelList>().api(Api.API_GET_LIST_ZENG_XING_FANG_SHI)
				.params(null).responseClass(OneLevelList.class).listen(this)
				.build().execute();
	}

	private void getGongSiLeiXing() {
		new NetBuilder<OneLevelList>().api(Api.API_GET_LIST_GONG_SI_LEI_XING)
				.params(null).responseClass(OneLevelList.class).listen(this)
				.build().execute();
	}

	@Override
	protected void onListener() {
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = mProjectNameET.getText().toString();
				String beiZhu = remarkET.getText().toString();
				// The public flag is sent as "1" when the checkbox is ticked and "0" otherwise.
				String shiFouGongKai = "0";
				if (publicityAddress.isChecked()) {
					shiFouGongKai = "1";
				}
				String diYu1 = mRegionType.getSelected1String();
				// Second region value: the project's city when editing with no new region picked,
				// otherwise the same first-level region string.
				String diYu2 = TextUtils.isEmpty(diYu1) && mProject != null ? mProject.getCity() : diYu1;
				String hangYeFengLei1 = hangyeSpinter.getSelected1String();
				String hangYeFengLei2 = hangyeSpinter.getSelected2String();
				String diZhi = addressDetailET.getText().toString();
				String rongZhiLeiXing = mFinancingType.getText().toString();
				String zengXingFangShi = mIncreaseTrust.getText().toString();
				String gongSiLeiXing = mCompanyType.getSelected1String();
				String zcze = zongzichanEdt.getText().toString();
				String zyywsr = zhuyingyewushouruEdt.getText().toString();
				String zcfzl = zcfzlEdt.getText().toString();
				String jlr = jlrEdt.getText().toString();
				String proState = projectZT.getSummary();
				// The default name joins the region and company type as read above, before the
				// fallbacks below apply. In edit mode without new picks, either part can therefore
				// be empty.
				if (TextUtils.isEmpty(name)) {
					name = diYu1 + " xx " + gongSiLeiXing;
				}
				String rongZiJinE = mSumOfMoneyET.getText().toString();
				// In edit mode, empty picks are filled from the project. For a new project, a
				// missing top-level industry is not checked here; only a missing second level
				// shakes the spinner.
				if (TextUtils.isEmpty(hangYeFengLei1) && mProject != null) {
					hangYeFengLei1 = mProject.getIndustry();
				}
				if (TextUtils.isEmpty(hangYeFengLei2)) {
					if (mProject != null) {
						hangYeFengLei2 = mProject.getSubIndustry();
					} else {
						hangyeSpinter.startAnimation(shakeAnimation);
						return;
					}
				}
				if (TextUtils.isEmpty(rongZhiLeiXing)) {
					if (mProject != null) {
						rongZhiLeiXing = mProject.getMoneyType();
					} else {
						mFinancingType.startAnimation(shakeAnimation);
						return;
					}
				}
				// The region falls back to the project's parent city only after the default name
				// and diYu2 were already derived from the empty pick.
				if (TextUtils.isEmpty(diYu1) && mProject != null) {
					diYu1 = mProject.getParentCity();
				}
				// Fields are checked in a fixed order and only the first empty one shakes. Each
				// amount is converted before the next field is checked. Money fields are typed in
				// units of 10,000 and sent as plain decimals, so 150 becomes "1500000".
				if (TextUtils.isEmpty(rongZiJinE)) {
					mSumOfMoneyET.startAnimation(shakeAnimation);
				} else {
					rongZiJinE = new BigDecimal(rongZiJinE).multiply(TEN_THOUSAND).toPlainString();
					if (TextUtils.isEmpty(zcze)) {
						zongzichanEdt.startAnimation(shakeAnimation);
					} else {
						zcze = new BigDecimal(zcze).multiply(TEN_THOUSAND).toPlainString();

						if (TextUtils.isEmpty(zyywsr)) {
							zhuyingyewushouruEdt.startAnimation(shakeAnimation);
						} else {
							zyywsr = new BigDecimal(zyywsr).multiply(TEN_THOUSAND).toPlainString();
							if (TextUtils.isEmpty(zcfzl)) {
								zcfzlEdt.startAnimation(shakeAnimation);
							} else {
								// Percentage back to a fraction as a Float string, so "50" becomes
								// "0.5".
								zcfzl = Float.valueOf(zcfzl) / 100 + "";
								if (TextUtils.isEmpty(jlr)) {
									jlrEdt.startAnimation(shakeAnimation);
								} else {
									jlr = new BigDecimal(jlr).multiply(TEN_THOUSAND).toPlainString();
									// Company type and the mIncreaseTrust selection are checked
									// only after all amounts have been parsed. In edit mode they
									// fall back to the project, so they never shake.
									if (TextUtils.isEmpty(gongSiLeiXing)) {
										if (mProject != null) {
											gongSiLeiXing = mProject
													.getCompanyType();
										} else {
											mCompanyType
													.startAnimation(shakeAnimation);
											return;
										}
									}
									if (TextUtils.isEmpty(zengXingFangShi)) {
										if (mProject != null) {
											zengXingFangShi = mProject
													.getSureType();
										} else {
											mIncreaseTrust
													.startAnimation(shakeAnimation);
											return;
										}
									}
									// Address and status have no fallback, so they must be
									// non-empty even when editing. initDisplay prefills both from
									// the project.
									if (TextUtils.isEmpty(diZhi)) {
										addressDetailET
												.startAnimation(shakeAnimation);
									} else if (TextUtils.isEmpty(proState)) {
										projectZT
												.startAnimation(shakeAnimation);
									} else {
										String x, y;
										// x is longitude and y is latitude; without a map pick,
										// the application's current position is sent.
										if (mLocation == null) {
											x = IApplication.getInstance()
													.getLongtitude();
											y = IApplication.getInstance()
													.getLatitude();
										} else {
											x = mLocation.getLng() + "";
											y = mLocation.getLat() + "";
										}
										// The id is empty for a new project and holds the existing
										// id when editing.
										String id = "";
										if (mProject != null) {
											id = mProject.getId();
										}
										RequestParams params = ParamsUtils
												.publishProject(
														id,
														name,
														rongZiJinE,
														beiZhu,
														shiFouGongKai,
														diYu1,
														diYu2,
														hangYeFengLei1,
														hangYeFengLei2,
														diZhi,
														rongZhiLeiXing,
														zengXingFangShi,
														gongSiLeiXing,
														x,
														y,
														shiFouGongKai,
														proState, zcze,
														zyywsr, zcfzl, jlr);
										// The loading indicator shown here is hidden in
										// onRequestFinish.
										showLoading();
										// publish the project
										new NetBuilder<Project>()
												.api(Api.API_POST_PUBLISH_PROJECT)
												.params(params)
												.listen(ProjectPublishAty.this)
												.httpMethod(NetEngine.POST)
												.build()
												.execute();
									}
								}
							}
						}
					}
				}
			}
		});
		super.onListener();
	}

	@Override
	public void onRequestStart() {

	}

	@Override
	public void onRequestSuccess(Response response, int whichApi) {
		// Dispatches on the api number each NetBuilder was given. Each cast matches the
		// responseClass set for that request.
		switch (whichApi) {
		case Api.API_GET_LIST_HANG_YE_LEVEL_1:
			TwoLevelList hangYe = (TwoLevelList) response.getResult();
			BaseAdapter hangyeAdapter = initSpinner(hangyeSpinter,
					hangYe.getList(), 1);
			hangyeSpinter.setAdapter(hangyeAdapter);
			break;
		case Api.API_GET_LIST_HANG_YE_LEVEL_2:
			TwoLevelList hangYe2 = (TwoLevelList) response.getResult();
			BaseAdapter hangye2Adapter = initSpinner(hangyeSpinter,
					hangYe2.getList(), 2);
			// Second-level adapters are kept per parent id, which is read from the spinner when
			// the response arrives.
			hangyeSpinter.addAdapter(hangyeSpinter.getSelectedParentId(),
					hangye2Adapter);
			break;
		case 31:
			OneLevelList diYu1 = (OneLevelList) response.getResult();
			BaseAdapter diyu1Adapter = initSpinner(mRegionType,
					diYu1.getList(), 1);
			mRegionType.setAdapter(diyu1Adapter);
			break;
		case Api.API_GET_LIST_RONG_ZI_LEI_XING:
			OneLevelList rongZiLeiXing = (OneLevelList) response.getResult();
			BaseAdapter rongziAdapter = initSpinner(mFinancingType,
					rongZiLeiXing.getList(), 1);
			mFinancingType.setAdapter(rongziAdapter);
			break;
		case Api.API_GET_LIST_ZENG_XING_FANG_SHI:
			OneLevelList zengXingFangShi = (OneLevelList) response.getResult();
			BaseAdapter zengxingAdapter = initSpinner(mIncreaseTrust,
					zengXingFangShi.getList(), 1);
			mIncreaseTrust.setAdapter(zengxingAdapter);
			break;
		case Api.API_GET_LIST_GONG_SI_LEI_XING:
			OneLevelList gongSiLeiXing = (OneLevelList) response.getResult();
			BaseAdapter gonesiAdapter = initSpinner(mCompanyType,
					gongSiLeiXing.getList(), 1);
			mCompanyType.setAdapter(gonesiAdapter);
			break;
		// Posts a ProjectEvent only when an existing project was edited. It then shows the success
		// toast (发布成功) and closes the screen.
		case Api.API_POST_PUBLISH_PROJECT:
			if (mProject != null) {
				EventBus.getDefault().post(
						new ProjectEvent(19, null));
			}
			showToast("发布成功");
			finish();
			break;
		}
	}

	/**
	 * Shows the failure message as a toast and logs it with the url mapped to the failed api
	 * number.
	 */
	@Override
	public void onRequestFailed(String msg, int whichApi) {
		showToast(msg);
		String url = NetApiMap.apiArray.get(whichApi);
		Logger.e("onRequestFailed " + url, msg);
	}

	@Override
	public void onRequestFinish() {
		// Runs after every request, including the list loads, which are started without
		// showLoading.
		hideLoading();
	}

	/**
	 * Receives the location picked on the map.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ConstantValues.LAUNCH_PICK_MAP:
			// data is null when the picker returns nothing, which keeps the previous location. A
			// picked location is stored so that the next picker launch and the publish request
			// both use it.
			if (data != null) {
				mLocation = (MLocation) data.getSerializableExtra("extra");
				addressDetailET.setText(mLocation.getAddress());
			}
			break;
		}
	}
}
