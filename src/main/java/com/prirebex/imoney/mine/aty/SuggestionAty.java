/*
 * Feedback screen. Tapping the header action label sends the suggestion and contact fields to the
 * submit-suggestion API once both are filled in. An empty field is shaken instead of submitting.
 * On success the server's message is toasted and the screen closes; on failure the error message
 * is toasted and the input stays for another try.
 */
package com.prirebex.imoney.mine.aty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;

public class SuggestionAty extends BaseMineAty {

	@ViewInject(R.id.suggestion)
	private EditText suggestion;
	@ViewInject(R.id.contactWay)
	private EditText contactWay;
	@ViewInject(R.id.action)
	private TextView action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_header_title);
		setContentView(R.layout.activity_suggestion);
	}

	@Override
	protected void onInit() {
		super.onInit();
		action.setText("发送");
	}

	@OnClick(R.id.action)
	public void onSendClick(View v) {
		String sugges = suggestion.getText().toString();
		String contact = contactWay.getText().toString();
		// Only the first empty field is shaken, so when both are empty only the suggestion box
		// reacts.
		if (TextUtils.isEmpty(sugges)) {
			shakeView(suggestion);
		} else if (TextUtils.isEmpty(contact)) {
			shakeView(contactWay);
		} else {
			String params = ParamsUtils.submitSuggestion(sugges, contact);
			new NetBuilder<>().api(Api.API_GET_SUBMIT_SUGGESTION).params(params).listen(new SimpleRequestCompleteListener() {
				@Override
				public void onRequestFailed(String msg, int whichApi) {
					super.onRequestFailed(msg, whichApi);
					showToast(msg);
				}

				@Override
				public void onRequestSuccess(Response response, int whichApi) {
					super.onRequestSuccess(response, whichApi);
					showToast(response.getMessage());
					finish();
				}
			}).build().execute();
		}
	}
}
