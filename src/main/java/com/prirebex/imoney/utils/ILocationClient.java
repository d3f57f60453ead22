/*
 * Wraps one Baidu LocationClient set up for high-accuracy bd09ll fixes with address lookup,
 * repeating every three minutes. getClient creates the shared instance lazily. startLocation
 * starts the client and registers this class as its listener, or asks for a fresh fix if the
 * client is already running. Each fix is stored in the application and posted on EventBus. The
 * first fix uploads the push binding if none is recorded, and later fixes upload the user's
 * position.
 */
package com.prirebex.imoney.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.events.LocationReceiveEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

public class ILocationClient implements BDLocationListener {
	/**
	 * Scan interval in milliseconds: 1000 * 60 * 3 = 180000, which is three minutes.
	 */
	public static final int UPDATE_TIME = 1000 * 60 * 3;

	private static ILocationClient client;

	private LocationClient mLocationClient;
	private Context mContext;

	/**
	 * Turns false on the first non-null fix; compareAndSet lets exactly one callback take the
	 * first-fix branch.
	 */
	private AtomicBoolean firstLocation = new AtomicBoolean(true);

	private ILocationClient(Context context) {
		this.mContext = context.getApplicationContext();
		mLocationClient = new LocationClient(context.getApplicationContext());

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(UPDATE_TIME);
		option.setIsNeedAddress(true);
		option.setProdName(context.getPackageName());
		option.setNeedDeviceDirect(true);

		mLocationClient.setLocOption(option);
	}

	/**
	 * Only the first caller's context is used, reduced to its application context.
	 */
	public static ILocationClient getClient(Context context) {
		if (client == null) {
			synchronized (ILocationClient.class) {
				if (client == null)
					client = new ILocationClient(context);
			}
		}
		return client;
	}

	public void startLocation() {
		if (mLocationClient != null) {
			// On first use the listener is registered after start; later calls only request a new
			// fix.
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
				mLocationClient.registerLocationListener(this);
			} else {
				mLocationClient.requestLocation();
			}
		}
	}

	/**
	 * Does nothing when the client is not running or has been stopped.
	 */
	public void refreshLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}

	public void stopLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient.stop();
			// After this, the instance cannot restart, because startLocation and refreshLocation
			// find null and do nothing.
			mLocationClient = null;
			// The next getClient builds a new client, so location can be started again.
			client = null;
		}
	}

	/**
	 * desc : 回调
	 */
	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		if (bdLocation != null) {
			IApplication.getInstance().updateLocation(bdLocation);
			EventBus.getDefault().post(new LocationReceiveEvent(bdLocation));
			if (firstLocation.compareAndSet(true, false)) { // 初次定位
				if (!IApplication.getInstance().hasBaiduPush.get()) {
					Utils.uploadBaiduPush(mContext);
				}
			} else { // 后续定位成功， 上传位置
				Utils.updateUserLocation(mContext);
			}
		} else {
			// A null fix triggers an immediate new request.
			refreshLocation();
		}
	}

}
