package com.prirebex.imoney.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.prirebex.imoney.R;
import com.prirebex.imoney.chat.ChattingActivity;
import com.prirebex.imoney.chat.data.ChatRoomInfo;
import com.prirebex.imoney.chat.utils.RoomUtil;

public class NotificationMsg {
	/**
	 * Incremented per message so every notification gets its own id and earlier ones stay visible.
	 * It restarts at 1000 in a new process.
	 */
	public static int NOTIFICATION_ID = 1000;
	public static void show(Context context,String roomId,String title,String msg){

		ChatRoomInfo info = new ChatRoomInfo();
		info.setRoom(roomId);
		info.setSendId(RoomUtil.getFriendId(roomId));
		Intent intent = new Intent(context, ChattingActivity.class);
		intent.putExtra("roomInfo", info);
		
		// The notification id is the request code, so each notification keeps its own PendingIntent
		// and opens its own room.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// DEFAULT_ALL sets every default bit, so sound, vibration and lights are all on.
		Notification notification = new NotificationCompat.Builder(context)

				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(msg).setAutoCancel(true)
				.setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL)
				.build();

		mNotificationManager.notify(NOTIFICATION_ID++  ,
				notification);
		
	}
}
