/*
 * Base for the app's tab fragments: it keeps the host activity, hands the new view to the
 * subclass's onInit, and runs onLoad the first time the fragment becomes visible to the user.
 * Visibility comes from setUserVisibleHint, which pager adapters call as pages switch, and isLoad
 * keeps onVisible from loading twice. Subclasses may also call onLoad themselves, as HomeFragment
 * does from onInit.
 */
package com.prirebex.imoney.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.prirebex.imoney.ui.BaseActivity;

public abstract class BaseFragment extends Fragment {

    protected BaseActivity mBaseActivity = null;
    protected Activity mActivity = null;

    public boolean isVisivle = false;
    public boolean isPrepared = false;
    public boolean isLoad = false;
    private CharSequence pageTitle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mBaseActivity stays null when the host is not a BaseActivity, while mActivity is set for
        // any host.
        if (activity instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) activity;
        }
        mActivity = activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInit(view, savedInstanceState);
        isPrepared = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisivle = true;
            onVisible();
        } else {
            isVisivle = false;
            onInvisible();
        }
    }

    /**
     * Loads at most once per instance: isLoad is set after onLoad returns, so a later hide and
     * show skips the load.
     */
    protected void onVisible() {
        if (!isLoad) {
            onLoad();
            isLoad = true;
        }
    }

    protected void onInvisible() {

    }

    public void onLoad() {
        isLoad = true;
    }

    protected abstract void onInit(View view, @Nullable Bundle savedInstanceState);

    protected void showToast(String msg) {
        // Null or empty messages show nothing; mActivity must already be attached for the toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public CharSequence getPageTitle() {
        return pageTitle;
    }

    /**
     * Returns this so the title can be set in a chain right where the fragment is created.
     */
    public BaseFragment pageTitle(CharSequence pageTitle) {
        this.pageTitle = pageTitle;
        return this;
    }
}
