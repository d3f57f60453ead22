/*
 * Shows the detail of one money entry, looked up by the "id" extra, with its support and against
 * counts, a collect checkbox and links to chat with or view the poster. onInit starts the detail
 * request, and onRequestSuccess fills the adapter, the counts and the checkbox from the answer;
 * the support and against taps go through the same listener and only bump the local counters.
 * Collecting is kept in the app's local database and announced as a CollectEvents on EventBus,
 * while a posted MoneyEvent makes this screen reload. The screen is registered with EventBus from
 * onCreate to onDestroy, so MoneyEvent posts reach it only during that time.
 */
package com.prirebex.imoney.home.aty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.Money;
import com.prirebex.imoney.chat.ImUserDetailActivity;
import com.prirebex.imoney.events.CollectEvents;
import com.prirebex.imoney.events.MoneyEvent;
import com.prirebex.imoney.home.adapter.MoneyDetailAdapter;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.view.PressedImageView;

import de.greenrobot.event.EventBus;

public class MoneyDetailActivity extends BaseActivity implements RequestCompleteListener, SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.swip_layout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.money_detail_rcy)
    private RecyclerView rcy;
    @ViewInject(R.id.money_detail_priased)
    private TextView priasedTv;
    @ViewInject(value = R.id.money_detail_unpriased)
    private TextView unPriasedTv;
    @ViewInject(value = R.id.collect_cb)
    private CheckBox collect_cb;

    /**
     * Built in onInit and handed the whole Money object on each successful detail load.
     */
    private MoneyDetailAdapter mAdapter;
    private String moneyId = "0";
    /**
     * Taken from the "from_mine" extra; when true the edit icon replaces the collect checkbox.
     */
    private boolean fromMine;

    /**
     * Local copies of the server counts, so a support or against tap can update the labels without
     * a reload.
     */
    private int supportCount, againstCount;
    /**
     * Set just before a support or against request to record which counter the answer should
     * increase; handleCount clears both.
     */
    private boolean isSupport, isAgainst;
    /**
     * Null until the first detail request succeeds, which is why the chat, profile and edit
     * handlers depend on it.
     */
    Money money;
    // ignores checkbox changes until the stored collect state has been shown
    private boolean ignoreCollectChange=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.include_header_title);
        setContentView(R.layout.activity_money_detail);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onInit() {
        // The "id" extra is the key for every request this screen makes.
        moneyId = getIntent().getStringExtra("id");
        fromMine = getIntent().getBooleanExtra("from_mine", false);
        findViewById(R.id.header_extra_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.action).setVisibility(View.GONE);
        findViewById(R.id.share_img).setVisibility(View.GONE);
        // Own entries get the edit icon instead of the collect checkbox, since the checkbox would
        // save the user's own entry to the local collection.
        if (fromMine) {
            PressedImageView img = (PressedImageView) findViewById(R.id.edt_img);
            findViewById(R.id.collect_cb).setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.ic_edt_money);
        } else {
            findViewById(R.id.collect_cb).setVisibility(View.VISIBLE);
            findViewById(R.id.edt_img).setVisibility(View.GONE);
        }
        titleTv.setText("资金详情");
        mAdapter = new MoneyDetailAdapter(mContext);
        rcy.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        rcy.setHasFixedSize(true);
        rcy.setAdapter(mAdapter);
        // The first load starts here, and a pull to refresh or a MoneyEvent repeats the same
        // request.
        loadData();
    }

    @Override
    protected void onListener() {
        refreshLayout.setOnRefreshListener(this);
        collect_cb.setOnCheckedChangeListener(this);
    }

    @OnClick(R.id.back_img)
    public void onBackImg(View view) {
        finish();
    }

    private void loadData() {
        String param = ParamsUtils.moneyDetail(moneyId);
        new NetBuilder<Money>()
                .api(Api.API_MONEY_DETAIL)
                .params(param)
                .responseClass(Money.class)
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
            case Api.API_MONEY_DETAIL:
                // The detail answer replaces the counters with the server values, which drops any
                // local increments made since the last load.
                money = (Money) response.getResult();
                mAdapter.setData(money);
                supportCount = Integer.valueOf(money.getSupportCount());
                againstCount = Integer.valueOf(money.getAgainstCount());
                handleCount();
                // Runs last so the checkbox reflects the local database for the freshly loaded id.
                displayCollect(money);
                break;
            case Api.API_MONEY_SUPPORT_OR_AGAINST:
                // The vote answer carries no counts, so the flagged counter is raised by one
                // locally, e.g. supportCount 5 becomes 6 after a successful support tap.
                if (isSupport){
                    supportCount++;
                }
                if (isAgainst){
                    againstCount++;
                }
                handleCount();
                break;
        }
    }

    /**
     * Shows both counters and resets the vote flags so the next vote answer changes only the
     * counter tapped for it.
     */
    private void handleCount() {
        priasedTv.setText(String.valueOf(supportCount));
        unPriasedTv.setText(String.valueOf(againstCount));
        isAgainst=false;
        isSupport=false;
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {
        showToast(msg);
    }

    @Override
    public void onRequestFinish() {
        hideLoading();
        // Runs after success or failure, so the pull-to-refresh spinner always stops when a
        // request ends.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @OnClick(value = R.id.project_detail_priased)
    public void supportClick(View view) {
        isSupport = true;
        // Type "1" is sent for support and "2" for against, with the same moneyId.
        supportOrAgainst("1");
    }

    @OnClick(value = R.id.project_detail_unpriased)
    public void againstClick(View view) {
        isAgainst = true;
        supportOrAgainst("2");
    }

    @OnClick(value = R.id.edt_img)
    public void onEdtClick(View view){
        UiHelper.goPublishMoney(this,money);
    }

    private void supportOrAgainst(String type) {
        String param = ParamsUtils.moneySupportOrAgainst(moneyId, type);
        new NetBuilder<>()
                .api(Api.API_MONEY_SUPPORT_OR_AGAINST)
                .params(param)
                .listen(this)
                .build()
                .execute();
    }

    @OnClick(value = R.id.bottom_bar_chat)
    public void chatClick(View view){
        if (money!=null){
            UiHelper.IChat(mContext,money.getUserinfo());
        }
    }


    /**
     * An entry counts as collected when a Money row with the same id exists in the local database;
     * a DbException is printed and treated as not collected.
     */
    private void displayCollect(Money money) {
        Money collectMoney=null;
        if (money != null) {
            try {
                collectMoney=IApplication.getInstance().getDb().findById(Money.class,money.getId());
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (collectMoney!=null){
            collect_cb.setChecked(true);
        }else {
            collect_cb.setChecked(false);
        }
        // Cleared only after setChecked, so the state restored here is not written back to the
        // database or posted as a collect event.
        ignoreCollectChange=false;
    }

    @OnClick(value = R.id.money_detail_user_detail)
    public void onDetailClick(View view){
        if (money!=null&&money.getUserinfo()!=null){
            startActivity(new Intent(mContext, ImUserDetailActivity.class)
                            .putExtra("id", money.getUserinfo().getId())
            );
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A user toggle saves the current Money on check and deletes it on uncheck, then posts the
        // new state even if the database call threw.
        if (!ignoreCollectChange){
            if (isChecked){
                try {
                    IApplication.getInstance().getDb().saveOrUpdate(money);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    IApplication.getInstance().getDb().delete(money);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            EventBus.getDefault().post(new CollectEvents(CollectEvents.TYPE_MONEY,isChecked,money));
        }
    }

    /**
     * EventBus calls this on the main thread for each MoneyEvent, so the shown detail and counts
     * are reloaded from the server.
     */
    public void onEventMainThread(MoneyEvent event){
        onRefresh();
    }
}
