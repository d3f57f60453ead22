/*
 * Carries the fields used to confirm message status: the last message id, the user's and the
 * friend's ids, and a token. As in ChatMessage, getMyId maps to dst_user_id, getFriendId to
 * src_user_id and getLastMsg_id to last_msg_id.
 */
package com.prirebex.imoney.chat.data;

import java.io.Serializable;

// 确认消息状态
public class ConfimMsgVo implements Serializable{

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
    private String last_msg_id;//上一条消息的ID
    private String dst_user_id;// 自己的id
    private String src_user_id;//好友的id
    private String token;
    
	public String getLastMsg_id() {
		return last_msg_id;
	}
	public void setLastMsg_id(String last_msgId) {
		this.last_msg_id = last_msgId;
	}
	public String getMyId() {
		return dst_user_id;
	}
	public void setMyId(String dst_user_id) {
		this.dst_user_id = dst_user_id;
	}
	public String getFriendId() {
		return src_user_id;
	}
	public void setFriendId(String src_user_id) {
		this.src_user_id = src_user_id;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	
}
