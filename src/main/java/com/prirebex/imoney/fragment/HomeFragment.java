/*
 * Home tab: an auto-scrolling banner of company partners above shortcut buttons that open other
 * screens. onInit builds the ViewFlow and calls onLoad, whose network request answers in
 * onRequestSuccess; that fills the adapter and starts a Timer. Every two seconds MyTimerTask, on
 * the Timer's thread, posts to handler, which on the main thread shows the page at index and
 * advances it. The shared lock pauses the advance while the user touches the banner, and the
 * switch listener re-syncs index after a manual swipe.
 */
package com.prirebex.imoney.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.adapter.HomeViewFlowAdapter;
import com.prirebex.imoney.bean.CompanyPartnerList;
import com.prirebex.imoney.home.aty.HeadHuntActivity;
import com.prirebex.imoney.home.aty.OfflineActionActivity;
import com.prirebex.imoney.home.aty.ProjectListActivity;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.Utils;
import com.prirebex.imoney.view.CircleFlowIndicator;
import com.prirebex.imoney.view.PressedImageView;
import com.prirebex.imoney.view.ViewFlow;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeFragment extends BaseFragment implements View.OnClickListener, RequestCompleteListener {
    private HomeViewFlowAdapter mAdapter;
    private ViewFlow viewFlow;
    private CircleFlowIndicator flowIndicator;
    /**
     * Number of banner pages from the last reply; index wraps to 0 once it reaches this.
     */
    private int count;
    /**
     * True from a finger down until 1.5 s after it lifts; read on the timer thread to skip ticks.
     */
    private AtomicBoolean lock = new AtomicBoolean(false);
    /**
     * Next page to show. With count 3 the banner shows 0, 1, 2, index becomes 3, and the next tick
     * resets it to 0.
     */
    private int index = 0;
    /**
     * Created without a Looper argument, so handleMessage runs on the thread that builds the
     * fragment, which lets timer ticks touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows page index, then moves index on so the following tick shows the next page.
            viewFlow.setVisibleView(index, true);
            index++;
        }
    };
    private Timer timer;
    private MyTimerTask task;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        viewFlow = (ViewFlow) view.findViewById(R.id.home_view_flow);
        mAdapter = new HomeViewFlowAdapter(mActivity);
        viewFlow.setAdapter(mAdapter, 0);
        // Banner height comes from Utils.getHomeJiaodianHeight; the width fills the parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getHomeJiaodianHeight(getActivity()));
        viewFlow.setLayoutParams(params);
        flowIndicator = (CircleFlowIndicator) view.findViewById(R.id.home_indicator);
        viewFlow.addParentViewGroup((ScrollView) view.findViewById(R.id.scroll));
        // Requests the banner data straight away instead of waiting for BaseFragment's
        // first-visible call.
        onLoad();
        onListener(view);

        PressedImageView funds = ((PressedImageView) view.findViewById(R.id.home_funds_btn));
        funds.setImageResource(R.drawable.project_sq);

        PressedImageView rent = ((PressedImageView) view.findViewById(R.id.home_rent_btn));
        rent.setImageResource(R.drawable.fund_sq);

        PressedImageView hot = ((PressedImageView) view.findViewById(R.id.home_hot_btn));
        hot.setImageResource(R.drawable.rent_long);
        // Hidden from layout, though it still gets an image here and a click listener in
        // onListener.
        hot.setVisibility(View.GONE);


        PressedImageView offline = ((PressedImageView) view.findViewById(R.id.home_offline_acton_btn));
        offline.setImageResource(R.drawable.offline_long);
    }

    @Override
    public void onLoad() {
        new NetBuilder<>()
                .api(Api.API_COMPANY_PARTNER)
                .responseClass(CompanyPartnerList.class)
                .listen(this)
                .build()
                .execute();
    }

    private void onListener(View view) {
        view.findViewById(R.id.home_hot_btn).setOnClickListener(this);
        view.findViewById(R.id.home_funds_btn).setOnClickListener(this);
        view.findViewById(R.id.home_rent_btn).setOnClickListener(this);
        view.findViewById(R.id.home_offline_acton_btn).setOnClickListener(this);

        viewFlow.setFlowTouch(new ViewFlow.OnViewFlowTouch() {
            @Override
            public void onDownTouch() {
                // Any touch down pauses the auto-advance at once.
                lock.set(true);
            }

            @Override
            public void onUpTouch() {
                if (lock.get()) {
                    // Unlock waits 1500 ms so the banner does not jump right after the user lets
                    // go; each touch release posts its own unlock.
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
                // After a swipe to position p the next tick shows p + 1, e.g. landing on 1 makes
                // the timer show 2 next.
                index = position + 1;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_funds_btn:
                // Both list buttons open ProjectListActivity; only the radio id and title extras
                // differ.
                Intent intent = new Intent(mActivity, ProjectListActivity.class);
                intent.putExtra("KEY_PROJECT_LIST_RADIO_ID", R.id.left_radio);
                intent.putExtra("KEY_PROJECT_LIST_TITLE", "项目");
                startActivity(intent);
                break;
            case R.id.home_rent_btn:
                Intent intent2 = new Intent(mActivity, ProjectListActivity.class);
                intent2.putExtra("KEY_PROJECT_LIST_RADIO_ID", R.id.right_radio);
                intent2.putExtra("KEY_PROJECT_LIST_TITLE", "资金");
                startActivity(intent2);
                break;
            case R.id.home_hot_btn: // 猎头
                startActivity(new Intent(mActivity, HeadHuntActivity.class));
                break;
            case R.id.home_offline_acton_btn: // 活动
                startActivity(new Intent(mActivity, OfflineActionActivity.class));
                break;
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        switch (whichApi) {
            case Api.API_COMPANY_PARTNER:
                CompanyPartnerList list = (CompanyPartnerList) response.getResult();
                // The adapter is filled before the indicator is attached and before the pages are
                // counted.
                mAdapter.setList(list);
                viewFlow.setFlowIndicator(flowIndicator);
                // count comes from the reply's data list; with an empty list every tick resets
                // index to 0.
                count = list.getData().size();
                if (timer == null) {
                    timer = new Timer();
                }
                // Cancels the previous task so a repeat reply does not leave two tasks advancing
                // the banner on the same Timer.
                if (task != null) task.cancel();
                task = new MyTimerTask();
                // First tick after 2 s, then every 2 s.
                timer.schedule(task, 2000, 2000);
                break;
        }
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {
        // A failure shows the message as a toast, and the banner keeps whatever it had.
        showToast(msg);
    }

    @Override
    public void onRequestFinish() {
    }

    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread; while touched the tick is skipped entirely, so index is
            // left unchanged.
            if (!lock.get()) {
                // Wraps before posting, e.g. with count 3 an index of 3 becomes 0.
                if (index >= count) index = 0;
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // timer and task are only ever assigned together, so task is non-null here. A cancelled
        // Timer can never schedule again, so it is dropped: a banner reply that comes while stopped
        // makes a new one.
        if (timer != null) {
            timer.cancel();
            task.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timer is non-null here only if one was made after onStop, such as by a reply arriving
        // while stopped; cancelling it ends its thread.
        if (timer != null) {
            timer.cancel();
            task.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only after the banner has loaded once. A new Timer is needed because onStop
        // cancelled the old one; one still running (paused without a stop) is cancelled first.
        if (task != null) {
            if (timer != null) timer.cancel();
            timer = new Timer();
            task = new MyTimerTask();
            timer.schedule(task, 2000, 2000);
        }
    }
}
