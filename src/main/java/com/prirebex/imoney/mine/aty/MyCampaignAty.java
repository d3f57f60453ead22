/*
 * Shows the activities the user has joined in a pull-to-refresh list. onInit starts the load and
 * binds an adapter to the data list. Each successful load clears and refills that same list and
 * notifies the adapter, and pulling to refresh repeats the same request. Tapping an item opens the
 * offline-activity detail screen with the item.
 */
package com.prirebex.imoney.mine.aty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ViewAnimator;

import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.OffLineAction;
import com.prirebex.imoney.home.aty.OfflineActionDetailActivity;
import com.prirebex.imoney.mine.adapter.MyCampaignAdapter;
import com.prirebex.imoney.mine.item.MyCampaignList;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.view.IListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 我的活动
 * </p>
 */
public class MyCampaignAty extends BaseMineAty implements SwipeRefreshLayout.OnRefreshListener {

    private MyCampaignAdapter mCampaignAdapter;
    @ViewInject(R.id.message_list)
    private IListView mIListView;
    @ViewInject(R.id.swip_layout)
    private SwipeRefreshLayout swip_layout;
    @ViewInject(R.id.viewAnimator)
    private ViewAnimator viewAnimator;
    /**
     * This list is handed to the adapter once, and later loads change it in place rather than
     * assigning a new list.
     */
    private List<MyCampaignList.MyCampaign> data = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.include_header_title);
        setContentView(R.layout.activity_common_list);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The success callback uses mCampaignAdapter, which is created on the next line.
        getMyCampaignData();
        mCampaignAdapter = new MyCampaignAdapter(this, data);
        mIListView.setAdapter(mCampaignAdapter);
    }

    @Override
    protected void onListener() {
        super.onListener();
        swip_layout.setOnRefreshListener(this);
        mIListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MyCampaignList.MyCampaign action = mCampaignAdapter.getItem(i);
                // The detail reads the activity from "extra_DATA". It goes as a plain OffLineAction copy, so that
                // collecting it there stores an OffLineAction row.
                OffLineAction offLineAction = new Gson().fromJson(new Gson().toJson(action), OffLineAction.class);
                startActivity(new Intent(mContext, OfflineActionDetailActivity.class).putExtra("extra_DATA", offLineAction));
            }
        });
    }


    private void getMyCampaignData() {
        String params = ParamsUtils.getMyCampaign();
        new NetBuilder<MyCampaignList>().responseClass(MyCampaignList.class).api(Api.API_GET_MY_JOIN_ACTIVITY).params(params).listen(new SimpleRequestCompleteListener() {
            @Override
            public void onRequestSuccess(Response response, int whichApi) {
                super.onRequestSuccess(response, whichApi);
                // Replies that arrive after the screen starts closing are ignored.
                if (!isFinishing()) {
                    MyCampaignList campaignList = (MyCampaignList) response.getResult();
                    // Clearing first makes a refresh replace the list instead of appending
                    // duplicates.
                    data.clear();
                    data.addAll(campaignList.getCampaigns());
                    mCampaignAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(String msg, int whichApi) {
                showToast(msg);
                super.onRequestFailed(msg, whichApi);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                // The refresh indicator is stopped here, not in the success or failure callback.
                swip_layout.setRefreshing(false);
            }
        }).build().execute();
    }

    @Override
    public void onRefresh() {
        // A refresh reloads the whole list with the same request as the first load.
        getMyCampaignData();
    }
}
