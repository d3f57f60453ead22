/*
 * Lists NewsDetail rows saved in the app's local database, one page at a time, with
 * pull-to-refresh and load-more. Refresh resets pageNum to 0 and load-more advances it; both then
 * run a LoadTask that reads one page in the background. On the main thread that task either
 * replaces the adapter's data or appends to it. CollectEvents of TYPE_HOT add or remove one
 * NewsDetail directly in the adapter. Tapping a row opens HotInfoDetailActivity with that item.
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
import com.prirebex.imoney.bean.NewsDetail;
import com.prirebex.imoney.bean.NewsList;
import com.prirebex.imoney.events.CollectEvents;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.home.adapter.HotInfoAdapter;
import com.prirebex.imoney.home.aty.HotInfoDetailActivity;
import com.prirebex.imoney.utils.ConstantValues;
import com.prirebex.imoney.view.IListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CollectHotinfoFragment extends BaseFragment implements AdapterView.OnItemClickListener, IListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private IListView mIListView;
    private HotInfoAdapter mAdapter;
    /**
     * Rebuilt by each LoadTask in the background and read in onPostExecute.
     */
    private NewsList newsList;

    /**
     * Zero-based page index used for the query offset.
     */
    private int pageNum = 0;
    /**
     * Chooses whether onPostExecute calls setData (replace) or addDatas (append).
     */
    private boolean isRefresh = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate; unregistered in onDestroy, as the view may be made again
        // without onCreate.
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
        // The adapter starts empty until the first LoadTask or collect event supplies rows.
        mAdapter = new HotInfoAdapter(mBaseActivity, null);
        mIListView.setAdapter(mAdapter);
        mIListView.setOnItemClickListener(this);
        mIListView.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Runs with the current pageNum and isRefresh, which start at 0 and true.
        new LoadTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsDetail detail = mAdapter.getItem(position);
        // The item is passed to the detail screen as the extra named extra_DATA.
        startActivity(new Intent(mActivity, HotInfoDetailActivity.class).putExtra("extra_DATA", detail));
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        pageNum = 0;
        new LoadTask().execute();
    }


    @Override
    public void onLoadMore() {
        isRefresh = false;
        // The page is incremented before the task starts, so doInBackground reads the new value.
        pageNum++;
        new LoadTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread. Only TYPE_HOT events are handled, and the cast to
     * NewsDetail follows the type check.
     */
    public void onEventMainThread(CollectEvents event) {
        if (event.getType() == CollectEvents.TYPE_HOT) {
            boolean isC = event.isCollect();
            NewsDetail detail = (NewsDetail) event.getData();
            if (isC) {
                mAdapter.addData(detail);
            } else {
                mAdapter.removeData(detail);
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
            newsList = new NewsList();
            try {
                // Example: with a page size of 10 and pageNum 1, rows 10 to 19 are requested. A
                // DbException leaves newsList without data, and onPostExecute still runs.
                List<NewsDetail> news = IApplication.getInstance().getDb().findAll(Selector.from(NewsDetail.class).limit(ConstantValues.PAGE_SIZE).offset(pageNum * ConstantValues.PAGE_SIZE));
                newsList.setNewsList(news);
            } catch (DbException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mBaseActivity.hideLoading();
            // The footer and spinner are always stopped, before either setData or addDatas applies
            // the page.
            mIListView.loadComplete();
            refreshLayout.setRefreshing(false);
            if (isRefresh) {
                mAdapter.setData(newsList);
            } else {
                mAdapter.addDatas(newsList);
            }
        }
    }
}
