/*
 * A one-to-one chat screen: it takes the room from the launching Intent, fills the header and
 * loads unread messages from the server into chatList, which the adapter displays. Pull-to-refresh
 * repeats that fetch, anchored on the oldest message shown. Outgoing text, voice and pictures all
 * go through upLoadAllMsg, which builds a MessageInfo, stores it in the local DB, appends it to
 * the list and then posts it. While the activity is registered in PushMessageReceiver.msgListeners
 * (from initView until onDestroy), pushes for this conversation are fetched, saved, shown and
 * marked. Voice recording is driven by the record button's touch events, with a background thread
 * that tracks duration and volume in static ChatContants state and reports back through a
 * main-thread Handler.
 */
package com.prirebex.imoney.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.UserInfoSimple;
import com.prirebex.imoney.chat.adapter.ChatMessageAdapter;
import com.prirebex.imoney.chat.data.ChatContants;
import com.prirebex.imoney.chat.data.ChatRoomInfo;
import com.prirebex.imoney.chat.data.ChatSendVo;
import com.prirebex.imoney.chat.data.MessageInfo;
import com.prirebex.imoney.chat.data.MessageInfoList;
import com.prirebex.imoney.chat.task.AudioRecorder;
import com.prirebex.imoney.chat.utils.DateTimeUtils;
import com.prirebex.imoney.chat.widgets.ChatListView;
import com.prirebex.imoney.chat.widgets.scale.ScaleImageView;
import com.prirebex.imoney.mine.aty.SimpleRequestCompleteListener;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.NetEngine;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.receiver.PushMessageReceiver;
import com.prirebex.imoney.receiver.PushMessageReceiver.OnNewMessageListener;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.utils.ConstantValues;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.utils.NetUtil;
import com.prirebex.imoney.utils.Utils;
import com.prirebex.imoney.view.ActionSheet;
import com.prirebex.imoney.view.ActionSheet.ActionSheetListener;
import com.prirebex.imoney.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ChattingActivity extends BaseActivity implements OnNewMessageListener ,OnClickListener, OnRefreshListener,ActionSheetListener{

	private RelativeLayout ly_back;
	private ImageButton sound_btn, add_btn;
	private Button btn_rcd;// 录音
	private AudioRecorder chat_audio;// 录音类
	private VoiceDialogManager voiceDialog;// Dialog
	private Thread recordThread;// 录音线程
	/**
	 * True while the hold-to-record button is shown and the text input is hidden; onClick on the
	 * sound button flips it and swaps the two views.
	 */
	private boolean istouch = false;// false true 切换语音或文字
	private String voicePath = "";
	private TextView mNickName;// 聊天对象明称
	@ViewInject(R.id.scaleImageView)
	private ScaleImageView scaleImageView;// 用于b发送的图片放大
	@ViewInject(R.id.send_btn)
	private Button sendBtn;
	
	/**
	 * Replaced by the Intent extra in loadingData; onNewMessage can overwrite its room when a push
	 * arrives under the other ordering of the user pair.
	 */
	private ChatRoomInfo roominfo = new ChatRoomInfo();
	/**
	 * Request context for this conversation; loadingData fills its target id, room, token and
	 * msg_id, and getUnreadMsgTask and setLocalMsg read its room.
	 */
	private ChatSendVo sendInfo = new ChatSendVo();
	public static final String FRIEND_INFO_EXTRA = "roomInfo";
	
	@ViewInject(R.id.chatlist)
	private ChatListView mListView;
	@ViewInject(R.id.header)
	private CircleImageView mHeaderIV;
	@ViewInject(R.id.swip_layout)
	private SwipeRefreshLayout mRefreshLayout;
	private ChatMessageAdapter mAdapter;
	/**
	 * Kept oldest first: history pages are inserted at index 0 and new messages are appended. The
	 * adapter holds this same list, so every change must be followed by updateList to be drawn.
	 */
	private List<MessageInfo> chatList = new ArrayList<MessageInfo>();
	private Bitmap mimeBitmap,friendBitmap;
	
	//相册和相机
	private final static int[] sheetItems = new int[]{R.string.phone_dcim,R.string.camera};
	/**
	 * The string ids both label the action sheet rows and identify the choice in onSheetClick.
	 */
	private EditText mMsgInput;// 输入框
	private File phoneFromCamera;//拍照来源相片
	/**
	 * Set in onScroll to the number of visible rows minus one.
	 */
	private int oldScrolledPosition;//上次滚动位置
	private boolean isScrolledInFefreshing = false;//刷新中是否发生了滚动

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_header_chatting);
		setContentView(R.layout.chatting);
		loadingData();
	}

	private void initView() {
		// Registration lets onNewMessage receive pushes; onDestroy removes it so pushes stop
		// reaching a finished screen.
		PushMessageReceiver.msgListeners.add(this);

		ly_back = (RelativeLayout) findViewById(R.id.btn_back);// 返回
		ly_back.setOnClickListener(this);
		add_btn = (ImageButton) findViewById(R.id.add_btn);
		add_btn.setOnClickListener(this);
		sound_btn = (ImageButton) findViewById(R.id.sound_btn);
		sound_btn.setOnClickListener(this);
		mNickName = (TextView) findViewById(R.id.id_nickname);
		btn_rcd = (Button) findViewById(R.id.btn_rcd);
		btn_rcd.setOnTouchListener(recordTouchListener);

		// 加载聊天列表
		mAdapter = new ChatMessageAdapter(this, chatList, scaleImageView);
		mListView.setAdapter(mAdapter);
		mRefreshLayout.setOnRefreshListener(this);

		// 滑动列表隐藏键盘
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Masking off the pointer-index bits lets moves during multi-touch still match
				// ACTION_MOVE; returning false leaves the list's own scrolling intact.
				switch (arg1.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_MOVE:
					closeSoftInput();
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		mMsgInput = (EditText) findViewById(R.id.id_chat_msg);
		mMsgInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's Send action is consumed; empty input only shows a toast, so
				// blank messages are never created.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					String msg = mMsgInput.getText().toString();
					if (TextUtils.isEmpty(msg)) {
						showToast("您还未填写消息呢!");
					} else {
						upLoadAllMsg(msg, "text");
					}
					handled = true;
				}
				return handled;
			}});
		mMsgInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty input swaps the add button for the send button and empty input swaps
				// back; the visibility checks skip redundant updates on every keystroke.
				if(s.length() > 0){
					if(sendBtn.getVisibility() == View.GONE){
						sendBtn.setVisibility(View.VISIBLE);
						add_btn.setVisibility(View.GONE);
					}
				}else{
					if(add_btn.getVisibility() == View.GONE){
						add_btn.setVisibility(View.VISIBLE);
						sendBtn.setVisibility(View.GONE);
					}
				}
			}
		});
		sendBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String msg = mMsgInput.getText().toString();
				if (TextUtils.isEmpty(msg)) {
					showToast("您还未填写消息呢!");
				} else {
					upLoadAllMsg(msg, "text");
				}
			}});
	}

	/**
	 * Needs mHeaderIV and mNickName to be assigned already. Without any extras the screen finishes
	 * immediately.
	 */
	private void loadingData(){
		Intent intent = getIntent();
		if(intent.getExtras() != null){
			roominfo = (ChatRoomInfo) intent.getSerializableExtra(FRIEND_INFO_EXTRA);
			if(roominfo != null){
				ImageUtils.getInstance(this).show(mHeaderIV, roominfo.getFriendHead());
				if(TextUtils.isEmpty(roominfo.getFriendName())){
					// When the friend has no name, the peer id is shown instead.
					mNickName.setText(roominfo.getSendId());
				}else{
					mNickName.setText(roominfo.getFriendName());
				}
				sendInfo.setSendId(roominfo.getSendId());// 设置目标消息Id
				sendInfo.setRoom(roominfo.getRoom());
				sendInfo.setToken(IApplication.getInstance().getCurrentUser().getToken());// 设置本地Token
				sendInfo.setMsg_id("0");// 本地消息Id
			}
			// A conversation that has no room yet skips the history fetch, so the list starts
			// empty.
			if(!TextUtils.isEmpty(roominfo.getRoom())){
				getUnreadMsgTask();
			}
		}else{
			finish();
		}
	}
	
	/**
	 * 点击用户头像进入用户详情
	 */
	@OnClick(R.id.header)
	public void onHeaderClick(View view) {
		startActivity(new Intent(mContext,ImUserDetailActivity.class).putExtra("id", roominfo.getSendId()));
	}

	/**
	 * 获取本地的收信消息room字段
	 */
	private String[] getPossibleRoom(){
		// A pair's room key can be written in either order; with peer 12 and current user 7 this
		// returns {"12:7", "7:12"}. setLocalMsg uses the "sender:receiver" form when no room is
		// known.
		String []room = new String[]{sendInfo.getSendId()+":"+IApplication.getInstance().getCurrentUser().getId(),IApplication.getInstance().getCurrentUser().getId()+":"+sendInfo.getSendId()};
		return room;
	}
	
	/**
	 * 获取未读消息
	 */
	private void getUnreadMsgTask(){
		// Without a network only the spinner is stopped, so a pull gesture does not stay stuck
		// refreshing.
		if(NetUtil.isNetOk()){
			String params;
			// The request carries "0" when nothing is loaded, otherwise the msg_id of the oldest
			// message shown, which sits at index 0.
			if(chatList.size() == 0){
				params  = ParamsUtils.getUnReadMsg(sendInfo.getRoom(),"0");
			}else{
				params  = ParamsUtils.getUnReadMsg(sendInfo.getRoom(),chatList.get(0).getMsg_id());
			}
			NetBuilder<MessageInfoList> builder = new NetBuilder<MessageInfoList>()
			.responseClass(MessageInfoList.class)
			.params(params)
			.listen(new SimpleRequestCompleteListener(){
				@Override
				public void onRequestFailed(String result, int whichApi) {
					super.onRequestFailed(result, whichApi);
				}
				@Override
				public void onRequestSuccess(Response response,
						int whichApi) {
					super.onRequestSuccess(response, whichApi);
					MessageInfoList msgs = (MessageInfoList) response.getResult();
					if(msgs != null){
						if(msgs.getInfos() != null){
							// Inserting at the front keeps the list oldest first. For example, an
							// empty list receiving 5 messages gives 5 - 5 = 0 and scrolls to the
							// bottom, while a list of 10 receiving 5 gives 15 - 5 = 10 and
							// positions on index 4, the newest of the inserted block.
							chatList.addAll(0,msgs.getInfos());
							//加载前列表为空时滚动到底部，否则定位到新加载数据的末尾
							updateList(chatList.size() - msgs.getInfos().size() == 0 ? true : false ,msgs.getInfos().size() - 1);
						}
					}
				}
				
				@Override
				public void onRequestFinish() {
					super.onRequestFinish();
					// Stops the pull-to-refresh spinner once the request completes.
					mRefreshLayout.setRefreshing(false);
				}
			});
			builder.api(Api.API_GET_List_UNREAD_MSG).build().execute();
		}else{
			mRefreshLayout.setRefreshing(false);
		}
	}
	
	@Override
	public void onNewMessage(String roomId,String msg_id,String title,String type){
		// A push counts for this screen when its room equals the current room or either ordering
		// from getPossibleRoom; on the latter match the room is adopted so later pushes match
		// directly.
		boolean thisRoom = false;//是否是本房间消息
		if(!TextUtils.equals(roomId, roominfo.getRoom())){
			for(int i=0; i < getPossibleRoom().length;i++){
				if(TextUtils.equals(getPossibleRoom()[i],roomId)){
					thisRoom = true;
					roominfo.setRoom(roomId);
					break;
				}
			}
		}else{
			thisRoom = true;
		}
		if(thisRoom){
			getSingleMessageInfo(roomId,msg_id);
		}
	}
	
	/**
	 * 将新消息保存到本地并显示在Ui上
	 * @param info
	 */
	private void saveNewMsg(MessageInfo info){
		// A null result is ignored, so nothing is stored or shown for it.
		if(info != null){
			saveMsgToDB(info);
		}
	}

	/**
	 * @param chatMsg:插入到本地数据库并添加到聊天列表
	 */
	public void saveMsgToDB(MessageInfo chatMsg) {
		// The message and both user records go through saveOrUpdate; a DB failure is only printed,
		// and the message is still appended and the list scrolled to the bottom.
		try {
			DbUtils db = IApplication.getInstance().getDb();
			db.saveOrUpdate(chatMsg);
			db.saveOrUpdate(chatMsg.getDst_userinfo());
			db.saveOrUpdate(chatMsg.getSrc_userinfo());
		} catch (DbException e) {
			e.printStackTrace();
		}
		chatList.add(chatMsg);//最新消息在后面
		updateList(true,0);
	}

	/**
	 * 更新聊天列表
	 * @param scrollToBottom 是否滚动到底部
	 * @param selectionFromTop 不滚动到底部时列表定位的位置
	 */
	private void updateList(boolean scrollToBottom,int selectionFromTop) {
		// If the adapter does not exist yet it is created over chatList and the list jumps to the
		// bottom; otherwise the data is refreshed and the list is either scrolled to the bottom or
		// positioned at selectionFromTop.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			if(scrollToBottom){
				mListView.scrollToBottom();
			}else{
				mListView.scrollToRefreshSuccess(selectionFromTop);
			}
		} else {
			mAdapter = new ChatMessageAdapter(this, chatList, scaleImageView);
			mListView.setAdapter(mAdapter);
			mListView.scrollToBottom();
		}
	}
	
	private void sendMsg(MessageInfo chatMsg){
		// The message was already saved and shown by setLocalMsg, so a failed post only shows the
		// server's text and leaves the local copy in place.
		RequestParams params = ParamsUtils.sendMessage(chatMsg);
		new NetBuilder<MessageInfoList>()
		.params(params)
		.api(Api.API_POST_SEND_MESSAGE)
		.listen(new SimpleRequestCompleteListener(){
			@Override
			public void onRequestSuccess(Response response,
					int whichApi) {
				super.onRequestSuccess(response, whichApi);
			}
			@Override
			public void onRequestFailed(String result, int whichApi) {
				showToast(result);
			}
		})
		.httpMethod(NetEngine.POST)
		.build().execute();
	}
	
	private void getSingleMessageInfo(String room,final String msgId){
		String params = ParamsUtils.getMessageInfo(room,msgId);
		new NetBuilder<MessageInfo>()
		.api(Api.API_GET_MESSAGE_INFO)
		.listen(new SimpleRequestCompleteListener(){
			@Override
			public void onRequestFailed(String result, int whichApi) {
				super.onRequestFailed(result, whichApi);
				showToast(result);
			}

			@Override
			public void onRequestSuccess(Response response,
					int whichApi) {
				super.onRequestSuccess(response, whichApi);
				MessageInfo info = (MessageInfo) response.getResult();
				// The msg_id from the push is stamped onto the fetched message before it is saved
				// and reported, so both the stored record and the status update carry that id.
				info.setMsg_id(msgId);
				saveNewMsg(info);
				updateMsgStatus(info);
			}
		})
		.responseClass(MessageInfo.class)
		.params(params)
		.build().execute();
	}
	
	/**
	 * 更新消息状态
	 * @param info
	 */
	private void updateMsgStatus(MessageInfo info){
		// Reports the fetched message's status to the server; the result is not used beyond the
		// base listener.
		String params = ParamsUtils.updateMsgStatus(info);
		new NetBuilder<>()
		.api(Api.API_UPDATE_MSG_STATUS)
		.params(params)
		.listen(new SimpleRequestCompleteListener(){
			@Override
			public void onRequestFailed(String result, int whichApi) {
				super.onRequestFailed(result, whichApi);
			}

			@Override
			public void onRequestSuccess(Response response,
					int whichApi) {
				super.onRequestSuccess(response, whichApi);
			}
		})
		.build().execute();
	}
	
	@Override
	public void onRefresh() {
		// The pull gesture reruns the history fetch, which anchors on the oldest message now in
		// the list.
		getUnreadMsgTask();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sound_btn:

			if (istouch) {
				// 键盘图标
				sound_btn.setImageResource(R.drawable.sound_btn);
				btn_rcd.setVisibility(View.GONE);
				mMsgInput.setVisibility(View.VISIBLE);
				istouch = false;
			} else {
				// 声音图片
				sound_btn.setImageResource(R.drawable.jianpan_btn);
				// The keyboard is hidden before the text input is replaced by the record button.
				closeSoftInput();
				btn_rcd.setVisibility(View.VISIBLE);
				mMsgInput.setVisibility(View.GONE);
				istouch = true;
			}
			break;
		case R.id.add_btn:
			// The chosen row comes back through onSheetClick.
			Utils.showActionSheet(this, sheetItems, this);
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * @msg:文本消息为内容，语音和图片为文件路径
	 * @msg_from_id:消息来源ID
	 * @type 消息类型：text、voice、picture
	 * @return 保存到本地的消息
	 */
	private MessageInfo setLocalMsg(String msg, String type,
			String message_from_id) {
		MessageInfo chatMessage = new MessageInfo();
		
		// Text goes into msg and clears the input; voice and picture messages carry their local
		// file path in fileurl instead.
		if(type.equals("text")){
			chatMessage.setMsg(msg);
			mMsgInput.setText("");
		}else{
			chatMessage.setFileurl(msg);
		}
		
		chatMessage.setSrc_user_id(IApplication.getInstance().getCurrentUser().getId());
		chatMessage.setDst_user_id(roominfo.getSendId());
		chatMessage.setCreate_time(DateTimeUtils.getNowTimeStr("yyyy-MM-dd HH:mm:ss"));
		chatMessage.setMsg_type(type);
		// Without a known room the key is built as "sender:receiver", which is one of the two
		// orderings onNewMessage accepts.
		if(TextUtils.isEmpty(sendInfo.getRoom())){
			chatMessage.setRoom(chatMessage.getSrc_user_id() + ":" + chatMessage.getDst_user_id());
		}else{
			chatMessage.setRoom(sendInfo.getRoom());
		}
		// spantime takes the last recording's length, truncated to whole seconds, e.g. 3.8f
		// becomes "3"; for text and pictures it is whatever the last recording left in recodeTime.
		chatMessage.setSpantime(ChatContants.recodeTime.intValue() + "");
		// Own outgoing messages are stored already read; the receiver's user info is empty and the
		// sender's holds only the current user's head picture.
		chatMessage.setFlag(ChatContants.READ);
		//自己相关的那些信息
		UserInfoSimple dst_userinfo = new UserInfoSimple();
		UserInfoSimple src_userinfo = new UserInfoSimple();
		src_userinfo.setHeadpic(IApplication.getInstance().getCurrentUser().getHeadPic());
		chatMessage.setDst_userinfo(dst_userinfo);
		chatMessage.setSrc_userinfo(src_userinfo);
		
		// Saving here also appends the message and scrolls, so it is displayed before the network
		// send starts.
		saveMsgToDB(chatMessage);//写入本地数据库
		
		return chatMessage;
	}

	/**
	 * 保存并发送文本、录音或图片消息
	 */
	public void upLoadAllMsg(String msgPath, String type) {
		// Order matters: the local save and display happen first, then the post.
		MessageInfo chatMessage = setLocalMsg(msgPath, type,IApplication.getInstance().getCurrentUser().getId());
		sendMsg(chatMessage);
	}

	public void mythread() {
		// Each press-down starts a new monitor thread; it ends once the state leaves RECORD_ING.
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	// 定义Runnable
	@SuppressLint("HandlerLeak")
	private Runnable ImgThread = new Runnable() {
		// 定义Handler对象
		Handler imgHandle = new Handler() {
			// 当有消息发送出来的时候就执行Handler的这个方法
			@Override
			public void handleMessage(Message msg) {
				// 处理消息
				switch (msg.what) {
				// Auto-stop at 60 s: this ends the recording, closes the dialog and sends the take
				// as the finger's release would.
				case 0:
					// The state check makes any repeated 0 messages no-ops once the first one has
					// ended the recording.
					if (ChatContants.RECODE_STATE == ChatContants.RECORD_ING) {
						ChatContants.RECODE_STATE = ChatContants.RECODE_ED;
						if (voiceDialog != null) {
							voiceDialog.dismiss();
						}
						try {
							chat_audio.stop();
							voiceValue = 0.0;
						} catch (IOException e) {
							e.printStackTrace();
						}
						// A take shorter than MIN_TIME is dropped and the state reset to
						// RECORD_NO; otherwise its file path is sent as a voice message.
						if (ChatContants.recodeTime < ChatContants.MIN_TIME) {
							ChatContants.RECODE_STATE = ChatContants.RECORD_NO;
						} else {
							voicePath = chat_audio.getPath();
							upLoadAllMsg(voicePath,"voice");
						}
					}
					break;
				case 1:
					// Redraws the volume image from the last amplitude the thread stored.
					if (voiceDialog != null) {
						voiceDialog.setDialogImage(ChattingActivity.voiceValue);
					}
					break;
				default:
					break;
				}
			}
		};

		@Override
		public void run() {
			// Duration is counted in 0.2 s steps after each 200 ms sleep; for example, 15 steps
			// give about 3.0 s. Once MAX_TIME is reached the loop posts 0 until the handler
			// changes the state.
			ChatContants.recodeTime = 0.0f;
			while (ChatContants.RECODE_STATE == ChatContants.RECORD_ING) {
				if (ChatContants.recodeTime >= ChatContants.MAX_TIME) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						ChatContants.recodeTime += 0.2f;
						// The state is rechecked after sleeping because the finger may have been
						// lifted meanwhile, and the recorder stopped.
						if (ChatContants.RECODE_STATE == ChatContants.RECORD_ING) {
							ChattingActivity.voiceValue = chat_audio.getAmplitude();
							imgHandle.sendEmptyMessage(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		}
	};

	/**
	 * 当前录音音量
	 */
	private static double voiceValue = 0.0;

	// 录音触发事件
	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 按下事件
				// A press while already recording is ignored, so only one recorder and dialog
				// exist at a time.
				if (ChatContants.RECODE_STATE != ChatContants.RECORD_ING) {
					chat_audio = new AudioRecorder("voice");
					ChatContants.RECODE_STATE = ChatContants.RECORD_ING;
					voiceDialog = new VoiceDialogManager(ChattingActivity.this);
					voiceDialog.showVoiceDialog();
					try {
						chat_audio.start();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The monitor thread is started only after the state is RECORD_ING, otherwise
					// its loop would exit immediately.
					mythread();
				}
				break;
			case MotionEvent.ACTION_UP: // 抬起事件
				if (ChatContants.RECODE_STATE == ChatContants.RECORD_ING) {
					ChatContants.RECODE_STATE = ChatContants.RECODE_ED;
					if (voiceDialog != null) {
						voiceDialog.dismiss();
					}
					try {
						chat_audio.stop();
						voiceValue = 0.0;
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Releasing the finger before MIN_TIME discards the take with a toast; a
					// longer take is sent by file path.
					if (ChatContants.recodeTime < ChatContants.MIN_TIME) {
						showToast("录音时间太短，请重新录制");
						ChatContants.RECODE_STATE = ChatContants.RECORD_NO;
					} else {
						voicePath = chat_audio.getPath();
						upLoadAllMsg(voicePath,"voice");
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture stops the recorder but never sends the take.
				if (ChatContants.RECODE_STATE == ChatContants.RECORD_ING) {
					ChatContants.RECODE_STATE = ChatContants.RECODE_ED;
					if (voiceDialog != null) {
						voiceDialog.dismiss();
					}
					try {
						chat_audio.stop();
						voiceValue = 0.0;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	};// 录音触发事件 END

	@Override
	protected void onDestroy() {
		// Unregistering stops pushes to this instance, and releasePlay lets the adapter release
		// its audio playback.
		PushMessageReceiver.msgListeners.remove(this);
		if(mAdapter != null){
			mAdapter.releasePlay();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onInit() {
		// initView runs first so mListView's other listeners are set before the scroll listener is
		// added.
		initView();
		
		//监听滚动事件
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {   
		        case OnScrollListener.SCROLL_STATE_IDLE:   
		            break;   
		        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:   //触摸滑动
		        	// Any touch scroll or fling while the refresh spinner is showing sets
		        	// isScrolledInFefreshing.
		        	if(mRefreshLayout.isRefreshing()){//在刷新时滑动
		        		isScrolledInFefreshing = true;
		        	}
		            break;   
		        case OnScrollListener.SCROLL_STATE_FLING:  //快速滑动
		        	if(mRefreshLayout.isRefreshing()){//在刷新时滑动
		        		isScrolledInFefreshing = true;
		        	}
		            break;   
		        default:   
		            break;   
		        }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				oldScrolledPosition = visibleItemCount - 1;
			}
		});
	}
	
	@Override
	protected void onListener() {
		
	}
	
	@Override
	protected void onStop() {
		// Hides the keyboard when the screen leaves view.
		closeSoftInput();
		super.onStop();
	}

	/** 隐藏软键盘 */
	public void closeSoftInput() {
		// Hiding needs the focused view's window token, so nothing happens when no view has focus.
		if(getCurrentFocus() != null){
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		switch(stringId){
			case R.string.phone_dcim:
				Utils.startDCIM(this);
				break;
			case R.string.camera:
				Utils.startCamera(this);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data are ignored.
		if(resultCode == RESULT_OK && data != null){
			switch(requestCode){
				case ConstantValues.LAUNCH_DCIM_CODE:// 相册
					handleDCIMBack(data);
					break;
				case ConstantValues.LAUNCH_CAMERA_CODE:// 相机
					handleCameraBack(data);
					break;
			}
		}
	}
	
	private void handleDCIMBack(Intent data){
		String filename = DateFormat.format("yyyyMMdd_hhmmss", Calendar
				.getInstance(Locale.CHINA))
				+ ".jpg";
		
		Uri originalUri = data.getData();// 获得图片的uri
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 halves width and height, so a 4000x3000 photo decodes to 2000x1500, a
		// quarter of the pixels.
		options.inSampleSize = 2;
		Bitmap bitmap;
		FileOutputStream os = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(originalUri), null, options);
			
			File myCaptureFile = new File("/sdcard/iMoney/");
			if (!myCaptureFile.exists()) {
				myCaptureFile.mkdirs();
			}
			// The picture is written under a timestamp-named .jpg at JPEG quality 100, and its
			// path, not the bitmap, is what gets sent.
			filename = myCaptureFile.getPath() + "/" + filename;
			
			try {
				os = new FileOutputStream(filename);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.flush();
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			upLoadAllMsg(filename, "picture");
			// The bitmap is recycled after sending because only the written file is used from here
			// on.
			bitmap.recycle();
			
		} catch (IOException e) {
		
		}
	}
	
	private void handleCameraBack(Intent rawData){
		String sdState = Environment.getExternalStorageState();
		// Nothing happens unless external storage is mounted, since the picture is written there.
		if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		new DateFormat();
		String filename = DateFormat.format("yyyyMMdd_hhmmss", Calendar
				.getInstance(Locale.CHINA))
				+ ".jpg";
		
		Toast.makeText(this, filename, Toast.LENGTH_LONG).show();
		
		Bundle bundle = rawData.getExtras();
		// The picture is the bitmap in the result's "data" extra.
		Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为图片格式
	
		FileOutputStream fout = null;

		File myCaptureFile = new File(ConstantValues.TAKE_PICTURE_PATH);
		if (!myCaptureFile.exists()) {
			myCaptureFile.mkdirs();
		}

		filename = ConstantValues.TAKE_PICTURE_PATH + filename;
		
		try {
			fout = new FileOutputStream(filename);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			
			//上传相片
			upLoadAllMsg(filename, "picture");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.flush();
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
