/*
 * Shows the user's friends grouped under index letters, with a side IndexBar for jumping. onResume
 * loads friend_type "1" rows from the local database and builds the sectioned list.
 * Pull-to-refresh and onLoad fetch friends from the server, save them into the database and reload
 * from there, so the list is always drawn from the database. Tapping a friend opens
 * ChattingActivity with that friend's stored room or a new one built from the friend's data;
 * tapping a FriendAdditon row starts that row's own intent.
 */
package com.prirebex.imoney.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ViewAnimator;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.chat.adapter.FriendsAdapter;
import com.prirebex.imoney.chat.adapter.IndexListAdapter;
import com.prirebex.imoney.chat.data.ChatRoomInfo;
import com.prirebex.imoney.chat.data.FriendAdditon;
import com.prirebex.imoney.chat.data.FriendInfoList;
import com.prirebex.imoney.chat.data.FriendsInfo;
import com.prirebex.imoney.chat.widgets.IndexBar;
import com.prirebex.imoney.chat.widgets.IndexBarChangeListener;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.mine.aty.SimpleRequestCompleteListener;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.HanYuPinyin;
import com.prirebex.imoney.view.IListView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 
 * 通讯簿 好友列表
 * 
 */

public class MyFriendsList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,IndexBarChangeListener {
	@ViewInject(value = R.id.message_list)
	private IListView mListView;
	@ViewInject(value = R.id.viewAnimator)
	private ViewAnimator mAnimator;
	@ViewInject(value = R.id.indexBar)
	private IndexBar indexBar;
	/**
	 * The adapter is created once per fragment instance in onInit and refilled in place by
	 * initList.
	 */
	private IndexListAdapter indexListAdapter;
	private static final int FRIEND_PAGE = 0;
	private static final int STATUS_PAGE = 1;
	@ViewInject(value = R.id.swip_layout)
	private SwipeRefreshLayout refreshLayout;
	@ViewInject(value = R.id.swip_layout2)
	private SwipeRefreshLayout refreshLayout2;
	@Override
	public void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);
		LayoutInflater.from(getActivity());
	}

	private void LoadingData(){
		DbUtils db = IApplication.getInstance().getDb();
		try {
			// Only friend_type "1" rows are shown; rows of other types, such as "3", stay in the
			// table but are left out.
			List<FriendsInfo> friendList = db.findAll(Selector.from(FriendsInfo.class)
					.where("friend_type", "=", "1"));
			initList(friendList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	// 创建页面
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View friendsLayout = inflater.inflate(R.layout.main_tab_friends,container, false);

		return friendsLayout;

	}

	// 初始化
	@Override
	protected void onInit(View view, Bundle savedInstanceState) {
		ViewUtils.inject(this,view);
		mAnimator.setDisplayedChild(FRIEND_PAGE);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout2.setOnRefreshListener(this);
		indexBar.setIndexBarChangeListener(this);
		if(indexListAdapter==null){
			indexListAdapter=new IndexListAdapter(getActivity());
			mListView.setAdapter(indexListAdapter);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(parent.getItemAtPosition(position)instanceof FriendAdditon){
					Intent it = ((FriendAdditon)parent.getItemAtPosition(position)).getIntent();
					if(it!=null)
						startActivity(it);
				}else if (parent.getItemAtPosition(position) instanceof FriendsInfo) {
					FriendsInfo friendsInfo = (FriendsInfo) parent
							.getItemAtPosition(position);
					ChatRoomInfo roomInfo = null;
					try {
						DbUtils db = IApplication.getInstance().getDb();
						// Looks for an existing conversation whose src_user_id matches this
						// friend, so stored room data is reused. A DbException is logged and
						// treated as no room found.
						roomInfo = db.findFirst(Selector.from(ChatRoomInfo.class)
								.where("src_user_id", "=", friendsInfo.getFriend_id()));
					} catch (DbException e) {
						e.printStackTrace();
					}
					if(roomInfo==null){
						// With no stored room, a new one is filled from the friend's head picture,
						// name and id, plus the current user's token.
						roomInfo=new ChatRoomInfo();
						roomInfo.setFriendHead(friendsInfo.getHeadpic());
						roomInfo.setFriendName(friendsInfo.getFriend_name());
						roomInfo.setSendId(friendsInfo.getFriend_id());
						roomInfo.setToken(IApplication.getInstance().getCurrentUser().getToken());
					}
					Intent intent = new Intent(getActivity(),
							ChattingActivity.class);
					intent.putExtra("roomInfo", roomInfo);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * @param f
	 *            将获取到的数据处理，将数据分类，并转成拼音，遍历，分行，分区
	 */
	private void initList(List<FriendsInfo> f) { 
		// A LinkedHashMap keeps its keys in insertion order, so the adapter sections and the
		// indexs array come out in the same order and each index letter lines up with its section.
		LinkedHashMap<String, FriendsAdapter> a = HanYuPinyin
				.createFriendsSeparate(getActivity(), f);
		Iterator<String> iterator = a.keySet().iterator();
		int i = 0;
		String[] indexs = new String[a.size()];
		// Clearing first drops the old sections, so a reload never duplicates them.
		indexListAdapter.clear();
		while (iterator.hasNext()) {
			String index = iterator.next();
			indexListAdapter.addSection(index, a.get(index));
			indexs[i++] = index;
		}
		indexBar.setIndexs(indexs);
		indexListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		// The list is rebuilt from the database on every resume, with no network request.
		LoadingData();
		super.onResume();
	}

	@Override
	public void onLoad() {
		onRefresh();
	}

	@Override
	public void onRefresh() {
		requestFriendList();
	}

	private SimpleRequestCompleteListener Listener = new SimpleRequestCompleteListener() {
		public void onRequestSuccess(Response response, int whichApi) {

			switch (whichApi) {

			case Api.API_GET_LIST_MYFIRENDS:
				FriendInfoList f = (FriendInfoList) response.getResult();
				// A missing or empty reply shows the status page and returns without touching the
				// database.
				if (null == f||f.getInfos() == null
						|| f.getInfos().size() == 0) {
					mAnimator.setDisplayedChild(STATUS_PAGE);
					return;
				}
				mAnimator.setDisplayedChild(FRIEND_PAGE);
				for (FriendsInfo info : f.getInfos()) {
					// Friends without a name fall back to their id, so they still get a non-empty
					// label.
					if(TextUtils.isEmpty(info.getFriend_name()))
						info.setFriend_name(info.getFriend_id());
				}
				DbUtils db = IApplication.getInstance().getDb();
				try {
					// saveOrUpdateAll updates existing rows and deletes nothing, so friends
					// missing from this reply stay cached. The list is then rebuilt through
					// LoadingData.
					db.saveOrUpdateAll(f.getInfos());
					LoadingData();
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		@Override
		public void onRequestFinish() {
			refreshLayout.setRefreshing(false);
			refreshLayout2.setRefreshing(false);
		}

		@Override
		public void onRequestFailed(String msg, int whichApi) {
			// Any failure swaps to the status page, even when cached friends were being shown.
			mAnimator.setDisplayedChild(STATUS_PAGE);
		}
	};

	private void requestFriendList() {
		// Sends the same parameters as the conversation list request; only the API id differs.
		String params = ParamsUtils.getChatDialogList();
		new NetBuilder<FriendInfoList>()
		.params(params)
		.api(Api.API_GET_LIST_MYFIRENDS)
		.listen(Listener)
		.responseClass(FriendInfoList.class)
		.build()
		.execute();
	}

	@Override
	public void onIndexBarChange(String indexStr){
		// Asks the adapter for the position of the touched letter and pins that row to the top
		// edge of the list.
		int position = indexListAdapter.getIndexPostion(indexStr);
		mListView.setSelectionFromTop(position,0);
	}
}
