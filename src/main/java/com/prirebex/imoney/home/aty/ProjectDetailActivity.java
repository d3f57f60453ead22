/*
 * Shows one project's details in a RecyclerView and lets the user mark it as collected in the
 * local database. onInit reads the id, an optional Project and the from_mine flag from the intent.
 * A passed-in Project is shown at once; otherwise loadData fetches it, and onRequestSuccess builds
 * the adapter, the comment count and the collect state. ignoreCollectChange gates
 * onCheckedChanged, so only changes after the initial state save or delete the project and post a
 * CollectEvents. Pull-to-refresh and received CommentEvents or ProjectEvent fetch again, which is
 * why EventBus registration spans onCreate to onDestroy.
 */
package com.prirebex.imoney.home.aty;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.prirebex.imoney.bean.Project;
import com.prirebex.imoney.events.CollectEvents;
import com.prirebex.imoney.events.CommentEvents;
import com.prirebex.imoney.events.ProjectEvent;
import com.prirebex.imoney.home.adapter.ProjectDetailAdapter;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.utils.UiHelper;

import de.greenrobot.event.EventBus;

public class ProjectDetailActivity extends BaseActivity implements RequestCompleteListener,
		SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.title_tv)
	private TextView titleTv;

	@ViewInject(R.id.project_detail_rcy)
	private RecyclerView rcy;

	@ViewInject(R.id.collect_cb)
	private CheckBox collect_cb;

	private ProjectDetailAdapter mAdapter;

	@ViewInject(R.id.swip_layout)
	private SwipeRefreshLayout refreshLayout;

	/**
	 * ITEM项目ID
	 * */
	private String projectId;
	
	/**
	 * When true, the collect checkbox is hidden and the edit icon is shown instead.
	 */
	private boolean fromMine;
	
	@ViewInject(R.id.project_detail_comment_count)
	private TextView commentCountTv;
	
	/**
	 * The project on screen, either taken from the intent or replaced by each successful fetch.
	 * Save, delete, edit and chat all use it, and it stays null until one of these sets it.
	 */
	private Project mProject;
	
	/**
	 * Stays true until the initial state is shown (displayCollect, or onInit for a passed-in
	 * project). While it is true, checkbox changes are neither saved nor posted, so setting the
	 * initial state writes nothing.
	 */
	private boolean ignoreCollectChange = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_header_title);
		setContentView(R.layout.activity_project_detail);
		// Without this registration the onEventMainThread handlers never receive CommentEvents or
		// ProjectEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onInit() {
		titleTv.setText("项目详情");
		projectId = getIntent().getStringExtra("id");
		mProject = (Project) getIntent().getSerializableExtra("extra");
		fromMine = getIntent().getBooleanExtra("from_mine", false);
		findViewById(R.id.header_extra_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.share_img).setVisibility(View.GONE);
		findViewById(R.id.action).setVisibility(View.GONE);
		if (fromMine) {
			findViewById(R.id.collect_cb).setVisibility(View.GONE);
			findViewById(R.id.edt_img).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.collect_cb).setVisibility(View.VISIBLE);
			findViewById(R.id.edt_img).setVisibility(View.GONE);
		}
		rcy.setLayoutManager(new LinearLayoutManager(mContext,
				LinearLayoutManager.VERTICAL, false));
		rcy.setHasFixedSize(true);
		// A passed-in project is treated as already collected. The box is checked while changes
		// are still ignored, and only then is the gate opened so that later toggles are stored.
		if (mProject != null) {
			collect_cb.setChecked(true);
			ignoreCollectChange = false;
			mAdapter = new ProjectDetailAdapter(this, mProject);
			rcy.setAdapter(mAdapter);
		}else {
			// The box is set unchecked while changes are ignored; displayCollect sets the real
			// state once the fetch returns.
			collect_cb.setChecked(false);
			loadData();
		}
	}

	private void loadData() {
		// The result arrives in onRequestSuccess under API_PROJECT_DETAIL, and onRequestStart and
		// onRequestFinish show and hide the loading state around it.
		String param = ParamsUtils.projectDetail(projectId);
		new NetBuilder<Project>().api(Api.API_PROJECT_DETAIL).params(param).listen(this)
				.responseClass(Project.class).build().execute();
	}

	@Override
	protected void onListener() {
		refreshLayout.setOnRefreshListener(this);
		collect_cb.setOnCheckedChangeListener(this);
	}

	@Override
	public void onRequestStart() {
		showLoading();
	}

	@Override
	public void onRequestSuccess(Response response, int whichApi) {
		switch (whichApi) {
		case Api.API_PROJECT_DETAIL:
			// Each refresh replaces the project and builds a new adapter. The count is 0 when the
			// comment list is null, and a list of 3 comments shows "3".
			mProject = (Project) response.getResult();
			mAdapter = new ProjectDetailAdapter(this, mProject);
			rcy.setAdapter(mAdapter);
			commentCountTv.setText(String.valueOf(mProject.getCommentlist() == null ? 0 : mProject.getCommentlist().size()));
			displayCollect(mProject);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 判断是否是收藏项目
	 * @param project
	 */
	private void displayCollect(Project project){
		// A row found by id in the local database means the project is collected. A null project
		// or a DbException leaves pr null, so the box shows unchecked. Either way the gate opens
		// afterwards.
		Project pr = null;
		if (project != null) {
			try {
				pr = IApplication.getInstance().getDb().findById(Project.class, project.getId());
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		if (pr != null) {
			collect_cb.setChecked(true);
		}else {
			collect_cb.setChecked(false);
		}
		ignoreCollectChange = false;
	}

	@Override
	public void onRequestFailed(String msg, int whichApi) {
		showToast(msg);
	}

	@Override
	public void onRequestFinish() {
		hideLoading();
		// Runs after both success and failure, so the swipe spinner always stops.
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
	
	@OnClick(R.id.edt_img)
	public void onEdtClick(View v){
		UiHelper.goPublishProject(this, mProject);
	}

	@OnClick(R.id.project_detail_edt_comment)
	public void onEditClick(View v) {
		// Passes the string "xiangmu" and the id from the intent, not mProject's id.
		UiHelper.goComment(mContext, "xiangmu", projectId);
	}

	@OnClick(R.id.project_detail_chat)
	public void onChatClick(View v) {
		// Does nothing until a project has been loaded or passed in.
		if (mProject != null) 
			UiHelper.IChat(mContext, mProject.getUserinfo());
	}
	
	public void onEventMainThread(CommentEvents event){
		onRefresh();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked means saveOrUpdate stores the project row, and unchecked deletes it. A
		// DbException is only printed, and the event is still posted with the new checked state.
		if (!ignoreCollectChange) {
			if (isChecked) {
				try {
					IApplication.getInstance().getDb().saveOrUpdate(mProject);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}else {
				try {
					IApplication.getInstance().getDb().delete(mProject);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			EventBus.getDefault().post(new CollectEvents(CollectEvents.TYPE_PROJECT, isChecked, mProject));
		}
	}
	
	public void onEventMainThread(ProjectEvent event){
		onRefresh();
	}

}
