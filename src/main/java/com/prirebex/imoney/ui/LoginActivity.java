/*
 * Signs a user in with a mobile number and password, and keeps a local login history. onInit fills
 * the number box from stored preferences and offers past numbers as autocomplete. login()
 * validates the input and sends the request with this activity as the listener, so the network
 * callbacks below drive the loading view and the outcome. On success the password's MD5 and the
 * user are saved, and the remembered number, password and history are written back. Push is
 * started if not yet bound, MainActivity is opened and this screen finishes; the register and
 * forgot-password labels only navigate away.
 */
package com.prirebex.imoney.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.User;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.AppInfo;
import com.prirebex.imoney.utils.MD5Util;
import com.prirebex.imoney.utils.SPUtils;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener, RequestCompleteListener {

    // UI references.
    private Button loginBtn;
    private AutoCompleteTextView loginMobileEdt;
    private EditText loginPwdEdt;
    private CheckBox remeberPwdCb;
    private TextView forgetPwdTv;
    /**
     * Numbers that logged in before, read from the "login_mobiles" preference; null when nothing
     * is stored, in which case handleLoginSucces creates it on the first success.
     */
    private Set<String> oldMobiles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.include_header);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }



    private TextView freeRegistTv;

    @Override
    protected void onInit() {
        // 初始化View
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginMobileEdt = (AutoCompleteTextView) findViewById(R.id.login_mobil_edt);
        loginPwdEdt = (EditText) findViewById(R.id.login_pwd_edt);
        remeberPwdCb = (CheckBox) findViewById(R.id.remember_pwd_cb);
        forgetPwdTv = (TextView) findViewById(R.id.forget_pwd_tv);
        freeRegistTv = (TextView) findViewById(R.id.regist_benefit_tv);
        // The registration label text is styled by getFreeRegistText before it is shown.
        freeRegistTv.setText(getFreeRegistText(getResources().getString(R.string.free_regist)));

        // 加载历史记录
        oldMobiles = SPUtils.getSetString(this, "login_mobiles");
        if (oldMobiles != null) {
            List<String> hisArrays = new ArrayList<>();
            for (String s : oldMobiles) {
                hisArrays.add(s);
            }
            // 适配器
            ArrayAdapter<String> arr_adapter = new ArrayAdapter<>(LoginActivity.this, android.R.layout.simple_dropdown_item_1line, hisArrays);
            loginMobileEdt.setAdapter(arr_adapter);
            // With a threshold of 1 the history dropdown appears as soon as one character is
            // typed.
            loginMobileEdt.setThreshold(1);
            loginMobileEdt.setCompletionHint("清空记录");
        }

        // 填入上次登录的手机号和密码
        String moblie = SPUtils.getString(this, "nearby_login_mobiles");
        String pws = SPUtils.getString(this, moblie);
        loginMobileEdt.setText(moblie);
        loginPwdEdt.setText(pws);
    }

    @Override
    protected void onListener() {
        loginBtn.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
        freeRegistTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_benefit_tv:
                goRegister();
                break;
            case R.id.forget_pwd_tv:
                UiHelper.goRestPwdActivity(this);
                break;
            case R.id.login_btn:
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        String mobile = loginMobileEdt.getText().toString().trim();
        // The number must be non-empty and pass Utils.regexCheckPhone; either failure shows a
        // toast and sends nothing. Both fields are trimmed before checking and sending.
        if (TextUtils.isEmpty(mobile) || !Utils.regexCheckPhone(mobile, null)) {
            showToast("请输入正确的手机号码");
            return;
        }
        String pwd = loginPwdEdt.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        // The response is parsed into User and delivered to this activity's
        // RequestCompleteListener methods, tagged with Api.API_LOGIN.
        String params = ParamsUtils.loginParams(mobile, pwd);
        new NetBuilder<User>()
                .api(Api.API_LOGIN)
                .params(params)
                .responseClass(User.class)
                .listen(this)
                .build()
                .execute();
    }

    @Override
    public void onRequestStart() {
        showLoading();
    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        switch (whichApi) {
            case Api.API_LOGIN:
                // The password field is read again here, trimmed as in login(), and only its MD5
                // digest is passed to savePwdMd5.
                String p = loginPwdEdt.getText().toString().trim();
                String md5 = MD5Util.MD5(p);
                SPUtils.savePwdMd5(mContext, md5);
                showToast("登陆成功");
                User user = (User) response.getResult();
                handleLoginSucces(user);
                // handleLoginSucces has already started MainActivity, so finishing closes the
                // login screen behind it.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {
        showToast(msg);
    }

    @Override
    public void onRequestFinish() {
        hideLoading();
    }

    /**
     * Underlines the part of the string before its first full-width comma and colours it white.
     * The resource must contain that comma: for "AB，CD" end is 2 and both spans cover "AB".
     */
    private SpannableString getFreeRegistText(String s) {
        SpannableString spanString = new SpannableString(s);
        int end = s.indexOf("，");
        // 下划线
        UnderlineSpan spanLine = new UnderlineSpan();
        spanString.setSpan(spanLine, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(getResources().getColor(R.color.white));
        spanString.setSpan(spanColor, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }


    private void goRegister() {
        Intent intent = new Intent(LoginActivity.this, RegisteActivity.class);
        startActivity(intent);
    }

    /**
     * Stores the user in IApplication and updates the login preferences from the field texts as
     * typed, without trimming.
     */
    private void handleLoginSucces(User user) {
        IApplication.getInstance().saveUser(user);

        // saveMobile
        if (remeberPwdCb.isChecked()) {
            // Remember checked keeps the password under the number as key, otherwise blanks it;
            // onInit reads this entry back.
            SPUtils.setString(LoginActivity.this, loginMobileEdt.getText().toString(), loginPwdEdt.getText().toString());
        } else {
            SPUtils.setString(LoginActivity.this, loginMobileEdt.getText().toString(), "");
        }
        SPUtils.setString(LoginActivity.this, "nearby_login_mobiles", loginMobileEdt.getText().toString());
        // 保存历史记录
        if (oldMobiles == null) {
            oldMobiles = new HashSet<String>();
        }
        // Being a set, a number already in the history is not duplicated; the whole set is written
        // back each time.
        oldMobiles.add(loginMobileEdt.getText().toString());
        SPUtils.setSetString(LoginActivity.this, "login_mobiles", oldMobiles);

        // 开启百度推送,只需开启一次
        if (!SPUtils.hasBind(mContext)) {
            PushManager.startWork(getApplicationContext(),
                    0,
                    AppInfo.getMetaValue("push_api_key"));
        }

        // go main
        startActivity(new Intent(mContext, MainActivity.class));
    }


}
