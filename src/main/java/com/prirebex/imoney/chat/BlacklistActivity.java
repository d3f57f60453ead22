/*
 * Lists blacklisted contacts from the local database. onInit reads FriendsInfo rows whose
 * friend_type is "3" and hands them to a FriendsAdapter, or shows the no-data page when there are
 * none; the back button closes the screen.
 */
package com.prirebex.imoney.chat;

import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.chat.adapter.FriendsAdapter;
import com.prirebex.imoney.chat.data.FriendsInfo;
import com.prirebex.imoney.mine.aty.CommonListAty;

import java.util.List;

/**
 * 
 * 黑名单列表
 *
 */
public class BlacklistActivity extends CommonListAty {
	
	@Override
	protected void onInit() {
		super.onInit();
		DbUtils db=IApplication.getInstance().getDb();
		try {
			// Only the local cache is read and no request goes to the server, so the list shows
			// whatever friend rows were last saved to the database.
			List<FriendsInfo> blackList=db.findAll(Selector.from(FriendsInfo.class).where("friend_type", "=", "3"));
			if(blackList==null||blackList.size()==0){
				showNoDataPage();
				return;
			}
			showDataPage();
			mIListView.setAdapter(new FriendsAdapter(blackList, BlacklistActivity.this));
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	
	
	@Override
	@OnClick(R.id.title_back)
	public void onBackClick(View v) {
		BlacklistActivity.this.finish();
	}

	@Override
	protected void onListener() {
		
	}
}
