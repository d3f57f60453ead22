/*
 * One conversation room in the chat list: the other party, the unread count, the latest message
 * and a per-room token. ChatFriendInfoList fills a list of these from the server's "data" array
 * with Gson, which matches JSON keys to the snake_case field names, so the field names cannot be
 * renamed without breaking that mapping.
 */
package com.prirebex.imoney.chat.data;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
    // 消息房间
    @Id
    private String room;
    // 发送者的id
    private String src_user_id;
    // 发送者的名字
    private String src_user_name;
    // 发送的头像
    private String src_user_headpic;
    // 未读消息数量统计
    private int src_user_msgCount;
    // 记录消息发生时间
    private String create_time; // 最新一次会话时间
    // 记录走后一条消息的内容
    private String last_msg; // 最后一条消息内容
    // 记录最后一条消息的类型
    private String last_msgtype; // 最后一条消息类型
    private String token; // 每次打开房间的Token

    public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	/**
	 * Returns src_user_id. Together with getFriendName and getFriendHead, it describes the other
	 * party of the room.
	 */
	public String getSendId() {
		return src_user_id;
	}

	public void setSendId(String sendId) {
		this.src_user_id = sendId;
	}

	public String getFriendName() {
		return src_user_name;
	}

	public void setFriendName(String friendName) {
		this.src_user_name = friendName;
	}

	public String getFriendHead() {
		return src_user_headpic;
	}

	public void setFriendHead(String friendHead) {
		this.src_user_headpic = friendHead;
	}

	/**
	 * Reads src_user_msgCount. Gson leaves an int field at its default, so this returns 0 when the
	 * JSON has no such key.
	 */
	public int getUnreadCount() {
		return src_user_msgCount;
	}

	public void setUnreadCount(int unReadCount) {
		this.src_user_msgCount = unReadCount;
	}

	public String getCreateTime() {
		return create_time;
	}

	public void setCreateTime(String createTime) {
		this.create_time = createTime;
	}

	public String getLastMsg() {
		return last_msg;
	}

	public void setLastMsg(String lastMsg) {
		this.last_msg = lastMsg;
	}

	public String getLastMsgType() {
		return last_msgtype;
	}

	public void setLastMsgType(String lastMsgType) {
		this.last_msgtype = lastMsgType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
