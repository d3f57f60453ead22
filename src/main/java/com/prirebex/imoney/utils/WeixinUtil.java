/*
 * Keeps one process-wide instance built on the application context, so no activity is held, and
 * its only check is whether the package in WEIXIN_PACKAGE is installed.
 */
package com.prirebex.imoney.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 微信分享的入口。应用没有接入微信SDK，这里只能判断微信是否安装，分享由AndroidShare通过系统分享交给微信。
 */
public class WeixinUtil {

    public static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private static WeixinUtil instance;

    private Context mContext;

    private WeixinUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * @param isDebug 接入SDK时用于区分测试/正式的AppId，这里不用
     */
    public static synchronized WeixinUtil getInstance(Context context, boolean isDebug) {
        // The first caller's context creates the instance; later calls reuse it and ignore both
        // their context and isDebug.
        if (instance == null) {
            instance = new WeixinUtil(context);
        }
        return instance;
    }

    /**
     * 微信客户端是否已安装
     */
    public boolean isWXAppInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that is
            // turned into false.
            mContext.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
