/*
 * Plain holder for one chat message between the current user and a friend, with no parsing of its
 * own. Accessors are named differently from the fields: the My* methods use dst_user_*, the
 * Friend* methods use src_user_*, getisRead uses flag, getMsg_time uses create_time and
 * getSpeakTime uses spantime, so each value goes by two names.
 */
package com.prirebex.imoney.chat.data;

// 记录消息
public class ChatMessage {
	
	private String room;// 消息房间（会话房间）
	private String msg_id;//消息id
	private String dst_user_id;// 自己的id
	private String src_user_id;//好友的id
	private String msg;// 消息内容
	private String flag;// 消息是否已被读取(flag：0-未读；1-已读)
	private String fileurl;// 消息链接地址
	private String create_time;// 消息发送的时间
	private String src_user_headpic;//好友的头像
	private String msg_type; // 消息类型:文字、语音、
	private String src_user_name;//好友名字
	private String dst_user_headpic;//自己
	private String dst_user_name;
	private String spantime;// 语音时间
	
	public ChatMessage() {
	}

	/**
	 * Takes src_user_id (the friend) before dst_user_id (the user), the reverse of the field
	 * order. It sets every field except room, which stays null until setRoom is called.
	 */
	public ChatMessage(String msg_id, String src_user_id, String dst_user_id, String msg, String flag,
			String fileurl, String create_time, String src_user_headpic, String msg_type,
			String src_user_name, String dst_user_headpic, String dst_user_name, String spantime) {
		super();
		this.msg_id = msg_id;
		this.src_user_id = src_user_id;
		this.dst_user_id = dst_user_id;
		this.msg = msg;
		this.flag = flag;
		this.fileurl = fileurl;
		this.create_time = create_time;
		this.src_user_headpic = src_user_headpic;
		this.msg_type = msg_type;
		this.src_user_name = src_user_name;
		this.dst_user_headpic = dst_user_headpic;
		this.dst_user_name = dst_user_name;
		this.spantime = spantime;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getMyId() {
		return dst_user_id;
	}

	public void setMyId(String myId) {
		this.dst_user_id = myId;
	}

	public String getFriendId() {
		return src_user_id;
	}

	public void setFriendId(String friendId) {
		this.src_user_id = friendId;
	}

	public String getMessage() {
		return msg;
	}

	public void setMessage(String message) {
		this.msg = message;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	/**
	 * Returns create_time under another name, as the raw string, unparsed.
	 */
	public String getMsg_time() {
		return create_time;
	}

	public void setMsg_time(String msg_time) {
		this.create_time = msg_time;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	/**
	 * Returns the raw flag string, not a boolean, so check it with equals against
	 * ChatContants.READ or UNREAD.
	 */
	public String getisRead() {
		return flag;
	}

	public void setisRead(String isRead) {
		this.flag = isRead;
	}

	public String getFriendHead() {
		return src_user_headpic;
	}

	public void setFriendHead(String friendHead) {
		this.src_user_headpic = friendHead;
	}

	public String getFriend_name() {
		return src_user_name;
	}

	public void setFriend_name(String friend_name) {
		this.src_user_name = friend_name;
	}
	
	public String getMyName() {
		return dst_user_name;
	}

	public void setMyName(String myName) {
		this.dst_user_name = myName;
	}
	
	public String getMyHead() {
		return dst_user_headpic;
	}

	public void setMyHead(String myHead) {
		this.dst_user_headpic = myHead;
	}

	public String getSpeakTime() {
		return spantime;
	}

	public void setSpeakTime(String speakTime) {
		this.spantime = speakTime;
	}

	
	
}
