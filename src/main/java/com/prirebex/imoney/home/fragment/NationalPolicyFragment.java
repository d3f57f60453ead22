/*
 * Shows a paged list of national policies under a header carousel that advances on its own. onLoad
 * sends one request with lastid, and onRequestSuccess either replaces the list or appends to it. A
 * replace also refills the carousel and restarts a Timer task, which posts to a Handler that moves
 * the ViewFlow one page. A touch on the carousel sets a shared lock that pauses the ticks. onStop
 * tears the timer down and onResume rebuilds it.
 */
package com.prirebex.imoney.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.prirebex.imoney.R;
import com.prirebex.imoney.adapter.JiaodianViewFlowAdapter;
import com.prirebex.imoney.bean.NationalPolicys;
import com.prirebex.imoney.bean.Policy;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.home.adapter.PolicyinfoAdapter;
import com.prirebex.imoney.home.aty.HotInfoDetailActivity;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.Utils;
import com.prirebex.imoney.view.CircleFlowIndicator;
import com.prirebex.imoney.view.IListView;
import com.prirebex.imoney.view.ViewFlow;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 国家政策列表
 */

public class NationalPolicyFragment extends BaseFragment implements RequestCompleteListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, IListView.LoadMoreListener {
    private SwipeRefreshLayout mRefreshLayout;
    private IListView mListView;
    private PolicyinfoAdapter mAdapter;
    /**
     * Paging cursor: "0" asks for the first page, and load-more sets it to the adapter's last item
     * id.
     */
    private String lastid = "0";
    /**
     * Tells onRequestSuccess whether the result replaces the list (and carousel) or is appended to
     * it.
     */
    private boolean isRefresh = true;
    private ViewFlow viewFlow;
    private CircleFlowIndicator flowIndicator;
    private JiaodianViewFlowAdapter flowAdapter;
    /**
     * True while the carousel is touched and for 1.5 s after release, and timer ticks do nothing
     * while it is set; atomic because the timer thread reads it.
     */
    private AtomicBoolean lock = new AtomicBoolean(false);
    /**
     * Parent container supplied through parentViewPager and handed to the ViewFlow in onInit, so
     * it has to be set before onInit runs to have any effect.
     */
    private ViewGroup viewGroup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_hot_message, container, false);
    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_layout);
        mListView = (IListView) view.findViewById(R.id.hot_message_list);
        // Starts with no data, and the first successful load fills it.
        mAdapter = new PolicyinfoAdapter(mActivity, null);
        //初始化HeaderView
        initHeaderView();
        mListView.setAdapter(mAdapter);
        viewFlow.addParentViewGroup(viewGroup);
        viewFlow.addParentViewGroup(mListView);
        // Full width, with the height taken from a Utils helper, so the carousel size does not
        // depend on its content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.getZixunJiaodianHeight(getActivity()));
        viewFlow.setLayoutParams(params);
        onListener();
    }
    private void initHeaderView() {
        View headview = LayoutInflater.from(mActivity).inflate(R.layout.include_head_flow, null);
        viewFlow = (ViewFlow) headview.findViewById(R.id.home_view_flow);
        flowAdapter = new JiaodianViewFlowAdapter(mActivity);
        viewFlow.setAdapter(flowAdapter, 0);
        flowIndicator = (CircleFlowIndicator) headview.findViewById(R.id.home_indicator);
        mListView.addHeaderView(headview);
        flowAdapter.setPolicy(true);
    }
    @Override
    public void onLoad() {
        super.onLoad();
        String params = ParamsUtils.getCountryPolicyList(lastid);
        new NetBuilder<NationalPolicys>()
                .api(Api.API_COUNTRY_POLICY)
                .params(params)
                .listen(this)
                .responseClass(NationalPolicys.class)
                .build()
                .execute();
    }

    protected void onListener() {
        mListView.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setLoadMoreListener(this);
        // Release does not clear the lock at once: the delayed reset holds auto-scroll off for 1.5
        // s, so a tick does not jump right after a manual swipe.
        viewFlow.setFlowTouch(new ViewFlow.OnViewFlowTouch() {
            @Override
            public void onDownTouch() {
                lock.set(true);
            }

            @Override
            public void onUpTouch() {
                if (lock.get() == true) {
                    viewFlow.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lock.set(false);
                        }
                    }, 1500);

                }

            }
        });
        viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                // Keeps the auto-scroll in step with manual swipes: after a swipe to position 2
                // the next tick shows page 3.
                index = position + 1;
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the carousel header, so with one header a click at position 1 maps to
        // adapter item 0.
        Policy detail = mAdapter.getItem(position - mListView.getHeaderViewsCount());
        startActivity(new Intent(mActivity, HotInfoDetailActivity.class)
                .putExtra("extra_DATA", detail)
                .putExtra("extra", true));
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Resetting the cursor makes onLoad fetch the first page again.
        lastid = "0";
        onLoad();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // Set before onLoad so the request asks for items after the last one shown.
        lastid = mAdapter.getLastItemId();
        onLoad();
    }

    @Override
    public void onRequestStart() {
        mBaseActivity.showLoading();
    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        switch (whichApi) {
            case Api.API_COUNTRY_POLICY: {
                NationalPolicys list = (NationalPolicys) response.getResult();
                if (isRefresh) {
                    refreshHeaderView(list);
                    mAdapter.setInfos(list);
                    // Number of carousel pages, used by the timer task to wrap index back to 0.
                    count = list.getJiaodian().size();
                    if (timer == null) {
                        timer = new Timer();
                    }
                    // The previous task is cancelled so repeated refreshes do not stack several
                    // ticks on the one Timer.
                    if (task != null) {
                        task.cancel();
                    }
                    task = new MyTimerTask();
                    // First advance after 2 s, then one every 2 s.
                    timer.schedule(task, 2000, 2000);
                } else {
                    mAdapter.addDatas(list);
                }
            }
            break;
        }
    }

    private void refreshHeaderView(NationalPolicys list) {
        flowAdapter.setList(list.getJiaodian());
        viewFlow.setFlowIndicator(flowIndicator);
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {
        showToast(msg);
    }

    @Override
    public void onRequestFinish() {
        mBaseActivity.hideLoading();
        // Runs after both success and failure, so both spinners and the loading state always end.
        mListView.loadComplete();
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Returns this so it can be chained right after construction.
     */
    public NationalPolicyFragment parentViewPager(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so ticks from the Timer thread
     * change the ViewFlow there. It shows index and then moves it on: with count 3, pages go 0, 1,
     * 2, and the next tick sees 3 ≥ 3 and resets to 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewFlow.setVisibleView(index, true);
            index++;
        }
    };
    private MyTimerTask task;
    private Timer timer;
    private int index = 0;
    private int count;

    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // A tick during the touch lock is dropped, not delayed.
            if (!lock.get()) {
                if (index >= count) {
                    index = 0;
                }
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // task is always created right after timer, so it is non-null here. A cancelled Timer
        // cannot be scheduled again, which is why onResume builds a new one and a first-page load
        // that completes while stopped makes a new one.
        if (timer != null) {
            timer.cancel();
            task.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike onStop, the timer field is left set here.
        if (timer != null) {
            timer.cancel();
            task.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts auto-scroll only if a first-page load had already started it. A timer still
        // running (paused without a stop) is cancelled first.
        if (task != null) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            task = new MyTimerTask();
            timer.schedule(task, 2000, 2000);
        }
    }
}
