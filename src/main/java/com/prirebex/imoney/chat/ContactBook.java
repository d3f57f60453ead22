/*
 * Shows the chat conversation list. onInit first fills the list from ChatRoomInfo rows cached in
 * the local database. After that, each onResume, pull-to-refresh or incoming push message requests
 * the dialog list from the server. A successful reply is sorted newest first, replaces the whole
 * cached table and rebuilds the adapter; an empty reply flips the ViewAnimator to the status page.
 * The push listener is added in onResume and removed in onStop, so messages trigger reloads only
 * between those two calls. Tapping a row opens ChattingActivity with that room.
 */
package com.prirebex.imoney.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.prirebex.imoney.chat.adapter.ChatContactAdapter;
import com.prirebex.imoney.chat.data.ChatFriendInfoList;
import com.prirebex.imoney.chat.data.ChatRoomInfo;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.receiver.PushMessageReceiver;
import com.prirebex.imoney.view.IListView;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * 通讯簿fragment
 *
 */

public class ContactBook extends BaseFragment implements RequestCompleteListener,
		SwipeRefreshLayout.OnRefreshListener {
	@ViewInject(value = R.id.message_list)
	private IListView mListView;
	@ViewInject(value = R.id.viewAnimator)
	private ViewAnimator mAnimator;

	/**
	 * These are child indexes of mAnimator: 0 holds the conversation list, and 1 is the view shown
	 * when the reply has no rooms.
	 */
	private static final int FRIEND_PAGE = 0;
	private static final int STATUS_PAGE = 1;

	@ViewInject(value = R.id.swip_layout)
	private SwipeRefreshLayout refreshLayout;
	@ViewInject(value = R.id.swip_layout2)
	private SwipeRefreshLayout refreshLayout2;
	/**
	 * The message details are ignored and the whole dialog list is fetched again, so any new
	 * message leads to a full reload.
	 */
	private PushMessageReceiver.OnNewMessageListener refreshRoomListener=new PushMessageReceiver.OnNewMessageListener() {
		
		@Override
		public void onNewMessage(String roomId, String msg_id, String title, String type) {
			getContactList();
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.contactbook, container, false);
		return mainView;
	}

	// 初始化
	@Override
	protected void onInit(View view, Bundle savedInstanceState) {
		ViewUtils.inject(this , view);
		mAnimator.setDisplayedChild(FRIEND_PAGE);
		initData();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout2.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only ChatRoomInfo items open a chat, and the room object itself travels in the
				// intent under "roomInfo".
				if (parent.getItemAtPosition(position) instanceof ChatRoomInfo) {
					ChatRoomInfo roomInfo = (ChatRoomInfo) parent
							.getItemAtPosition(position);
					Intent intent = new Intent(getActivity(),
							ChattingActivity.class);
					intent.putExtra("roomInfo", roomInfo);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		DbUtils db = IApplication.getInstance().getDb();
		try {
			// The cached rooms are shown at once, in database order, before any network reply
			// arrives.
			List<ChatRoomInfo> chatRoomInfos = db.findAll(Selector.from(ChatRoomInfo.class));
			mListView.setAdapter(new ChatContactAdapter(
					 chatRoomInfos, getActivity()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getContactList();
		PushMessageReceiver.msgListeners.add(refreshRoomListener);
	}
	@Override
	public void onStop() {
		PushMessageReceiver.msgListeners.remove(refreshRoomListener);
		super.onStop();
	}

	private void getContactList() {
		String params = ParamsUtils.getChatDialogList();
		new NetBuilder<ChatFriendInfoList>()
		.api(Api.API_GET_LIST_DIALOG)
		.responseClass(ChatFriendInfoList.class)
		.params(params)
		.listen(ContactBook.this)
		.build().execute();
	}

	@Override
	public void onLoad() {
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestSuccess(Response response, int whichApi) {

		switch (whichApi) {
		case Api.API_GET_LIST_DIALOG:
			ChatFriendInfoList friendInfoList = (ChatFriendInfoList) response
					.getResult();
			List<ChatRoomInfo> chatFriendsInfos =friendInfoList==null?null:friendInfoList
					.getChartList();
			// A null result or an empty list stops here, before the cache is touched, so the old
			// rows stay in the database for the next initData.
			if (null == chatFriendsInfos || chatFriendsInfos.size() == 0) {
				mAnimator.setDisplayedChild(STATUS_PAGE);
				return;
			}
			// 按时间排序
			Collections.sort(chatFriendsInfos, new Comparator<ChatRoomInfo>() {
				@Override
				public int compare(ChatRoomInfo chatFriendsInfo1,
						ChatRoomInfo chatFriendsInfo2) {
					// Comparing time2 to time1 gives descending order, so a room created later
					// sorts above an earlier one. createTime must be in the JDBC form yyyy-mm-dd
					// hh:mm:ss, or Timestamp.valueOf throws and the sort aborts.
					Timestamp time1=Timestamp.valueOf(chatFriendsInfo1.getCreateTime());
					Timestamp time2=Timestamp.valueOf(chatFriendsInfo2.getCreateTime());
					
					return time2.compareTo(time1);
				}
			});
			try {
				DbUtils db = IApplication.getInstance().getDb();
				// Deleting first makes the cache an exact copy of this reply, so rooms the server
				// no longer returns disappear. A DbException is only logged, and the list below is
				// still shown.
				db.deleteAll(ChatRoomInfo.class);
				db.saveOrUpdateAll(chatFriendsInfos);
			} catch (DbException e) {
				e.printStackTrace();
			}
			
			mAnimator.setDisplayedChild(FRIEND_PAGE);
			mListView.setAdapter(new ChatContactAdapter(
					chatFriendsInfos, getActivity()));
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
		// Stops the spinner on both swipe layouts, whichever one started the refresh, after
		// success or failure.
		refreshLayout.setRefreshing(false);
		refreshLayout2.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		getContactList();
	}

}
