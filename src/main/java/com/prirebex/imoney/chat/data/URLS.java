/*
 * Mutable, process-wide settings for the chat server: the session's user id and token, client
 * version strings, the server address and ports, relative endpoint paths, and the result strings
 * and codes.
 */
package com.prirebex.imoney.chat.data;

public class URLS {
	/**
	 * Starts empty, like the other identity fields, so it must be assigned before its value means
	 * anything.
	 */
	public static String USER_ID = ""; // 用户的id

	public static String BaiDu_USER_ID = ""; // 百度用户id

	public static String TOKEN = ""; // Token

	public static String APK_CODE = "";

	public static String APK_VERSION = "";

	public static String SERVER_IP = "http://203.0.113.11:9090/index.php/";// 聊天服务器

	public static int PORT = 4567; // socket端口号

	public static String SERVER_PORT = "8080"; // 聊天服务器端口号

	/**
	 * Each endpoint path has no leading slash and ends in one.
	 */
	public static String USER_UP_BaiDu = "app/register/update_UseridChannelid/"; // 上传百度绑定id

	public static String Get_ChatRoom_List = "message/list_dialog/"; // 聊天房间列表，获取聊天房间列表

	public static String Get_My_Friends_List = "message/list_myFriend/"; // 获取我的好友列表

	public static String Get_UnRead_Message = "message/get_unReadMsg/"; // 获取我最新的未读消息
	
	public static String Get_Chat_Message = "message/get_messageInfo/"; // 获取聊天数据

	public static String Confirm_Msg_Status = "message/update_msgStatus/"; // 确认信息状态

	public static String Get_SystemNotice_List = "message/actionGetCollectList/"; // 获取系统通知

	public static String Send_Message_URL = "message/send_message/"; //发送消息

	/** 返回结果 */
	public static String REQUEST_SUCCESS = "S";

	public static String REQUEST_FAILED = "服务器连接失败";

	public static String REQUEST_JSON_FAILED = "数据解析失败";

	public static int RETURN_SUCCESS = 1;

	public static int RETURN_ERROR = -1;
}
