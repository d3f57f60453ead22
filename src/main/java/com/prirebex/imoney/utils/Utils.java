/*
 * Static helpers used across the app: reversible Base64 string encoding, URL quoting, crash
 * logging, phone checks, number and size formatting, camera, gallery and crop intents, logout,
 * push and location uploads, list fetches, and cache handling. The class keeps no state of its
 * own; shared state comes from the IApplication singleton (current user, coordinates, database,
 * hasBaiduPush flag) and from values stored through SPUtils. List helpers hand their results to a
 * RequestCompleteListener, either through NetBuilder or by parsing bundled asset JSON on the
 * calling thread. Camera and crop helpers return the File they targeted, so the caller can read it
 * when onActivityResult arrives with the matching ConstantValues request code.
 */
package com.prirebex.imoney.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.DbException;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.Money;
import com.prirebex.imoney.bean.MyResume;
import com.prirebex.imoney.bean.NewsDetail;
import com.prirebex.imoney.bean.OneLevelEntity;
import com.prirebex.imoney.bean.OneLevelList;
import com.prirebex.imoney.bean.Policy;
import com.prirebex.imoney.bean.Project;
import com.prirebex.imoney.bean.Talent;
import com.prirebex.imoney.bean.TwoLevelList;
import com.prirebex.imoney.bean.User;
import com.prirebex.imoney.mine.widget.MineSpinner;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.ui.LoginActivity;
import com.prirebex.imoney.view.ActionSheet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class Utils {


	/**
	 * Encodes the string's bytes in the platform default charset as single-line Base64 (NO_WRAP
	 * adds no line breaks), then replaces every '/' with '-'. Null or empty input returns null.
	 */
	public static String encrypt(String params) {
		String s = null;
		if (!TextUtils.isEmpty(params)) {
			s = Base64.encodeToString(params.getBytes(), Base64.NO_WRAP);
		}
		if (s != null) {
			s = s.replace('/', '-');
		}
		return s;
	}
	
	/**
	 * Decodes Base64 (DEFAULT also tolerates line breaks), reads the bytes as UTF-8, then
	 * Uri.decode turns %XX escapes back into characters. Null or empty input returns null.
	 * Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
	 * here.
	 */
	public static String decrypt(String s) {
		String result = null;
		if (!TextUtils.isEmpty(s)) {
			try {
				result = new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
				result = Uri.decode(result);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String validUrl(String url) {
		try {
			URL u = new URL(url);
			URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(),
					u.getQuery(), null);
			return uri.toString();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Appends the stack trace to <external files dir>/crash/<yyyy-MM-dd HH:mm>.log. Append mode
	 * means crashes logged within the same minute share one file.
	 */
	public static void writeCrashLog(Context context, Throwable throwable){
		String logPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator
				+ "crash" + File.separator;
		File logDir = new File(logPath);
		if(!logDir.exists()){
			logDir.mkdirs();
		}
		String logName = logPath + Utils.getTimeStr("yyyy-MM-dd HH:mm") + ".log";
		FileOutputStream fout;
		try {
			fout = new FileOutputStream(logName, true);
			PrintStream out = new PrintStream(fout);
			throwable.printStackTrace(out);
			out.flush();
			out.close();
			fout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Formats the current local time with the given SimpleDateFormat pattern in the default
	 * locale.
	 */
	private static String getTimeStr(String type) {
		SimpleDateFormat format = new SimpleDateFormat(type);
		Calendar calendar = Calendar.getInstance();
		return format.format(calendar.getTime());
	}
	
	/**
	 * An empty area is treated as "86". For "86" the number must be exactly 11 digits starting
	 * with 1, so "13800138000" passes and "23800138000" fails. Any other area accepts six or more
	 * digits. An empty number returns false.
	 */
	public static boolean regexCheckPhone(String mobiles, String area) {
		if(TextUtils.isEmpty(area)){
			area = "86";
		}
		boolean result = false;
		if (TextUtils.isEmpty(mobiles))
			return result;
		if(area.equals("86")){
			try {
				Pattern p = Pattern.compile("^1\\d{10}$");
				Matcher m = p.matcher(mobiles);
				return m.matches();
			} catch (Exception e) {
				result = false;
			}
		}else{
			try {
				Pattern p = Pattern.compile("^\\d{6,}$");
				Matcher m = p.matcher(mobiles);
				return m.matches();
			} catch (Exception e) {
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * 底部显示一个ActionSheet
	 * @param mActivity activity的上下文
	 * @param nameItems 需要显示的名称
	 * @param listener ActionSheet点击事件的监听器
	 * @return 返回创建的ActionSheet
	 */
	public static ActionSheet showActionSheet(BaseActivity mActivity, int[] nameItems, ActionSheet.ActionSheetListener listener){
		// Boxes the int resource ids into a list, because setSheetTitles takes an ArrayList of
		// Integer.
		ArrayList<Integer> sheetNameIds = new ArrayList<Integer>();
		for(int i=0;i<nameItems.length;i++){ 
			sheetNameIds.add(nameItems[i]);
		}
		return ActionSheet.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                .setSheetTitles(sheetNameIds)
                .setOnSheetClickListener(listener)
                .show();
	}
	
	/**
	 * 打开照相机
	 * @param activity 上下文
	 * @param needCrop 是否需要裁剪，为true时指定照片输出文件
	 * @return 返回照相机照片缓存文件，未指定输出文件时为null
	 */
	public static File startCamera(Activity activity, boolean needCrop){
		File tempFile = null;
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Only when needCrop is set does a file get created and passed as EXTRA_OUTPUT. Without
		// it, the camera app returns only a small thumbnail in the result data, and this method
		// returns null.
		if(needCrop){
			tempFile = Utils.getOutputMediaFile();
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
	        Uri.fromFile(tempFile));
		}
		activity.startActivityForResult(cameraIntent,
				ConstantValues.LAUNCH_CAMERA_CODE);
		return tempFile;
	}
	
	/**
	 * 打开照相机
	 * @param activity 上下文
	 * @return 返回照相机照片缓存文件
	 */
	public static File startCamera(Activity activity){
		return startCamera(activity,false);
	}
	
	/**
	 * 调用系统图库，选取图片
	 * @param activity
	 */
	public static void startDCIM(Activity activity){
		Intent intent = new Intent();  
		// Below API 19 the intent uses ACTION_GET_CONTENT. From 19 on it uses
		// ACTION_OPEN_DOCUMENT, whose result is a document Uri from the storage access framework.
		if (Build.VERSION.SDK_INT < 19) {  
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		/* Type设定为image */
		intent.setType("image/*");
		/* 取得相片后返回本画面 */
		activity.startActivityForResult(intent,
				ConstantValues.LAUNCH_DCIM_CODE);
	}
	
	/**
	 * 判断当前进程是否为本应用的主进程
	 * @param context 上下文
	 * @return
	 */
	public static boolean isMineApp(Context context) {
		// Returns true only when a running process has this pid and a name equal, ignoring case,
		// to the package name. A separately named process of the same app therefore gets false.
		int mPid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == mPid && appProcess.processName.equalsIgnoreCase("com.prirebex.imoney")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 上传百度推送相关参数到服务器绑定
	 * @param context
	 */
	public static void uploadBaiduPush(Context context){
		// Nothing is sent unless a user is logged in and the push ids and both coordinates are all
		// non-empty.
		String pushUser = SPUtils.getString(context, "push_user_id");
		String pushChannel = SPUtils.getString(context, "push_chanel_id");
		String latitude = IApplication.getInstance().getLatitude();
		String longtitude = IApplication.getInstance().getLongtitude();
		if(IApplication.getInstance().getCurrentUser() == null 
				|| TextUtils.isEmpty(latitude) 
				|| TextUtils.isEmpty(longtitude)
				|| TextUtils.isEmpty(pushUser)
				|| TextUtils.isEmpty(pushChannel)){
			//如果信息不完整，则不上传到后台做百度推送绑定
			return;
		}
		String params = ParamsUtils.baiduPushParams(SPUtils.getString(context, "push_user_id"), SPUtils.getString(context, "push_chanel_id"),longtitude,latitude);
		new NetBuilder<Response>().api(Api.API_GET_BAIDU_PUSH).params(params).listen(new RequestCompleteListener() {

			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestSuccess(Response result, int whichApi) {
				// Only a successful bind sets the application's hasBaiduPush flag. Failure leaves
				// it unchanged.
				IApplication.getInstance().hasBaiduPush.set(true);
			}

			@Override
			public void onRequestFailed(String errorMessage, int whichApi) {
			}

			@Override
			public void onRequestFinish() {
			}
			
		}).build().execute();
	}
	
	/**
	 * 客户端更新当前用户地理位置
	 */
	public static void updateUserLocation(Context context){
		// Requires a user with a token plus both coordinates. The request passes a null listener,
		// so its outcome is never reported.
		String longtitude = IApplication.getInstance().getLongtitude();
		String latitude = IApplication.getInstance().getLatitude();
		User user = IApplication.getInstance().getCurrentUser();
		if(user == null || TextUtils.isEmpty(user.getToken()) || TextUtils.isEmpty(longtitude) || TextUtils.isEmpty(latitude)){
			//如果信息不完整，则不去更新
			return;
		}
		String params = ParamsUtils.updateUserLocation(latitude,longtitude);
		new NetBuilder<Response>().api(Api.API_UPDATE_USER_LOCATION).params(params).listen(null).build().execute();
	}
	
	/**
	 * 格式化百分比%
	 * @param value 百分值value 0.12代表12%
	 * @return 百分比字符串，小数超过两位时截取至一位小数
	 */
	public static String formatPercent(String value){
		// Multiplies by 100 in float and truncates, not rounds, when more than two decimals print.
		// For example, "0.5" gives "50.0%" and "0.12345" gives "12.3%", while a result printing as
		// 12.25 keeps both decimals. Empty input returns "", and non-numeric input throws
		// NumberFormatException.
		String result = "";
		if(TextUtils.isEmpty(value)){
			
		}else{
			float valueFloat = Float.valueOf(value);
			String valueFormat = String.valueOf(valueFloat * 100);
			int pointIndex = valueFormat.indexOf(".");
			if( valueFormat.length() - pointIndex - 1 > 2){
				result = valueFormat.substring(0, pointIndex + 2) + "%" ;
			}else{
				result = valueFormat + "%";
			}
		}
		return result;
	}
	
	/**
	 * 格式化金额,按照千、万、亿单位来划分，不足一千的不带单位，最多保留一位小数
	 * @param money
	 * @return 返回保留一位小数的以千、万、亿为单位（不足一千不带单位）的金额字符串
	 */
	public static String formatMoney(String money){
		// Chooses a unit band and truncates to one decimal. For example, 500 gives "500.0", 1234
		// gives 1.234 and then "1.2千", 25000 gives "2.5万", and 3e8 gives "3.0亿". Zero, negative
		// and unparsable values return "0".
		String result = "0";
		double moneyDouble = 0;
		try{
			moneyDouble = Double.valueOf(money);
		}catch (NumberFormatException e){
			return result;
		}
		if(moneyDouble > 0 && moneyDouble < 1000){
			String formatedMoney = String.valueOf(moneyDouble);
			int pointIndex = formatedMoney.indexOf(".");
			// When a digit follows the point, the length check holds, and the substring keeps
			// exactly one decimal digit.
			if(pointIndex > 0 && formatedMoney.length() - pointIndex > 1){
				formatedMoney = formatedMoney.substring(0,pointIndex + 2);
			}
			result = formatedMoney;
		}else if(moneyDouble >= 1000 && moneyDouble < 10000){
			String formatedMoney = String.valueOf(moneyDouble/1000);
			int pointIndex = formatedMoney.indexOf(".");
			if(pointIndex > 0 && formatedMoney.length() - pointIndex > 1){
				formatedMoney = formatedMoney.substring(0,pointIndex + 2);
			}
			result = formatedMoney+"千";
		}else if(moneyDouble >= 10000 && moneyDouble < 100000000){
			String formatedMoney = String.valueOf(moneyDouble/10000);
			int pointIndex = formatedMoney.indexOf(".");
			if(pointIndex > 0 && formatedMoney.length() - pointIndex > 1){
				formatedMoney = formatedMoney.substring(0,pointIndex + 2);
			}
			result = formatedMoney+"万";
		}else if(moneyDouble >= 100000000){
			String formatedMoney = String.valueOf(moneyDouble/100000000);
			int pointIndex = formatedMoney.indexOf(".");
			if(pointIndex > 0 && formatedMoney.length() - pointIndex > 1){
				formatedMoney = formatedMoney.substring(0,pointIndex + 2);
			}
			result = formatedMoney+"亿";
		}
		return result;
	}
	
	/**
	 * 获取OneLevel列表作为ActionSheet的adapter
	 * @param mActivity 上下文
	 * @param sheet mineSpinner对象
	 * @param level 对应的OneLevel列表
	 * @param levelType 1表示第一级，否则为第二级
	 * @return ActionSheet的Adapter
	 */
	public static <T extends OneLevelEntity> BaseAdapter getBottonSheetAdapter(final Context mActivity, final MineSpinner sheet, List<T> level, final int levelType){
		// Rows show getName() rather than toString(). The row at the spinner's selected position
		// for the given level (1 or otherwise 2) is checked. Other rows are explicitly unchecked,
		// because convertView may be a recycled row that still carries an earlier check.
		final ArrayAdapter<T> adapter = new ArrayAdapter<T>(mActivity, R.layout.item_textview, android.R.id.text1, level){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View itemView = super.getView(position,convertView,parent);
				TextView item = (TextView) itemView.findViewById(android.R.id.text1);
				item.setText(this.getItem(position).getName());

				int selectedPos = (levelType == 1 ? 
						sheet.getSelectedPosition1() : sheet.getSelectedPosition2() );
				if(position == selectedPos){
					if(itemView instanceof CheckedTextView){
						((CheckedTextView)itemView).setChecked(true);
					}
				}else{
					if(itemView instanceof CheckedTextView){
						((CheckedTextView)itemView).setChecked(false);
					}
				}
				
				return itemView;
			}
		};
		
		return adapter;
	}
	
	/**
	 * 退出登陆清楚所有数据
	 * @param context
	 */
	public static void logout(Context context){
		logout(context,false);
	}
	
	/**
	 * 退出登陆清楚所有数据
	 * @param context
	 */
	public static void logout(Context context,boolean isAutoExit){
		// Deletes the seven cached tables in order. A DbException from one deleteAll skips the
		// tables after it. Then push and location stop and every activity is popped. With
		// isAutoExit the process ends; otherwise LoginActivity starts and the given context is
		// finished when it is an unfinished Activity.
		try {
			IApplication.getInstance().getDb().deleteAll(User.class);
			IApplication.getInstance().getDb().deleteAll(MyResume.class);
			IApplication.getInstance().getDb().deleteAll(Project.class);
			IApplication.getInstance().getDb().deleteAll(Money.class);
			IApplication.getInstance().getDb().deleteAll(Talent.class);
			IApplication.getInstance().getDb().deleteAll(NewsDetail.class);
			IApplication.getInstance().getDb().deleteAll(Policy.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		//停止百度推送
		PushManager.stopWork(context);
		//停止定位
		ILocationClient.getClient(context).stopLocation();
		//退出所有的Activity
		ActivitiesStack.getInstance().popAll(true);
		if(isAutoExit){
			System.exit(0);
		}else{
			context.startActivity(new Intent(context, LoginActivity.class));
			if(context instanceof Activity){
				if(!((Activity)context).isFinishing()){
					((Activity)context).finish();
				}
			}
		}
	}
	
	/**
	 * 获取第一级行业列表
	 * @param listener
	 */
	public static void getHangYe1(RequestCompleteListener listener){
		// Level-1 industries are requested with parent id "0" and level "1".
		String params = ParamsUtils.getHangYeParams("0", "1");
		new NetBuilder<TwoLevelList>().api(Api.API_GET_LIST_HANG_YE_LEVEL_1).params(params).responseClass(TwoLevelList.class).listen(listener).build().execute();
	}
	
	/**
	 * 获取对应pid的第二级行业列表
	 * @param pId 父ID
	 * @param listener
	 */
	public static void getHangYe2(String pId,RequestCompleteListener listener){
		String params = ParamsUtils.getHangYeParams(pId, "2");
		new NetBuilder<TwoLevelList>().api(Api.API_GET_LIST_HANG_YE_LEVEL_2).params(params).responseClass(TwoLevelList.class).listen(listener).build().execute();
	}
	
	/**
	 * 获取第一级区域列表
	 * @param listener
	 */
	public static void getDiYu1(RequestCompleteListener listener){
		String params = ParamsUtils.getHangYeParams("0", "1");
		// Passes api id 31 directly and parses the reply as OneLevelList, while getDiYu2 uses
		// TwoLevelList.
		new NetBuilder<OneLevelList>().api(31).params(params).responseClass(OneLevelList.class).listen(listener).build().execute();
	}
	
	/**
	 * 获取对应pid的第二级区域列表
	 * @param pId 父ID
	 * @param listener
	 */
	public static void getDiYu2(String pId,RequestCompleteListener listener){
		String params = ParamsUtils.getHangYeParams(pId, "2");
		new NetBuilder<TwoLevelList>().api(Api.API_GET_LIST_DI_YU_2).params(params).responseClass(TwoLevelList.class).listen(listener).build().execute();
	}
	
	/**
	 * 获取第一级岗位列表
	 * @param listener
	 */
	public static void getGangwei(RequestCompleteListener listener){
		// Sends an empty string to ParamsUtils.getGangwei and parses the reply as OneLevelList.
		String params = ParamsUtils.getGangwei("");
		new NetBuilder<OneLevelList>().api(Api.API_GANGWEI_EXTRA).params(params).responseClass(OneLevelList.class).listen(listener).build().execute();
	}

	/**
	 * 获取本地投资金额范围
	 * @param mActivity
	 * @param listener
	 */
	public static void getMoneyRange(Context mActivity,RequestCompleteListener listener) {
		// Reads the bundled "money_range" JSON synchronously on the calling thread and wraps it in
		// a Response, as if it came from a server. Calls run in the order start, finish, then
		// success (code 0) or failure. IO and JSON errors report the exception message as a
		// failure. With a null listener the file is still read but nothing is reported.
		if(listener != null){
			listener.onRequestStart();
		}
		try {
			InputStream stream = mActivity.getAssets().open("money_range");
			String json = readStream(stream);
			if(listener != null){
				listener.onRequestFinish();
				Response<OneLevelList> result = new Response<OneLevelList>(json,OneLevelList.class);
				if(result.getCode() == 0){
					listener.onRequestSuccess(result,Api.API_GET_MONEY_RANGE);
				}else{
					listener.onRequestFailed(result.getMessage(),Api.API_GET_MONEY_RANGE);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if(listener != null){
				listener.onRequestFinish();
				listener.onRequestFailed(e.getMessage(),Api.API_GET_MONEY_RANGE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if(listener != null){
				listener.onRequestFinish();
				listener.onRequestFailed(e.getMessage(),Api.API_GET_MONEY_RANGE);
			}
		}
	}
	
	/**
	 * 获取本地管理费用范围
	 * @param mActivity
	 * @param listener
	 */
	public static void getMoneyChengben(Context mActivity,RequestCompleteListener listener) {
		// Same flow as getMoneyRange, but it reads the "money_chengben" asset and reports with
		// API_GET_MONEY_CHENGBEN.
		if(listener != null){
			listener.onRequestStart();
		}
		try {
			InputStream stream = mActivity.getAssets().open("money_chengben");
			String json = readStream(stream);
			if(listener != null){
				listener.onRequestFinish();
				Response<OneLevelList> result = new Response<OneLevelList>(json,OneLevelList.class);
				if(result.getCode() == 0){
					listener.onRequestSuccess(result,Api.API_GET_MONEY_CHENGBEN);
				}else{
					listener.onRequestFailed(result.getMessage(),Api.API_GET_MONEY_CHENGBEN);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if(listener != null){
				listener.onRequestFinish();
				listener.onRequestFailed(e.getMessage(),Api.API_GET_MONEY_CHENGBEN);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if(listener != null){
				listener.onRequestFinish();
				listener.onRequestFailed(e.getMessage(),Api.API_GET_MONEY_CHENGBEN);
			}
		}
	}
	
	public static int dip2px(int dip){
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dip at density 3.0 gives 30.5, which becomes 30.
        final float scale = IApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int)(dip * scale + 0.5f);
    }
	
	/**
	 * Concatenates lines without their terminators, using the platform default charset, and closes
	 * the stream after a full read. A null stream returns null.
	 */
	public static String readStream(InputStream in) throws IOException{
		if(in != null){
			BufferedReader bd = new BufferedReader(new InputStreamReader(in));
			StringBuffer sb = new StringBuffer();
			do{
				String line = bd.readLine();
				if(line == null){
					break;
				}else{
					sb.append(line);
				}
			}while(true);
			in.close();
			return sb.toString();
		}else{
			return null;
		}
	}
	
	/**
	 * 根据投资金额id获取最大值和最小值
	 * @param id
	 * @return
	 */
	public static String[] getMoneyRangeById(String id){
		// Ids "1" to "5" map to fixed minimum and maximum bounds, and id "5" has an empty maximum.
		// Any other id returns an array holding two nulls.
		String[] re = new String[2];
		if(TextUtils.equals("1", id)){
			re[0] = "0";
			re[1] = "100000";
		}else if(TextUtils.equals("2", id)){
			re[0] = "100000";
			re[1] = "1000000";
		}else if(TextUtils.equals("3", id)){
			re[0] = "1000000";
			re[1] = "10000000";
		}else if(TextUtils.equals("4", id)){
			re[0] = "10000000";
			re[1] = "50000000";
		}else if(TextUtils.equals("5", id)){
			re[0] = "50000000";
			re[1] = "";
		}
		return re;
	}
	
	/**
	 * 隐藏系统输入法
	 * @param context
	 */
	public static void hideInputMethod(Context context){
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so it can show the keyboard when it is
		// currently hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Orders the two numeric ids so that both users get the same key: ("7","3") and ("3","7") both
	 * give "3:7". An empty id returns "", and a non-numeric id throws NumberFormatException.
	 */
	public static String getRoomStr(String userId,String toId){
		if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(toId)){
			return "";
		}
		int user = Integer.valueOf(userId);
		int to = Integer.valueOf(toId);
		String room = "";
		if(user < to){
			room = user + ":" + to;
		}else{
			room = to + ":" + user;
		}
		return room;
	}
	
	/**
	 * 打开相机裁剪
	 * @param activity
	 * @param uri
	 */
	public static File goCutImg(Activity activity,Uri uri) {
		// Asks for a 1:1 crop scaled to 300x300. It requests the bitmap in the result extras and
		// also sets EXTRA_OUTPUT to a fresh file, which is returned so the caller can read it
		// after LAUNCH_CROP_PIC.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		File tempFile = Utils.getOutputMediaFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
        Uri.fromFile(tempFile));
        intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent,
				ConstantValues.LAUNCH_CROP_PIC);
		return tempFile;
	}
	
	/** 创建照相机缓存存储文件 */
	public static File getOutputMediaFile() {
		// Builds the path under Imoney/imgs on external storage. Returns null when that directory
		// cannot be created. Names carry the time only to the second, so two calls within one
		// second return the same path.
		File mediaStorageDir = null;
		try {
			mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Imoney"+File.separator+"imgs");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}
		// Create a media file name

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaFile;
		mediaFile = new File(mediaStorageDir.getAbsolutePath() + File.separator + "IMG_" + timeStamp + ".jpg");
		return mediaFile;
	}
	
	/**
	 * 将输入流中的图片保存到本地并返回其路径
	 * 
	 * @return
	 */
	public static String getFilePathFromIn(InputStream in) {
		String filename = null;
		try {
			String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			
	        //按1/2采样解码图片
	        BitmapFactory.Options op = new BitmapFactory.Options();
	        // An inSampleSize of 2 halves both width and height, a quarter of the pixels, before
	        // saving as JPEG at quality 100.
	        op.inSampleSize = 2;
	        Bitmap bitmap = BitmapFactory.decodeStream(in, null, op);
			
			FileOutputStream fout = null;
			File f = new File("/sdcard/Imoney/imgs");
			if (!f.exists()) {
				f.mkdirs();
			}
			// The path is set before writing, so any later failure still returns it. The result is
			// null only when something fails before this point.
			filename = f.getPath() + "/" + name;

			try {
				fout = new FileOutputStream(filename);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					fout.flush();
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bitmap.recycle();
		} catch (Exception e) {
			//解码或保存失败时忽略，仍返回文件路径
		}
		return filename;
	}
	
	/** 获取私有文件路径  **/
	public static String getPrivateFilePath(String fileDir){
		// Creates at most one missing directory level (mkdir, not mkdirs). An empty fileDir
		// returns the external files directory itself.
		String filePath = IApplication.getInstance().getExternalFilesDir(null).getAbsolutePath();
		if(!TextUtils.isEmpty(fileDir)){
			filePath+=File.separator+fileDir;
			File f = new File(filePath);
			if(!f.exists()){
				f.mkdir();
			}
		}
		return filePath;
	}
	
	/** 从Assets目录复制文件到私有文件目录 */
	public static void copyFileFromAsset(String fd,String fileName){
		// Copies only when the destination is absent. The asset is read under the same fileName
		// and written in 1 KB chunks. Any error returns silently after closing the streams.
		String desPath = Utils.getPrivateFilePath(fd) + File.separator+fileName;
		File desFile = new File(desPath);
		if(!desFile.exists()) {// 检查文件是否存在
			InputStream in = null;
			FileOutputStream fos = null;
			try {
				in = IApplication.getInstance().getAssets().open(fileName);
				fos = new FileOutputStream(desFile);
				byte[] buff = new byte[1024];

				int len = 0;
				while ((len = in.read(buff)) > 0) {
					fos.write(buff, 0, len);
				}
			} catch (Exception e) {
				try {
					if(in != null){
						in.close();
					}
					if(fos != null){
						fos.close();
					}
				} catch (Exception e2) {
				}
				return;
			} finally {
				try {
					if(in != null){
						in.close();
					}
					if(fos != null){
						fos.close();
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	/** 获取缓存大小  **/
	public static long getCachSize(Context context){
		// Sums the internal and external cache trees. A failure while sizing one tree leaves only
		// that tree's part out of the total.
		File cache = context.getCacheDir();
		File extenalCache = context.getExternalCacheDir();
		long result = 0;
		if(cache != null){
			try {
				result = getFileSize(cache);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(extenalCache != null){
			try {
				result += getFileSize(extenalCache);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/** 释放缓存文件  **/
	public static void clearCach(Context context){
		File cache = context.getCacheDir();
		File extenalCache = context.getExternalCacheDir();
		if(cache != null){
			deleteFile(cache);
		}
		if(extenalCache != null){
			deleteFile(extenalCache);
		}
	}
	
	/**
     * 得到目录下所有文件的大小 ，单位为B
     * 
     * @param f
     * @return
     * @throws Exception
     */
	private static long getFileSize(File f) throws Exception {
		// Recurses into subdirectories and sums file lengths in bytes. A null from listFiles
		// raises a NullPointerException, which getCachSize catches.
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}


	/**
	 * 转换文件大小,返回单位为B,K,M,G
	 * 
	 * @param fileS
	 * @return
	 */
	public static String formetFileSize(long fileS) {
		String fileSizeString = "";
		// Zero is handled first because the "#.00" pattern alone would format it as ".00".
		if (fileS == 0) {
			fileSizeString = "0B";
			return fileSizeString;
		}
		// Thresholds are powers of 1024, and every result shows two decimals. For example, 512
		// gives "512.00B" and 1536 gives "1.50K".
		DecimalFormat df = new DecimalFormat("#.00");
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * Removes files recursively but keeps every directory, so the cache folder tree itself
	 * remains.
	 */
	private static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
		}
	}
	
	public static int getHomeJiaodianHeight(Context context){
		int bannerWidth = DisplayUtil.getScreenWidth();
		// Integer arithmetic truncates: a 1080 px wide screen gives 1080*278/640 = 469.
		return bannerWidth * 278 / 640;
	}
	
	public static int getZixunJiaodianHeight(Context context){
		int bannerWidth = DisplayUtil.getScreenWidth();
		// Same scaling with 324/640: a width of 1080 gives 546.
		return bannerWidth * 324 / 640;
	}
	
	
	public static void toastMessage(Context context,String value){
		Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Only reads the file that BitmapUtils finds in its disk cache for the url; nothing is
	 * downloaded here. Any failure to open that file propagates through the throws clause.
	 */
	public static Bitmap url2Bitmap(Context context,String url) throws Exception {
		BitmapUtils utils1 = new BitmapUtils(context);
		File fromFile = utils1.getBitmapFileFromDiskCache(url);
		InputStream in = new FileInputStream(fromFile);
		return inputStreamToBitmap(in);
	}
	
	
	private static Bitmap inputStreamToBitmap(InputStream in) {
		// BitmapFactory.decodeStream returns null when the bytes cannot be decoded as an image.
		return BitmapFactory.decodeStream(in);
	}
}
