/*
 * Repeats most of ChatContants with the same values, but as separate statics, so changing
 * RECODE_STATE, recodeTime or the location strings here leaves ChatContants' copies unchanged.
 */
package com.prirebex.imoney.chat.data;

import android.annotation.SuppressLint;

public class UserContants {

	public static final int GET_CAMERA = 17;
	
	public static final int GET_PICTURE = 24;
	
	public static final int SHOW_CAMERA = 18;
	
	public static final int SHOW_CAMERA_RESULT = 19;
	
	public static final int SHOW_SELECT_PICTURE = 22;
	
	public static final int SHOW_SELECT_PICTURE_RESULT = 23;
	
	public static final int SHOW_ALL_PICTURE = 100;
	
	public static final int SHOW_PICTURE_RESULT = 101;
	
	@SuppressLint("SdCardPath")
	public static final String CHAT_DOWNLOAD_PATH = "/sdcard/iMoney/fromMSG/";
	
	@SuppressLint("SdCardPath")
	public static final String HEADICON_DOWNLOAD_PATH = "/sdcard/iMoney/cache/";
	
	public static final int CLOSE_INPUT = 1;
	
	public static final int CLOSE_MORE_OPERATE = 2;
	
	public static final int UPDATA_MSG = 3;
	
	public static final int CLOSE_MSG_HINT = 4;
	
	public static final int PERSONAL_MSG_HINT = 5;
	
	public static final int MULTI_MSG_HINT = 6;
	
	public static final int UNREAD_MULTI_MSG_HINT = 7;
	
	/**
	 * Unlike in ChatContants, these limits and the three recording states are not final, so any
	 * code can reassign them.
	 */
	public static int MAX_TIME = 60; // 最长录音时间,单位秒

	/**
	 * Holds the same value as ChatContants.MIN_TIME, under the name MIX_TIME.
	 */
	public static int MIX_TIME = 1; // 最短录音时间，单位秒

	public static int RECORD_NO = 0; // 不在录音

	public static int RECORD_ING = 1; // 正在录音

	public static int RECODE_ED = 2; // 完成录音

	public static int RECODE_STATE = 0; // 录音的状态

	/**
	 * A primitive float here, so it reads as 0.0 until set and can never be null.
	 */
	public static float recodeTime = 0.0f; // 录音的时间

	public static boolean Is_Up_bind = false; // 是否上载了百度绑定id

	public static String UserLat = ""; // 纬度

	public static String UserLng = ""; // 经度
	
	public static final String SEND_MSG = "text"; // 发送消息类型--本文

	public static final String SEND_IMG = "picture"; // 发送消息类型--图像

	public static final String SEND_SOUND = "voice"; // 发送消息类型--声音
	
}
