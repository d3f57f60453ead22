/*
 * An extra friend-list row that carries an Intent to launch and a fixed default icon.
 */
package com.prirebex.imoney.chat.data;

import android.content.Intent;

import com.prirebex.imoney.R;

/**
 * 好友列表里的附加项（如“黑名单”），点击时启动 intent
 */
public class FriendAdditon extends FriendsInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * transient keeps the Intent out of serialized copies, so a deserialized copy has a null
	 * intent.
	 */
	private transient Intent intent;

	private int icon = R.drawable.ic_header_man;

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public int getIcon() {
		return icon;
	}
}
