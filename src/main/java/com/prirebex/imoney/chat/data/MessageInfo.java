/*
 * One chat message as the server sends it, with sender and receiver details nested as
 * UserInfoSimple objects. fromJson reads the "data" object, not an array, and Gson maps its keys
 * onto these fields by name, including the two nested objects. MessageInfoList uses the same class
 * for each element of a "data" array.
 */
package com.prirebex.imoney.chat.data;

import com.google.gson.Gson;
import com.lidroid.xutils.db.annotation.Id;
import com.prirebex.imoney.bean.BaseEntity;
import com.prirebex.imoney.bean.UserInfoSimple;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfo extends BaseEntity{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The xUtils database key. Because it is an int, it stays 0 when the JSON carries no id, and
	 * it is separate from the string msg_id.
	 */
	@Id
	private int id;
	
	private String room;
	
	private String src_user_id;
	
	private String dst_user_id;
	
	private String msg;
	
	private String fileurl;
	
	private String create_time;
	
	private String msg_type;
	
	/**
	 * Gson fills this from a nested JSON object under the src_userinfo key. It stays null if that
	 * key is absent.
	 */
	private UserInfoSimple src_userinfo;
	
	private UserInfoSimple dst_userinfo;
	//0:未读 1:已读
	private String flag;
	
	private String spantime;
	
	private String msg_id;
	
	public MessageInfo() {}
	
	/**
	 * Returns a fresh object built by Gson, not this one. Returns null, after printing the stack
	 * trace, when json is null or "data" is missing or not an object.
	 */
	@Override
	public BaseEntity fromJson(JSONObject json) {
		if (json != null) {
			try {
				String info = json.getJSONObject("data").toString();
                Gson g = new Gson();
                return g.fromJson(info, MessageInfo.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
		return null;
	}



	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	

	public String getSrc_user_id() {
		return src_user_id;
	}

	public void setSrc_user_id(String src_user_id) {
		this.src_user_id = src_user_id;
	}

	public String getDst_user_id() {
		return dst_user_id;
	}

	public void setDst_user_id(String dst_user_id) {
		this.dst_user_id = dst_user_id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public UserInfoSimple getSrc_userinfo() {
		return src_userinfo;
	}

	public void setSrc_userinfo(UserInfoSimple src_userinfo) {
		this.src_userinfo = src_userinfo;
	}

	public UserInfoSimple getDst_userinfo() {
		return dst_userinfo;
	}

	public void setDst_userinfo(UserInfoSimple dst_userinfo) {
		this.dst_userinfo = dst_userinfo;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getSpantime() {
		return spantime;
	}

	public void setSpantime(String spantime) {
		this.spantime = spantime;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}
	

}
