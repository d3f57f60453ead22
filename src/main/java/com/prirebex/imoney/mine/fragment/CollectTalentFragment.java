/*
 * Presents the talents stored in the local database as a paged list that supports pull-to-refresh
 * and load-more, and reacts to collect events. Each load sets pageNum and isRefresh in a callback
 * and then runs LoadTask. LoadTask fills the shared talentList field from a database page in
 * doInBackground, then replaces or extends the adapter's data in onPostExecute. EventBus delivers
 * collect and uncollect changes that add or remove single talents, and tapping a talent opens its
 * detail screen with the Talent object.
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
import com.prirebex.imoney.bean.Talent;
import com.prirebex.imoney.bean.TalentList;
import com.prirebex.imoney.events.CollectEvents;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.home.adapter.TalentsAdapter;
import com.prirebex.imoney.home.aty.TalentsDetailActivity;
import com.prirebex.imoney.utils.ConstantValues;
import com.prirebex.imoney.view.IListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 说明: 我的收藏的英才列表页面
 */

public class CollectTalentFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, IListView.LoadMoreListener {

    /**
     * Starts empty, filled by the first LoadTask and patched by collect events after that.
     */
    private TalentsAdapter mAdapter;
    /**
     * A new instance is created by each LoadTask in the background and read only in that task's
     * onPostExecute.
     */
    private TalentList talentList;
    private IListView mIListView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Zero-based page index; page n skips n * PAGE_SIZE rows.
     */
    private int pageNum = 0;
    /**
     * true replaces the adapter's data with the next loaded page, false appends it. It starts true
     * so the first page fills the list.
     */
    private boolean isRefresh = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onEventMainThread receives collect changes. The matching unregister is in
        // onDestroy, as the view may be made again without onCreate.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_talents_list, container, false);
    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        // The reused talents layout has a filter header that is hidden in the collected list.
        view.findViewById(R.id.filter_header).setVisibility(View.GONE);
        mIListView = (IListView) view.findViewById(R.id.talents_listview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_layout);
        mAdapter = new TalentsAdapter(null, mBaseActivity);
        mIListView.setAdapter(mAdapter);
        mIListView.setOnItemClickListener(this);
        mIListView.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The first call runs with pageNum 0 and isRefresh true, so it loads the first page as the
        // whole list.
        new LoadTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Talent talent = mAdapter.getItem(position);
        // The whole Talent goes to the detail screen under the key talent, which has to match what
        // TalentsDetailActivity reads.
        startActivity(new Intent(mBaseActivity, TalentsDetailActivity.class)
                .putExtra("talent", talent));
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Back to page 0, so the refreshed list starts again from the first stored talent.
        pageNum = 0;
        new LoadTask().execute();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // The increment comes before the task reads pageNum. With a page size of 10, moving from
        // page 0 to page 1 reads rows 10 to 19.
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
            talentList = new TalentList();
            try {
                // With pageNum 4 and a page size of 10, this skips 40 rows and returns up to 10
                // talents.
                List<Talent> talents = IApplication.getInstance().getDb().findAll(Selector.from(Talent.class).offset(pageNum * ConstantValues.PAGE_SIZE).limit(ConstantValues.PAGE_SIZE));
                talentList.setData(talents);
            } catch (DbException e) {
                // On failure talentList stays without data, and it is still passed to the adapter
                // in onPostExecute.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The loading dialog, the load-more state and the refresh spinner are cleared before
            // the data changes, even after a failed query.
            mBaseActivity.hideLoading();
            mIListView.loadComplete();
            refreshLayout.setRefreshing(false);
            if (isRefresh) {
                // Replacing uses setDatas, while the event path adds or removes one row at a time.
                mAdapter.setDatas(talentList);
            } else {
                mAdapter.addDatas(talentList);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(CollectEvents event){
        // type 3: talent collection changed
        if (event.getType() == CollectEvents.TYPE_TALENT) {
            boolean isC = event.isCollect();
            Talent talent = (Talent) event.getData();
            if (isC) {
                // The adapter is updated directly from the event's Talent, without a database
                // read, so a collect or uncollect made on another screen shows at once.
                mAdapter.addData(talent);
            } else {
                mAdapter.removeData(talent);
            }
        }
    }
}
