/*
 * Shows a news list under a swipe-refresh layout, with an auto-rotating banner as the list header,
 * and pages results from one news-list API by the last item id. A pull-to-refresh resets lastid to
 * "0" and replaces both the banner and the list, while load-more passes the adapter's last id and
 * appends. After each refresh, a java.util.Timer ticks every 2 seconds on its own thread and
 * messages a Handler that advances the ViewFlow. Touching the banner sets a lock that pauses
 * rotation until 1.5 seconds after release. onStop and onDestroy cancel the timer, and onResume
 * rebuilds it.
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
import com.prirebex.imoney.bean.NewsDetail;
import com.prirebex.imoney.bean.NewsList;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.home.adapter.HotInfoAdapter;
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
 * 热点fragment
 */
public class HotinfoFragment extends BaseFragment implements AdapterView.OnItemClickListener, RequestCompleteListener,
		IListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
	private IListView											mListView;
	private HotInfoAdapter									mAdapter;
	private ViewFlow viewFlow;
	private JiaodianViewFlowAdapter							flowAdapter;
	private CircleFlowIndicator								flowIndicator;
	private ViewGroup										viewGroup;
	private SwipeRefreshLayout								mRefreshLayout;
	/**
	 * "0" requests the first page; onLoadMore replaces it with the adapter's last item id.
	 */
	private String											lastid = "0";
	/**
	 * Read in onRequestSuccess to choose between replacing and appending, so it must be set before
	 * each request.
	 */
	private boolean											isRefresh = true;
	/**
	 * Next banner position to show. The timer task wraps it to 0 once it reaches count, and the
	 * handler shows it then increments it. For example, with count 3, index 3 becomes 0 before the
	 * tick is sent.
	 */
	private int												index = 0;
	/**
	 * Created with the fragment, so its handleMessage runs on that thread and not on the Timer's
	 * thread that sends the message.
	 */
	private Handler											handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewFlow.setVisibleView(index, true);
			index++;
		}
	};
	private Timer											timer;// 轮播控件的时间
	private MyTimerTask										task;
	/**
	 * Number of banner items from the last refresh; it bounds index.
	 */
	private int												count;
	/**
	 * True while a finger is down on the banner; timer ticks are skipped while it is set.
	 */
	private AtomicBoolean									lock = new AtomicBoolean(false);	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_hot_message, container, false);
	}
	
	
	@Override
	protected void onInit(View view, @Nullable Bundle savedInstanceState) {
		mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_layout);
		mListView = (IListView) view.findViewById(R.id.hot_message_list);
		// Starts with no data until the first news-list response arrives.
		mAdapter = new HotInfoAdapter(mActivity, null);
		// Must run before the following lines because it creates viewFlow. It also adds the header
		// before setAdapter, which older ListView versions require.
		initHeaderView();
		mListView.setAdapter(mAdapter);
		viewFlow.addParentViewGroup(viewGroup);
		viewFlow.addParentViewGroup(mListView);
		// Full width, with a height computed by Utils for the banner.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Utils.getZixunJiaodianHeight(getActivity()));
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
	}
	
	
	/**
	 * Issues one page request after lastid; the result reaches onRequestSuccess with
	 * API_NEWS_LIST.
	 */
	public void onLoad() {
		super.onLoad();
		String params = ParamsUtils.newsList(lastid);
		new NetBuilder<NewsList>().api(Api.API_NEWS_LIST).params(params).listen(this).responseClass(NewsList.class).build().execute();
	}
	
	
	/**
	 * 注册监听
	 */
	protected void onListener() {
		mListView.setOnItemClickListener(this);
		mRefreshLayout.setOnRefreshListener(this);
		mListView.setLoadMoreListener(this);
		viewFlow.setFlowTouch(new ViewFlow.OnViewFlowTouch() {
			
			@Override
			public void onUpTouch() {
				// The delayed unlock keeps auto-rotation paused for 1.5 seconds after the finger
				// lifts.
				if (lock.get()) {
					viewFlow.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							lock.set(false);
						}
					}, 1500);
				}
				
			}
			
			@Override
			public void onDownTouch() {
				lock.set(true);
			}
		});
		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			
			@Override
			public void onSwitched(View view, int position) {
				// A manual swipe moves the rotation on, so the next tick shows the page after the
				// one the user chose.
				index = position + 1;
				
			}
		});
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		
			default:
				break;
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count the header row, so it is subtracted. For example, position 1 with
		// one header maps to adapter item 0.
		NewsDetail data = mAdapter.getItem(position - mListView.getHeaderViewsCount());
		startActivity(new Intent(mActivity, HotInfoDetailActivity.class).putExtra("extra_DATA", data));
	}
	
	
	@Override
	public void onRefresh() {
		isRefresh = true;
		lastid = "0";
		onLoad();
		
	}
	
	
	@Override
	public void onLoadMore() {
		isRefresh = false;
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
			case Api.API_NEWS_LIST:
				NewsList list = (NewsList) response.getResult();
				if (isRefresh) {
					refreshHeaderView(list);
					mAdapter.setHotInfos(list);
					// Banner count drives index wrapping. The old task is cancelled so that only
					// one task ticks; the first tick comes after 2 seconds, then every 2 seconds.
					count = list.getJiaodians().size();
					if (timer == null) {
						timer = new Timer();
					}
					if (task!=null) {
						task.cancel();
					}
					task = new MyTimerTask();
					timer.schedule(task, 2000, 2000);
				} else {
					mAdapter.addDatas(list);
				}
				break;
			
			default:
				
				break;
		}
	}
	
	
	private void refreshHeaderView(NewsList list) {
		flowAdapter.setList(list.getJiaodians());
		viewFlow.setFlowIndicator(flowIndicator);
	}
	
	
	@Override
	public void onRequestFailed(String msg, int whichApi) {
		showToast(msg);
		
	}
	
	
	@Override
	public void onRequestFinish() {
		mBaseActivity.hideLoading();
		mListView.loadComplete();
		mRefreshLayout.setRefreshing(false);
		
	}
	
	
	public HotinfoFragment parentViewPager(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
		return this;
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		if (timer!=null) {
			// A cancelled Timer accepts no new tasks, which is why onResume builds a fresh one and
			// a refresh that completes while stopped makes a new one.
			timer.cancel();
			task.cancel();
			timer = null;
		}
		
	}
	
	/**
	 * Runs on the Timer thread. It wraps index there and leaves the view change to the handler.
	 */
	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			if (!lock.get()) {
				if (index >= count) {
					index=0;
				}
				handler.sendEmptyMessage(0);
			}
		}
		
	}
	
	
	@Override
	public void onDestroy() {
		// Unlike onStop, timer is not nulled here.
		super.onDestroy();
		if (timer!=null) {
			timer.cancel();
			task.cancel();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// task is only non-null after a first successful refresh, so the carousel resumes only
		// once banner data has loaded. A timer still running (paused without a stop) is cancelled
		// first.
		if (task!=null) {
			if (timer!=null) {
				timer.cancel();
			}
			timer = new Timer();
			task = new MyTimerTask();
			timer.schedule(task, 2000, 2000);
		}
	}
	
}
