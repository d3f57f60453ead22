/*
 * Lets the user pick a place on a Baidu map and returns it to the caller. It starts from an
 * MLocation passed as the "extra" intent value, or, when none is passed, from the location held in
 * IApplication, whose address is then looked up. Each time the map stops moving, its centre is
 * reverse-geocoded and the result replaces the address and coordinates in mLocation; the
 * isGeocodeing flag allows one lookup at a time and blocks map gestures and saving while it is
 * set. The locate button asks ILocationClient for a fresh fix, which comes back as a
 * LocationReceiveEvent and recentres the map. Saving returns mLocation under "extra" with
 * RESULT_OK.
 */
package com.prirebex.imoney.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.MLocation;
import com.prirebex.imoney.events.LocationReceiveEvent;
import com.prirebex.imoney.utils.ILocationClient;

import de.greenrobot.event.EventBus;

@SuppressWarnings("deprecation")
public class PickMapActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener, View.OnClickListener {

    private BaiduMap baiduMap;
    /**
     * Latest device position: from IApplication at start, then from location events.
     */
    private LatLng nowLatLng;
    /**
     * Map centre most recently sent for reverse geocoding.
     */
    private LatLng reslutLatLng;
    private boolean isGeocodeing;// 是否正在请求地址中
    private GeoCoder geoCoder;

    @ViewInject(R.id.project_mapview)
    private MapView mapView;
    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.back_img)
    private ImageView backImg;
    @ViewInject(R.id.location_tv)
    private TextView locationTv;
    @ViewInject(R.id.map_location_tv)
    private ImageButton locationBtn;
    @ViewInject(R.id.map_zoom_large)
    private TextView zoomLarge;
    @ViewInject(R.id.map_zoom_small)
    private TextView zoomSmall;
    @ViewInject(R.id.progressbar)
    private ProgressBar bar;
    @ViewInject(R.id.action)
    private TextView actionTv;
    /**
     * Place returned on save; it stays null if none was passed and no lookup has succeeded.
     */
    private MLocation mLocation;
    /**
     * True from a locate tap until the next LocationReceiveEvent, so repeated taps only show a
     * toast.
     */
    private boolean isLocationing;
    private IApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.include_header_title);
        setContentView(R.layout.activity_pick_map);
        EventBus.getDefault().register(this);
    }

    /**
     * The MapView is told of resume, pause and destroy along with the activity; onDestroy also
     * releases the GeoCoder and drops the EventBus subscription.
     */
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        geoCoder.destroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onInit() {
        app = IApplication.getInstance();
        mLocation = (MLocation) getIntent().getSerializableExtra("extra");

        actionTv.setText("保存");
        titleTv.setText(getString(R.string.add_location));
        geoCoder = GeoCoder.newInstance();
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        // The stored coordinates go through Double.valueOf before building the LatLng.
        nowLatLng = new LatLng(Double.valueOf(app.getLatitude()), Double.valueOf(app.getLongtitude()));

        // A passed location is shown with its own stored address and not looked up again;
        // otherwise the device position is both centred and reverse-geocoded.
        if (mLocation == null) {
            // 默认使用用户当前定位
            mapTo(nowLatLng);
            loadReverseGeoCode(nowLatLng);
        } else {
            mapTo(new LatLng(mLocation.getLat(), mLocation.getLng()));
            updateTv();
        }
    }

    /**
     * Two separate animated updates: recentre on the point, then zoom to level 15.
     */
    private void mapTo(LatLng latLng) {
        MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(mu);
        MapStatusUpdate zu = MapStatusUpdateFactory.zoomTo(15);
        baiduMap.animateMapStatus(zu);
    }

    @Override
    protected void onListener() {
        baiduMap.setOnMapStatusChangeListener(this);
        geoCoder.setOnGetGeoCodeResultListener(this);
        locationBtn.setOnClickListener(this);
        zoomLarge.setOnClickListener(this);
        zoomSmall.setOnClickListener(this);
        actionTv.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }

    /**
     * 根据经纬度，获取地址内容
     */
    private void loadReverseGeoCode(LatLng latLng) {
        // The flag is set before the request, so later map moves and saves wait until
        // onGetReverseGeoCodeResult clears it; the progress bar shows for the same span.
        if (!isGeocodeing) {
            isGeocodeing = true;
            bar.setVisibility(View.VISIBLE);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        } else {
            showToast("");
        }
    }

    /**
     * 地图移动开始
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // While a lookup runs, the map is animated back to the status passed to this callback and
        // the user is told to wait.
        if (isGeocodeing) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            showToast("请等待地址解析！");
        }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    /**
     * 地图移动完成
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // The new centre becomes reslutLatLng and is looked up only when no lookup is running;
        // moves that end during a lookup are not queued.
        if (!isGeocodeing) {
            reslutLatLng = mapStatus.target;
            loadReverseGeoCode(reslutLatLng);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * 地址解析完成
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Flag and progress bar are cleared whatever the outcome, so a failed lookup does not lock
        // the screen.
        isGeocodeing = false;
        bar.setVisibility(View.GONE);
        // A result without a location changes nothing; otherwise the address and the geocoder's
        // returned coordinates overwrite mLocation.
        if (result != null && result.getLocation() != null) {
            if (mLocation == null) {
                mLocation = new MLocation();
            }
            mLocation.setAddress(result.getAddress());
            mLocation.setLat(result.getLocation().latitude);
            mLocation.setLng(result.getLocation().longitude);
            updateTv();
        }
    }

    private void updateTv() {
        if (mLocation != null) {
            locationTv.setText(mLocation.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_location_tv:
                // The loading view stays up until onEventMainThread receives the new fix.
                if (!isLocationing) {
                    showLoading();
                    isLocationing = true;
                    ILocationClient.getClient(getApplicationContext()).refreshLocation();
                } else {
                    showToast("正在定位");
                }
                break;
            case R.id.map_zoom_large:
                MapStatusUpdate zoomIn = MapStatusUpdateFactory.zoomIn();
                baiduMap.animateMapStatus(zoomIn);
                break;
            case R.id.map_zoom_small:
                MapStatusUpdate zoomOut = MapStatusUpdateFactory.zoomOut();
                baiduMap.animateMapStatus(zoomOut);
                break;
            case R.id.back_img:
                finish();
                break;
            case R.id.action:
                // Saving is refused during a lookup, so the returned location matches the address
                // on screen.
                if (!isGeocodeing) {
                    Intent intent = new Intent();
                    intent.putExtra("extra", mLocation);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("请等待地址解析！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread; it ends the locating state even when the location
     * is null, and only a non-null fix recentres the map.
     */
    public void onEventMainThread(LocationReceiveEvent event) {
        BDLocation bdLocation = event.getBdLocation();
        hideLoading();
        isLocationing = false;
        if (bdLocation != null) {
            nowLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            mapTo(nowLatLng);
        }

    }
}
