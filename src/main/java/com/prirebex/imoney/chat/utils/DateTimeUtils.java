/*
 * Formats chat times. compare takes two yyyy-MM-dd HH:mm:ss strings and decides whether a message
 * needs a time label. formatTimeStampString turns epoch milliseconds into a label that gets more
 * detailed as the time gets older: a short form for mode 1 and a full form for any other mode.
 */
package com.prirebex.imoney.chat.utils;

import android.content.Context;
import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天中的时间处理，时间字符串格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateTimeUtils {

    /** 两条消息相隔超过这个时间(毫秒)才再显示时间 */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 当前时间，按pattern格式化
     */
    public static String getNowTimeStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 消息时间time与上次显示的时间lastShowTime相隔超过5分钟(或还没有显示过时间)时返回true，表示要显示时间
     */
    public static boolean compare(String time, String lastShowTime) {
        if (TextUtils.isEmpty(lastShowTime)) {
            return true;
        }
        // Timestamp.valueOf accepts only the yyyy-MM-dd HH:mm:ss form. The absolute value makes
        // the order of the two times irrelevant. Example: 10:00:00 against 10:06:00 gives 360000
        // ms, which is more than 300000, so the result is true.
        long delta = Timestamp.valueOf(time).getTime() - Timestamp.valueOf(lastShowTime).getTime();
        return Math.abs(delta) > SHOW_TIME_INTERVAL;
    }

    /**
     * 格式化时间
     * @param mode 1：会话列表(今天 HH:mm，昨天，本周 星期X，今年 MM-dd，更早 yyyy-MM-dd)；
     *             2：聊天记录(今天 HH:mm，昨天 HH:mm，本周 星期X HH:mm，今年 MM月dd日 HH:mm，更早 yyyy年MM月dd日 HH:mm)
     */
    public static String formatTimeStampString(Context context, long when, int mode) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(when);

        Calendar todayStart = (Calendar) now.clone();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        long today = todayStart.getTimeInMillis();
        long day = 24 * 60 * 60 * 1000L;

        String time = format("HH:mm", when);
        boolean list = mode == 1;
        // Ranges are half-open days counted back from local midnight: today, then yesterday, then
        // two to six days back shown as a weekday. Example: if today is Wednesday, a time last
        // Friday gives 星期五. Times after today fall through to the year check.
        if (when >= today && when < today + day) {
            return time;
        } else if (when >= today - day && when < today) {
            return list ? "昨天" : "昨天 " + time;
        } else if (when >= today - 6 * day && when < today) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes WEEK_DAYS.
            String week = WEEK_DAYS[then.get(Calendar.DAY_OF_WEEK) - 1];
            return list ? week : week + " " + time;
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return list ? format("MM-dd", when) : format("MM月dd日 HH:mm", when);
        } else {
            return list ? format("yyyy-MM-dd", when) : format("yyyy年MM月dd日 HH:mm", when);
        }
    }

    private static String format(String pattern, long when) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(when));
    }
}
