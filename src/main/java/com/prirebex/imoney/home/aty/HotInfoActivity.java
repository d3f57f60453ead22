/*
 * Lists hot news items in a pageable IListView with pull-to-refresh and load-more, and opens
 * HotInfoDetailActivity for a tapped item. load sends lastid to the news list API. onRefresh and
 * onLoadMore set isRefresh just before calling load, and onRequestSuccess uses it to replace or
 * append the adapter contents. onRequestFinish clears the loading indicator, the list's load-more
 * state and the swipe spinner after every request, successful or not.
 */
package com.prirebex.imoney.home.aty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.adapter.HomeViewFlowAdapter;
import com.prirebex.imoney.bean.NewsDetail;
import com.prirebex.imoney.bean.NewsList;
import com.prirebex.imoney.home.adapter.HotInfoAdapter;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.view.CircleFlowIndicator;
import com.prirebex.imoney.view.IListView;
import com.prirebex.imoney.view.ViewFlow;

/**
 * 热点资讯
 */
public class HotInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener,IListView.LoadMoreListener,RequestCompleteListener{
    private IListView mListView;
    private HotInfoAdapter mAdapter;
    private HomeViewFlowAdapter flowAdapter;

    private ViewFlow viewFlow;
    private CircleFlowIndicator flowIndicator;

    @ViewInject(R.id.title_tv)
    private TextView titleTv;

    @ViewInject(R.id.swip_layout)
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Paging cursor: "0" requests the first page, otherwise it is the id of the last item shown.
     */
    private String lastid = "0";
    /**
     * Read by onRequestSuccess to pick replace (true) or append (false).
     */
    private boolean isRefresh = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.include_header_title);
        setContentView(R.layout.activity_hot_message);
    }

    @Override
    protected void onInit() {
        titleTv.setText(R.string.hot_message);
        // Looked up here rather than injected; the adapter must be attached before load so the
        // first response has somewhere to go.
        mListView = (IListView) findViewById(R.id.hot_message_list);
        // Starts with no data; the first response fills it through setHotInfos because isRefresh
        // begins true.
        mAdapter = new HotInfoAdapter(this,null);
        mListView.setAdapter(mAdapter);
        load();
    }
    /**
     * 添加headerView
     */
    private void initHeaderView() {
        // Inflates the carousel header layout, gives its ViewFlow a HomeViewFlowAdapter starting
        // at item 0, and adds the header above the list rows.
        View headview = LayoutInflater.from(mContext).inflate(R.layout.include_head_flow,null);
        viewFlow = (ViewFlow)headview.findViewById(R.id.home_view_flow);
        flowAdapter = new HomeViewFlowAdapter(mContext);
        viewFlow.setAdapter(flowAdapter,0);
        flowIndicator = (CircleFlowIndicator)headview.findViewById(R.id.home_indicator);
        mListView.addHeaderView(headview);
    }
    private void load(){
        String params = ParamsUtils.newsList(lastid);
        new NetBuilder<NewsList>().api(Api.API_NEWS_LIST).params(params).listen(this).
                responseClass(NewsList.class).build().execute();
    }

    @Override
    protected void onListener() {
        mListView.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setLoadMoreListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button id is handled, and it closes the screen the same way onBackClick
        // does.
        switch (v.getId()){
            case R.id.back_img :
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each item is a NewsDetail; the detail screen reads it from "extra_DATA" and loads the rest.
        NewsDetail detail = mAdapter.getItem(position);
        startActivity(
                new Intent(this,HotInfoDetailActivity.class)
                .putExtra("extra_DATA",detail)
        );
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Resetting the cursor to "0" together with isRefresh makes the reply replace the list
        // rather than extend it.
        lastid = "0";
        load();
    }

    @OnClick(R.id.back_img)
    public void onBackClick(View v){
        finish();
    }

    @Override

    public void onLoadMore() {
        isRefresh = false;
        // Example: with a page shown, the last item's id becomes the cursor and the next page is
        // appended after it.
        lastid = mAdapter.getLastItemId();
        load();
    }

    @Override
    public void onRequestStart() {
        showLoading();

    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        switch (whichApi){
            case Api.API_NEWS_LIST:
                // The cast relies on responseClass(NewsList.class) set in load.
                NewsList list = (NewsList) response.getResult();
                if (isRefresh){
                    mAdapter.setHotInfos(list);
                }else{
                    mAdapter.addDatas(list);
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {

        // Rows already shown are kept; only the message appears.
        showToast(msg);

    }

    @Override
    public void onRequestFinish() {
        hideLoading();
        mListView.loadComplete();
        mRefreshLayout.setRefreshing(false);
    }


}
