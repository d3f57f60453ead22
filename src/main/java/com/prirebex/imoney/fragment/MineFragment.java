/*
 * Profile tab: a header showing the current user's picture, name and credit, and rows that each
 * open one account screen. xUtils' ViewUtils.inject in onInit binds the @OnClick methods to their
 * views, after which the header is filled from IApplication's current user. The fragment stays
 * registered with EventBus while its view exists. Whenever a UserChangeEvent arrives,
 * onEventMainThread replaces the user that onHeaderClick passes on and redraws the header.
 */
package com.prirebex.imoney.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.User;
import com.prirebex.imoney.events.UserChangeEvent;
import com.prirebex.imoney.mine.aty.FundPublishAty;
import com.prirebex.imoney.mine.aty.MyCampaignAty;
import com.prirebex.imoney.mine.aty.MyCollectAty;
import com.prirebex.imoney.mine.aty.MyPublishedFundAty;
import com.prirebex.imoney.mine.aty.MyPublishedProjectAty;
import com.prirebex.imoney.mine.aty.ProjectPublishAty;
import com.prirebex.imoney.mine.aty.ResumeAty;
import com.prirebex.imoney.mine.aty.SettingAty;
import com.prirebex.imoney.ui.FillRegisterActivity;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.view.CircleImageView;

import de.greenrobot.event.EventBus;

public class MineFragment extends BaseFragment {

    private TextView mTitleView;
    private TextView mSummaryView;
    private CircleImageView mIcon;
    /**
     * User last shown in the header; set in onInit and replaced by each UserChangeEvent, possibly
     * with null.
     */
    private User user;

    @OnClick(R.id.ll_project)
    public void onProjectClick(View view) {
        Intent intent = new Intent(getActivity(), ProjectPublishAty.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_fund)
    public void onFundClick(View view) {
        Intent intent = new Intent(getActivity(), FundPublishAty.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_resume)
    public void onResumeClick(View view) {
        Intent intent = new Intent(getActivity(), ResumeAty.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_collect)
    public void onCollectClick(View view) {
        Intent intent = new Intent(getActivity(), MyCollectAty.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_setting)
    public void onSettingClick(View view) {
        Intent intent = new Intent(getActivity(), SettingAty.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_published_project)
    public void onPublishedProjectClick(View view) {
        Intent intent = new Intent(getActivity(), MyPublishedProjectAty.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_published_fund)
    public void onPublishedFundClick(View view) {
        Intent intent = new Intent(getActivity(), MyPublishedFundAty.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_joined_campagin)
    public void onJoinedCampaginClick(View view) {
        Intent intent = new Intent(getActivity(), MyCampaignAty.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_user_info)
    public void onHeaderClick(View view) {
        Intent intent = new Intent(getActivity(), FillRegisterActivity.class);
        // Passing User through putExtra compiles only if it is Serializable or Parcelable; the
        // extra is null when no user is loaded.
        intent.putExtra("user", user);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration lasts from here until onDestroyView, so a view made anew registers again.
        // UserChangeEvent posted while the view is gone is not delivered.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        // Must run first, since it binds the @OnClick handlers above to views in this layout.
        ViewUtils.inject(this, view);
        ((TextView) view.findViewById(R.id.title_tv)).setText("我的");

        mTitleView = (TextView) view.findViewById(android.R.id.title);
        mSummaryView = (TextView) view.findViewById(android.R.id.summary);
        mIcon = (CircleImageView) view.findViewById(android.R.id.icon);

        // With no current user, the header keeps whatever the layout shows.
        user = IApplication.getInstance().getCurrentUser();

        if (user != null) {
            int resid;
            // Fallback picture: user type "1" gets the man icon when sex equals "男" and otherwise
            // the female one, a null sex included; any other type, null too, gets the company
            // icon.
            if (TextUtils.equals(user.getUserType(), "1")) {
                if (TextUtils.equals(user.getSex(), "男")) {
                    resid = R.drawable.ic_header_man;
                } else {
                    resid = R.drawable.ic_header_female;
                }
            } else {
                resid = R.drawable.ic_company;
            }
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            config.setAutoRotation(true);
            // The fallback appears only when the head picture fails to load.
            config.setLoadFailedDrawable(getResources().getDrawable(resid));
            // Reads the head picture from the application's current user again rather than from
            // the local user.
            ImageUtils.getInstance(mActivity).show(mIcon, IApplication.getInstance().getCurrentUser().getHeadPic(), config);
            mTitleView.setText(user.getName());
            mSummaryView.setText(user.getCredit());
        }

    }

    @Override
    public void onLoad() {
    }

    /**
     * EventBus delivers this on the main thread because of the MainThread suffix, so views can be
     * updated directly.
     */
    public void onEventMainThread(UserChangeEvent event) {
        user = event.getmUser();
        // A null user clears the field but leaves the header as it was.
        if (user != null) {
            // Unlike onInit, no fallback drawable is given for this load.
            ImageUtils.getInstance(mActivity).show(mIcon, user.getHeadPic());
            mTitleView.setText(user.getName());
            mSummaryView.setText(user.getCredit());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
