/*
 * Sets up the app process when Utils.isMineApp says so: it stores the static instance, opens the
 * imoney.db SQLite database through DbUtils, loads the stored User, restores the last saved
 * coordinates from SharedPreferences, starts Baidu map and location, and sets up WeixinUtil. It
 * also registers itself as the default uncaught exception handler, which logs the crash, writes a
 * crash log and then shuts the app down through exit. The current user is held in memory and
 * written to the database on a background thread. Location strings come from updateLocation and
 * are saved under the same keys initLocation reads. setActivityHide watches for a switch from
 * background to foreground and then refreshes the location.
 */
package com.prirebex.imoney;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.prirebex.imoney.bean.User;
import com.prirebex.imoney.ui.SplashActivity;
import com.prirebex.imoney.utils.ActivitiesStack;
import com.prirebex.imoney.utils.ConstantValues;
import com.prirebex.imoney.utils.ILocationClient;
import com.prirebex.imoney.utils.Logger;
import com.prirebex.imoney.utils.SPUtils;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.utils.Utils;
import com.prirebex.imoney.utils.WeixinUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 主application，初始化工作，管理用户
 * 
 */
public class IApplication extends FrontiaApplication implements Thread.UncaughtExceptionHandler {
	public AtomicBoolean	hasBaiduPush	= new AtomicBoolean(false);
	private DbUtils			mDbUtils;
	private static IApplication	mApp;

	@Override
	public void onCreate() {
		super.onCreate();
		// 捕获全局异常
		Thread.setDefaultUncaughtExceptionHandler(this);
		// 初始化sdk
		if (Utils.isMineApp(getApplicationContext())) {
			// When isMineApp is false, none of this setup runs: getInstance keeps returning null
			// and the database is only created later, on the first getDb call.
			onInit();
		}
	}
	
	/**
	 * 初始化应用中的通用设置工作
	 */
	private void onInit() {
		// mApp must be set first, because the location started below reaches the app through getInstance().
		mApp = this;
		// 初始化数据库
		initSQLite();
		// 初始化User
		initUser();
		// 定位
		initLocation();
		//WeiXin
		WeixinUtil.getInstance(getApplicationContext(), BuildConfig.DEBUG);
	}

	private void initSQLite() {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(getApplicationContext());
		config.setDbName("imoney.db");
		config.setDbVersion(ConstantValues.SQLITE_VERSION);
		mDbUtils = DbUtils.create(config);
	}
	
	/**
	 * Creates the database on first use, so callers get a DbUtils even if onInit was skipped.
	 */
	public DbUtils getDb() {
		if (mDbUtils == null) {
			initSQLite();
		}
		return mDbUtils;
	}
	
	private void initUser() {
		if (mUser == null) {
			try {
				// This loads the first stored User row. If there is no row or a DbException
				// occurs, mUser stays null and the next getCurrentUser call tries again.
				mUser = getDb().findFirst(User.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 初始化百度地图 和 SP定位的数据
	 */
	private void initLocation() {
		latitude = SPUtils.getString(getApplicationContext(), "bd_latitude");
		longtitude = SPUtils.getString(getApplicationContext(), "bd_longtitude");
		// 地图初始化
		SDKInitializer.initialize(getApplicationContext());
		// 获取定位
		ILocationClient.getClient(getApplicationContext()).startLocation();
	}
	
	private User mUser;
	
	public User getCurrentUser() {
		if (mUser == null) {
			initUser();
		}
		return mUser;
	}
	
	/**
	 * The in-memory user changes at once, but the database write runs on a new thread, so
	 * getCurrentUser can return the new user before it is stored. If the write fails, the stack
	 * trace is printed and mUser still holds the new user.
	 */
	public void saveUser(final User user) {
		mUser = user;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getDb().saveOrUpdate(user);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 获取application的实例化对象
	 * 
	 * @return
	 */
	public static IApplication  getInstance() {
		return mApp;
	}

	/** 定位 */
	private String	latitude;
	private String	longtitude;
	
	/**
	 * Stores the coordinates as decimal strings, e.g. 31.23 becomes "31.23". They are saved under
	 * bd_latitude and bd_longtitude, so the next initLocation starts with the last known position
	 * before any new fix arrives.
	 */
	public void updateLocation(BDLocation bdLocation) {
		latitude = String.valueOf(bdLocation.getLatitude());
		longtitude = String.valueOf(bdLocation.getLongitude());
		SPUtils.setString(getApplicationContext(), "bd_latitude", latitude);
		SPUtils.setString(getApplicationContext(), "bd_longtitude", longtitude);
	}

	public String getLongtitude() {
		return longtitude;
	}

	public String getLatitude() {
		return latitude;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {  
		// A null throwable skips logging, but the app still exits.
		if (throwable != null) {
			Logger.Log().e("crash", throwable);
			Utils.writeCrashLog(getApplicationContext(), throwable);
		}
		// 退出
		exit();
	}
	
	/**
	 * Stops location updates and push work and pops every activity before System.exit(0) ends the
	 * process.
	 */
	public void exit() {
		ILocationClient.getClient(getApplicationContext()).stopLocation();
		PushManager.stopWork(getApplicationContext());
		ActivitiesStack.getInstance().popAll(true);
		// 退出
		System.exit(0);
	}
	

	/**
	 * Returns without a dialog when there is no current activity or the splash screen is showing.
	 * Both buttons log out; the second one passes true to Utils.logout.
	 */
	public void showReLoginDialog() {
		final Activity currentActivity = ActivitiesStack.getInstance().getCurrentActivity();
		if (currentActivity == null || currentActivity instanceof SplashActivity) {
			return;
		}
		UiHelper.showCenterDialogWithCancleCallback(currentActivity,
				getString(R.string.default_no_login), "", "",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.logout(currentActivity);
					}
				} , new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.logout(currentActivity, true);
					}
				}, false);
	}
	
	/**
	 * Compares the real state now with the state recorded on the previous call. Example:
	 * isOnBackgroud is true, the app is now in front, and the call has false, so the location
	 * refreshes if a user is logged in. The last line then records the current state for the next
	 * call.
	 */
	public synchronized void setActivityHide(boolean isActivityHide){
		boolean inBackground = isInBackground();
		if(!isActivityHide && !inBackground && isOnBackgroud){
			if(mApp.getCurrentUser() != null){
				Logger.i("im", "从后台切换到了前台");
				ILocationClient.getClient(getApplicationContext()).refreshLocation();
			}
		}else if(isActivityHide && inBackground){
			Logger.i("im", "从前台切换到了后台");
		}
		isOnBackgroud = inBackground;
	}
	
	/**
	 * Starts as true, so the first foreground call counts as a return from the background.
	 */
	private boolean isOnBackgroud = true;
	
	public boolean isInBackground(){
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first running task is read; if the list is empty, the app is treated as in the
		// background.
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		if(tasksInfo.size() > 0){
			//根据栈顶的activity的包名和当前应用的包名是否相同  如果不同则是后台
			return !getPackageName().equals(tasksInfo.get(0).topActivity.getPackageName());
		}
		return true;
	}
	
	
}
