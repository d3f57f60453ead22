/*
 * Single-field editor. The caller supplies the header title, the hint and the starting text
 * through the "title", "hint" and "content" extras. However the screen closes, finish returns the
 * field's current text as "result" with RESULT_OK, so the caller always gets a value back,
 * possibly the unchanged starting text.
 */
package com.prirebex.imoney.mine.aty.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.prirebex.imoney.R;
import com.prirebex.imoney.mine.aty.BaseMineAty;

public class InputActivty extends BaseMineAty {

	@ViewInject(R.id.title_tv)
	private TextView mTitleView;
	@ViewInject(android.R.id.edit)
	private EditText mEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_header_title);
		setContentView(R.layout.activity_common_input);
	}

	@Override
	protected void onInit() {
		super.onInit();
		String title = getIntent().getStringExtra("title");
		mTitleView.setText(title);
		String hint = getIntent().getStringExtra("hint");
		mEditText.setHint(hint);
		String content = getIntent().getStringExtra("content");
		mEditText.setText(content);
	}

	@Override
	public void finish() {
		// The soft keyboard is closed before finishing so it does not stay over the previous
		// screen.
		closeSoftInput();
		Intent intent = new Intent();
		intent.putExtra("result", mEditText.getText().toString());
		setResult(RESULT_OK, intent);
		super.finish();
		overridePendingTransition(R.anim.exit_slide_in_right, R.anim.exit_slide_out_right);
	}

}
