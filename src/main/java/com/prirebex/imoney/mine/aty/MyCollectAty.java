/*
 * Builds the "my collections" screen as a ViewPager of six collection fragments, each titled from
 * a string resource, with a tab indicator bound to the pager. onInit fills the pager from the
 * views injected through @ViewInject, so those views must be bound before it runs. The back icon
 * closes the screen.
 */
package com.prirebex.imoney.mine.aty;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.adapter.IFragmentPagerAdapter;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.mine.fragment.CollectActionFragment;
import com.prirebex.imoney.mine.fragment.CollectHotinfoFragment;
import com.prirebex.imoney.mine.fragment.CollectMoneyFragment;
import com.prirebex.imoney.mine.fragment.CollectPolicyFragment;
import com.prirebex.imoney.mine.fragment.CollectProjectFragment;
import com.prirebex.imoney.mine.fragment.CollectTalentFragment;
import com.prirebex.imoney.view.ATabPageIndicator;

import java.util.ArrayList;

public class MyCollectAty extends BaseMineAty {
	@ViewInject(R.id.vp_content)
	private ViewPager vp_content;
	@ViewInject(R.id.tpi_indicator)
	private ATabPageIndicator tpi_indicator;
	@ViewInject(R.id.title_tv)
	private TextView titleTv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_header_title);
		// The collection layout is set after the base onCreate receives the shared header-title
		// layout, which holds the title and back views used below.
		setContentView(R.layout.activity_my_collect);
	}
	
	@Override
	protected void onInit() {
		titleTv.setText("我的收藏");
		// The order of the adds fixes both the page order and the tab order, so the hot-info tab
		// comes first and the offline-action tab last.
		ArrayList <BaseFragment> fragments = new ArrayList <BaseFragment>();
		fragments.add(new CollectHotinfoFragment().pageTitle(getString(R.string.hot_message)));
		fragments.add(new CollectPolicyFragment().pageTitle(getString(R.string.policy)));
		fragments.add(new CollectProjectFragment().pageTitle(getString(R.string.project)));
		fragments.add(new CollectMoneyFragment().pageTitle(getString(R.string.money)));
		fragments.add(new CollectTalentFragment().pageTitle(getString(R.string.talents)));
		fragments.add(new CollectActionFragment().pageTitle(getString(R.string.offline_action)));
		vp_content.setAdapter(new IFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		// The indicator is attached only after the adapter is set, so the pager already holds its
		// pages and titles when the indicator binds to it.
		tpi_indicator.setViewPager(vp_content);
	}
	
	@OnClick(R.id.back_iv)
	public void onBackImg(View v) {
		finish();
	}
}
