package com.prirebex.imoney.chat.data;

import com.google.gson.Gson;
import com.lidroid.xutils.db.annotation.Id;
import com.prirebex.imoney.bean.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsInfo extends BaseEntity{

	private static final long serialVersionUID = 1L;
	
	@Id
	private String friend_id;
	
	private String headpic;
	
	private String friend_type;
	
	private String friend_name;
	
	// friend_name 的拼音
	private String pinyin;
	
	/**
	 * 构造方法
	 */
	public FriendsInfo() {
		
	}
	
	/**
	 * 有参构造方法
	 * @param friend_id
	 * @param headpic
	 * @param friend_name
	 */
	public FriendsInfo(String friend_id, String headpic, String friend_name) {
		// This constructor leaves friend_type and pinyin null.
		super();
		this.friend_id = friend_id;
		this.headpic = headpic;
		this.friend_name = friend_name;
	}

	/**
	 * Returns a new object, not this one: the first friend of the "data" array. It returns null
	 * when json is null or when "data" is absent, not an array or empty.
	 */
	@Override
	public BaseEntity fromJson(JSONObject json) {
		if (json != null) {
			try {
				String friendsJosn = json.getJSONArray("data").getJSONObject(0).toString();
				Gson gson = new Gson();
				return gson.fromJson(friendsJosn, FriendsInfo.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return null;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getFriend_type() {
		return friend_type;
	}

	public void setFriend_type(String friend_type) {
		this.friend_type = friend_type;
	}

	public String getFriend_name() {
		return friend_name;
	}

	public void setFriend_name(String friend_name) {
		this.friend_name = friend_name;
	}
	
	/**
	 * Only this setter fills pinyin; neither constructor sets it.
	 */
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinyin() {
		return pinyin;
	}

	
}
