/*
 * Handles Baidu push callbacks. Bind and unbind results update the stored push ids and the bound
 * flag through SPUtils. Each pass-through message is parsed, shown as a notification with its room
 * id, and then handed to every listener in the static msgListeners list; listeners stay in that
 * shared list until they are removed.
 */
package com.prirebex.imoney.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.prirebex.imoney.R;
import com.prirebex.imoney.net.NotificationMsg;
import com.prirebex.imoney.utils.Logger;
import com.prirebex.imoney.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度推送的接收者。
 * 绑定成功后保存push_user_id/push_chanel_id（MainActivity上传到服务器）；
 * 收到的透传消息为新聊天消息：{"roomId": "3:8", "msg_id": "12", "title": "消息内容", "type": "text|picture|voice"}，
 * 显示通知并告诉所有的OnNewMessageListener。
 */
public class PushMessageReceiver extends com.baidu.android.pushservice.PushMessageReceiver {

    /** 新消息监听，在主线程回调 */
    public static List<OnNewMessageListener> msgListeners = new ArrayList<OnNewMessageListener>();

    public interface OnNewMessageListener {
        void onNewMessage(String roomId, String msg_id, String title, String type);
    }

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        Logger.i("push", "onBind errorCode=" + errorCode + " userId=" + userId + " channelId=" + channelId);
        // Values are saved only when errorCode is 0, so a failed bind leaves the previous ids and
        // the bound flag as they were.
        if (errorCode == 0) {
            SPUtils.setString(context, "push_user_id", userId);
            SPUtils.setString(context, "push_chanel_id", channelId);
            SPUtils.setBind(context, true);
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        Logger.i("push", "onUnbind errorCode=" + errorCode);
        // A failed unbind leaves the bound flag set.
        if (errorCode == 0) {
            SPUtils.setBind(context, false);
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        Logger.i("push", "onMessage " + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String roomId;
        String msgId;
        String title;
        String type;
        try {
            JSONObject json = new JSONObject(message);
            // roomId is required: getString throws when it is missing, and the catch then drops
            // the message with no notification and no callbacks. The other fields use optString
            // and default to an empty string.
            roomId = json.getString("roomId");
            msgId = json.optString("msg_id");
            title = json.optString("title");
            type = json.optString("type");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The notification title is the app name; the text comes from getNotifyText.
        NotificationMsg.show(context, roomId, context.getString(R.string.app_name), getNotifyText(title, type));
        // 复制一份，回调中可以移除监听
        for (OnNewMessageListener listener : new ArrayList<OnNewMessageListener>(msgListeners)) {
            listener.onNewMessage(roomId, msgId, title, type);
        }
    }

    private String getNotifyText(String title, String type) {
        // Picture and voice messages show a placeholder instead of their title; any other type,
        // including an empty one, shows the title itself.
        if ("picture".equals(type)) {
            return "[图片]";
        } else if ("voice".equals(type)) {
            return "[语音]";
        }
        return title;
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
    }
}
