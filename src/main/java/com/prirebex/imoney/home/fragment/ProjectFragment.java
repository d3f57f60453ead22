/*
 * Shows a paged project list that can be filtered by industry, location and money range. onInit
 * calls onLoad, which requests the first page and the option lists for the three filter spinners.
 * All replies come back through onRequestSuccess and are told apart by whichApi. Each filter
 * choice sets one of the filter strings and calls onRefresh, which reloads from the first page.
 * loadData sends all filters with every page, so load-more keeps the current filters. Industry has
 * two levels: a first-level choice fetches the second-level list, which is attached under the
 * selected parent id.
 */
package com.prirebex.imoney.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.OneLevelList;
import com.prirebex.imoney.bean.Project;
import com.prirebex.imoney.bean.ProjectList;
import com.prirebex.imoney.bean.TwoLevelEntity;
import com.prirebex.imoney.bean.TwoLevelList;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.home.adapter.ProjectAdapter;
import com.prirebex.imoney.mine.widget.MineSpinner;
import com.prirebex.imoney.mine.widget.MineSpinner2;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.utils.Utils;
import com.prirebex.imoney.view.IListView;

/**
 * 项目列表
 */

public class ProjectFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestCompleteListener, AdapterView.OnItemClickListener, IListView.LoadMoreListener {
    private IListView mIListView;
    private MineSpinner2 filterIndustry;
    private MineSpinner filterMoney, filterLocation;
    private SwipeRefreshLayout refreshLayout;
    /**
     * "0" means first page, and load-more sets it to the adapter's last item id.
     */
    private String lastId = "0";
    private ProjectAdapter mAdapter;
    /**
     * Chooses between replacing and appending the list on API_PROJECT_LIST.
     */
    private boolean isRefresh = true;
    /**
     * One shared "select all" row with id "0", put first in the option lists; choosing it clears
     * that filter.
     */
    private TwoLevelEntity allEntity;
    /**
     * An empty string means no filter on that field; the four fields below follow the same rule.
     */
    private String industry = "";
    private String location = "";
    private String minMoney = "";
    private String maxMoney = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_list, container, false);
    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_layout);
        mIListView = (IListView) view.findViewById(R.id.project_list);
        filterIndustry = (MineSpinner2) view.findViewById(R.id.industry);
        filterIndustry.onlyChildren(true);
        filterLocation = (MineSpinner) view.findViewById(R.id.location);
        filterLocation.onlyChildren(true);
        filterMoney = (MineSpinner) view.findViewById(R.id.funds);
        mAdapter = new ProjectAdapter(mActivity, null);
        mIListView.setAdapter(mAdapter);
        allEntity = new TwoLevelEntity();
        allEntity.setId("0");
        allEntity.setName("全选");
        onListener();

        // The first load is started right away, without waiting for a refresh gesture.
        onLoad();
    }

    private void onListener() {
        refreshLayout.setOnRefreshListener(this);
        mIListView.setOnItemClickListener(this);
        mIListView.setLoadMoreListener(this);
        // Runs when a first-level industry is picked, before any second-level choice exists.
        filterIndustry.setClickeRunable(hangYeClickLevelOne);
        filterIndustry.setChooseCompleteListener(industryListener);
        filterLocation.setChooseCompleteListener(locationListener);
        filterMoney.setChooseCompleteListener(moneyListener);
        filterMoney.setCanOutCancel(false);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Unlike onRefresh, this also re-requests the filter options. It does not reset isRefresh
        // or lastId, so it uses whatever values they hold.
        loadData();
        Utils.getHangYe1(this);
        Utils.getDiYu1(this);
        Utils.getMoneyRange(mBaseActivity, this);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        lastId = "0";
        // Only the list is reloaded here, and the filter spinners keep their options.
        loadData();
    }

    @Override
    public void onRequestStart() {
        mBaseActivity.showLoading();
    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        switch (whichApi) {
            //项目列表
            case Api.API_PROJECT_LIST: {
                ProjectList list = (ProjectList) response.getResult();
                if (isRefresh) {
                    mAdapter.setData(list);
                } else {
                    mAdapter.addDatas(list);
                }
            }
            break;
            case Api.API_GET_LIST_HANG_YE_LEVEL_1:
                TwoLevelList hangYe = (TwoLevelList) response.getResult();
                // Inserted at index 0 so "select all" is the first row. The same entity object
                // goes into every list.
                hangYe.getList().add(0, allEntity);
                filterIndustry.setAdapter(Utils.getBottonSheetAdapter(mActivity, filterIndustry, hangYe.getList(), 1));
                break;
            case Api.API_GET_LIST_HANG_YE_LEVEL_2:
                TwoLevelList hangYe2 = (TwoLevelList) response.getResult();
                hangYe2.getList().add(0, allEntity);
                BaseAdapter hangye2Adapter = Utils.getBottonSheetAdapter(mActivity, filterIndustry, hangYe2.getList(), 2);
                // The second-level adapter is stored against the parent chosen at level one, so
                // each parent gets its own child list.
                filterIndustry.addAdapter(filterIndustry.getSelectedParentId(), hangye2Adapter);
                break;
            case Api.API_GET_MONEY_RANGE:
                OneLevelList rongZijine = (OneLevelList) response.getResult();
                rongZijine.getList().add(0, allEntity);
                BaseAdapter rongziAdapter = Utils.getBottonSheetAdapter(mActivity, filterMoney, rongZijine.getList(), 1);
                filterMoney.setAdapter(rongziAdapter);
                break;
            case 31:
                OneLevelList diYu1 = (OneLevelList) response.getResult();
                BaseAdapter diyu1Adapter = Utils.getBottonSheetAdapter(mActivity, filterLocation, diYu1.getList(), 1);
                diYu1.getList().add(0, allEntity);
                filterLocation.setAdapter(diyu1Adapter);
                break;
            case Api.API_GET_LIST_DI_YU_1:
                TwoLevelList diyu = (TwoLevelList) response.getResult();
                diyu.getList().add(0, allEntity);
                filterLocation.setAdapter(Utils.getBottonSheetAdapter(mActivity, filterLocation, diyu.getList(), 1));
                break;
        }
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {
        showToast(msg);
    }

    @Override
    public void onRequestFinish() {
        mBaseActivity.hideLoading();
        refreshLayout.setRefreshing(false);
        mIListView.loadComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Project project = mAdapter.getItem(position);
        UiHelper.goProjectDetail(mBaseActivity, project.getId());
    }

    private Runnable hangYeClickLevelOne = new Runnable() {
        @Override
        public void run() {
            // Picking "select all" at level one closes the spinner, drops the industry filter and
            // reloads. Any other pick asks for its children, which arrive as
            // API_GET_LIST_HANG_YE_LEVEL_2.
            if (TextUtils.equals("全选", filterIndustry.getSelected1String())) {
                filterIndustry.dismiss(true);
                industry = "";
                onRefresh();
            } else {
                String parentId = filterIndustry.getSelectedParentId();
                Utils.getHangYe2(parentId, ProjectFragment.this);
            }
        }
    };
    private MineSpinner.ChooseCompleteListener industryListener = new MineSpinner.ChooseCompleteListener() {
        @Override
        public void onChooseComplete(String name, String id) {
            // The second level's "select all" also clears the filter, so the parent alone never
            // narrows the list.
            if (TextUtils.equals("全选", filterIndustry.getSelected2String())) {
                filterIndustry.dismiss(true);
                industry = "";
                onRefresh();
            } else {
                // The filter value sent is the display name, not the id.
                industry = name;
                onRefresh();
            }
        }
    };
    private Runnable locationClickLevelOne = new Runnable() {
        @Override
        public void run() {
            String parentId = filterLocation.getSelectedParentId();
            Utils.getDiYu2(parentId, ProjectFragment.this);
        }
    };
    private MineSpinner.ChooseCompleteListener locationListener = new MineSpinner.ChooseCompleteListener() {
        @Override
        public void onChooseComplete(String name, String id) {
            if (TextUtils.equals("全选", filterLocation.getSelected1String())) {
                filterLocation.dismiss(true);
                location = "";
                onRefresh();
            } else {
                location = name;
                onRefresh();
            }
        }
    };
    private MineSpinner.ChooseCompleteListener moneyListener = new MineSpinner.ChooseCompleteListener() {
        @Override
        public void onChooseComplete(String name, String id) {
            if (TextUtils.equals("全选", filterMoney.getSelected1String())) {
                filterMoney.dismiss(true);
                minMoney = "";
                maxMoney = "";
                onRefresh();
            } else if (TextUtils.equals("-1", id)) {
                UiHelper.showRangeDialog(mActivity, new SureClickListener(), null, true);
            } else {
                // A preset range comes back as {min, max} strings and fills both bounds at once.
                String[] range = Utils.getMoneyRangeById(id);
                minMoney = range[0];
                maxMoney = range[1];
                onRefresh();
            }
        }
    };

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // Set before loadData so the request continues after the last item shown.
        lastId = mAdapter.getLastItemId();
        loadData();
    }

    private void loadData() {
        // Every page request carries the current industry, location and money bounds together with
        // the cursor.
        String params = ParamsUtils.projectList(industry, location, maxMoney, minMoney, lastId);
        new NetBuilder<ProjectList>()
                .api(Api.API_PROJECT_LIST)
                .params(params)
                .responseClass(ProjectList.class)
                .listen(this)
                .build()
                .execute();
    }

    /**
     * Applies the custom range from the dialog and marks the money spinner as custom.
     */
    private class SureClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag holds {min, max} in units of 10000. An empty min counts as 0, but an empty
            // or non-numeric max throws NumberFormatException. Example: {"5", "20"} gives minMoney
            // "50000" and maxMoney "200000".
            String[] re = (String[]) v.getTag();
            int i = TextUtils.isEmpty(re[0]) ? 0 : Integer.valueOf(re[0]);
            int maxI = Integer.valueOf(re[1]);
            minMoney = String.valueOf(i * 10000);
            maxMoney = String.valueOf(maxI * 10000);
            // The spinner shows "custom" in place of a preset name, since the range matches none
            // of them.
            filterMoney.setText("自定义");
            onRefresh();
        }
    }
}
