/*
 * Lists offline activities one page at a time, with pull to refresh and load more on scroll. Each
 * request sends lastId as a cursor: "0" for the first page, or the id of the adapter's last item
 * when loading more. isRefresh tells onRequestSuccess whether the answer replaces the list or is
 * appended to it. A tapped row is passed whole as the "extra_DATA" extra to the detail screen.
 */
package com.prirebex.imoney.home.aty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.OffLineAction;
import com.prirebex.imoney.bean.OfflineActionList;
import com.prirebex.imoney.home.adapter.OffLineAdapter;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.view.IListView;

public class OfflineActionActivity extends BaseActivity implements RequestCompleteListener, SwipeRefreshLayout.OnRefreshListener, IListView.LoadMoreListener ,AdapterView.OnItemClickListener{
    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.swip_layout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.hot_message_list)
    private IListView mIListView;

    private OffLineAdapter mAdapter;
    /**
     * True while the first page is being requested, so its answer replaces the adapter data
     * instead of adding to it.
     */
    private boolean isRefresh = true;
    /**
     * Paging cursor sent with each request; "0" asks for the newest page.
     */
    private String lastId = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.include_header_title);
        setContentView(R.layout.activity_hot_message);
        // The first page is requested as soon as the content view is set, using the initial
        // refresh mode and cursor "0".
        load();
    }

    @Override
    protected void onInit() {
        titleTv.setText("线下活动");
        mAdapter = new OffLineAdapter(mContext);
        mIListView.setAdapter(mAdapter);
    }

    @Override
    protected void onListener() {
        refreshLayout.setOnRefreshListener(this);
        mIListView.setLoadMoreListener(this);
        mIListView.setOnItemClickListener(this);
    }

    private void load() {
        String param = ParamsUtils.offlineActionList(lastId);
        new NetBuilder<OfflineActionList>()
                .api(Api.API_OFFLINE_ACTION)
                .params(param)
                .responseClass(OfflineActionList.class)
                .listen(this)
                .build()
                .execute();
    }

    @Override
    public void onRequestStart() {
        showLoading();
    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        switch (whichApi) {
            case Api.API_OFFLINE_ACTION:
                OfflineActionList list = (OfflineActionList ) response.getResult();
                if (isRefresh) {
                    // A refresh replaces the whole list, so rows from earlier pages are discarded.
                    mAdapter.setHotInfos(list);
                } else {
                    // A load-more answer is appended after the rows already shown.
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
        hideLoading();
        // Both the load-more footer and the refresh spinner are reset after every request, whether
        // it succeeded or failed.
        mIListView.loadComplete();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Resetting the cursor makes the refresh fetch the first page again instead of continuing
        // from the last row.
        lastId = "0";
        load();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // The cursor is read from the adapter's last row, so each load-more continues after what
        // is currently shown.
        lastId = mAdapter.getLastItemId();
        load();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OffLineAction action = mAdapter.getItem(position);
        // The detail screen reads this object back with getSerializableExtra under the same
        // "extra_DATA" key.
        startActivity(new Intent(mContext, OfflineActionDetailActivity.class)
                .putExtra("extra_DATA", action));
    }

    @OnClick(value = R.id.back_img)
    public void onBackImg(View view){
        finish();
    }
}
