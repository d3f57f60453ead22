/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written for this app from its call sites:
 * only the members the app uses.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {

    private boolean autoRotation;
    private Drawable loadFailedDrawable;

    public boolean isAutoRotation() {
        return autoRotation;
    }

    /** Turns a picture by the orientation written in its EXIF data. */
    public void setAutoRotation(boolean autoRotation) {
        this.autoRotation = autoRotation;
    }

    public Drawable getLoadFailedDrawable() {
        return loadFailedDrawable;
    }

    /** Shown when the picture cannot be loaded. */
    public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
        this.loadFailedDrawable = loadFailedDrawable;
    }
}
