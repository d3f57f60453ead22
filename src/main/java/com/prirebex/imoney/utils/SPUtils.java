/*
 * Wraps one private SharedPreferences file, named by SP_NAME, for strings, string sets and three
 * fixed keys: the first-run flag, the push binding flag and the saved password hash. Every write
 * uses commit, which writes to disk before returning, and every read supplies its own default.
 */
package com.prirebex.imoney.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * SharedPreferences 工具类，所有数据存放在同一个文件中
 */
public class SPUtils {

    private static final String SP_NAME = "imoney";

    /** 是否第一次运行 */
    private static final String KEY_FIRST_RUN = "is_first_run";
    /** 是否已绑定百度推送 */
    private static final String KEY_HAS_BIND = "has_bind_push";
    /** 登录密码的MD5 */
    private static final String KEY_PWD_MD5 = "pwd_md5";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Missing keys read as an empty string, so callers cannot tell an absent value from a
        // saved empty one.
        return getSp(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    /**
     * 没有保存过时返回null；返回的是一份拷贝，修改后用setSetString保存
     */
    public static Set<String> getSetString(Context context, String key) {
        // A set returned by getStringSet must not be changed in place, which is why a new HashSet
        // is built here.
        Set<String> set = getSp(context).getStringSet(key, null);
        return set == null ? null : new HashSet<String>(set);
    }

    public static void setSetString(Context context, String key, Set<String> value) {
        getSp(context).edit().putStringSet(key, value).commit();
    }

    public static boolean isFirst(Context context) {
        // Defaults to true, so a fresh install counts as the first run until setFirstRun(false) is
        // stored.
        return getSp(context).getBoolean(KEY_FIRST_RUN, true);
    }

    public static void setFirstRun(Context context, boolean isFirst) {
        getSp(context).edit().putBoolean(KEY_FIRST_RUN, isFirst).commit();
    }

    public static boolean hasBind(Context context) {
        // Defaults to false until PushMessageReceiver records a successful bind.
        return getSp(context).getBoolean(KEY_HAS_BIND, false);
    }

    public static void setBind(Context context, boolean hasBind) {
        getSp(context).edit().putBoolean(KEY_HAS_BIND, hasBind).commit();
    }

    public static void savePwdMd5(Context context, String md5) {
        // The hash is stored under an ordinary string key, so getPwdMd5 returns an empty string
        // when nothing was saved.
        setString(context, KEY_PWD_MD5, md5);
    }

    public static String getPwdMd5(Context context) {
        return getString(context, KEY_PWD_MD5);
    }
}
