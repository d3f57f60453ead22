/*
 * Changes the account's phone number in two steps. The timer button checks the old number against
 * the current user and the password's MD5 against the stored hash, checks the new number, starts
 * its countdown and requests a code, keeping the reply in mCode. The OK button repeats those
 * checks, compares the typed code with mCode and sends the change. On success the user is logged
 * out and the server's message is shown, so a code must have been fetched before OK can pass.
 */
package com.prirebex.imoney.mine.aty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.VerificationCode;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.NetEngine;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.MD5Util;
import com.prirebex.imoney.utils.SPUtils;
import com.prirebex.imoney.utils.Utils;
import com.prirebex.imoney.view.TimerButton;

/**
 * <h1>描述</h1><p>修改手机号</p>
 */
public class ModifyMobileAty extends BaseMineAty {

	@ViewInject(R.id.newMobile)
	private EditText newMobile;
	@ViewInject(R.id.oldMobile)
	private EditText oldMobile;
	@ViewInject(R.id.passWord)
	private EditText passWord;
	@ViewInject(R.id.verifyCode)
	private EditText verifyCode;
	@ViewInject(R.id.action)
	private TextView send;
	@ViewInject(R.id.timer_btn)
	private TimerButton sendBtn;

	/**
	 * Null until a code request succeeds; while it is null, OK rejects every code.
	 */
	private VerificationCode mCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_header_title);
		setContentView(R.layout.activity_modify_mobile);
	}

	@Override
	protected void onInit() {
		super.onInit();
		send.setText("修改");
	}

	@Override
	protected void onListener() {
		sendBtn.setTimerListener(new TimerButton.TimerBtnListener() {
			@Override
			public void onTimeOver(View v) {
			}

			@Override
			public void onClick(View v) {
				String oldMobileString = oldMobile.getText().toString();
				String pwd = passWord.getText().toString();
				String oldMd5 = SPUtils.getPwdMd5(ModifyMobileAty.this);

				// Only the hash is compared with the stored one; the plain password is what the
				// change request sends later.
				String verMd5 = MD5Util.MD5(pwd);
				if (!TextUtils.equals(oldMobileString, IApplication.getInstance().getCurrentUser().getMobile())) {
					shakeView(oldMobile);
					oldMobile.setError("原手机号有误");
				} else if (!TextUtils.equals(oldMd5, verMd5)) {
					shakeView(passWord);
					passWord.setError("登陆密码有误");
				} else {
					String mobile = newMobile.getText().toString();
					if (TextUtils.isEmpty(mobile) || !Utils.regexCheckPhone(mobile, null)) {
						shakeView(newMobile);
						newMobile.setError("请输入正确的手机号码");
					}else {
						// The countdown starts before the request, so it runs even if sending
						// fails.
						sendBtn.startTimer();
						sendVerCode();
					}
				}
			}
		});
		super.onListener();
	}

	private void sendVerCode() {
		// The number the code went to isn't kept; OK sends whatever the new-number field holds at
		// that moment.
		String params = ParamsUtils.verificationCodeParams(newMobile.getText().toString());
		NetEngine engine = new NetBuilder().api(Api.API_SEND_SAFE_CODE).params(params).responseClass(VerificationCode.class).listen(new SimpleRequestCompleteListener() {
			@Override
			public void onRequestSuccess(Response response, int whichApi) {
				super.onRequestSuccess(response, whichApi);
				mCode = (VerificationCode) response.getResult();
			}

			@Override
			public void onRequestFailed(String msg, int whichApi) {
				super.onRequestFailed(msg, whichApi);
				showToast(msg);
			}
		}).build();
		engine.execute();
	}

	@OnClick(R.id.btn_ok)
	public void onModifyClick(View view) {
		String oldMobileString = oldMobile.getText().toString();
		String pwd = passWord.getText().toString();
		String newMobileString = newMobile.getText().toString();
		String code = verifyCode.getText().toString();

		String oldMd5 = SPUtils.getPwdMd5(this);
		String verMd5 = MD5Util.MD5(pwd);
		// Same old-number and password checks as the timer button, since either field may have
		// changed since the code was sent.
		if (!TextUtils.equals(oldMobileString, IApplication.getInstance().getCurrentUser().getMobile())) {
			shakeView(oldMobile);
			oldMobile.setError("原手机号有误");
		} else if (!TextUtils.equals(oldMd5, verMd5)) {
			shakeView(passWord);
			passWord.setError("登陆密码有误");
		} else if (TextUtils.isEmpty(newMobileString)) {
			shakeView(newMobile);
			newMobile.setError("新手机号有误");
		} else if (mCode == null || !TextUtils.equals(code, String.valueOf(mCode.getCode()))) {
			shakeView(verifyCode);
			verifyCode.setError("验证码有误");
		} else {
			// The plain password goes with the new number and the code, not its MD5.
			String params = ParamsUtils.modifyMobile(newMobileString, pwd, code);
			new NetBuilder().api(Api.API_GET_MODIFY_MOBILE).params(params).listen(new SimpleRequestCompleteListener() {
				@Override
				public void onRequestFailed(String msg, int whichApi) {
					showToast(msg);
				}

				@Override
				public void onRequestSuccess(Response response, int whichApi) {
					super.onRequestSuccess(response, whichApi);
					// The user is logged out on success, so the next session uses the new number.
					Utils.logout(ModifyMobileAty.this);
					showToast(response.getMessage());
				}
			}).build().execute();
		}
	}
}
