/*
 * Shows one offline activity, opened with the activity object passed in the "extra_DATA" extra,
 * and lets the user sign up, cancel, comment, share and collect it. loadData fetches the detail by
 * actionId, and onRequestSuccess feeds the adapter, works out from the sign-up id list whether the
 * current user has already signed up, and builds the bottom bar. The bottom bar comes from one of
 * two ViewStubs, chosen by the status text: a comment bar once sign-up has ended, otherwise a
 * sign-up bar. A sign-up answer or a "huodong" CommentEvents post reloads the detail. Collecting
 * stores the object from the intent in the local database and posts a CollectEvents.
 */
package com.prirebex.imoney.home.aty;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.OffLineAction;
import com.prirebex.imoney.events.CollectEvents;
import com.prirebex.imoney.events.CommentEvents;
import com.prirebex.imoney.home.adapter.OfflineDetailAdapter;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.utils.AndroidShare;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.view.PressedImageView;

import de.greenrobot.event.EventBus;

public class OfflineActionDetailActivity extends BaseActivity implements RequestCompleteListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.action)
    private TextView rightTv;
    @ViewInject(R.id.swip_layout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.action_detail_rcy)
    private RecyclerView rcy;
    @ViewInject(R.id.stub_comment)
    private ViewStub commentStub;
    @ViewInject(R.id.stub_apply)
    private ViewStub applyStub;
    @ViewInject(R.id.collect_cb)
    private CheckBox collect_cb;

    private OfflineDetailAdapter mAdapter;
    /**
     * Recomputed on every detail load and used both for the sign-up icon and for whether a tap
     * signs up or cancels.
     */
    private boolean hasApply = false;
    /**
     * Filled in by the ViewStub inflate listeners, so they stay null until the matching stub has
     * been shown once.
     */
    private TextView commentNumTv, applyLimitTv;
    private PressedImageView commentImg, applyImg;
    private String actionId = "";
    private String mineId;
    /**
     * Detail loaded from the server, null until the first success; the share and sign-up handlers
     * check it.
     */
    private OffLineAction mAction;
    /**
     * Object received in the intent, used for the id and for storing in and removing from the
     * collection, in place of the server copy in mAction.
     */
    private OffLineAction collectAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.include_header_title);
        setContentView(R.layout.activity_offlineaction_detail);
        EventBus.getDefault().register(this);
        loadData();
    }

    @Override
    protected void onInit() {
        titleTv.setText("活动详情");
        rightTv.setVisibility(View.GONE);
        findViewById(R.id.header_extra_layout).setVisibility(View.VISIBLE);
        collectAction = (OffLineAction) getIntent().getSerializableExtra("extra_DATA");
        // actionId comes from the intent object and is the key for the detail, sign-up and comment
        // calls.
        actionId = collectAction.getId();
        mineId = IApplication.getInstance().getCurrentUser().getId();
        mAdapter = new OfflineDetailAdapter(this);
        rcy.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        rcy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Adds a 50 px gap below the first row and, when the adapter has photos, below the
                // second row as well.
                if (itemPosition == 0 || (mAdapter.hasPhotos() && itemPosition == 1)) {
                    outRect.set(0, 0, 0, 50);
                }
            }
        });
        rcy.setHasFixedSize(true);
        rcy.setAdapter(mAdapter);
        displayCollect(actionId);
    }

    @Override
    protected void onListener() {
        refreshLayout.setOnRefreshListener(this);
        collect_cb.setOnCheckedChangeListener(this);
    }

    private void loadData() {
        String param = ParamsUtils.offlineActionDetail(actionId);
        new NetBuilder<OffLineAction>()
                .api(Api.API_OFFLINE_ACTION_DETAIL)
                .params(param)
                .responseClass(OffLineAction.class)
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
            case Api.API_OFFLINE_ACTION_DETAIL:
                mAction = (OffLineAction) response.getResult();
                // The id is restored from the one this screen was opened with, so the stored
                // action keeps the key used for the requests.
                mAction.setId(actionId);
                mAdapter.setAction(mAction);
                // The user counts as signed up when their id is one of the comma-separated ids
                // in the sign_userid string.
                hasApply = ("," + mAction.getSignuser().getSign_userid() + ",").contains("," + mineId + ",");
                updateBottom(mAction);
                break;
            case Api.API_SIGN_OFFLINE_ACTION:
                // The sign-up answer has no new state, so the detail is reloaded to update the
                // sign-up icon and hasApply.
                onRefresh();
                break;
        }
    }

    private void updateBottom(OffLineAction mAction) {
        if (mAction != null) {
            // The status text decides which bar is shown: equal to 报名结束 gives the comment bar, any
            // other value the sign-up bar.
            if (TextUtils.equals(mAction.getZhuangtai(), "报名结束")) {
                // A ViewStub becomes VISIBLE once inflated, so this check inflates each bar only
                // on the first load and later loads only update the texts.
                if (commentStub.getVisibility() == View.GONE) {
                    // The listener runs during setVisibility, so commentNumTv is already set when
                    // the count is written just below.
                    commentStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                        @Override
                        public void onInflate(ViewStub viewStub, View view) {
                            view.findViewById(R.id.project_detail_chat).setVisibility(View.GONE);
                            commentNumTv = (TextView) view.findViewById(R.id.project_detail_comment_count);
                            commentImg = (PressedImageView) view.findViewById(R.id.project_detail_edit_comment);
                            commentImg.setOnClickListener(OfflineActionDetailActivity.this);
                        }
                    });
                    commentStub.setVisibility(View.VISIBLE);
                }
                // The count shown is the size of the comment list in the detail, 0 when the list
                // is null.
                commentNumTv.setText(String.valueOf(mAction.getComment() != null ? mAction.getComment().size() : 0));
            } else {
                if (applyStub.getVisibility() == View.GONE) {
                    applyStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                        @Override
                        public void onInflate(ViewStub viewStub, View view) {
                            applyLimitTv = (TextView) view.findViewById(R.id.action_apply_max_num_tv);
                            applyImg = (PressedImageView) view.findViewById(R.id.action_apply_img);
                            applyImg.setOnClickListener(OfflineActionDetailActivity.this);
                        }
                    });
                    applyStub.setVisibility(View.VISIBLE);
                }
                // The string resource is formatted with the activity's participant limit from
                // getRenshu.
                applyLimitTv.setText(getString(R.string.offline_action_apply_max, mAction.getRenshu()));
                if (hasApply) {
                    applyImg.setImageResource(R.drawable.yibaoming);
                } else {
                    applyImg.setImageResource(R.drawable.ic_apply);
                }
            }
        }
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {
        showToast(msg);
    }

    @Override
    public void onRequestFinish() {
        hideLoading();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @OnClick(R.id.back_img)
    public void onBackImg(View v) {
        finish();
    }

    @OnClick(value = R.id.share_img)
    public void onShareClick(View view) {
        if (mAction != null) {
            if (share == null) {
                share = new AndroidShare(this, mAction.getTitle(),
                        mAction.getWeburl());
            }
            share.show();
        }
    }

    private void apply() {
        // Sends "2" when the user has already signed up and "1" otherwise, so the same tap both
        // signs up and cancels.
        String param = ParamsUtils.signOfflineAction(actionId, hasApply ? "2" : "1");
        new NetBuilder<>()
                .api(Api.API_SIGN_OFFLINE_ACTION)
                .params(param)
                .listen(this)
                .build()
                .execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.project_detail_edit_comment:
                UiHelper.goComment(mContext, "huodong", actionId);
                break;
            case R.id.action_apply_img:
                // Sign-up requests go out only while the status equals 报名中; otherwise the status
                // text is shown, or 报名结束 when the detail has not loaded yet.
                if (mAction != null && TextUtils.equals("报名中", mAction.getZhuangtai())) {
                    apply();
                } else {
                    if (mAction != null) {
                        showToast(mAction.getZhuangtai());
                    } else {
                        showToast("报名结束");
                    }
                }
                break;
        }
    }

    /**
     * A row with this id in the local database means the activity is collected; the lookup result
     * is a local variable and leaves the collectAction field unchanged.
     */
    private void displayCollect(String actionId) {
        if (actionId != null) {
            try {
                OffLineAction collectAction = IApplication.getInstance().getDb().findById(OffLineAction.class, actionId);
                collect_cb.setChecked(collectAction != null);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // A checked box stores the intent object and an unchecked box deletes it; when the
        // database call throws, the checkbox is set back to its former state.
        if (collectAction != null) {
            if (b) {
                try {
                    IApplication.getInstance().getDb().saveOrUpdate(collectAction);
                } catch (DbException e) {
                    e.printStackTrace();
                    collect_cb.setChecked(false);
                }
            } else {
                try {
                    IApplication.getInstance().getDb().delete(collectAction);
                } catch (DbException e) {
                    e.printStackTrace();
                    collect_cb.setChecked(true);
                }
            }
            // The new state is posted with TYPE_ACTION and the intent object after the database
            // step, including when that step failed.
            EventBus.getDefault().post(new CollectEvents(CollectEvents.TYPE_ACTION, b, collectAction));
        }
    }

    /**
     * Reloads only for comments of type "huodong", the same type this screen passes to goComment,
     * so the comment count follows new comments.
     */
    public void onEventMainThread(CommentEvents event) {
        if (TextUtils.equals("huodong", event.getType())) {
            onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
