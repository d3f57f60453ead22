/*
 * A WebView that, from every constructor, lays pages out at a wide viewport scaled to fit the view
 * and shows a transparent background behind them.
 */
package com.prirebex.imoney.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.prirebex.imoney.R;

public class IWebview extends WebView {

	public IWebview(Context context) {
		super(context);
		init();
	}

	public IWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IWebview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);
		setBackgroundResource(R.color.transparent);
	}
	
}
