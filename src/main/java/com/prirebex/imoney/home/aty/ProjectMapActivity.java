/*
 * Shows nearby projects or funds as markers on a Baidu map around the user's position. onInit
 * centres on the coordinates stored in IApplication and requests map items for them. The locate
 * button triggers a LocationReceiveEvent that re-centres the map and reloads. Each successful
 * response redraws the markers filtered by isProject, which the title radio group switches before
 * reloading. Tapping a marker opens the project or money detail from the MapItem stored in its
 * extra info. The MapView receives the resume, pause and destroy callbacks, and EventBus
 * registration spans onCreate to onDestroy.
 */
package com.prirebex.imoney.home.aty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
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
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.utils.ILocationClient;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.view.PressedImageView;

import de.greenrobot.event.EventBus;

public class ProjectMapActivity extends BaseActivity implements
		View.OnClickListener, RequestCompleteListener, BaiduMap.OnMarkerClickListener, RadioGroup.OnCheckedChangeListener{

	@ViewInject(R.id.project_mapview)
	private MapView mapView;
	private BaiduMap baiduMap;
	private IApplication app;

	@ViewInject(R.id.map_zoom_large)
	private TextView zoomLarge;

	@ViewInject(R.id.map_zoom_small)
	private TextView zoomSmall;

	@ViewInject(R.id.title_right)
	private PressedImageView actionTv;
	
	@ViewInject(R.id.title_rdg)
	private RadioGroup rdg;

	@ViewInject(R.id.map_location_tv)
	private ImageButton locationBtn;

	private LatLng nowLatLng;

	/**
	 * myBd is created with the activity. projectBd and moneyBd are created on the first map update
	 * and reused after that.
	 */
	BitmapDescriptor myBd = BitmapDescriptorFactory
			.fromResource(R.drawable.nearby_check);
	BitmapDescriptor projectBd = null;
	BitmapDescriptor moneyBd = null;
	/**
	 * locationMarker is the current position marker. myOver keeps its options so updateMap can add
	 * it back after clearing the map. While isLocationing is true, repeated locate taps are
	 * ignored.
	 */
	private Marker locationMarker;
	private OverlayOptions myOver;
	private boolean isLocationing;
	
	/**
	 * True shows only items of type "1" (projects); false shows every other type.
	 */
	private boolean isProject = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_radio_header);
		setContentView(R.layout.activity_project_money_map);
		EventBus.getDefault().register(this);
	}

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
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onInit() {
		app = IApplication.getInstance();
		actionTv.setImageResource(R.drawable.ic_list_white);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		// The stored latitude and longitude must be decimal strings, because Double.valueOf throws
		// on null or non-numeric text.
		nowLatLng = new LatLng(Double.valueOf(app.getLatitude()),
				Double.valueOf(app.getLongtitude()));
		
		mapTo(nowLatLng);
		baiduMap.setMyLocationEnabled(true);
		loadData(app.getLatitude(), app.getLongtitude());
	}

	private void loadData(String lat, String lng) {
		String params = ParamsUtils.projectMap(lat, lng);
		new NetBuilder<MapItemList>().api(Api.API_MAP_PROJECT).params(params)
				.responseClass(MapItemList.class).listen(this).build()
				.execute();
	}

	@Override
	protected void onListener() {
		actionTv.setOnClickListener(this);
		locationBtn.setOnClickListener(this);
		zoomLarge.setOnClickListener(this);
		zoomSmall.setOnClickListener(this);
		baiduMap.setOnMarkerClickListener(this);
		rdg.setOnCheckedChangeListener(this);
	}
	
	@OnClick(R.id.back_img)
	public void onBackClick(View v){
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			// Starts without extras, so the list opens on its left tab with the layout's default
			// title.
			startActivity(new Intent(mContext, ProjectListActivity.class));
			break;
		case R.id.map_location_tv:
			// The flag is cleared only by a location event that carries a non-null location; until
			// then, further taps do nothing.
			if (!isLocationing) {
				showLoading();
				isLocationing = true;
				ILocationClient.getClient(mContext).refreshLocation();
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

		default:
			break;
		}
	}
	
	/**
	 * Pans to the point, then zooms to level 11, and replaces the position marker. The marker uses
	 * nowLatLng rather than the argument, and both callers pass nowLatLng, so the two coincide.
	 */
	private void mapTo(LatLng latLng){
		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(latLng);
		baiduMap.animateMapStatus(mu);
		MapStatusUpdate zu = MapStatusUpdateFactory.zoomTo(11);
		baiduMap.animateMapStatus(zu);
		if (locationMarker != null) {
			locationMarker.remove();
		}
		myOver = new MarkerOptions().position(nowLatLng).icon(myBd).zIndex(9)
				.draggable(false);
		locationMarker = (Marker) baiduMap.addOverlay(myOver);
	}

	public void onEventMainThread(LocationReceiveEvent event) {
		BDLocation bdLocation = event.getBdLocation();
		// Events with no location are ignored, so the locate lock stays set until a real fix
		// arrives.
		if (bdLocation != null) {
			hideLoading();
			isLocationing = false;
			nowLatLng = new LatLng(bdLocation.getLatitude(),
					bdLocation.getLongitude());
			mapTo(nowLatLng);
			loadData(String.valueOf(nowLatLng.latitude),
					String.valueOf(nowLatLng.longitude));
		}
	}

	private void updateMap(MapItemList itemList){
		if (itemList != null && itemList.getData() != null) {
			// clear() also removes the position marker, which is why myOver is added back at the
			// end.
			baiduMap.clear();
			if (projectBd == null){
				projectBd = BitmapDescriptorFactory.fromResource(
						R.drawable.ic_project_location);
			}
			if (moneyBd == null){
				moneyBd = BitmapDescriptorFactory.fromResource(
						R.drawable.ic_money_location);
			}
			for (MapItem item : itemList.getData()) {
				OverlayOptions oo;
				LatLng latLng = new LatLng(Double.valueOf(item.getLat()), Double.valueOf(item.getLng()));
				// With isProject true, an item of type "1" gets the project icon and an item of
				// type "2" is skipped; with isProject false, the reverse happens.
				if(item.getType().equals("1")){//项目
					if (!isProject) continue;
					oo = new MarkerOptions()
					.position(latLng).icon(projectBd).zIndex(9).draggable(false);
				}else{//资金
					if (isProject) continue;
					oo = new MarkerOptions()
					.position(latLng).icon(moneyBd).zIndex(9).draggable(false);
				}
				Marker marker = (Marker) baiduMap.addOverlay(oo);
				Bundle bundle = new Bundle();
				// The MapItem is stored on the marker so that onMarkerClick can recover its type
				// and id.
				bundle.putSerializable("item", item);
				marker.setExtraInfo(bundle);
			}
			if (myOver != null) {
				baiduMap.addOverlay(myOver);
			}
		}
	}

	@Override
	public void onRequestStart() {
		showLoading();
	}

	@Override
	public void onRequestSuccess(Response response, int whichApi) {
		switch (whichApi) {
		case Api.API_MAP_PROJECT:
			MapItemList itemList = (MapItemList) response.getResult();
			updateMap(itemList);
			break;

		default:
			break;
		}
	}

	/**
	 * Failures are not reported, but onRequestFinish still hides the loading state.
	 */
	@Override
	public void onRequestFailed(String msg, int whichApi) {
	}

	@Override
	public void onRequestFinish() {
		hideLoading();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The position marker carries no extra info, so tapping it opens nothing. Type "1" opens
		// project detail, and any other type opens money detail.
		if (marker != null && marker.getExtraInfo() != null) {
			MapItem item = (MapItem) marker.getExtraInfo().getSerializable(
					"item");
			if (item != null) {
				if (TextUtils.equals("1", item.getType())) {
					UiHelper.goProjectDetail(mContext, item.getId());
				} else {
					UiHelper.goMoneytDetail(mContext, item.getId());
				}
			}
		}
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown id keeps the previous filter but still reloads around the current position.
		switch (checkedId) {
		case R.id.left_radio:
			isProject = true;
			break;
		case R.id.right_radio:
			isProject = false;
			break;

		default:
			break;
		}
		loadData(String.valueOf(nowLatLng.latitude),
				String.valueOf(nowLatLng.longitude));
	}
}
