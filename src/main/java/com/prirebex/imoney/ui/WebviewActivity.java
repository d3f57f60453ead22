/*
 * Shows a page in an IWebview under the shared header, taking the title and the URL from the
 * launching intent. A WebViewClient shows the loading indicator when a page starts and hides it
 * when the page finishes.
 */
package com.prirebex.imoney.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.utils.ConstantValues.IntentKey;
import com.prirebex.imoney.view.IWebview;

/**
 * desc : 加载web界面
 */
public class WebviewActivity extends BaseActivity {

	private IWebview iWebview;

	@ViewInject(R.id.title_tv)
	private TextView titleTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_header_title);
		// Injection binds titleTv and the back click before onInit uses them.
		ViewUtils.inject(this);
		iWebview = new IWebview(this);
		setContentView(iWebview);
		onInit();
	}

	@Override
	protected void onInit() {
		String title = getIntent().getStringExtra(IntentKey.TITLE);
		String weburl = getIntent().getStringExtra(IntentKey.URL);
		// If no TITLE extra was passed, getStringExtra returns null and the title shows empty.
		titleTv.setText(title);
		iWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideLoading();
			}
		});

		iWebview.loadUrl(weburl);
	}

	@Override
	protected void onListener() {
	}

	@OnClick(R.id.left_iv)
	public void back(View v) {
		finish();
	}
}
