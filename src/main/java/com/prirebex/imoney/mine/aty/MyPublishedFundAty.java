/*
 * Shows the funds the current user has published, loaded from the server through NetBuilder with
 * this activity as the request listener. The request callbacks drive the page state: start shows
 * loading, success fills the list or shows the empty page, failure shows a toast, and finish ends
 * the refresh and hides loading. The activity registers on EventBus in onCreate and unregisters in
 * onDestroy; each MoneyEvent received in between reloads the list, as a pull to refresh does.
 */
package com.prirebex.imoney.mine.aty;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.prirebex.imoney.events.MoneyEvent;
import com.prirebex.imoney.mine.adapter.MyPublishedFundAdapter;
import com.prirebex.imoney.mine.item.MyPublishedFunds;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.UiHelper;

import de.greenrobot.event.EventBus;

/**
 * 我发布的资金列表
 */
public class MyPublishedFundAty extends CommonListAty implements RequestCompleteListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This registration pairs with the unregister in onDestroy; EventBus keeps registered
        // subscribers, so skipping the unregister would keep the destroyed activity reachable.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onInit() {
        super.onInit();

        getPublishedFunds();
    }


    @Override
    protected void onListener() {
        super.onListener();

        //点击具体的资金，进入详情页面
        mIListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the list adapter returning PublishedFund objects for its
                // rows.
                MyPublishedFunds.PublishedFund publishedFund = (MyPublishedFunds.PublishedFund) parent.getItemAtPosition(position);

                UiHelper.goMoneytDetail(mContext, publishedFund.getId(), true);
            }
        });
    }

    /**
     * 获取发布的资金列表
     */
    private void getPublishedFunds() {
        // Each load builds a fresh parameter string, so a refresh or an event reload sends the
        // same kind of request as the first load.
        String param = ParamsUtils.getPublishedFunds();
        new NetBuilder<MyPublishedFunds>()
                .api(Api.API_GET_MY_PUBLISHED_FUND)
                .params(param)
                .responseClass(MyPublishedFunds.class)
                .listen(this)
                .build().execute();
    }

    @Override
    public void onRequestStart() {
        showLoading();
    }

    @Override
    public void onRefresh() {
        getPublishedFunds();
    }

    @Override
    public void onRequestSuccess(Response r, int whichApi) {
        switch (whichApi) {
            case Api.API_GET_MY_PUBLISHED_FUND://获取发布的资金列表
                // The data page is shown first, and showNoDataPage below replaces it when there is
                // nothing to display.
                showDataPage();
                MyPublishedFunds funds = (MyPublishedFunds) r.getResult();
                // A null result, a null list and an empty list all lead to the no-data page; for
                // example, a response with zero funds shows that page. A non-empty result gets a
                // new adapter on every load.
                if (funds != null && funds.getFunds() != null && funds.getFunds().size() > 0)
                    mIListView.setAdapter(new MyPublishedFundAdapter(funds, mContext));
                else
                    showNoDataPage();
                break;
        }
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {
        // A failure only shows the message, so whatever page was shown before stays visible.
        showToast(msg);
    }

    @Override
    public void onRequestFinish() {
        // Both the pull-to-refresh state and the loading view are cleared here, whichever way the
        // request ended.
        setRefresh(false);
        hideLoading();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * 接收到资金事件后，刷新页面
     */
    public void onEventMainThread(MoneyEvent event) {
        // greenrobot EventBus delivers onEventMainThread on the UI thread, so the reload may touch
        // views directly.
        onRefresh();
    }
}
