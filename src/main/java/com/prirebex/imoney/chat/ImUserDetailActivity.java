/*
 * Shows a contact's profile and lets the user blacklist or un-blacklist them. onInit reads the
 * friend id from the intent and requests the detail. The reply fills the header and a RecyclerView
 * adapter, and sets the action button from friend_type. Clicking the button sends a relation
 * change; the same RequestCompleteListener callback then relabels the button from the type that
 * was sent.
 */
package com.prirebex.imoney.chat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.FriendDetail;
import com.prirebex.imoney.bean.UserInfo;
import com.prirebex.imoney.chat.adapter.ImUserDeatilAdapter;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.view.RoundImageView;

public class ImUserDetailActivity extends BaseActivity implements RequestCompleteListener{
	@ViewInject(R.id.recy)
	private RecyclerView recyclerView;
	@ViewInject(R.id.title_tv)
	private TextView titleTv;
	@ViewInject(R.id.action)
	private TextView action;
	private ImUserDeatilAdapter mAdapter;
	
	@ViewInject(R.id.usr_img)
	private RoundImageView usrImg;
	@ViewInject(R.id.usr_name)
	private TextView usrName;
	@ViewInject(R.id.usr_industry)
	private TextView usrIndustry;
	@ViewInject(R.id.usr_nick_name)
	private TextView usrNick;
	@ViewInject(R.id.usr_auth)
	private TextView usrAuth;
	
	private String friendId;
	/**
	 * Holds the relation code sent by the last click, so the API_CHANGE_FRIEND_RELATION reply can
	 * update the label: "3" blacklists and "1" restores.
	 */
	private String type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.include_header_title);
		setContentView(R.layout.activity_user_detail);
	}


	@Override
	protected void onInit() {
		 friendId=getIntent().getStringExtra("id");
		 action.setText("拉入黑名单");
		 // The button stays disabled until the detail reply reveals the current relation, so a
		 // click cannot send a change based on the placeholder label.
		 action.setEnabled(false);
		 recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
		 recyclerView.setHasFixedSize(true);
		 String param=ParamsUtils.friendDetail(friendId);
		 new NetBuilder<FriendDetail>()
		 .api(Api.API_FRIEND_DETAIL)
		 .params(param)
		 .listen(this)
		 .responseClass(FriendDetail.class)
		 .build()
		 .execute();
	}

	@Override
	protected void onListener() {
		
	}

	@Override
	public void onRequestStart() {
		showLoading();
	}

	@Override
	public void onRequestSuccess(Response response, int whichApi) {
		switch (whichApi) {
		case Api.API_FRIEND_DETAIL:
			FriendDetail friendDetail=(FriendDetail) response.getResult();
			 mAdapter=new ImUserDeatilAdapter(friendDetail, mContext);
			 recyclerView.setAdapter(mAdapter);
			 handleHeader(friendDetail.getUserinfo());
			 handleRelationShip(friendDetail.getFriendType());
			break;
		case Api.API_CHANGE_FRIEND_RELATION:
			handleRelationShip(type);
			break;
		default:
			break;
		}
	}
	
	private void handleRelationShip(String friendType) {
		action.setEnabled(true);
		// Only friend_type "3" counts as blacklisted; any other value, including null, offers the
		// blacklisting action.
		if(TextUtils.equals("3", friendType)){//移除黑名单
			action.setText("移出黑名单");
		}else{
			action.setText("拉入黑名单");
		}
	}

	private void handleHeader(UserInfo userinfo) {
		if(userinfo == null)
			return;
		
		titleTv.setText(userinfo.getName());
		ImageUtils.getInstance(mContext).show(usrImg, userinfo.getHeadpic());
		usrName.setText(userinfo.getName());
		usrNick.setText(getString(R.string.usr_nick,userinfo.getUsername()));
		usrIndustry.setText(getString(R.string.usr_industry,userinfo.getIndustry()));
		// A userType of "1" is a personal account, checked against the ID-card audit; any other
		// value is treated as a business and checked against the licence audit. usrAuth is written
		// only when the audit is "1", otherwise it keeps its layout text.
		boolean isPersonal = TextUtils.equals("1", userinfo.getUserType());
		if(isPersonal){//个人
			if(TextUtils.equals("1", userinfo.getIdCardAudit())){
				usrAuth.setText("通过身份认证");
			}
		}else{//企业
			if(TextUtils.equals("1", userinfo.getBusinessLicenseAudit())){
				usrAuth.setText("通过身份认证");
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
	}
	
	@OnClick(R.id.title_back)
	public void onBackImg(View view){
		finish();
	}
	@OnClick(R.id.action)
	public void onActionClick(View view){
		type="0";
		// The button label doubles as the relation state: "拉入黑名单" sends "3" and any other label
		// sends "1", so the initial "0" is always overwritten.
		if(TextUtils.equals("拉入黑名单", action.getText())){
			type="3";
		}else{
			type="1";
		}
		String parma=ParamsUtils.changeFriendShip(friendId,type);
		// No responseClass is set and the reply body is not read. The label flips in
		// onRequestSuccess, not here, so a failed request leaves it unchanged.
		new NetBuilder<>()
		.api(Api.API_CHANGE_FRIEND_RELATION)
		.params(parma)
		.listen(this)
		.build()
		.execute();
	}
}
