/*
 * Returns the screen width in pixels from the application's current display metrics.
 */
package com.prirebex.imoney.utils;

import com.prirebex.imoney.IApplication;

/**
 * 屏幕相关工具
 */
public class DisplayUtil {

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth() {
        return IApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
