/*
 * Every screen pushes itself onto ActivitiesStack when created and removes itself when destroyed,
 * and reports its foreground state to IApplication from onResume and onStop. Subclasses pick one
 * of the two onCreate forms and then call setContentView(int), so that injection, onInit and
 * onListener run in that order once the views exist. The class also provides a toast helper, a
 * loading spinner created on first use, and a share field.
 */
package com.prirebex.imoney.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.utils.ActivitiesStack;
import com.prirebex.imoney.utils.AndroidShare;

/**
 * 所有界面的基类。
 * onCreate(Bundle, int) 先放入头部布局，之后 setContentView(int) 的内容显示在头部下面；
 * setContentView(int) 完成 xUtils 注入后依次调用 onInit() 和 onListener()。
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;

    /** 分享对话框 */
    protected AndroidShare share;

    /** 有头部时的根布局：头部 + 内容 */
    private LinearLayout rootLayout;

    private ProgressBar progressbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * @param headerLayoutId 显示在内容上方的头部布局
     */
    protected void onCreate(Bundle savedInstanceState, int headerLayoutId) {
        super.onCreate(savedInstanceState);
        init();
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(this).inflate(headerLayoutId, rootLayout, true);
        // The call goes to super because this class's setContentView(View) would try to add
        // rootLayout to itself.
        super.setContentView(rootLayout);
    }

    private void init() {
        mContext = this;
        ActivitiesStack.getInstance().push(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (rootLayout != null) {
            LayoutInflater.from(this).inflate(layoutResID, rootLayout, true);
        } else {
            super.setContentView(layoutResID);
        }
        // Injection runs once the layout is in place so the annotated views can be found, and
        // before onInit so onInit can use them.
        ViewUtils.inject(this);
        onInit();
        onListener();
    }

    /**
     * 只设置内容，不做注入也不调用onInit()/onListener()
     */
    @Override
    public void setContentView(View view) {
        if (rootLayout != null) {
            // A height of 0 with weight 1 lets the content take all the space left under the
            // header.
            rootLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            super.setContentView(view);
        }
    }

    /** 初始化界面和数据 */
    protected abstract void onInit();

    /** 设置监听 */
    protected abstract void onListener();

    @Override
    protected void onResume() {
        super.onResume();
        // Any activity resuming clears the application-wide hidden flag, and any activity stopping
        // sets it.
        IApplication.getInstance().setActivityHide(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IApplication.getInstance().setActivityHide(true);
    }

    @Override
    protected void onDestroy() {
        ActivitiesStack.getInstance().remove(this);
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在内容区中间显示加载进度，第一次调用时创建
     */
    public void showLoading() {
        // The spinner is 150x150 px and is added once, centred over the window's content frame;
        // later calls only make it visible again.
        if (progressbar != null) {
            progressbar.setVisibility(View.VISIBLE);
        } else {
            progressbar = new ProgressBar(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(150, 150);
            layoutParams.gravity = Gravity.CENTER;
            FrameLayout root = (FrameLayout) getWindow().findViewById(android.R.id.content);
            root.addView(progressbar, layoutParams);
        }
    }

    public void hideLoading() {
        // Does nothing if showLoading has never run.
        if (progressbar != null) {
            progressbar.setVisibility(View.GONE);
        }
    }
}
