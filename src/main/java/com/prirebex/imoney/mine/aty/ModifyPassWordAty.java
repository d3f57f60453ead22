/*
 * Checks the three password fields and sends the old and new password to the server; on success it
 * shows the server's message and logs the user out. The checks run in order: any empty field, any
 * length outside 6–20, then a mismatch between the two new entries. The first failing check shakes
 * its field or shows a toast and stops.
 */
package com.prirebex.imoney.mine.aty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.Utils;

public class ModifyPassWordAty extends BaseMineAty {
	@ViewInject(R.id.oldPassWord)
	private EditText oldPassWord;
	@ViewInject(R.id.newPassWord)
	private EditText newPassWord;
	@ViewInject(R.id.newPassWord2)
	private EditText newPassWord2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_header_title);
		setContentView(R.layout.activity_modify_password);
	}

	@OnClick(R.id.ok)
	public void onOkClick(View view) {
		String oldPwd = oldPassWord.getText().toString();
		String newPwd = newPassWord.getText().toString();
		String newPwd2 = newPassWord2.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			shakeView(oldPassWord);
		} else if (TextUtils.isEmpty(newPwd)) {
			shakeView(newPassWord);
		} else if (TextUtils.isEmpty(newPwd2)) {
			shakeView(newPassWord2);
		} else if (oldPwd.length() < 6 || oldPwd.length() > 20) {
			showToast("6-20位");
			shakeView(oldPassWord);
		} else if (newPwd.length() < 6 || newPwd.length() > 20) {
			showToast("6-20位");
			shakeView(newPassWord);
		} else if (newPwd2.length() < 6 || newPwd2.length() > 20) {
			showToast("6-20位");
			shakeView(newPassWord2);
		} else if (!TextUtils.equals(newPwd, newPwd2)) {
			showToast("两次新密码不一致");
		} else {
			// Both passwords are sent as typed, not hashed.
			String params = ParamsUtils.modifyPassword(oldPwd, newPwd);
			new NetBuilder().api(Api.API_GET_MODIFY_PASSWORD).params(params).listen(new SimpleRequestCompleteListener() {
				@Override
				public void onRequestFailed(String msg, int whichApi) {
					super.onRequestFailed(msg, whichApi);
					showToast(msg);
				}

				@Override
				public void onRequestSuccess(Response response, int whichApi) {
					super.onRequestSuccess(response, whichApi);
					showToast(response.getMessage());
					// The user is logged out after success, so they sign in again with the new
					// password.
					Utils.logout(ModifyPassWordAty.this);
				}
			}).build().execute();
		}
	}
}
