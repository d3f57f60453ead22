/*
 * Stand-in for the Baidu SDK, written for this app from its call sites (the real SDK needs a
 * device, a map renderer and Baidu services that cannot run here): only the members the app uses.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * A plain view group standing for the map: it draws no map, only one small clickable image per
 * marker, placed by the marker's position around the centre of the map status (the marker's
 * bottom centre on the point, Mercator projection at the status zoom).
 */
public class MapView extends FrameLayout {

    private static final int MARKER_MIN_SIZE_DP = 24;

    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in map has no zoom controls. */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    View addMarkerView(Marker marker) {
        ImageView view = new ImageView(getContext());
        int minSize = (int) (MARKER_MIN_SIZE_DP * getResources().getDisplayMetrics().density);
        view.setMinimumWidth(minSize);
        view.setMinimumHeight(minSize);
        if (marker.icon != null) {
            view.setImageResource(marker.icon.resourceId);
        }
        view.setTag(marker);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        MapStatus status = map.getMapStatus();
        // pixels per degree of longitude
        double scale = 256 * Math.pow(2, status.zoom) / 360 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getTag() instanceof Marker)) {
                continue;
            }
            LatLng position = ((Marker) child.getTag()).getPosition();
            double x = (right - left) / 2.0 + (position.longitude - status.target.longitude) * scale;
            double y = (bottom - top) / 2.0 - (mercator(position.latitude) - mercator(status.target.latitude)) * scale;
            child.setTranslationX((float) (x - child.getWidth() / 2.0));
            child.setTranslationY((float) (y - child.getHeight()));
        }
    }

    /** The Mercator y of a latitude, in degrees. */
    private static double mercator(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }
}
