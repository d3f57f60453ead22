/*
 * Lets the current user fill in, or edit, a fund offer and post it to the server. onInit reads the
 * user and an optional Money passed as "extra", starts the level-1 industry, job and cost-range
 * requests, and prefills the form from that Money. Each reply comes back to onRequestSuccess,
 * which fills the matching spinner by API id. Picking a level-1 industry runs
 * industryClickLevelOne, whose level-2 reply is attached under the selected parent id. The publish
 * click validates, converts the amount and posts, and identity verification comes back from
 * AuthActivity through onActivityResult with request code 274.
 */
package com.prirebex.imoney.mine.aty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.Money;
import com.prirebex.imoney.bean.OneLevelEntity;
import com.prirebex.imoney.bean.OneLevelList;
import com.prirebex.imoney.bean.TwoLevelEntity;
import com.prirebex.imoney.bean.TwoLevelList;
import com.prirebex.imoney.bean.User;
import com.prirebex.imoney.events.MoneyEvent;
import com.prirebex.imoney.mine.widget.MineSpinner;
import com.prirebex.imoney.mine.widget.MineSpinner2;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.NetEngine;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.ui.AuthActivity;
import com.prirebex.imoney.ui.FillRegisterActivity;
import com.prirebex.imoney.utils.Utils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h1>描述</h1><p>资金发布</p>
 */
public class FundPublishAty extends BaseMineAty implements RequestCompleteListener {

    @ViewInject(R.id.provinceCertificationET) private TextView  proCertiET;      // 身份证认证
    @ViewInject(R.id.companyNameET)     private EditText mCompanyET;    // 公司名称
    @ViewInject(R.id.joblevel)          private MineSpinner mJob;           // 职位
    @ViewInject(R.id.contactET)         private EditText mContactET;    // 联系人
    @ViewInject(R.id.industryLevel)     private MineSpinner2 mIndustry;     // 领域
    @ViewInject(R.id.money_chengben)    private MineSpinner moneyChengben;  // 成本
    @ViewInject(R.id.quotaET)           private EditText mQuotaET;      // 金额
    @ViewInject(R.id.introduceET) private EditText introduceET; // 简介
    @ViewInject(R.id.requireET) private EditText requireET;   // 合作要求
    @ViewInject(R.id.otherET) private EditText otherET;      // 其他信息

    /**
     * Loaded once in onInit and played on whichever field fails a publish check.
     */
    private Animation shakeAnim;
    /**
     * Read in onInit and read again after a successful verification; its CA_NO is what the publish
     * request sends as the certificate.
     */
    private User mUser;
    private Map<String, List<TwoLevelEntity>> jobs2 = new HashMap<>();
    /**
     * Level-1 job entries from the last job-list reply.
     */
    private List<OneLevelEntity> jobs1;
    /**
     * Non-null when an existing entry is being edited: it prefills the form, supplies the id sent
     * with the post, fills in empty industry and job selections, and makes a successful post raise
     * a MoneyEvent.
     */
    private Money money;

    /**
     * 领域二级，根据所选一级领域加载
     */
    private Runnable industryClickLevelOne = new Runnable() {
        @Override
        public void run() {
            // Asks for the level-2 industries under the parent selected when this runs. The
            // LEVEL_2 reply reads getSelectedParentId again when it arrives and files its adapter
            // under that id.
            String params = ParamsUtils.getHangYeParams(mIndustry.getSelectedParentId(), "2");
            new NetBuilder().api(Api.API_GET_LIST_HANG_YE_LEVEL_2).params(params).responseClass(TwoLevelList.class).listen(FundPublishAty.this).build().execute();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.include_header_title);
        setContentView(R.layout.activity_fund_publish_aty);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void onInit() {
        super.onInit();
        mUser = IApplication.getInstance().getCurrentUser();
        // Null when the screen is opened for a new offer.
        money = (Money) getIntent().getSerializableExtra("extra");
        shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake);
        // The header's action view serves as the publish button; onListener attaches its click
        // handler.
        action = (TextView) findViewById(R.id.action);
        action.setText("发布");
        //领域
        mIndustry.setClickeRunable(industryClickLevelOne);
        // The same "0", "1" parameters serve both the level-1 industry request and the job request
        // below.
        String params = ParamsUtils.getHangYeParams("0", "1");
        // The level-1 industry reply is parsed as TwoLevelList, the same type as the level-2
        // reply.
        new NetBuilder().api(Api.API_GET_LIST_HANG_YE_LEVEL_1).params(params).responseClass(TwoLevelList.class).listen(this).build().execute();
        //职位
        new NetBuilder().api(Api.API_GET_LIST_JOB_1).params(params).responseClass(OneLevelList.class).listen(this).build().execute();
        //成本范围
        Utils.getMoneyChengben(this, this);
        //显示原有信息
        initDisplay();
    }

    private void initDisplay() {
        // Only an IdCardAudit value of "1" counts as verified.
        if (TextUtils.equals("1", mUser.getIdCardAudit())) {
            proCertiET.setText("已认证");
        } else {
            proCertiET.setText("未认证");
        }
        if (money != null) {
            mCompanyET.setText(money.getCompanyName());
            mJob.setText(money.getZhiwei1());
            mContactET.setText(money.getContact());
            // Both industry levels share one text, joined by two spaces.
            mIndustry.setText(money.getIndustry() + "  " + money.getSubIndustry());
            // The stored amount is shown in units of 10000: a stored 250000 shows as 25. This is
            // the inverse of the conversion done on publish.
            mQuotaET.setText(new BigDecimal(money.getMoney()).divide(BigDecimal.valueOf(10000)).toPlainString());
            introduceET.setText(money.getZijinjieshao());
            requireET.setText(money.getHezuoyaoqiu());
            otherET.setText(money.getQitaxinxi());
            moneyChengben.setText(money.getZijinchengben());
        }
    }

    /**
     * 设置点击监听
     */
    @Override
    protected void onListener() {
        //认证
        proCertiET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idCardUrl = mUser.getIdCardUrl();
                String caNo = mUser.getCA_NO();
                // Request code 274 is the one onActivityResult checks for.
                startActivityForResult(new Intent(mContext, AuthActivity.class)
                        .putExtra("type", FillRegisterActivity.TYPE_PERSONAL)
                        .putExtra("web_url", idCardUrl)
                        .putExtra("ca_no", caNo)
                        .putExtra("name", mUser == null ? null : mUser.getName())
                        .putExtra("ca_type", "2")
                        .putExtra("extra", mUser), 274);
            }
        });

        //发布
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String companyName = mCompanyET.getText().toString();
                String job1 = mJob.getSelected1String();
                String contact = mContactET.getText().toString();
                String industry1 = mIndustry.getSelected1String();
                String industry2 = mIndustry.getSelected2String();
                String quota = mQuotaET.getText().toString();
                // The certificate comes from the user, not from a field; an empty CA_NO means the
                // user isn't verified yet.
                String proCerti = mUser.getCA_NO();
                String introduce = introduceET.getText().toString();
                String require = requireET.getText().toString();
                String other = otherET.getText().toString();
                String chenben = moneyChengben.getText().toString();
                // Checks run in order: company name, cost range, industry, amount, certificate. A
                // failing check shakes its view, and nothing is posted on that click.
                if (TextUtils.isEmpty(companyName)) {
                    mCompanyET.requestFocus();
                    mCompanyET.startAnimation(shakeAnim);
                } else if (TextUtils.isEmpty(chenben)) {
                    if (money != null) {
                        chenben = money.getZijinchengben();
                    } else {
                        moneyChengben.startAnimation(shakeAnim);
                    }
                } else {
                    //职位是非必填
                    if (TextUtils.isEmpty(job1) && money != null) {
                        job1 = money.getZhiwei1();
                    }
                    // Both industry levels are required for a new offer; when editing, an empty
                    // level falls back to the stored value.
                    if (TextUtils.isEmpty(industry1)) {
                        if (money != null) {
                            industry1 = money.getIndustry();
                        } else {
                            mIndustry.startAnimation(shakeAnim);
                            return;
                        }
                    }
                    if (TextUtils.isEmpty(industry2)) {
                        if (money != null) {
                            industry2 = money.getSubIndustry();
                        } else {
                            mIndustry.startAnimation(shakeAnim);
                            return;
                        }
                    }
                    if (TextUtils.isEmpty(quota)) {
                        mQuotaET.requestFocus();
                        mQuotaET.startAnimation(shakeAnim);
                    } else {
                        BigDecimal jine = new BigDecimal(quota);
                        // The amount is typed in units of 10000 and sent in base units, keeping
                        // the typed decimals: 25 becomes 250000, and 2.5 becomes 25000.0.
                        quota = jine.multiply(BigDecimal.valueOf(10000)).toPlainString();
                        if (TextUtils.isEmpty(proCerti)) {
                            proCertiET.startAnimation(shakeAnim);
                            showToast("需要认证！");
                        } else {
                            // A new offer sends an empty id; an edit sends the existing entry's
                            // id.
                            String id = "";
                            if (money != null) id = money.getId();
                            RequestParams params = ParamsUtils.publishFund(id, companyName, job1, "", contact, industry1,
                                    industry2, quota, proCerti, introduce, require, other, chenben);
                            // Sent as POST; the reply lands in the API_POST_PUBLISH_FUND case of
                            // onRequestSuccess.
                            new NetBuilder().api(Api.API_POST_PUBLISH_FUND).params(params).listen(FundPublishAty.this)
                                    .httpMethod(NetEngine.POST).build().execute();
                        }
                    }
                }
            }
        });

        super.onListener();
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        // Every request in this screen listens with this activity, so the API id alone tells the
        // replies apart.
        switch (whichApi) {
            //领域一级
            case Api.API_GET_LIST_HANG_YE_LEVEL_1:
                TwoLevelList hangYe = (TwoLevelList) response.getResult();
                BaseAdapter hangYeadapter = initSpinner(mIndustry, hangYe.getList(), 1);
                mIndustry.setAdapter(hangYeadapter);
                break;
            //领域二级
            case Api.API_GET_LIST_HANG_YE_LEVEL_2:
                TwoLevelList hangYe2 = (TwoLevelList) response.getResult();
                BaseAdapter hangYe2Adapter = initSpinner(mIndustry, hangYe2.getList(), 2);
                // The level-2 adapter is stored under the parent id selected when the reply
                // arrives.
                mIndustry.addAdapter(mIndustry.getSelectedParentId(), hangYe2Adapter);
                break;
            //职位
            case Api.API_GET_LIST_JOB_1:
                OneLevelList jobss = (OneLevelList) response.getResult();
                jobs1 = jobss.getList();
                BaseAdapter job1Adapter = initSpinner(mJob, jobs1, 1);
                mJob.setAdapter(job1Adapter);
                break;
            //发布资金信息
            case Api.API_POST_PUBLISH_FUND:
                // Only edits post MoneyEvent 19 on the EventBus; a new offer just shows the toast
                // and closes.
                if (money != null) {
                    EventBus.getDefault().post(new MoneyEvent(19, null));
                }
                showToast("发布成功");
                finish();
                break;
            // The reply to the request started by Utils.getMoneyChengben in onInit.
            case Api.API_GET_MONEY_CHENGBEN:
                OneLevelList chengben = (OneLevelList) response.getResult();
                BaseAdapter chengbenAdapter = Utils.getBottonSheetAdapter(this, moneyChengben, chengben.getList(), 1);
                moneyChengben.setAdapter(chengbenAdapter);
                break;
        }
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {
        // Any failed request, whether a list load or the publish, only shows the server's message.
        showToast(msg);
    }

    @Override
    public void onRequestFinish() {

    }

    /**
     * 在此接收认证结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result counts only for request code 274 with "renzheng" true. Re-reading the user
        // then lets the next publish see the new CA_NO.
        if (data != null) {
            boolean is = data.getBooleanExtra("renzheng", false);
            if (requestCode == 274 && is) {
                mUser = IApplication.getInstance().getCurrentUser();
                proCertiET.setText("已认证");
            }
        }
    }

    private void parseJob(TwoLevelList jobss) {
    }
}
