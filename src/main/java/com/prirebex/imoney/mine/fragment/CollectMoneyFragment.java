/*
 * Lists Money rows saved in the app's local database in pages, inside the money layout with its
 * filter header hidden. Pull-to-refresh resets to page 0 and replaces the list, and load-more
 * advances the page and appends. LoadTask does the paged query in the background and applies the
 * result on the main thread. CollectEvents of TYPE_MONEY add or remove one Money item in the
 * adapter. Tapping a row opens the money detail screen through UiHelper with that item's id.
 */
package com.prirebex.imoney.mine.fragment;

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
import com.prirebex.imoney.bean.Money;
import com.prirebex.imoney.bean.MoneyList;
import com.prirebex.imoney.events.CollectEvents;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.home.adapter.MoneyAdapter;
import com.prirebex.imoney.utils.ConstantValues;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.view.IListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CollectMoneyFragment extends BaseFragment implements AdapterView.OnItemClickListener, IListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private IListView mIListView;
    private MoneyAdapter mAdapter;
    /**
     * Rebuilt in each LoadTask's background step and read in onPostExecute.
     */
    private MoneyList moneyList;
    /**
     * Zero-based page index; the query offset is pageNum * PAGE_SIZE.
     */
    private int pageNum = 0;

    /**
     * True makes the next result replace the list, false appends it.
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
        return inflater.inflate(R.layout.fragment_money, container, false);
    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        // The shared money layout includes a filter header, which this list hides.
        view.findViewById(R.id.filter_header).setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_layout);
        mIListView = (IListView) view.findViewById(R.id.money_list);
        mAdapter = new MoneyAdapter(mActivity);
        mIListView.setAdapter(mAdapter);
        mIListView.setOnItemClickListener(this);
        mIListView.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Loads with the current pageNum and isRefresh, which start at 0 and true.
        new LoadTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the item's id is passed on; UiHelper opens the detail screen from it.
        UiHelper.goMoneytDetail(mBaseActivity, mAdapter.getItem(position).getId());
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // pageNum is raised before the task runs, since the background query reads it.
        pageNum++;
        new LoadTask().execute();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        pageNum = 0;
        new LoadTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread. Only TYPE_MONEY events are handled, and the data is
     * cast to Money after the type check.
     */
    public void onEventMainThread(CollectEvents event) {
        if (event.getType() == CollectEvents.TYPE_MONEY) {
            boolean isC = event.isCollect();
            Money money = (Money) event.getData();
            if (isC) {
                mAdapter.addData(money);
            } else {
                mAdapter.removeData(money);
            }
        }
    }

    class LoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Unlike the other collect lists, this task shows no loading view, so only the list footer
         * and the refresh spinner signal progress.
         */
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            moneyList = new MoneyList();
            try {
                // Example: with a page size of 10 and pageNum 3, the query skips 30 rows and
                // returns up to 10. On a DbException no data is set, and onPostExecute still runs.
                List<Money> moneys = IApplication.getInstance().getDb().findAll(Selector.from(Money.class).limit(ConstantValues.PAGE_SIZE).offset(pageNum * ConstantValues.PAGE_SIZE));
                moneyList.setData(moneys);
            } catch (DbException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The footer and spinner are stopped in every case, before the page is applied.
            mIListView.loadComplete();
            refreshLayout.setRefreshing(false);
            if (isRefresh) {
                mAdapter.setData(moneyList);
            } else {
                mAdapter.addDatas(moneyList);
            }
        }
    }
}
