/*
 * Shows the policies stored in the local database as a paged, pull-to-refresh list, and keeps that
 * list in step with collect events. Every load goes through LoadTask. onLoad, onRefresh and
 * onLoadMore first set pageNum and isRefresh. The task then reads one page of Policy rows off the
 * main thread into the shared policys field, and onPostExecute either replaces the adapter's data
 * or appends to it. Between loads, EventBus events add or drop single rows, and tapping a row
 * opens its detail screen.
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
import com.prirebex.imoney.bean.NationalPolicys;
import com.prirebex.imoney.bean.Policy;
import com.prirebex.imoney.events.CollectEvents;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.home.adapter.PolicyinfoAdapter;
import com.prirebex.imoney.home.aty.HotInfoDetailActivity;
import com.prirebex.imoney.utils.ConstantValues;
import com.prirebex.imoney.view.IListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 说明: 我的收藏的国家政策列表页面
 */

public class CollectPolicyFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        IListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the result of the latest LoadTask. Each task makes a new one in doInBackground, and
     * onPostExecute hands it to the adapter once that task is done.
     */
    private NationalPolicys policys;
    private PolicyinfoAdapter mAdapter;
    private IListView mIListView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Zero-based page index. The query skips pageNum * PAGE_SIZE rows, so page 0 starts at the
     * first row.
     */
    private int pageNum = 0;
    /**
     * Read in onPostExecute to choose whether the loaded page replaces the list (true) or is
     * appended to it (false). It starts true so the first load fills the list.
     */
    private boolean isRefresh = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so collect and uncollect events reach onEventMainThread. It is
        // unregistered in onDestroy, as the view may be made again without onCreate.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_hot_message, container, false);
    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_layout);
        mIListView = (IListView) view.findViewById(R.id.hot_message_list);
        // The adapter starts with no data; rows arrive when the first LoadTask finishes.
        mAdapter = new PolicyinfoAdapter(mBaseActivity, null);
        mIListView.setAdapter(mAdapter);
        mIListView.setOnItemClickListener(this);
        mIListView.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Uses the current pageNum and isRefresh. On a first load these are 0 and true, so page 0
        // replaces the empty list.
        new LoadTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Policy detail = mAdapter.getItem(position);
        // The Policy goes to the detail screen as the extra_DATA extra, with extra set to true.
        // These keys have to match what HotInfoDetailActivity reads.
        startActivity(new Intent(mActivity, HotInfoDetailActivity.class)
                .putExtra("extra_DATA", detail)
                .putExtra("extra", true));
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Going back to page 0 makes the query read from the first row again, and isRefresh makes
        // the result replace the list.
        pageNum = 0;
        new LoadTask().execute();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // The page advances before the task runs. With a page size of 10, going from page 1 to
        // page 2 reads rows 20 to 29.
        pageNum ++;
        new LoadTask().execute();
    }

    class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            mBaseActivity.showLoading();
        }

        @Override
        protected Void doInBackground(Void... params) {
            policys = new NationalPolicys();
            try {
                // Limit and offset cut out one page. With a page size of 10 and pageNum 3, it
                // skips 30 rows and returns up to 10.
                List<Policy> policyList = IApplication.getInstance().getDb().findAll(Selector.from(Policy.class).limit(ConstantValues.PAGE_SIZE).offset(pageNum * ConstantValues.PAGE_SIZE));
                policys.setList(policyList);
            } catch (DbException e) {
                // On a database error the list in the fresh policys is never set, and
                // onPostExecute still passes that object to the adapter.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The loading indicator, the load-more state and the refresh spinner are all cleared
            // before the data changes, whatever the query returned.
            mBaseActivity.hideLoading();
            mIListView.loadComplete();
            refreshLayout.setRefreshing(false);
            if (isRefresh) {
                mAdapter.setData(policys);
            } else {
                mAdapter.addDatas(policys);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(CollectEvents event){
        // type 5: policy collection changed
        if (event.getType() == CollectEvents.TYPE_POLICY) {
            boolean isC = event.isCollect();
            Policy policy = (Policy) event.getData();
            if (isC) {
                // Only the adapter changes and the database is not read again, so the visible list
                // follows a collect or uncollect made on another screen.
                mAdapter.addData(policy);
            } else {
                mAdapter.removeData(policy);
            }
        }
    }
}
