/*
 * Shows the detail of one item, either a policy entry or a news item depending on the boolean
 * "extra" intent flag, and lets the user reload it, comment on it, share it and mark it as
 * collected. onInit reads the Serializable "extra_DATA" object, takes its id, sets the checkbox
 * from the local database and requests the detail; onRequestSuccess then builds a new
 * HotInfoDetailAdapter around the result. The collect checkbox saves or deletes the intent's
 * object in the local database and posts a CollectEvents, and CommentEvents of either item type
 * trigger a reload. isLoading, set in onRequestStart and cleared in onRequestFinish, keeps a
 * second reload from starting while one runs.
 */
package com.prirebex.imoney.home.aty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.NewsDetail;
import com.prirebex.imoney.bean.Policy;
import com.prirebex.imoney.events.CollectEvents;
import com.prirebex.imoney.events.CommentEvents;
import com.prirebex.imoney.home.adapter.HotInfoDetailAdapter;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.utils.AndroidShare;
import com.prirebex.imoney.utils.UiHelper;

import de.greenrobot.event.EventBus;

/**
 * 热门资讯详情
 */

public class HotInfoDetailActivity extends BaseActivity implements RequestCompleteListener,View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,CompoundButton.OnCheckedChangeListener{
    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.collect_cb)
    private CheckBox collect_cb;
    @ViewInject(R.id.go_to_edit_comment)
    private TextView goCommentTv;
    @ViewInject(R.id.swip_layout)
    private SwipeRefreshLayout refreshLayout;
    /**
     * The fetched detail that is shown and shared; for policies it is the same object as mPolicy,
     * since a Policy is assignable to NewsDetail.
     */
    private NewsDetail newsDetail;
    /**
     * Objects passed in through the intent; the collect checkbox saves and deletes these, not the
     * fetched details.
     */
    private NewsDetail collectNews;
    private Policy collectPolicy;
    private Policy mPolicy;
    private RecyclerView mRecyclerView;
    private HotInfoDetailAdapter infoDetailAdapter;
    /**
     * Replaced in onInit by the id of the object passed in the intent.
     */
    private String id = "1";
    /**
     * Either "zhengce" for policies or "xinwen" for news; passed on to the adapter and to the
     * comment screen.
     */
    private String type;
    private boolean isLoading = false;
    private boolean isPolicy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.include_header_title);
        setContentView(R.layout.activity_hot_message_detail);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onInit() {
        Intent intent = getIntent();
        // Without this flag the extra is read as a NewsDetail, so a caller passing a Policy must
        // also set "extra" to true or the cast fails.
        isPolicy = intent.getBooleanExtra("extra",false);
        if (isPolicy){
            collectPolicy= (Policy) intent.getSerializableExtra("extra_DATA");
            id = collectPolicy.getId();
        }else {
            collectNews= (NewsDetail) intent.getSerializableExtra("extra_DATA");
            id = collectNews.getId();
        }
        titleTv.setText(isPolicy?"行业百科":"热点资讯");
        // Swaps the header's action view for its extra area.
        findViewById(R.id.action).setVisibility(View.GONE);
        findViewById(R.id.header_extra_layout).setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.hot_meeage_detail_rcy);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        infoDetailAdapter = new HotInfoDetailAdapter(this);
        type = isPolicy?"zhengce":"xinwen";
        infoDetailAdapter.setType(type);
        // The local database is checked before the request, so the collect state shows even if
        // loading fails.
        displayCollect(id);
        loadData();
    }
    /**
     * isPolicy picks the API, the params and the response class; both branches report to this
     * activity's callbacks.
     */
    private void loadData() {
        if (isPolicy){
            String params = ParamsUtils.getCountryPolicyDetail(id);
            new NetBuilder<Policy>().api(Api.API_COUNTRY_POLICY_DETAIL).params(params).responseClass(Policy.class)
                    .listen(this).build().execute();
        }else {
            String params = ParamsUtils.newsDetail(id);
            new NetBuilder<NewsDetail>().api(Api.API_NEWS_DETAIL).params(params).responseClass(NewsDetail.class)
                    .listen(this).build().execute();
        }

    }

    @Override
    protected void onListener() {
        goCommentTv.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        collect_cb.setOnCheckedChangeListener(this);
    }

    @OnClick(R.id.back_img)
    public void onBackClick(View v){
        finish();
    }
    @Override
    public void onRequestStart() {
        showLoading();
        isLoading = true;
    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        if(isPolicy){
            mPolicy = (Policy)response.getResult();

            newsDetail = mPolicy;
        }else{
            newsDetail = (NewsDetail) response.getResult();
        }
        // Stamps the requested id onto the result before it reaches the adapter.
        newsDetail.setId(id);
        // A new adapter is built for each response, so a reload replaces all shown content; the
        // RecyclerView has no adapter until the first success.
        infoDetailAdapter = new HotInfoDetailAdapter(this,newsDetail);
        mRecyclerView.setAdapter(infoDetailAdapter);
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {

    }

    @Override
    public void onRequestFinish() {
        hideLoading();
        isLoading = false;
        // Runs whatever the outcome, so a pull-to-refresh spinner always stops.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.go_to_edit_comment :
                 // Opens the comment editor with the same type and id that this screen loads.
                 UiHelper.goComment(mContext,type,id);
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading){
            loadData();
        }
    }

    public void onEventMainThread(CommentEvents event){
        // Reacts to comments of either type, not only the type shown here, and reloads through
        // onRefresh so the isLoading guard still applies.
        if(TextUtils.equals("xinwen",event.getType()) || TextUtils.equals("zhengce",event.getType())){
            onRefresh();
        }
    }
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void displayCollect(String actionId) {
        // A null id leaves the checkbox as it is.
        if (actionId != null) {
            if (isPolicy){
                try {
                    Policy flag = IApplication.getInstance().getDb().findById(Policy.class, actionId);
                    // Checked only when a record with this id exists in the local database; a
                    // DbException leaves the box unchanged.
                    collect_cb.setChecked(flag == null ? false : true);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    NewsDetail flag = IApplication.getInstance().getDb().findById(NewsDetail.class, actionId);
                    collect_cb.setChecked(flag == null ? false : true);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @OnClick(R.id.share)
    public void onShareClick(View view) {
        // Nothing is shared until a detail has loaded.
        if (newsDetail != null) {
            if (isPolicy){

            }
            // The share dialog is built on the first click from the current title and web URL,
            // then reused on later clicks.
            if (share == null) {
                share = new AndroidShare(this, newsDetail.getTitle(),
                        newsDetail.getWeburl());
            }
            share.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each branch saves on check and deletes on uncheck; a DbException sets the box back to
        // its previous state.
        if (isPolicy){
            if (isChecked) {
                try {
                    IApplication.getInstance().getDb().saveOrUpdate(collectPolicy);
                } catch (DbException e) {
                    e.printStackTrace();
                    collect_cb.setChecked(false);
                }
            } else {
                try {
                    IApplication.getInstance().getDb().delete(collectPolicy);
                } catch (DbException e) {
                    e.printStackTrace();
                    collect_cb.setChecked(true);
                }
            }
            // Posted in every case, carrying the state the user selected and the policy object
            // from the intent.
            EventBus.getDefault().post(new CollectEvents(CollectEvents.TYPE_POLICY, isChecked, collectPolicy));
        }else {
            if (isChecked) {
                try {
                    IApplication.getInstance().getDb().saveOrUpdate(collectNews);
                } catch (DbException e) {
                    e.printStackTrace();
                    collect_cb.setChecked(false);
                }
            } else {
                try {
                    IApplication.getInstance().getDb().delete(collectNews);
                } catch (DbException e) {
                    e.printStackTrace();
                    collect_cb.setChecked(true);
                }
            }
            // Same as the policy branch, but tagged TYPE_HOT and carrying the news object from the
            // intent.
            EventBus.getDefault().post(new CollectEvents(CollectEvents.TYPE_HOT, isChecked, collectNews));
        }
    }
}
