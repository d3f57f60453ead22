/*
 * Shows a list of users near the device that can be pulled to refresh or scrolled to load more,
 * and opens a chat with a tapped user. Both gestures lead into loadData, which sends the stored
 * latitude, longitude and a paging id to the nearby-list API. The reply comes back through the
 * RequestCompleteListener callbacks. The shared flag isRefresh decides whether a reply replaces
 * the adapter's rows or is appended to them, and lastId carries the paging position between calls.
 */
package com.prirebex.imoney.nearby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.UserList;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.view.IListView;

public class NearbyUserFragment extends BaseFragment implements
        IListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
        RequestCompleteListener, AdapterView.OnItemClickListener {

    private SwipeRefreshLayout refreshLayout;
    private IListView iListView;
    private NearbyUserAdapter mAdapter;

    /**
     * Starts true so the first reply, requested from onInit, goes through setData, which gives
     * addData a list to extend later.
     */
    private boolean isRefresh = true;
    /**
     * "0" asks for the first page; otherwise this holds the id of the last row already shown.
     */
    private String lastId = "0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby_user, container, false);
    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swip_layout);
        iListView = (IListView) view.findViewById(R.id.ilist);
        mAdapter = new NearbyUserAdapter(mBaseActivity);
        iListView.setAdapter(mAdapter);
        onListener();
        loadData();
    }

    private void loadData() {
        String lat = IApplication.getInstance().getLatitude();
        String lng = IApplication.getInstance().getLongtitude();

        // The third argument is always an empty string here.
        String param = ParamsUtils.nearbyUserList(lat, lng,
                "", lastId);
        // 22: nearby user list
        new NetBuilder<UserList>().api(Api.API_NEARBY_LIST_USER).params(param)
                .responseClass(UserList.class).listen(this).build().execute();

    }

    private void onListener() {
        refreshLayout.setOnRefreshListener(this);
        iListView.setLoadMoreListener(this);
        iListView.setOnItemClickListener(this);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // Pages from the id of the last row shown, or from "0" if the adapter has no rows yet.
        lastId = mAdapter.getLastItemId();
        loadData();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Resetting to "0" requests the first page again, and isRefresh makes that reply replace
        // the current rows.
        lastId = "0";
        loadData();
    }

    @Override
    public void onRequestStart() {
        mBaseActivity.showLoading();
    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        switch (whichApi) {
        case Api.API_NEARBY_LIST_USER:
            // The engine parsed the reply into a UserList because loadData set UserList.class as
            // the response class.
            UserList userList = (UserList) response.getResult();
            if (isRefresh) {
                mAdapter.setData(userList);
            } else {
                mAdapter.addData(userList);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {
        showToast(msg);
    }

    @Override
    public void onRequestFinish() {
        mBaseActivity.hideLoading();
        // NetEngine calls this on both success and failure, so the refresh spinner and the
        // load-more footer stop either way.
        refreshLayout.setRefreshing(false);
        iListView.loadComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        UiHelper.IChat(mBaseActivity, mAdapter.getItem(position));
    }

}
