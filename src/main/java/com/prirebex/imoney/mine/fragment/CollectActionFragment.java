/*
 * Lists OffLineAction rows saved in the app's local database, one page at a time, with
 * pull-to-refresh and load-more. onRefresh and onLoadMore set pageNum and isRefresh and then run a
 * LoadTask. That task queries one page off the main thread and, back on the main thread, either
 * replaces the adapter's data or appends to it. CollectEvents of TYPE_ACTION arriving through
 * EventBus add or remove a single action, so the list tracks collect changes without a reload.
 * Tapping a row opens OfflineActionDetailActivity for that action.
 */
package com.prirebex.imoney.mine.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.OffLineAction;
import com.prirebex.imoney.bean.OfflineActionList;
import com.prirebex.imoney.events.CollectEvents;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.home.adapter.OffLineAdapter;
import com.prirebex.imoney.home.aty.OfflineActionDetailActivity;
import com.prirebex.imoney.utils.ConstantValues;
import com.prirebex.imoney.view.IListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CollectActionFragment extends BaseFragment implements AdapterView.OnItemClickListener, IListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private IListView mIListView;
    private OffLineAdapter mAdapter;
    /**
     * Replaced with a new instance on each LoadTask run in the background, then read in
     * onPostExecute.
     */
    private OfflineActionList actionList;
    /**
     * Zero-based page index; the query skips pageNum * PAGE_SIZE rows.
     */
    private int pageNum = 0;

    /**
     * True when the next LoadTask result replaces the list, false when it is appended.
     */
    private boolean isRefresh = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so collect events reach onEventMainThread. Unregistered in
        // onDestroy, as the view may be made again without onCreate.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_hot_message, container, false);
    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_layout);
        mIListView = (IListView) view.findViewById(R.id.hot_message_list);
        // The adapter starts with no data; rows come from LoadTask or from collect events.
        mAdapter = new OffLineAdapter(mBaseActivity, null);
        mIListView.setAdapter(mAdapter);
        mIListView.setOnItemClickListener(this);
        mIListView.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Uses the current pageNum and isRefresh; at their starting values (0 and true) the first
        // page replaces the empty list.
        new LoadTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OffLineAction action = mAdapter.getItem(position);
        // The tapped action is passed to the detail screen as the extra named extra_DATA.
        startActivity(new Intent(mActivity, OfflineActionDetailActivity.class).putExtra("extra_DATA", action));
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Going back to page 0 makes the next query start at offset 0.
        pageNum = 0;
        new LoadTask().execute();
    }


    @Override
    public void onLoadMore() {
        isRefresh = false;
        // pageNum is advanced before the task starts, because doInBackground reads it to compute
        // the offset.
        pageNum++;
        new LoadTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread. Events of other types are ignored, and the data
     * is cast to OffLineAction only after the type check.
     */
    public void onEventMainThread(CollectEvents event) {
        if (event.getType() == CollectEvents.TYPE_ACTION) {
            boolean isC = event.isCollect();
            OffLineAction action = (OffLineAction) event.getData();
            if (isC) {
                mAdapter.addData(action);
            } else {
                mAdapter.remove(action);
            }
        }
    }

    class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            mBaseActivity.showLoading();
        }

        @Override
        protected Void doInBackground(Void... params) {
            actionList = new OfflineActionList();
            try {
                // Example: with a page size of 10 and pageNum 2, the query skips 20 rows and
                // returns up to the next 10. On a DbException no data is set on actionList, but
                // onPostExecute still runs.
                List<OffLineAction> actions = IApplication.getInstance().getDb().findAll(Selector.from(OffLineAction.class).limit(ConstantValues.PAGE_SIZE).offset(pageNum * ConstantValues.PAGE_SIZE));
                actionList.setDatas(actions);
            } catch (DbException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mBaseActivity.hideLoading();
            // The load-more footer and the refresh spinner are stopped whatever the query
            // returned, before the data is applied.
            mIListView.loadComplete();
            refreshLayout.setRefreshing(false);
            if (isRefresh) {
                mAdapter.setData(actionList);
            } else {
                mAdapter.addDatas(actionList);
            }
        }
    }
}
