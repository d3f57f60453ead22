/*
 * Binds a conversation's MessageInfo list to a ListView, using one layout for messages sent by the
 * logged-in user and another for received ones. getItemViewType picks the side by comparing the
 * sender id with the current user's id, and getView routes to the matching builder. Each builder
 * inflates through inflateView when needed and binds through handleChatMsg. handleChatMsg shows
 * text, a tappable picture or a voice button, and decides whether the row carries a time header by
 * rescanning every row up to it. A single MediaManager plays voice clips for all rows, and
 * releasePlay lets the owner stop it.
 */
package com.prirebex.imoney.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.chat.data.MessageInfo;
import com.prirebex.imoney.chat.task.MediaManager;
import com.prirebex.imoney.chat.utils.DateTimeUtils;
import com.prirebex.imoney.chat.widgets.scale.ScaleImageView;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.view.CircleImageView;

import java.sql.Timestamp;
import java.util.List;
import java.util.Stack;

public class ChatMessageAdapter extends BaseAdapter {
	private ScaleImageView scaleImageView;
	private Context context;
	private List<MessageInfo> mDatas;
	/**
	 * The values 0 and 1 must stay within the range 0 to getViewTypeCount minus one.
	 */
	public final int FRIEND_TYPE = 0;
	public final int SEND_TYPE = 1;
	/**
	 * Shared by every voice row, so all playback and resuming goes through this one player.
	 */
	private MediaManager voicePlay=new MediaManager();
	/**
	 * Rebuilt on each bind; holds, in list order, the positions of rows that show a time header.
	 */
	private Stack<Integer> showPositions;
	/**
	 * Holds the first message's create time, taken at construction, as the reference for the first
	 * header check. It stays null when the list is empty or null.
	 */
	private String currentTime;

	public ChatMessageAdapter(Context context, List<MessageInfo> datas , ScaleImageView scaleImageView) {
		this.context = context;
        this.mDatas = datas;
		this.scaleImageView = scaleImageView;
		if(datas!=null&&!datas.isEmpty()){
			currentTime = datas.get(0).getCreate_time();
		}
		showPositions = new Stack<Integer>();
	}

	@Override
	public int getCount() {
		return mDatas==null ? 0 : mDatas.size();
	}

	@Override
	public MessageInfo getItem(int position) {
		// This method has no null check, but ListView only asks for positions below getCount,
		// which is zero for a null list.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getViewTypeCount() {
		// Two types make ListView hand each builder only a recycled view of the same side. This
		// matters because inflateView picks the layout once per view.
		return 2 ;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getSrc_user_id().equals(IApplication.getInstance().getCurrentUser().getId())? SEND_TYPE : FRIEND_TYPE;
	}
	

	public View getFriendView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			vh = new ViewHolder();
		    convertView = inflateView(vh,position);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		MessageInfo chatMessage = getItem(position);
		handleChatMsg(vh, chatMessage,position);
		return convertView;
	}

	public View getSendView(int position, View convertView, ViewGroup parent) {
		final MessageInfo chatMessage = getItem(position);
		ViewHolder vh;
		if(convertView==null){
			vh = new ViewHolder();
			convertView = inflateView(vh,position);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		handleChatMsg(vh, chatMessage,position);
		return convertView;
	}
	
	@SuppressLint("InflateParams")
	private View inflateView(ViewHolder vh,int position){
		// The layout is chosen from this row's own type, and a recycled view keeps the layout it
		// was first inflated with.
		int viewType = getItemViewType(position);
		View convertView;
		if(viewType==SEND_TYPE){
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_send_msg, null);
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_from_msg, null);
		}
		vh.content = (TextView) convertView.findViewById(R.id.chat_content);
		vh.msg_pic = (ImageView) convertView.findViewById(R.id.image);
		vh.sound_btn = (TextView) convertView.findViewById(R.id.sound);
		vh.chat_head = (CircleImageView) convertView.findViewById(R.id.chat_icon);
		vh.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		return convertView;
	}

	private class ViewHolder{
		public CircleImageView chat_head;
		public TextView content;
		public ImageView msg_pic;
		public TextView sound_btn;
		TextView time_tv;
	}

	private void handleChatMsg(ViewHolder vh, final MessageInfo chatMessage,int position) {
		ImageUtils.getInstance(context).show(vh.chat_head,chatMessage.getSrc_userinfo().getHeadpic());
		// Each branch sets the visibility of all three content views, so a recycled row never
		// keeps the previous message's kind.
		if(chatMessage.getMsg_type().equals("text")){
			vh.msg_pic.setVisibility(View.GONE);
			vh.sound_btn.setVisibility(View.GONE);
			vh.content.setVisibility(View.VISIBLE);
			vh.content.setText(chatMessage.getMsg());
		}else if(chatMessage.getMsg_type().equals("picture")){
			vh.msg_pic.setVisibility(View.VISIBLE);
			vh.sound_btn.setVisibility(View.GONE);
			vh.content.setVisibility(View.GONE);
			ImageUtils.getInstance(context).show(vh.msg_pic,chatMessage.getFileurl());
			// The listener captures this row's message and replaces any listener left on a
			// recycled view.
			vh.msg_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UiHelper.showPhoto(context, chatMessage.getFileurl());
				}
			});
		}else if(chatMessage.getMsg_type().equals("voice")){
			vh.content.setVisibility(View.GONE);
			vh.msg_pic.setVisibility(View.GONE);
			vh.sound_btn.setVisibility(View.VISIBLE);
			// The length label is set only when spantime parses as a positive number, such as "3".
			// A non-numeric value makes Float.valueOf throw NumberFormatException.
			if(!TextUtils.isEmpty(chatMessage.getSpantime())&&Float.valueOf(chatMessage.getSpantime())>0){
				vh.sound_btn.setText(chatMessage.getSpantime());
			}
			vh.sound_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap resumes the shared player if it is paused; otherwise it starts this
					// row's file through playVoice.
					if(voicePlay.isPause){
						voicePlay.resume();
					}else{
						playVoice(chatMessage.getFileurl());
					}
				}
			});
		}
		Timestamp time = Timestamp.valueOf(chatMessage.getCreate_time());
		// The headers are worked out in list order up to this row, so a row gets the same header
		// whatever order getView binds the rows in: each row compares against the last row above it
		// that shows one (held on top of showPositions), or against currentTime before any.
		showPositions.clear();
		// For example, suppose compare returns true only for rows 0 and 2. When row 3 is bound,
		// the stack ends as [0, 2], so row 3 shows no header while row 2 does. Each bind costs one
		// pass over all earlier rows.
		for(int i=0;i<=position;i++){
			if(DateTimeUtils.compare(getItem(i).getCreate_time(), showPositions.isEmpty()?currentTime:getItem(showPositions.peek()).getCreate_time())){
				showPositions.push(i);
			}
		}
		if(!showPositions.isEmpty()&&showPositions.peek()==position){
			vh.time_tv.setVisibility(View.VISIBLE);
			// Mode 2 is passed here, while the contact list passes 1, to pick a different output
			// of DateTimeUtils.formatTimeStampString.
			vh.time_tv.setText(DateTimeUtils.formatTimeStampString(context, time.getTime(), 2));
		}else {
			vh.time_tv.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 播放语音
	 */
	private void playVoice(String voicePath)
	{
		// When a clip completes, the shared player is released.
		voicePlay.playSound(voicePath, new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				voicePlay.release();
			}
		});
	}
	/**
	 * 停止播放
	 */
	public void releasePlay(){
		if(voicePlay!=null){
			voicePlay.release();
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position)==FRIEND_TYPE) {
			return getFriendView(position, convertView, parent);
		} else {
			return getSendView(position, convertView, parent);
		}
	}

	public void updateCurrentTime(String current){
	}

}
