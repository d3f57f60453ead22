/*
 * Plain data for one MineAdapter row: its title, summary and icon resource, plus a widget layout
 * id and an Intent.
 */
package com.prirebex.imoney.mine;

import android.content.Intent;

public class MineItem {
	
	public String mTitle;
	public String mSummary;
	public int mIcom;
	public int mWidgetLayout;
	
	
	public Intent mIntent;
	
	public MineItem(String title, String summary, int icon, int widgetLayout, Intent intent) {
		this.mTitle = title;
		this.mSummary = summary;
		this.mIcom = icon;
		this.mWidgetLayout = widgetLayout;
		mIntent = intent;
	}
}
