/*
 * Reads a string meta-data value declared on the application element, using the IApplication
 * instance to reach the package manager.
 */
package com.prirebex.imoney.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.prirebex.imoney.IApplication;

/**
 * 应用信息
 */
public class AppInfo {

    /**
     * 读取AndroidManifest.xml中application下的meta-data，没有时返回null
     */
    public static String getMetaValue(String metaKey) {
        IApplication app = IApplication.getInstance();
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Returns null when there is no meta-data at all, when the key is absent or its value
            // is not a string, and when the package lookup fails.
            if (info.metaData != null) {
                return info.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
