/*
 * Shows a paged, filterable list of talents with pull-to-refresh and load-more, and opens a detail
 * screen when a row is tapped. onCreate starts the requests for the filter option lists and for
 * the first page. Every response comes back to onRequestSuccess, which dispatches on the api id,
 * and onRequestFinish clears the loading, load-more and refresh indicators. The filter strings
 * industry, city and gangwei, plus the lastId cursor, are shared state that loadData turns into
 * request params. Each filter listener stores its choice and calls onRefresh, which resets the
 * cursor so the next result replaces the list.
 */
package com.prirebex.imoney.home.aty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.OneLevelList;
import com.prirebex.imoney.bean.Talent;
import com.prirebex.imoney.bean.TalentList;
import com.prirebex.imoney.bean.TwoLevelEntity;
import com.prirebex.imoney.bean.TwoLevelList;
import com.prirebex.imoney.home.adapter.TalentsAdapter;
import com.prirebex.imoney.mine.widget.MineSpinner;
import com.prirebex.imoney.mine.widget.MineSpinner2;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.utils.Utils;
import com.prirebex.imoney.view.IListView;

public class TalentsActivity extends BaseActivity
        implements IListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener, RequestCompleteListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.talents_listview)
    private IListView mIListView;

    @ViewInject(R.id.swip_layout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.title_tv)
    private TextView titleTv;

    @ViewInject(R.id.industry)
    private MineSpinner2 filterIndustry;
    @ViewInject(R.id.location)
    private MineSpinner filterLocation;

    @ViewInject(R.id.funds)
    private MineSpinner funds;

    /**
     * Paging cursor sent with every talent-list request: "0" asks for the first page, otherwise it
     * holds the id of the last item already shown.
     */
    private String lastId = "0";

    private TalentsAdapter mAdapter;
    /**
     * Filter values; an empty string means that field is not filtered.
     */
    private String industry = "";
    private String city = "";
    private String gangwei = "";

    /**
     * Extra entry with id "0", put first in the level-one industry and location lists; choosing
     * its label clears that filter. It is created in onInit.
     */
    private TwoLevelEntity allEntity;

    /**
     * Read when a talent-list response arrives: true replaces the adapter data, false appends to
     * it.
     */
    private boolean isRefresh = true;

    /**
     * Number of talents in the most recently received page.
     */
    private int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.include_header_title);
        setContentView(R.layout.activity_talents_list);
        Utils.getHangYe1(this);
        Utils.getDiYu1(this);

        // position list for the "funds" spinner
        new NetBuilder<>().api(Api.API_GET_LIST_JOB_1).responseClass(OneLevelList.class).listen(this).build().execute();

        // The first page uses the initial state: isRefresh true, lastId "0" and all filters empty.
        loadData();
    }

    @Override
    protected void onInit() {
        titleTv.setText(R.string.talents_list);
        funds.setHint("职位");
        funds.setLeftDrawable(R.drawable.ic_zhineng);

        // The adapter starts with no data and is filled by the first talent-list response.
        mAdapter = new TalentsAdapter(null, mContext);
        mIListView.setAdapter(mAdapter);

        filterIndustry.onlyChildren(true);
        filterLocation.onlyChildren(true);

        allEntity = new TwoLevelEntity();
        allEntity.setId("0");
        allEntity.setName("全选");
    }

    @Override
    protected void onListener() {
        mIListView.setLoadMoreListener(this);
        mIListView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        filterIndustry.setClickeRunable(hangYeClickLevelOne);
        filterIndustry.setChooseCompleteListener(industryListener);

        filterLocation.setChooseCompleteListener(locationListener);

        funds.setChooseCompleteListener(gangweiListener);
    }

    @OnClick(R.id.back_iv)
    public void onBackClick(View view){
        finish();
    }

    @Override
    public void onLoadMore() {
        // Switches to append mode and continues after the last shown item; for example, if the
        // last row's id is "57", the request carries lastId "57".
        isRefresh = false;
        lastId =  mAdapter.getLastItemId();
        loadData();
    }

    @Override
    public void onRefresh() {
        // Switches to replace mode from the first page; every filter change reloads through here.
        isRefresh = true;
        lastId = "0";
        loadData();
    }

    private void loadData(){
        // All three filters and the cursor travel in one param string, so every page is requested
        // with the current filters.
        String param = ParamsUtils.talentList(industry, city, gangwei, lastId);
        new NetBuilder<>().api(Api.API_TALENT_LIST)
                .params(param)
                .responseClass(TalentList.class)
                .listen(this)
                .build().execute();
    }

    @Override
    public void onRequestStart() {
        showLoading();
    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        // whichApi tells which request this response belongs to, because all requests in this
        // activity share this one listener.
        switch (whichApi){
            case Api.API_TALENT_LIST:
                TalentList talentList = (TalentList)response.getResult();
                count =  talentList.getData().size();
                if (isRefresh){
                    mAdapter.setDatas(talentList);
                }else {
                    mAdapter.addDatas(talentList);
                }
                break;

            case Api.API_GET_LIST_HANG_YE_LEVEL_1:
                TwoLevelList hangYe = (TwoLevelList)response.getResult();
                // Index 0 puts the "all" entry first; hangYeClickLevelOne compares the selected
                // label with its name.
                hangYe.getList().add(0, allEntity);
                filterIndustry.setAdapter(Utils.getBottonSheetAdapter(mContext, filterIndustry, hangYe.getList(),1));
                break;
            case Api.API_GET_LIST_HANG_YE_LEVEL_2:
                TwoLevelList hangYe2 = (TwoLevelList)response.getResult();
                // The level-two list is attached as a child adapter under the currently selected
                // parent id, the same id that hangYeClickLevelOne used to request it.
                BaseAdapter hangye2Adapter = Utils.getBottonSheetAdapter(mContext, filterIndustry, hangYe2.getList(), 2);
                filterIndustry.addAdapter(filterIndustry.getSelectedParentId(), hangye2Adapter);
                break;
            case 31:
                OneLevelList diYu1 = (OneLevelList)response.getResult();
                BaseAdapter diyu1Adapter = Utils.getBottonSheetAdapter(this, filterLocation, diYu1.getList(), 1);
                diYu1.getList().add(0, allEntity);
                filterLocation.setAdapter(diyu1Adapter);
                break;
            case Api.API_GET_LIST_DI_YU_1:
                TwoLevelList diyu = (TwoLevelList)response.getResult();
                diyu.getList().add(0,allEntity);
                filterLocation.setAdapter(Utils.getBottonSheetAdapter(mContext, filterLocation,diyu.getList(),1));
                break;
            // No "all" entry is added to the position list, unlike the industry and location
            // lists.
            case Api.API_GET_LIST_JOB_1:
                OneLevelList gangwei = (OneLevelList)response.getResult();
                BaseAdapter gangweiAdapter = Utils.getBottonSheetAdapter(mContext, funds, gangwei.getList(), 1);
                funds.setAdapter(gangweiAdapter);
                break;
        }
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {
        showToast(msg);
    }

    @Override
    public void onRequestFinish() {
        // All three indicators are reset whichever request finished, so a filter-list response
        // also ends a pending refresh or load-more spinner.
        hideLoading();
        mIListView.loadComplete();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The talent is passed as a serializable extra under "talent", the key
        // TalentsDetailActivity reads.
        Talent talent = mAdapter.getItem(position);
        startActivity(new Intent(mContext, TalentsDetailActivity.class).putExtra("talent", talent));
    }

    /**
     * Runs on a level-one industry click. If the "all" label is selected, it closes the spinner,
     * clears the industry filter and reloads. Otherwise it requests the level-two list for the
     * selected parent, and the response adds the child adapter.
     */
    private Runnable hangYeClickLevelOne = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.equals("全选", filterIndustry.getSelected1String())){
                filterIndustry.dismiss(true);
                industry = "";
                onRefresh();
            }else {
                String parentId = filterIndustry.getSelectedParentId();
                Utils.getHangYe2(parentId, TalentsActivity.this);
            }
        }
    };

    private Runnable locationClickLevelOne = new Runnable() {
        @Override
        public void run() {
            String parentId = filterLocation.getSelectedParentId();
            Utils.getDiYu2(parentId, TalentsActivity.this);
        }
    };

    /**
     * Stores the chosen markString as the industry filter and reloads from the first page.
     */
    private MineSpinner.ChooseCompleteListener industryListener = new MineSpinner.ChooseCompleteListener() {
        @Override
        public void onChooseComplete(String markString, String id) {
            industry = markString;
            onRefresh();
        }
    };

    /**
     * If the level-one selection is the "all" entry, it closes the spinner and clears city.
     * Otherwise markString becomes the city filter. Both branches reload from the first page.
     */
    private MineSpinner.ChooseCompleteListener locationListener = new MineSpinner.ChooseCompleteListener() {
        @Override
        public void onChooseComplete(String markString, String cityCode) {
            if (TextUtils.equals("全选", filterLocation.getSelected1String())){
                filterLocation.dismiss(true);
                city = "";
                onRefresh();
            }else {
                city = markString;
                onRefresh();
            }
        }
    };

    /**
     * The chosen position's markString becomes the gangwei filter, followed by a reload from the
     * first page.
     */
    private MineSpinner.ChooseCompleteListener gangweiListener = new MineSpinner.ChooseCompleteListener() {
        @Override
        public void onChooseComplete(String markString, String id) {
            gangwei = markString;
            onRefresh();
        }
    };
}
