/*
 * Launch screen that picks one of two paths from a first-run flag kept in preferences. On first
 * run it shows a pager of intro pages, clears the flag at once, and goes to login when the last
 * page is tapped. Otherwise it shows a splash image and, after 800 ms, checks the stored user to
 * open either login or the main screen. In both paths it starts the Baidu push service when no
 * binding is recorded.
 */
package com.prirebex.imoney.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.exception.DbException;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.adapter.IPagerAdapter;
import com.prirebex.imoney.bean.User;
import com.prirebex.imoney.utils.AppInfo;
import com.prirebex.imoney.utils.SPUtils;

/**
 * desc : 闪屏页
 */
public class SplashActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The flag is cleared before the pager is shown, so leaving the intro early still skips it
		// on the next launch.
		if (SPUtils.isFirst(this)) {
			final ViewPager viewPager = new ViewPager(this);
			final IPagerAdapter adapter = new IPagerAdapter(this);
			viewPager.setAdapter(adapter);
			SPUtils.setFirstRun(this, false);
			setContentView(viewPager);

			// Only a tap on the last page leaves; with 4 pages, getCount() - 1 = 3, so only
			// position 3 opens login.
			adapter.setItemClickListener(new IPagerAdapter.ItemClickListener() {
				@Override
				public void onItemClick(int position) {
					// 当viewpage滑动到最后一个引导界面时，进入LoginActivity
					if (position == (adapter.getCount() - 1)) {
						goLogin();
						finish();
					}
				}
			});
		} else {
			ImageView imgview = new ImageView(this);
			imgview.setImageResource(R.drawable.splash);
			imgview.setScaleType(ImageView.ScaleType.FIT_XY);
			setContentView(imgview);

			// The 800 ms delay keeps the image on screen before routing.
			imgview.postDelayed(new Runnable() {
				@Override
				public void run() {
					checkLogin();
				}
			}, 800);
		}

		// 如果未绑定过百度推送， 启动绑定服务
		if (!SPUtils.hasBind(mContext)) {
			// The api key is read through AppInfo under the name push_api_key.
			PushManager
					.startWork(getApplicationContext(),
							0,
							AppInfo
									.getMetaValue("push_api_key"));
		}
	}

	/**
	 * desc : 检查登录状态
	 */
	private void checkLogin() {
		User user = null;
		try {
			// A database error is only logged and leaves user null, which routes to login.
			user = IApplication.getInstance().getDb().findFirst(User.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

		// 如果user为空或token为空 进入登录界面 否则进入主界面
		if (user == null || TextUtils.isEmpty(user.getToken())) {
			goLogin();
		} else {
			goMain();
		}
		// finish runs in either branch, so the splash leaves the back stack.
		finish();
	}

	/**
	 * desc : 跳转到登录界面
	 */
	private void goLogin() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * desc : 跳转到主界面
	 */
	private void goMain() {
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onInit() {
	}

	@Override
	protected void onListener() {
	}

}
