/*
 * Shows nearby users, projects or money items as markers on a Baidu map centred on the device
 * location, and opens a chat or detail screen when a marker is tapped. onInit centres the map on
 * the application's stored coordinates and calls loadMapData, which picks an endpoint and
 * parameters from type. onRequestSuccess passes the resulting MapItemList to updateMap, which
 * clears the map and redraws the markers. The parent calls onCheckedChanged to switch type and
 * reload. The location button asks ILocationClient for a fresh fix, which arrives in
 * onEventMainThread and recentres and reloads the map. type, nowLatLng and myOver are shared
 * across all these steps.
 */
package com.prirebex.imoney.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.MapItem;
import com.prirebex.imoney.bean.MapItemList;
import com.prirebex.imoney.events.LocationReceiveEvent;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.ILocationClient;
import com.prirebex.imoney.utils.UiHelper;

import de.greenrobot.event.EventBus;

public class NearbyMapFragemnt extends BaseFragment implements View.OnClickListener, RequestCompleteListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {

    /**
     * Category codes held in type; they choose the endpoint, the marker icon and which items
     * updateMap filters out.
     */
    public static final int TYPE_USER = 18;
    public static final int TYPE_PROJECT = 19;
    public static final int TYPE_MONEY = 20;
    private MapView mapView;
    private BaiduMap baiduMap;
    private MarkerOptions myOver;
    private BaiduMapOptions options;
    private ImageButton locationBtn;
    /**
     * Icon for the own-location marker, built once when the fragment is constructed.
     */
    private BitmapDescriptor myBd = BitmapDescriptorFactory.fromResource(R.drawable.nearby_check);
    private Marker locationMarker;//我的位置
    private TextView zoomLarge, zoomSmall;
    private LatLng nowLatLng;
    /**
     * Set while a location refresh is pending, so repeated button taps start only one request.
     */
    private boolean isLocationing = false;
    private IApplication app;
    private int type = TYPE_USER;
    /**
     * Per-category icons, each created on first use in updateMap and reused afterwards.
     */
    private BitmapDescriptor userBd;
    private BitmapDescriptor projectBd;
    private BitmapDescriptor moneyBd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_project_map, container, false);
        // Lets onEventMainThread receive location results while this view lives; undone in
        // onDestroyView, so a view made anew registers again.
        EventBus.getDefault().register(this);
        mapView = (MapView) view.findViewById(R.id.project_mapview);
        return view;
    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.title).setVisibility(View.GONE);
        locationBtn = (ImageButton) view.findViewById(R.id.map_location_tv);
        zoomLarge = (TextView) view.findViewById(R.id.map_zoom_large);
        zoomSmall = (TextView) view.findViewById(R.id.map_zoom_small);
        app = IApplication.getInstance();
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();

        onListener();
        // The stored coordinates are strings; Double.valueOf throws NumberFormatException for a
        // non-numeric one and NullPointerException for null.
        nowLatLng = new LatLng(Double.valueOf(app.getLatitude()), Double.valueOf(app.getLongtitude()));
        // mapTo needs both baiduMap and nowLatLng, so it runs only after both are set.
        mapTo(nowLatLng);

        baiduMap.setMyLocationEnabled(true);

        // The first load uses the default user type and the stored position.
        loadMapData();
    }

    private void removeBlankWhenScroll(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childView = mapView.getChildAt(i);
                removeBlankWhenScroll(childView);
            }

        } else if (view instanceof SurfaceView) {
            ((SurfaceView) view).setZOrderOnTop(true);
        }
    }

    /**
     * Animates the centre to latLng and the zoom to level 11, then replaces the own-location
     * marker. The marker is placed at nowLatLng rather than latLng, so callers pass nowLatLng to
     * keep the two in step.
     */
    private void mapTo(LatLng latLng) {
        MapStatusUpdate mu = MapStatusUpdateFactory
                .newLatLng(latLng);
        baiduMap.animateMapStatus(mu);
        MapStatusUpdate zu = MapStatusUpdateFactory.zoomTo(11);
        baiduMap.animateMapStatus(zu);
        if (locationMarker != null) {
            locationMarker.remove();
        }
        // myOver is kept so that updateMap can put this marker back after clearing the map.
        myOver = new MarkerOptions().position(nowLatLng)
                .icon(myBd)
                .zIndex(9)
                .draggable(false);
        locationMarker = (Marker) baiduMap.addOverlay(myOver);
    }

    /**
     * Redraws all markers for the current type; a null list or null data leaves the current
     * markers untouched.
     */
    private void updateMap(MapItemList itemList) {
        if (itemList == null || itemList.getData() == null) {
            return;
        }
        // clear also removes the own-location marker, which is re-added at the end.
        baiduMap.clear();
        BitmapDescriptor bd = null;
        switch (type){
            case TYPE_USER:
                if (userBd==null) {
                    userBd = BitmapDescriptorFactory.fromResource(R.drawable.ic_user_marker);
                }
                bd = userBd;
                break;
            case TYPE_PROJECT:
                if (projectBd==null) {
                    projectBd = BitmapDescriptorFactory.fromResource(R.drawable.ic_project_location);
                }
                bd = projectBd;
                break;
            case TYPE_MONEY:
                if (moneyBd==null){
                    moneyBd = BitmapDescriptorFactory.fromResource(R.drawable.ic_money_location);
                }
                bd = moneyBd;
                break;
        }
        // Projects and money share one endpoint, so each view drops the other's items: money mode
        // skips items of type "1", project mode skips items of type "2", and user mode keeps every
        // item.
        for (MapItem item : itemList.getData()
                ) {
            if (type==TYPE_MONEY&&TextUtils.equals("1",item.getType())){
               continue;
            }else if (type==TYPE_PROJECT&&TextUtils.equals("2",item.getType())){
               continue;
            }
            LatLng latLng = new LatLng(Double.valueOf(item.getLat()), Double.valueOf(item.getLng()));
            OverlayOptions oo = new MarkerOptions().position(latLng)
                    .icon(bd)
                    .zIndex(9)
                    .draggable(false);
            Marker marker = (Marker) baiduMap.addOverlay(oo);
            // The item travels in the marker's bundle under the key "item", so onMarkerClick can
            // read it back.
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", item);
            marker.setExtraInfo(bundle);
        }
        // Puts back the own-location marker that clear removed.
        if (myOver != null) {
            baiduMap.addOverlay(myOver);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The MapView follows the fragment lifecycle, so resume, pause and destroy are forwarded
        // to it.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_location_tv:
                // A tap while a fix is pending is ignored; onEventMainThread clears the flag and
                // hides the loading view.
                if (!isLocationing) {
                    mBaseActivity.showLoading();
                    isLocationing = true;
                    ILocationClient.getClient(mActivity.getApplicationContext()).refreshLocation();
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
        }
    }

    /**
     * Called by the parent fragment with a radio id: left maps to users, middle to projects and
     * right to money. Any other id keeps the current type, and the data reloads in every case.
     */
    public void onCheckedChanged(int checkedId){
        switch (checkedId){
            case R.id.left_radio:
                type = TYPE_USER;
                break;
            case R.id.right_radio:
                type = TYPE_MONEY;
                break;
            case R.id.middle_radio:
                type = TYPE_PROJECT;
                break;
        }
        loadMapData();
    }

    private void onListener() {
        locationBtn.setOnClickListener(this);
        zoomLarge.setOnClickListener(this);
        zoomSmall.setOnClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
    }

    /**
     * Project and money types use the same endpoint and parameters and differ only in the
     * filtering done by updateMap; the coordinates are sent as decimal strings taken from
     * nowLatLng.
     */
    private void loadMapData() {
        int api = 0;
        String param = null;
        switch (type){
            case TYPE_USER:
                param = ParamsUtils.nearbyUserMap(nowLatLng.latitude+"",nowLatLng.longitude+"");
                api = Api.API_NEARBY_MAP_USER;
                break;
            case TYPE_PROJECT:
            case TYPE_MONEY:
                param = ParamsUtils.projectMap(nowLatLng.latitude+"",nowLatLng.longitude+"");
                api = Api.API_MAP_PROJECT;
                break;
        }

        new NetBuilder<MapItemList>()
                .api(api)
                .params(param)
                .responseClass(MapItemList.class)
                .listen(this)
                .build()
                .execute();
    }

    @Override
    public void onRequestStart() {
        // The loading view is shown for each request and hidden again in onRequestFinish.
        mBaseActivity.showLoading();
    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        // Both map endpoints return a MapItemList, so they share one path.
        switch (whichApi){
            case Api.API_MAP_PROJECT:
            case Api.API_NEARBY_MAP_USER:
                MapItemList itemList = (MapItemList) response.getResult();
                updateMap(itemList);
                break;

        }
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {

    }

    @Override
    public void onRequestFinish() {
        mBaseActivity.hideLoading();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // For users, a tap opens a chat with the item's user info. For other types, it opens
        // project detail when the item type is "1" and money detail otherwise. The method returns
        // false in every case.
        if (marker.getExtraInfo() != null) {
            MapItem item = (MapItem) marker.getExtraInfo().getSerializable("item");
            if (item != null) {
                if (type==TYPE_USER) {
                    UiHelper.IChat(mBaseActivity,item.getUserinfo());
                }else {
                    if (TextUtils.equals("1",item.getType())){
                        UiHelper.goProjectDetail(mBaseActivity,item.getId());
                    }else {
                        UiHelper.goMoneytDetail(mBaseActivity,item.getId());
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * EventBus calls this on the main thread through the registration made in onCreateView. The
     * pending refresh ends whatever the result; when a fix is present, nowLatLng moves to it, the
     * map recentres and the items reload for the current type.
     */
    public void onEventMainThread(LocationReceiveEvent event) {
        BDLocation bdLocation = event.getBdLocation();
        mBaseActivity.hideLoading();
        isLocationing = false;
        if (bdLocation != null) {
            nowLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            mapTo(nowLatLng);
            loadMapData();
        }
    }
}
