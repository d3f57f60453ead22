/*
 * Picks the other participant's id out of a two-id room string by comparing the first id with the
 * logged-in user's id.
 */
package com.prirebex.imoney.chat.utils;

import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.bean.User;

/**
 * 聊天房间号为两个用户id用":"连接，如"3:8"
 */
public class RoomUtil {

    /**
     * 房间号中对方(非当前登录用户)的id
     */
    public static String getFriendId(String roomId) {
        String[] ids = roomId.split(":");
        User user = IApplication.getInstance().getCurrentUser();
        if (ids.length < 2) {
            return roomId;
        }
        // For "3:8", user 3 gets "8"; any other user, or no user, gets "3".
        return user != null && ids[0].equals(user.getId()) ? ids[1] : ids[0];
    }
}
