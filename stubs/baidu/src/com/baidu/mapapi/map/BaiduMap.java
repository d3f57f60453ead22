/*
 * Stand-in for the Baidu SDK, written for this app from its call sites (the real SDK needs a
 * device, a map renderer and Baidu services that cannot run here): only the members the app uses.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: keeps its status and overlays. Each marker shows as a small clickable
 * view inside the MapView; a click on it calls the marker-click listener. A change of status is
 * reported to the status-change listener (start, change, finish) on the main looper.
 */
public class BaiduMap {

    private final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
    private boolean statusChangePending;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapStatusChangeListener onMapStatusChangeListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** The stand-in map draws no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus next = update.apply(mapStatus);
        if (next.zoom == mapStatus.zoom && next.target.latitude == mapStatus.target.latitude
                && next.target.longitude == mapStatus.target.longitude) {
            return;
        }
        mapStatus = next;
        mapView.requestLayout();
        if (!statusChangePending) {
            statusChangePending = true;
            main.post(new Runnable() {
                @Override
                public void run() {
                    statusChangePending = false;
                    MapStatus status = mapStatus;
                    if (onMapStatusChangeListener != null) {
                        onMapStatusChangeListener.onMapStatusChangeStart(status);
                        onMapStatusChangeListener.onMapStatusChange(status);
                        onMapStatusChangeListener.onMapStatusChangeFinish(status);
                    }
                }
            });
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        final Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        if (overlay instanceof Marker) {
            overlay.view = mapView.addMarkerView((Marker) overlay);
            overlay.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMarkerClickListener != null) {
                        onMarkerClickListener.onMarkerClick((Marker) overlay);
                    }
                }
            });
        }
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay) && overlay.view != null) {
            mapView.removeView(overlay.view);
        }
        overlay.map = null;
    }

    public void clear() {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            removeOverlay(overlay);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /** Kept; the stand-in map has no map surface to click. */
    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.onMapStatusChangeListener = listener;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
