package com.prirebex.imoney.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirebex.imoney.fragment.BaseFragment;

import java.util.List;

/**
 * Fragment页面的Adapter，页标题取自各Fragment的pageTitle
 */
public class IFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<? extends BaseFragment> fragments;

    public IFragmentPagerAdapter(FragmentManager fm, List<? extends BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getPageTitle();
    }
}
