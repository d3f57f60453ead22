/*
 * Hosts two swipeable pages, hot news and the industry encyclopedia, under a two-button radio
 * header, and keeps the checked button and the visible page in step. The order of the fragment
 * list sets the mapping: page 0 is the left radio with HotinfoFragment, page 1 the right radio
 * with NationalPolicyFragment. A radio check moves the pager, and selecting a page checks the
 * matching radio.
 */
package com.prirebex.imoney.home.aty;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.adapter.IFragmentPagerAdapter;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.home.fragment.HotinfoFragment;
import com.prirebex.imoney.home.fragment.NationalPolicyFragment;
import com.prirebex.imoney.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 热点和政策
 * {@link NationalPolicyFragment}
 * {@link HotinfoFragment }
 */
public class HotinfosActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener{
    @ViewInject(R.id.title_rdg)
    private RadioGroup rdg;

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.include_radio_header);
        setContentView(R.layout.view_pager);
    }

    @Override
    protected void onInit() {
        ((RadioButton)findViewById(R.id.left_radio)).setText(getString(R.string.hot_message));
        ((RadioButton)findViewById(R.id.right_radio)).setText("行业百科");
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        // Each fragment gets a reference to the pager, and the order of the adds must match the
        // radio-to-page mapping below.
        fragments.add(new HotinfoFragment().parentViewPager(viewPager));
        fragments.add(new NationalPolicyFragment().parentViewPager(viewPager));
        viewPager.setAdapter(new IFragmentPagerAdapter(getSupportFragmentManager(),fragments));
    }

    @Override
    protected void onListener() {
        rdg.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId){
            case R.id.left_radio:
                viewPager.setCurrentItem(0);
                break;
            case R.id.right_radio:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position){
            case 0 :
                rdg.check(R.id.left_radio);
                break;
            case 1:
                rdg.check(R.id.right_radio);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick(R.id.back_img)
    public void onBackImg(View view){
        finish();
    }
}
