/*
 * Lists the projects stored in the local database in pages, with pull-to-refresh, load-more and
 * live updates from collect events. The refresh and load-more callbacks set pageNum and isRefresh,
 * then start LoadTask. LoadTask queries one page of Project rows in the background into the shared
 * projectList field. On the main thread it either replaces the adapter's rows or appends to them.
 * onEventMainThread patches single rows when a project is collected or uncollected, and a tap
 * opens the project by its id.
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
import com.prirebex.imoney.bean.Project;
import com.prirebex.imoney.bean.ProjectList;
import com.prirebex.imoney.events.CollectEvents;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.home.adapter.ProjectAdapter;
import com.prirebex.imoney.utils.ConstantValues;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.view.IListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 说明: 我的收藏的项目列表页面
 */

public class CollectProjectFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, IListView.LoadMoreListener {

    /**
     * Filled anew by each LoadTask and handed to the adapter in onPostExecute, after the
     * background query has finished writing it.
     */
    private ProjectList projectList;
    private IListView mIListView;
    private ProjectAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Zero-based page index; the offset is pageNum * PAGE_SIZE rows.
     */
    private int pageNum = 0;
    /**
     * True makes the next finished load replace the list, false makes it append. The initial true
     * lets the first load fill the empty adapter.
     */
    private boolean isRefresh = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to CollectEvents for this fragment. Unsubscribing happens in onDestroy, as
        // the view may be made again without onCreate.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_list, container, false);
    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        // The shared project list layout has a filter header that this collected list hides.
        view.findViewById(R.id.filter_header).setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_layout);
        mIListView = (IListView) view.findViewById(R.id.project_list);
        adapter = new ProjectAdapter(mBaseActivity, null);
        // Marks the adapter's rows as collected ones before any data is shown.
        adapter.setIsCollected(true);
        mIListView.setAdapter(adapter);
        mIListView.setOnItemClickListener(this);
        mIListView.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The first load runs with the starting values pageNum 0 and isRefresh true, so page 0
        // becomes the whole list.
        new LoadTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the project's id is passed on, and UiHelper opens the detail screen from it.
        UiHelper.goProjectDetail(mBaseActivity, adapter.getItem(position).getId());
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Resetting to page 0 means the next query starts at the first stored row.
        pageNum = 0;
        new LoadTask().execute();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // pageNum is raised before the task reads it. With a page size of 10, a third load-more
        // reads page 3, that is rows 30 to 39.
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
            projectList = new ProjectList();
            try {
                // The selector pages through the table: with pageNum 2 and a page size of 10 it
                // skips 20 rows and returns at most 10.
                List<Project> projects = IApplication.getInstance().getDb().findAll(Selector.from(Project.class).limit(ConstantValues.PAGE_SIZE).offset(pageNum * ConstantValues.PAGE_SIZE));
                projectList.setData(projects);
            } catch (DbException e) {
                // A DbException leaves projectList without data set, and onPostExecute still hands
                // that object to the adapter.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // All three loading indicators are cleared first, so they stop even when the query
            // returned nothing.
            mBaseActivity.hideLoading();
            mIListView.loadComplete();
            refreshLayout.setRefreshing(false);
            if (isRefresh) {
                adapter.setData(projectList);
            } else {
                adapter.addDatas(projectList);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(CollectEvents event){
        // type 1: project collection changed
        if (event.getType() == CollectEvents.TYPE_PROJECT) {
            boolean isC = event.isCollect();
            Project project = (Project) event.getData();
            if (isC) {
                // The event's object goes straight into the adapter, without a new query, so
                // collect changes made elsewhere show up at once.
                adapter.addData(project);
            } else {
                adapter.removeData(project);
            }
        }
    }
}
