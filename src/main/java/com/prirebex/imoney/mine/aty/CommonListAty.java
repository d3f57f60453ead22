package com.prirebex.imoney.mine.aty;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ViewAnimator;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.view.IListView;

/**
 * Base for list screens that switch a ViewAnimator between a data page and an empty page and use
 * two SwipeRefreshLayouts that both report to this class's onRefresh. onRefresh is empty here, so
 * loading is left to subclasses. setRefresh and the two show methods update the view once data
 * arrives.
 */
public class CommonListAty extends BaseMineAty implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Child indices in the ViewAnimator, so the data page must be its first child and the empty
     * page its second.
     */
    public static final int PAGE_DATA = 0;
    public static final int PAGE_NO_DATA = 1;
    @ViewInject(R.id.swip_layout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.swip_layout2)
    private SwipeRefreshLayout refreshLayout2;
    @ViewInject(R.id.viewAnimator)
    private ViewAnimator viewAnimator;
    @ViewInject(R.id.message_list)
    protected IListView mIListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.include_header_title);
        setContentView(R.layout.activity_common_list);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // super.onInit runs first to wire the header. The views are then looked up again even
        // though they carry ViewInject, so the fields are set even if no injection runs.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_layout);
        refreshLayout2 = (SwipeRefreshLayout) findViewById(R.id.swip_layout2);
        viewAnimator = (ViewAnimator) findViewById(R.id.viewAnimator);
        mIListView = (IListView) findViewById(R.id.message_list);

    }

    @Override
    protected void onListener() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout2.setOnRefreshListener(this);
        super.onListener();

    }

    @OnClick(R.id.back_img)
    public void onBackClick(View view) {
        finish();
    }

    protected void showDataPage() {
        viewAnimator.setDisplayedChild(PAGE_DATA);
    }

    protected void showNoDataPage() {
        viewAnimator.setDisplayedChild(PAGE_NO_DATA);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Sets both layouts so the spinner state matches whichever page is displayed.
     */
    public void setRefresh(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
        refreshLayout2.setRefreshing(refreshing);
    }

}
