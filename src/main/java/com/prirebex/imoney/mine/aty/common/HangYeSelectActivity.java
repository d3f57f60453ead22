/*
 * Two-level picker. The first-level list is requested when the screen initialises and becomes the
 * groups of an expandable list. A group's second level is fetched only when that group is clicked
 * and has nothing cached. The result is then cached in content under the group's id. The adapter
 * reads headerList and content directly, so notifyDataSetChanged after either update redraws it.
 * Picking a child returns the group name as "result" and the child name as "result2" with
 * RESULT_OK, then closes the screen.
 */
package com.prirebex.imoney.mine.aty.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnChildClick;
import com.lidroid.xutils.view.annotation.event.OnGroupClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.TwoLevelEntity;
import com.prirebex.imoney.bean.TwoLevelList;
import com.prirebex.imoney.mine.aty.BaseMineAty;
import com.prirebex.imoney.mine.aty.SimpleRequestCompleteListener;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HangYeSelectActivity extends BaseMineAty {

	@ViewInject(R.id.title_tv)
	private TextView mTitleView;
	@ViewInject(R.id.expandList)
	private ExpandableListView expandList;
	private HangYeAdapter hangYeAdapter;
	/**
	 * Groups in the order the server sent them; the whole list is replaced on each first-level
	 * response.
	 */
	private List<TwoLevelEntity> headerList = new ArrayList<>();
	/**
	 * Second-level lists keyed by group id; a missing key means the group is not loaded yet, and
	 * the adapter then reports zero children.
	 */
	private Map<String, List<TwoLevelEntity>> content = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_header_title);
		setContentView(R.layout.activity_hangye_select);
	}

	@Override
	protected void onInit() {
		super.onInit();
		String title = getIntent().getStringExtra("title");
		mTitleView.setText(title);
		hangYeAdapter = new HangYeAdapter();
		expandList.setAdapter(hangYeAdapter);
		getHangYe1();
	}

	@OnGroupClick(R.id.expandList)
	public boolean onGroupClick(final ExpandableListView parent, View v, int groupPosition, long id) {
		final TwoLevelEntity gropItem = hangYeAdapter.getGroup(groupPosition);
		// Until a response is stored, each click on that group sends a new request; a failed
		// request stores nothing, so the next click retries.
		if (content.get(gropItem.getId()) == null) {
			// The request is posted to the list so it starts after the current click is handled.
			// The group therefore expands first, empty, and fills in when notifyDataSetChanged
			// runs.
			parent.post(new Runnable() {

				@Override
				public void run() {
					String params = ParamsUtils.getHangYeParams(gropItem.getId(), "2");
					new NetBuilder<>().api(Api.API_GET_LIST_HANG_YE_LEVEL_2).params(params).responseClass(TwoLevelList.class).listen(new SimpleRequestCompleteListener() {

						@Override
						public void onRequestSuccess(Response response, int whichApi) {
							TwoLevelList childList = (TwoLevelList) response.getResult();
							content.put(gropItem.getId(), childList.getList());
							hangYeAdapter.notifyDataSetChanged();
						}

						@Override
						public void onRequestFailed(String msg, int whichApi) {

						}
					}).build().execute();
				}
			});
		}
		// Returning false keeps the ExpandableListView's default expand and collapse behaviour.
		return false;
	}

	@OnChildClick(R.id.expandList)
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		TwoLevelEntity gropItem = hangYeAdapter.getGroup(groupPosition);
		TwoLevelEntity childItem = hangYeAdapter.getChild(groupPosition, childPosition);
		Intent result = new Intent();
		result.putExtra("result", gropItem.getName());
		result.putExtra("result2", childItem.getName());
		setResult(Activity.RESULT_OK, result);
		finish();
		return false;
	}

	private void getHangYe1() {
		String params = ParamsUtils.getHangYeParams("0", "1");
		new NetBuilder<>().api(Api.API_GET_LIST_HANG_YE_LEVEL_1).params(params).responseClass(TwoLevelList.class).listen(new SimpleRequestCompleteListener() {
			@Override
			public void onRequestSuccess(Response response, int whichApi) {
				super.onRequestSuccess(response, whichApi);
				TwoLevelList levelList = (TwoLevelList) response.getResult();
				// Clearing before adding makes a repeated response replace the groups instead of
				// appending duplicates.
				headerList.clear();
				headerList.addAll(levelList.getList());
				hangYeAdapter.notifyDataSetChanged();
			}

			@Override
			public void onRequestFailed(String msg, int whichApi) {
				super.onRequestFailed(msg, whichApi);
			}
		}).build().execute();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is applied after every finish, including the one triggered by a child
		// pick.
		overridePendingTransition(R.anim.exit_slide_in_right, R.anim.exit_slide_out_right);
	}

	@SuppressLint("InflateParams")
	public class HangYeAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return headerList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String key = getGroup(groupPosition).getId();
			List<TwoLevelEntity> childList = content.get(key);
			// Zero until the group's children arrive, which is why an unloaded group expands to
			// nothing.
			return childList == null ? 0 : childList.size();
		}

		@Override
		public TwoLevelEntity getGroup(int groupPosition) {
			return headerList.get(groupPosition);
		}

		@Override
		public TwoLevelEntity getChild(int groupPosition, int childPosition) {
			String key = getGroup(groupPosition).getId();
			List<TwoLevelEntity> childList = content.get(key);
			// Returns null for an unloaded group; it is only reached once getChildrenCount reports
			// children, so getChildView's getName call only sees loaded items.
			return childList == null ? null : childList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Positions serve as ids, and hasStableIds reports false to match, since positions
			// shift when the groups are replaced.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.chart_list_friend_header_index, null);
			}
			TextView headView = (TextView) convertView.findViewById(R.id.list_header_title);
			headView.setText(getGroup(groupPosition).getName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_textview, null);
			}

			TextView headView = (TextView) convertView.findViewById(android.R.id.text1);
			headView.setText(getChild(groupPosition, childPosition).getName());

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
