/*
 * Builds a full-width dialog anchored to the bottom, with a one-row grid of four share targets,
 * and sends the title plus an optional URL as plain text. Taps reach onShareClick by grid
 * position, which the parallel ICONS and NAMES arrays map to WeChat, QQ, SMS and a system chooser.
 * SMS takes two steps: the dialog starts a contact picker and stays open, and the owning activity
 * must pass the picked number back through shareToMsg.
 */
package com.prirebex.imoney.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirebex.imoney.BuildConfig;
import com.prirebex.imoney.R;

/**
 * 分享对话框：微信、QQ、短信、更多(系统分享)。
 * 短信先选择联系人(请求码18)，Activity在onActivityResult中把号码交给shareToMsg，发送短信的请求码为34。
 */
public class AndroidShare {

    /** 选择联系人 */
    public static final int REQUEST_PICK_CONTACT = 18;
    /** 发送短信 */
    public static final int REQUEST_SEND_MSG = 34;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * ICONS and NAMES are indexed by the same position, so both arrays must stay in step with each
     * other and with the cases in onShareClick.
     */
    private static final int[] ICONS = {R.drawable.logo_wechat, R.drawable.logo_qq, R.drawable.logo_duanxin, R.drawable.ic_share};
    private static final String[] NAMES = {"微信", "QQ", "短信", "更多"};

    private Activity mActivity;
    private String mTitle;
    private String mUrl;
    private Dialog mDialog;

    public AndroidShare(Activity activity, String title, String url) {
        mActivity = activity;
        mTitle = title;
        mUrl = url;
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.share_dialog);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        GridView grid = (GridView) mDialog.findViewById(R.id.grid);
        // One column per name puts all four targets in a single row.
        grid.setNumColumns(NAMES.length);
        grid.setAdapter(new ShareAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onShareClick(position);
            }
        });
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 给选中的联系人发短信，mobile为空时由短信应用选择收件人
     */
    public void shareToMsg(String mobile) {
        // A null mobile becomes an empty smsto: address. The result comes back to the activity
        // with the request code REQUEST_SEND_MSG.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (mobile == null ? "" : mobile)));
        intent.putExtra("sms_body", getContent());
        mActivity.startActivityForResult(intent, REQUEST_SEND_MSG);
    }

    private void onShareClick(int position) {
        switch (position) {
        case 0:
            // WeChat is checked twice: first through WeixinUtil, then by shareToApp resolving the
            // intent, which also shows the message if no WeChat activity accepts it.
            if (WeixinUtil.getInstance(mActivity, BuildConfig.DEBUG).isWXAppInstalled()) {
                shareToApp(WeixinUtil.WEIXIN_PACKAGE, "您还没有安装微信");
            } else {
                Toast.makeText(mActivity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            }
            break;
        case 1:
            shareToApp(QQ_PACKAGE, "您还没有安装QQ");
            break;
        case 2:
            // 选择联系人，结果由Activity的onActivityResult处理
            mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                    REQUEST_PICK_CONTACT);
            // Returns before dismiss, so the dialog stays open while the contact picker is shown.
            return;
        default:
            mActivity.startActivity(Intent.createChooser(getSendIntent(), "分享到"));
            break;
        }
        // The WeChat, QQ and chooser targets close the dialog even when the target app is missing.
        dismiss();
    }

    private void shareToApp(String packageName, String notInstalled) {
        Intent intent = getSendIntent();
        // setPackage limits the intent to that one app, so resolveActivity returns null when the
        // app is not installed or has no activity for text/plain sends.
        intent.setPackage(packageName);
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
        } else {
            Toast.makeText(mActivity, notInstalled, Toast.LENGTH_SHORT).show();
        }
    }

    private Intent getSendIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, getContent());
        return intent;
    }

    private String getContent() {
        // Example: the title "新闻" with an empty or null URL gives "新闻"; with a URL the result is
        // the title, a space, then the URL.
        return TextUtils.isEmpty(mUrl) ? mTitle : mTitle + " " + mUrl;
    }

    private class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return NAMES.length;
        }

        @Override
        public Object getItem(int position) {
            return NAMES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused as the TextView it was created as, and the icon
            // sits above the label.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(mActivity);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, Utils.dip2px(10), 0, Utils.dip2px(10));
                textView.setCompoundDrawablePadding(Utils.dip2px(5));
            }
            textView.setText(NAMES[position]);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[position], 0, 0);
            return textView;
        }
    }
}
