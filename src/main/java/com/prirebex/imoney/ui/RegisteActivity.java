/*
 * Serves both new-account registration and password reset; a boolean intent extra read in onInit
 * picks the mode. Tapping the timer button checks the phone number, starts the countdown and
 * requests a verification code, and the reply is kept in mCode. The main button runs the same
 * checks in both modes: phone format, a code has been received and matches what was typed, and
 * both passwords are equal. It then sends either a registration request or a reset request. Every
 * request reports back through this activity's listener methods, which switch on the api id to
 * store the code, save the new account and move on, or show the server message.
 */
package com.prirebex.imoney.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.User;
import com.prirebex.imoney.bean.VerificationCode;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.NetEngine;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.ConstantValues.IntentKey;
import com.prirebex.imoney.utils.MD5Util;
import com.prirebex.imoney.utils.SPUtils;
import com.prirebex.imoney.utils.Utils;
import com.prirebex.imoney.view.TimerButton;

/**
 * desc :注册
 */
public class RegisteActivity extends BaseActivity implements View.OnClickListener,
		RequestCompleteListener {

	@ViewInject(R.id.title_tv)
	private TextView titleTv;

	/**
	 * Unlike titleTv, these views are bound by findViewById in onInit, so they stay null until
	 * onInit has run.
	 */
	private EditText mobileEdt;
	private EditText safeCodeEdt;
	private TimerButton sendBtn;
	private EditText passwdEdt;
	private EditText surePasswdEdt;
	private Button registBtn;
	private CheckBox noticeCb;

	/**
	 * Code from the last successful send-code reply; it is null until one arrives, and each later
	 * send replaces it. registe and resetPwd compare the typed code against it.
	 */
	private VerificationCode mCode;

	/**
	 * Read from IntentKey.EXTRA in onInit; it decides the title, the button text and which request
	 * onClick sends.
	 */
	private boolean isRestPwd = false; // 是否是重设密码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_header_title);
		setContentView(R.layout.stub_register);
	}

	@Override
	protected void onInit() {
		isRestPwd = getIntent().getBooleanExtra(IntentKey.EXTRA, false);
		titleTv.setText(isRestPwd ? "忘记密码" : getString(R.string.regist_now));

		// 手机号
		mobileEdt = (EditText) findViewById(R.id.mobil_edt);
		// 安全码
		safeCodeEdt = (EditText) findViewById(R.id.safe_code);
		// 获取安全码
		sendBtn = (TimerButton) findViewById(R.id.timer_btn);
		// 登录密码
		passwdEdt = (EditText) findViewById(R.id.passwd_edt);
		// 确认密码
		surePasswdEdt = (EditText) findViewById(R.id.sure_passwd_edt);
		// 注册
		registBtn = (Button) findViewById(R.id.regist_btn);
		registBtn.setText(isRestPwd ? "确定" : getString(R.string.regist_next));
	}

	@Override
	protected void onListener() {
		sendBtn.setTimerListener(new TimerButton.TimerBtnListener() {
			@Override
			public void onClick(View v) {
				String phone = mobileEdt.getText().toString();
				// regexCheckPhone is only reached for a non-empty number. The timer starts before
				// the request goes out, whether or not the request later succeeds.
				if (!TextUtils.isEmpty(phone)
						&& Utils.regexCheckPhone(phone, null)) {
					sendBtn.startTimer();
					sendVerCode();
				} else {
					showToast("请输入正确的手机号码");
				}
			}

			@Override
			public void onTimeOver(View v) {
			}
		});
		registBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.regist_btn:
			if (isRestPwd)
				resetPwd();
			else
				registe();
			break;
		default:
			break;
		}
	}

	/**
	 * desc :用户注册
	 */
	private void registe() {
		// Checks run in a fixed order and stop at the first failure with a toast: phone format,
		// then a received code, then the typed code, then matching passwords.
		String phone = mobileEdt.getText().toString();
		if (TextUtils.isEmpty(phone) || !Utils.regexCheckPhone(phone, null)) {
			showToast("请输入正确的手机号码");
			return;
		}
		String safecode = safeCodeEdt.getText().toString();
		// A code of zero or less counts as no code, so the user must request one first. Example:
		// if mCode holds 4821, recode is "4821" and the typed text must equal that string exactly,
		// so "04821" or " 4821" fails.
		if (mCode == null || mCode.getCode() <= 0) {
			showToast("请重新发送验证码");
			return;
		}
		String recode = String.valueOf(mCode.getCode());

		if (TextUtils.isEmpty(safecode) || !safecode.equals(recode)) {
			showToast("验证码不正确");
			return;
		}

		String passwd = passwdEdt.getText().toString();
		String surpasswd = surePasswdEdt.getText().toString();
		if (TextUtils.isEmpty(passwd) || TextUtils.isEmpty(surpasswd)
				|| !passwd.equals(surpasswd)) {
			showToast("请检查密码是否一致");
			return;
		}

		// The typed code is sent with the phone and password, and onRequestSuccess handles the
		// reply under API_REGIST.
		String params = ParamsUtils.registParams(phone, passwd, safecode);
		NetBuilder<User> builder = new NetBuilder<User>();
		NetEngine engine = builder.api(Api.API_REGIST).params(params)
				.responseClass(User.class).listen(this).build();
		engine.execute();
	}

	/**
	 * desc :重设密码
	 */
	private void resetPwd() {
		// Same validation as registe; only the parameter builder and the api id differ, and the
		// reply is only shown as a message.
		String phone = mobileEdt.getText().toString();
		if (TextUtils.isEmpty(phone) || !Utils.regexCheckPhone(phone, null)) {
			showToast("请输入正确的手机号码");
			return;
		}
		String safecode = safeCodeEdt.getText().toString();
		if (mCode == null || mCode.getCode() <= 0) {
			showToast("请重新发送验证码");
			return;
		}
		String recode = String.valueOf(mCode.getCode());

		if (TextUtils.isEmpty(safecode) || !safecode.equals(recode)) {
			showToast("验证码不正确");
			return;
		}

		String passwd = passwdEdt.getText().toString();
		String surpasswd = surePasswdEdt.getText().toString();
		if (TextUtils.isEmpty(passwd) || TextUtils.isEmpty(surpasswd)
				|| !passwd.equals(surpasswd)) {
			showToast("请检查密码是否一致");
			return;
		}

		String params = ParamsUtils.resetPwd(phone, passwd, safecode);
		NetBuilder<User> builder = new NetBuilder<User>();
		NetEngine engine = builder.api(Api.API_FORGET_PWD).params(params)
				.listen(this).build();
		engine.execute();
	}

	/**
	 * desc :发送验证码请求
	 */
	private void sendVerCode() {
		// Reads the phone again at send time; the timer listener has already checked its format.
		String phone = mobileEdt.getText().toString();
		String params = ParamsUtils.verificationCodeParams(phone);
		NetBuilder<VerificationCode> builder = new NetBuilder<VerificationCode>();
		NetEngine engine = builder.api(Api.API_SEND_SAFE_CODE)
				.params(params).responseClass(VerificationCode.class)
				.listen(this).build();
		engine.execute();
	}

	@OnClick(R.id.left_iv)
	public void onBackClick(View view) {
		finish();
	}

	@Override
	public void onRequestStart() {
		showLoading();
	}

	@Override
	public void onRequestSuccess(Response response, int whichApi) {
		switch (whichApi) {
		case Api.API_SEND_SAFE_CODE: // 获取验证码
			mCode = (VerificationCode) response.getResult();
			break;
		case Api.API_REGIST: // 注册
			// The password is read again from the field at reply time and trimmed before hashing,
			// and only the MD5 hash is saved to preferences.
			String password = passwdEdt.getText().toString().trim();
			String pwdMd5 = MD5Util.MD5(password);
			SPUtils.savePwdMd5(mContext, pwdMd5);
			showToast("注册成功");

			User user = (User) response.getResult();

			handleRegisterSuccess(user);
			break;
		case Api.API_FORGET_PWD: // 重设密码
			showToast(response.getMessage());
			break;
		}
	}

	/**
	 * desc : 注册成功时的处理 param : @param user
	 */
	private void handleRegisterSuccess(User user) {
		// Stores the user, opens the next screen with the user and EXTRA set to true, then
		// finishes so Back does not return here.
		IApplication.getInstance().saveUser(user);
		startActivity(new Intent(mContext, FillRegisterActivity.class)
				.putExtra(IntentKey.USER, user).putExtra(IntentKey.EXTRA, true));
		finish();
	}

	@Override
	public void onRequestFailed(String message, int whichApi) {
	}

	@Override
	public void onRequestFinish() {
		hideLoading();
	}

	@OnClick(R.id.notice_tv)
	public void onNoticeClick(View v) {
		// Opens the service agreement from a bundled HTML asset in WebviewActivity, passing the
		// title and location under the TITLE and URL keys.
		mContext.startActivity(new Intent(mContext, WebviewActivity.class)
				.putExtra(IntentKey.TITLE, "融租联盟服务协议").putExtra(
						IntentKey.URL,
						"file:///android_asset/web/RegistrationAgreement.htm"));
	}

}
