/*
 * Shared image loader over xUtils BitmapUtils that shows a URL in an ImageView, with EXIF
 * auto-rotation and a fallback picture when loading fails. getInstance builds one instance on the
 * application context. The avatar variant picks the fallback from user type and sex: a man or
 * woman header for personal users, and the company icon for others. The other variants use the
 * default config, a caller's config or a load callback.
 */
package com.prirebex.imoney.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.prirebex.imoney.R;
import com.prirebex.imoney.utils.ConstantValues.UserType;

/**
 * desc :图片加载展示
 * 
 */
public class ImageUtils {

	private Context context;
	private BitmapUtils bitmapUtils; // BitmapUtils
	/**
	 * Built once in the constructor and reused by show(view, url) and by the callback variant.
	 */
	private BitmapDisplayConfig defaultConfig = null; // 加载默认的config信息

	private static ImageUtils utils = null;

	/**
	 * desc : 构造方法 param : @param context
	 */
	private ImageUtils(Context context) {
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		defaultConfig = new BitmapDisplayConfig();
		defaultConfig.setAutoRotation(true); // 自动根据EXIF信息 进行旋转调整
		defaultConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.ic_company));// 失败展示默认图片
	}

	public static ImageUtils getInstance(Context context) {
		if (utils == null) {
			synchronized (ImageUtils.class) {
				if (utils == null)
					utils = new ImageUtils(context.getApplicationContext());
			}
		}
		return utils;

	}

	/**
	 * desc : 默认展示原图
	 * 
	 * @param view
	 * @param url
	 */
	public void show(ImageView view, String url) {
		show(view, url, defaultConfig);
	}

	/**
	 * desc :头像展示
	 * 
	 * @param view
	 * @param url
	 * @param type
	 * @param sex
	 */
	public void show(ImageView view, String url, String type, String sex) {
		if (type == null)
			show(view, url);
		// A new config is built for each call because its failure picture depends on the
		// arguments.
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setAutoRotation(true); // 自动根据EXIF信息 进行旋转调整

		// Example: type "1" with sex "男" gives the man header, type "1" with any other sex, null
		// included, gives the female header, and type "2" gives the company icon.
		if (TextUtils.equals(UserType.PERSONAL.value(), type)) {
			if (TextUtils.equals("男", sex)) {
				config.setLoadFailedDrawable(context.getResources()
						.getDrawable(R.drawable.ic_header_man));
			} else {
				config.setLoadFailedDrawable(context.getResources()
						.getDrawable(R.drawable.ic_header_female));
			}

		} else {

			config.setLoadFailedDrawable(context.getResources().getDrawable(
					R.drawable.ic_company));// 失败展示默认图片
		}

		show(view, url, config);
	}

	/**
	 * @param view
	 * @param url
	 * @param config
	 */
	public void show(ImageView view, String url, BitmapDisplayConfig config) {
		// All variants end here, and BitmapUtils does the loading and display.
		bitmapUtils.display(view, url, config);
	}

	/**
	 * @param view
	 * @param url
	 * @param callBack
	 */
	public void show(ImageView view, String url, BitmapLoadCallBack callBack) {
		bitmapUtils.display(view, url, defaultConfig, callBack);
	}

}
