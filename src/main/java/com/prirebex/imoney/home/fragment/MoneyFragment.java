/*
 * Lists funding entries filtered by industry and money range, paged by last id through
 * pull-to-refresh and load-more. onLoad sends three requests: the list, the first-level
 * industries, and the money ranges. onRequestSuccess sorts their answers by API id. Choosing a
 * first-level industry fetches its second level, whose adapter is attached under the selected
 * parent. Each filter choice updates industry, minMoney or maxMoney and calls onRefresh, which
 * resets paging and reloads only the list. A "全选" entry with id "0" heads every option list, and
 * choosing it clears that filter.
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
import com.prirebex.imoney.bean.Money;
import com.prirebex.imoney.bean.MoneyList;
import com.prirebex.imoney.bean.OneLevelList;
import com.prirebex.imoney.bean.TwoLevelEntity;
import com.prirebex.imoney.bean.TwoLevelList;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.home.adapter.MoneyAdapter;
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
 * 明资库
 */
public class MoneyFragment extends BaseFragment implements RequestCompleteListener, SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, IListView.LoadMoreListener {
	
	private IListView			mIListView;
	private MoneyAdapter		mAdapter;
	private SwipeRefreshLayout	refreshLayout;
	private MineSpinner2		filterIndustry;		// 行业筛选
	private MineSpinner			filterMoney;		// 资金规模
	/**
	 * One shared instance, inserted at index 0 of every option list that arrives.
	 */
	private TwoLevelEntity		allEntity;
	/**
	 * "0" requests the first page; load-more sets it to the adapter's last item id.
	 */
	private String				lastId = "0";
	/**
	 * Empty means no industry filter. It holds the chosen industry's name, not its id.
	 */
	private String				industry = "";// 行业
	private boolean				isRefresh = true;
	/**
	 * Both values are empty for no range. The custom dialog stores them in the units shown, times
	 * 10000.
	 */
	private String				minMoney = "";				// 最小金额
	private String				maxMoney = "";				// 最大金额
	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_money, container, false);
	}
	
	
	@Override
	protected void onInit(View view, @Nullable Bundle savedInstanceState) {
		// This screen hides the location filter from the shared layout.
		view.findViewById(R.id.location).setVisibility(View.GONE);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_layout);
		mIListView = (IListView) view.findViewById(R.id.money_list);
		filterIndustry = (MineSpinner2) view.findViewById(R.id.industry);
		mAdapter = new MoneyAdapter(mActivity);
		mIListView.setAdapter(mAdapter);
		filterIndustry = (MineSpinner2) view.findViewById(R.id.industry);
		filterIndustry.onlyChildren(true);
		filterMoney = (MineSpinner) view.findViewById(R.id.funds);
		allEntity = new TwoLevelEntity();
		allEntity.setId("0");
		allEntity.setName("全选");
		onListener();
		// Loading starts here, once listeners are in place.
		onLoad();
		
	}
	
	
	private void onListener() {
		refreshLayout.setOnRefreshListener(this);
		mIListView.setOnItemClickListener(this);
		mIListView.setLoadMoreListener(this);
		filterIndustry.setClickeRunable(hangYeClickLevelOne);
		filterIndustry.setChooseCompleteListener(industryListener);
		filterMoney.setChooseCompleteListener(moneyListener);
		filterMoney.setCanOutCancel(false);
	}
	
	
	/**
	 * 获取各种需要请求的网络数据
	 */
	public void onLoad() {
		loadData();
		Utils.getHangYe1(this);
		Utils.getMoneyRange(mBaseActivity, this);
	}
	
	
	@Override
	public void onRequestStart() {
		mBaseActivity.showLoading();
	}
	
	
	@Override
	public void onRequestSuccess(Response response, int whichApi) {
		switch (whichApi) {
			case Api.API_MONEY_LIST:
				MoneyList list = (MoneyList) response.getResult();
				// isRefresh is set by onRefresh or onLoadMore before the request.
				if (isRefresh) {
					mAdapter.setData(list);
				} else {
					mAdapter.addDatas(list);
				}
				break;
			case Api.API_GET_LIST_HANG_YE_LEVEL_1:
				TwoLevelList hangYe = (TwoLevelList) response.getResult();
				// Puts "全选" first in the level-one sheet; the last argument gives the sheet level.
				hangYe.getList().add(0, allEntity);
				filterIndustry
						.setAdapter(Utils.getBottonSheetAdapter(mActivity, filterIndustry, hangYe.getList(), 1));
				break;
			case Api.API_GET_LIST_HANG_YE_LEVEL_2:
				TwoLevelList hangYe2 = (TwoLevelList) response.getResult();
				hangYe2.getList().add(0, allEntity);
				BaseAdapter hangye2Adapter = Utils.getBottonSheetAdapter(mActivity, filterIndustry, hangYe2.getList(), 2);
				// The second-level sheet is registered under the parent chosen when the request
				// was made.
				filterIndustry.addAdapter(filterIndustry.getSelectedParentId(), hangye2Adapter);
				break;
			case Api.API_GET_MONEY_RANGE:
				OneLevelList rongZijine = (OneLevelList) response.getResult();
				rongZijine.getList().add(0, allEntity);
				BaseAdapter rongziAdapter = Utils.getBottonSheetAdapter(mActivity, filterMoney, rongZijine.getList(), 1);
				filterMoney.setAdapter(rongziAdapter);
				break;
			
			default:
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
		mIListView.loadComplete();
		refreshLayout.setRefreshing(false);
	}
	
	
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		lastId = "0";
		loadData();
	}
	
	
	private void loadData() {
		String param = ParamsUtils.moneyList(industry, maxMoney, minMoney, lastId);
		new NetBuilder<MoneyList>().api(Api.API_MONEY_LIST).params(param).responseClass(MoneyList.class).listen(this).build()
				.execute();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// No header is added to this list, so the click position is used directly as the adapter
		// index.
		Money money = mAdapter.getItem(i);
		UiHelper.goMoneytDetail(mBaseActivity, money.getId());
	}
	
	
	@Override
	public void onLoadMore() {
		isRefresh = false;
		lastId = mAdapter.getLastItemId();
		loadData();
	}
	
	
	/**
	 * 行业第一层的点击事件
	 */
	private Runnable	hangYeClickLevelOne	= new Runnable() {
												
												@Override
												public void run() {
													// "全选" at level one closes the spinner and reloads
													// without an industry filter. Other choices fetch
													// that parent's second level, answered as
													// API_GET_LIST_HANG_YE_LEVEL_2.
													if (TextUtils.equals("全选", filterIndustry.getSelected1String())) {
														filterIndustry.dismiss(true);
														industry = "";
														onRefresh();
														return;
													}
													String parentId = filterIndustry.getSelectedParentId();
													Utils.getHangYe2(parentId, MoneyFragment.this);
												}
											};
	
	/**
	 * 第二层行业
	 */
	private MineSpinner.ChooseCompleteListener	industryListener	= new MineSpinner.ChooseCompleteListener() {
															
		@Override
		public void onChooseComplete(String name, String id) {
			if (TextUtils.equals("全选", filterIndustry.getSelected2String())) {
				filterIndustry.dismiss(true);
				industry = "";
				onRefresh();
			} else {
				industry = name;
				onRefresh();
			}
			
		}
	};
	/**
	 * 资金规模选择
	 */
	private MineSpinner.ChooseCompleteListener	moneyListener		= new MineSpinner.ChooseCompleteListener() {
															
														
		@Override
		public void onChooseComplete(String name, String id) {
			if (TextUtils.equals("全选", filterMoney.getSelected1String())) {
				filterMoney.dismiss(true);
				minMoney = "";
				maxMoney = "";
				onRefresh();
				return;
			}
			// Id "-1" opens a custom-range dialog confirmed through SureClickListener. Other ids
			// map to a [min, max] pair through Utils.getMoneyRangeById.
			if (TextUtils.equals("-1", id)) {
				UiHelper.showRangeDialog(mActivity, new SureClickListener(), null, true);
			} else {
				String[] range = Utils.getMoneyRangeById(id);
				minMoney = range[0];
				maxMoney = range[1];
				onRefresh();
			}
		}
	};
	
	
	private class SureClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// The view's tag holds [min, max] as typed. For example, ["5", "20"] gives minMoney
			// "50000" and maxMoney "200000", and an empty min counts as 0. An empty or non-numeric
			// max makes Integer.valueOf throw NumberFormatException.
			String[] re = (String[]) v.getTag();
			int i = 0;
			if (!TextUtils.isEmpty(re[0])) {
				i = Integer.valueOf(re[0]);
			}
			int maxI = Integer.valueOf(re[1]);
			minMoney = String.valueOf(i * 10000);
			maxMoney = String.valueOf(maxI * 10000);
			// The spinner label shows the custom choice, since the range did not come from a
			// listed option.
			filterMoney.setText("自定义");
			onRefresh();
		}
	}
}
