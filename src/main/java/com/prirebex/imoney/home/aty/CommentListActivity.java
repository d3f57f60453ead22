/*
 * Shows a paged list of comments for one item, identified by the "id" and "type" intent extras,
 * and keeps it current through pull-to-refresh, load-more at the list end and CommentEvents from
 * the EventBus. Each of these paths sets isRefresh and lastId and then calls loadData, and the
 * NetBuilder request reports back through the RequestCompleteListener callbacks. onRequestStart
 * and onRequestFinish set and clear isLoading around every request, and the refresh and load-more
 * handlers check it so only one request runs at a time.
 */
package com.prirebex.imoney.home.aty;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.CommentList;
import com.prirebex.imoney.events.CommentEvents;
import com.prirebex.imoney.home.adapter.CommentListAdapter;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.view.IListView;

import de.greenrobot.event.EventBus;

/**
 * 评论列表
 */

public class CommentListActivity extends BaseActivity implements RequestCompleteListener,SwipeRefreshLayout.OnRefreshListener,IListView.LoadMoreListener{
    @ViewInject(R.id.title_tv)
    private TextView titleTv;

    @ViewInject(R.id.hot_message_list)
    private IListView mIListView;
    @ViewInject(R.id.swip_layout)
    private SwipeRefreshLayout refreshLayout;

    private CommentListAdapter mAdapter;

    /**
     * True from onRequestStart until onRequestFinish; while it is set, refresh and load-more calls
     * are dropped, not queued.
     */
    private boolean isLoading = false;
    /**
     * Read in onRequestSuccess to choose between replacing the adapter data (true) and appending
     * to it (false).
     */
    private boolean isRefresh = true;
    /**
     * Paging cursor sent with each request: "0" asks for the first page, otherwise it holds the id
     * of the last comment already shown.
     */
    private String lastId  = "0";
    private String id ;
    private String type;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.include_header_title);
        setContentView(R.layout.activity_hot_message);
        // Paired with the unregister in onDestroy so CommentEvents stop reaching the activity once
        // it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onInit() {
        titleTv.setText("评论列表");
        // Both extras are read once here and reused unchanged for every page request.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        mAdapter = new CommentListAdapter(this);
        mIListView.setAdapter(mAdapter);
        mIListView.setDivider(null);
        // The first load runs with isRefresh true and lastId "0", so the first page replaces the
        // empty adapter.
        loadData();
    }

    @Override
    protected void onListener() {
        refreshLayout.setOnRefreshListener(this);
        mIListView.setLoadMoreListener(this);
    }

    @OnClick(R.id.back_img)
    public void onBackImg(View view){
        finish();
    }
    private void loadData() {
        String params = ParamsUtils.getCommentList(type, id, lastId);
        new NetBuilder<CommentList>().api(Api.API_COMMENT_LIST)
                .params(params).responseClass(CommentList.class)
                .listen(this).build().execute();
    }

    @Override
    public void onRequestStart() {
        isLoading = true;
        showLoading();
    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        // Only the comment list API is handled; a result tagged with any other api id is ignored.
        switch (whichApi) {
            case Api.API_COMMENT_LIST:
                CommentList list = (CommentList) response.getResult();
                if (isRefresh) {
                    mAdapter.setData(list);
                } else {
                    // Example: after the first page, load-more sets lastId to the last shown
                    // comment's id, and the page it returns is appended below the existing rows.
                    mAdapter.addDatas(list);
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {
        showToast(msg);
    }

    @Override
    public void onRequestFinish() {
        isLoading = false;
        hideLoading();
        // Runs after success and failure alike, so the swipe spinner and the list's load-more
        // state are reset whatever the outcome.
        refreshLayout.setRefreshing(false);
        mIListView.loadComplete();
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isRefresh = true;
            lastId = "0";
            loadData();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isRefresh = false;
            lastId = mAdapter.getLastItemId();
            loadData();
        }
    }

    /**
     * Any CommentEvents, whatever it carries, reloads from the first page; the onEventMainThread
     * name makes EventBus deliver it on the main thread.
     */
    public void onEventMainThread(CommentEvents event){
        onRefresh();
    }

    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
