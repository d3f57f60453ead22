/*
 * Supplies a ViewPager with a fixed list of BaseFragment pages and uses each page's own
 * getPageTitle for its tab title. setPrimaryItem commits pending fragment transactions before the
 * superclass marks a page primary. destroyItem does nothing, so a page that has been added stays
 * attached.
 */
package com.prirebex.imoney.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.prirebex.imoney.fragment.BaseFragment;

import java.util.List;

/**
 * Fragment页面的Adapter，页标题取自各Fragment的pageTitle
 */
public class IFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Stored by reference; getCount and getItem read it directly, so changing the list without
     * notifying the adapter leaves the pager out of step.
     */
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

    /**
     * 先提交新加入的页面再告知当前页可见：BaseFragment在可见时就加载(onLoad)，需要已附着到Activity
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Commits the transaction begun by instantiateItem now, so a newly added page is attached
        // before the superclass marks it primary.
        finishUpdate(container);
        super.setPrimaryItem(container, position, object);
    }

    /**
     * 离开的页面不分离，保留视图：各页只在第一次可见时加载(onLoad)，分离后回来是空列表
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Valid positions run from 0 to getCount()-1; anything else throws from the list.
        return fragments.get(position).getPageTitle();
    }
}
