/*
 * Lays out a project detail screen in a RecyclerView as a header row with the project fields, a
 * divider row, up to five comment rows and, once there are five or more comments, a final row that
 * opens the full comment list. getItemCount sets the number of rows from the comment list size,
 * and getItemViewType maps each position to a row kind. onCreateViewHolder inflates the matching
 * layout and onBindViewHolder fills it from the single Project. Each comment row gets an
 * OperateClick that either deletes the current user's own comment over the network and posts an
 * event, or opens a reply screen for another user's comment.
 */
package com.prirebex.imoney.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.Comment;
import com.prirebex.imoney.bean.Project;
import com.prirebex.imoney.events.CommentEvents;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.utils.Utils;
import com.prirebex.imoney.view.CircleImageView;

import de.greenrobot.event.EventBus;

public class ProjectDetailAdapter extends RecyclerView.Adapter {
	/**
	 * The four view-type values only need to differ from each other, because onCreateViewHolder
	 * and onBindViewHolder both switch on what getItemViewType returns.
	 */
	private static final int TYPE_CONTENT = 18;
	private static final int TYPE_LINE = 19;
	private static final int TYPE_COMMENT = 20;
	private static final int TYPE_COMMENT_NOTICE = 21;
	/**
	 * Typed as BaseActivity because the delete request calls its showLoading, hideLoading and
	 * showToast.
	 */
	private BaseActivity mContext;
	private Project project;
	// 列表最多项数：头部、分割线、评论和“更多评论”
	private int MAX_COUNT = 8;
	/**
	 * Five comments plus the header, the divider and the more-comments row make up the eight rows
	 * of MAX_COUNT.
	 */
	private int MAX_COMMENT_COUNT = 5;
	/**
	 * Rewritten on every comment bind; each listener keeps its own copy through the OperateClick
	 * constructor.
	 */
	private boolean isMe;

	public ProjectDetailAdapter(BaseActivity mContext, Project project) {
		this.mContext = mContext;
		this.project = project;
	}

	public Project getData() {
		return project;
	}

	public void setData(Project project) {
		this.project = project;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		// getItemViewType returns only the four types handled below, so a holder is always
		// created.
		RecyclerView.ViewHolder holder = null;
		switch (type) {
		case TYPE_CONTENT:
			View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_project_detail_header,
					viewGroup, false);
			holder = new ContentHolder(headerView);
			break;
		case TYPE_LINE:
			View lineView = LayoutInflater.from(mContext).inflate(R.layout.include_line,viewGroup,false);
			holder = new LineHolder(lineView);
			break;
		case TYPE_COMMENT:
			View commentView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, viewGroup, false);
			holder = new CommentsHolder(commentView);
			break;
		case TYPE_COMMENT_NOTICE:
			View moreCommentView = LayoutInflater.from(mContext).inflate(R.layout.include_comment_notice,
					viewGroup, false);
			holder = new MoreCommentHolder(moreCommentView);
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Switches on the same mapping onCreateViewHolder used, so each branch's cast matches the
		// holder built for that position; the divider row needs no binding.
		switch (getItemViewType(position)) {
		case TYPE_CONTENT:
			ContentHolder holder = (ContentHolder) viewHolder;
			holder.titleTv.setText(project.getName());
			holder.mark.setText(project.getMark());
			holder.sureType.setText(project.getSureType());
			holder.companyType.setText(project.getCompanyType());
			holder.city.setText(project.getCity());
			holder.dateTv.setText(project.getCreatetime());
			holder.industryType.setText(project.getIndustry());
			holder.money.setText(Utils.formatMoney(project.getMoney()));
			holder.moneyType.setText(project.getMoneyType());
			// State "1" picks the zhaomuzhong icon, and any other value picks the yiwanchen one.
			if (TextUtils.equals("1", project.getState())) {
				holder.stateTv.setImageResource(R.drawable.zhaomuzhong_icon);
			} else {
				holder.stateTv.setImageResource(R.drawable.yiwanchen_zhuangtai_icon);
			}
			holder.zzcTv.setText(Utils.formatMoney(project.getZongzichan()));
			holder.zyywsrTv.setText(Utils.formatMoney(project.getZhuyingyewushouru()));
			// The debt-ratio field goes through formatPercent, while the other money figures go
			// through formatMoney.
			holder.zcfzlTv.setText(Utils.formatPercent(project.getZichanfuzhailv()));
			holder.jlrTv.setText(Utils.formatMoney(project.getJinglirun()));
			holder.xmztTv.setText(project.getXiangmuzhuangtai());
			holder.address.setText(project.getAddress());
			break;
		case TYPE_COMMENT:
			CommentsHolder commentsHolder = (CommentsHolder) viewHolder;
			// Comment rows start after the header and the divider, so position 2 shows comment 0
			// and position 6 shows comment 4.
			Comment comment = project.getCommentlist().get(position - 2);
			commentsHolder.nameTv.setText(comment.getUserinfo().getName());
			commentsHolder.contentTv.setText(comment.getContent());
			ImageUtils.getInstance(mContext).show(commentsHolder.img, comment.getUserinfo().getHeadpic());
			// Compares the signed-in user's id with the comment's author id; a match offers
			// delete, anything else offers reply.
			isMe = TextUtils.equals(IApplication.getInstance().getCurrentUser().getId(), comment.getUserid());
			if (isMe) {
				commentsHolder.operateTv.setText(mContext.getResources().getString(R.string.default_delete));
			} else {
				commentsHolder.operateTv.setText("回复");
			}
			commentsHolder.operateTv.setOnClickListener(new OperateClick(comment, isMe));
			// Both branches set visibility because holders are recycled and could otherwise keep
			// the reply block of an earlier comment.
			if (TextUtils.isEmpty(comment.getRe_content())) {
				commentsHolder.repeatLayout.setVisibility(View.GONE);
			} else {
				commentsHolder.repeatLayout.setVisibility(View.VISIBLE);
				commentsHolder.repeatTv
						.setText(comment.getLast_username() + "：" + comment.getRe_content());
			}
			commentsHolder.timeTv.setText(comment.getCreatetime());
			break;
		case TYPE_COMMENT_NOTICE:
			MoreCommentHolder moreCommentHolder = (MoreCommentHolder) viewHolder;
			moreCommentHolder.moreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the comment list for this project, passing "xiangmu" as the
					// article-type argument.
					UiHelper.goCommentList(mContext, "xiangmu", project.getId());
				}
			});
			break;
		}
	}

	@Override
	public int getItemCount() {
		// No project gives zero rows, and a project without comments gives only the header row.
		int count = 0;
		if (project != null) {
			count = 1;
			if (project.getCommentlist() != null && !project.getCommentlist().isEmpty()) {
				int commentSize = project.getCommentlist().size();
				// Below five comments the count is the comments plus header and divider, so 3
				// comments give 5 rows. Five or more give exactly MAX_COUNT, and comments after
				// the fifth are not shown here.
				if (commentSize < MAX_COMMENT_COUNT) {
					count = commentSize + 2;
				} else {
					count = MAX_COUNT;
				}
			}
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the header, 1 the divider, MAX_COUNT-1 (7) the more-comments row, and
		// every other position a comment. With fewer than five comments the row count stops before
		// position 7.
		return position == 0 ? TYPE_CONTENT : position > 0 && position == 1 ? TYPE_LINE : position == MAX_COUNT - 1
				? TYPE_COMMENT_NOTICE : TYPE_COMMENT;
	}

	private class ContentHolder extends RecyclerView.ViewHolder {
		TextView titleTv;
		TextView dateTv;
		ImageView stateTv;
		TextView industryType;
		TextView moneyType;
		TextView city;
		TextView money;
		TextView address;
		TextView companyType;
		TextView sureType;
		TextView mark;
		TextView zzcTv;
		TextView zyywsrTv;
		TextView zcfzlTv;
		TextView jlrTv;
		TextView xmztTv;

		public ContentHolder(View itemView) {
			super(itemView);
			titleTv = (TextView) itemView.findViewById(R.id.project_deatil_title);
			dateTv = (TextView) itemView.findViewById(R.id.project_deatil_time);
			stateTv = (ImageView) itemView.findViewById(R.id.project_deatil_state);
			industryType = (TextView) itemView.findViewById(R.id.project_detail_industry);
			moneyType = (TextView) itemView.findViewById(R.id.project_detail_type);
			city = (TextView) itemView.findViewById(R.id.project_detail_location);
			money = (TextView) itemView.findViewById(R.id.project_detail_money);
			address = (TextView) itemView.findViewById(R.id.project_deatil_address);
			companyType = (TextView) itemView.findViewById(R.id.project_deatil_company_type);
			sureType = (TextView) itemView.findViewById(R.id.project_deatil_type);
			mark = (TextView) itemView.findViewById(R.id.project_deatil_mark);
			zzcTv = (TextView) itemView.findViewById(R.id.project_deatil_zzc);
			zyywsrTv = (TextView) itemView.findViewById(R.id.project_deatil_zyywsr);
			zcfzlTv = (TextView) itemView.findViewById(R.id.project_deatil_zcfzl);
			jlrTv = (TextView) itemView.findViewById(R.id.project_deatil_jlr);
			xmztTv = (TextView) itemView.findViewById(R.id.project_deatil_xmzt);
		}
	}

	private class LineHolder extends RecyclerView.ViewHolder {
		TextView lineTv;

		public LineHolder(View itemView) {
			super(itemView);
			lineTv = (TextView) itemView.findViewById(R.id.line_tv);
		}
	}

	private class CommentsHolder extends RecyclerView.ViewHolder {
		CircleImageView img;
		TextView nameTv;
		TextView contentTv;
		TextView operateTv;
		TextView timeTv;
		LinearLayout repeatLayout;
		TextView repeatTv;

		public CommentsHolder(View itemView) {
			super(itemView);
			img = (CircleImageView) itemView.findViewById(R.id.comment_img);
			nameTv = (TextView) itemView.findViewById(R.id.comment_usr_tv);
			contentTv = (TextView) itemView.findViewById(R.id.comment_content_tv);
			repeatLayout = (LinearLayout) itemView.findViewById(R.id.repeat_layout);
			repeatTv = (TextView) itemView.findViewById(R.id.repeat_tv);
			operateTv = (TextView) itemView.findViewById(R.id.comment_operate);
			timeTv = (TextView) itemView.findViewById(R.id.comment_time_tv);
		}
	}

	private class MoreCommentHolder extends RecyclerView.ViewHolder {
		Button moreBtn;

		public MoreCommentHolder(View itemView) {
			super(itemView);
			moreBtn = (Button) itemView.findViewById(R.id.comment_notice);
		}
	}

	/**
	 * Captures the comment and the ownership check made at bind time, so later binds of other rows
	 * cannot change what this click does.
	 */
	private class OperateClick implements View.OnClickListener {
		private boolean isMe;
		private Comment comment;

		public OperateClick(Comment comment, boolean isMe) {
			this.comment = comment;
			this.isMe = isMe;
		}

		@Override
		public void onClick(View v) {
			if (isMe) {
				String param = ParamsUtils.deleteComment(comment.getId());
				// Loading shows when the request starts and hides when it finishes, and a failure
				// message is shown as a toast.
				new NetBuilder<>().api(Api.API_DELETE_COMMENT).params(param)
						.listen(new RequestCompleteListener() {
							@Override
							public void onRequestStart() {
								mContext.showLoading();
							}

							@Override
							public void onRequestSuccess(Response response, int whichApi) {
								// On success the adapter's data is left as it is; a CommentEvents
								// carrying the article type is posted on the EventBus for
								// subscribers.
								EventBus.getDefault().post(new CommentEvents(comment.getArticletype()));
							}

							@Override
							public void onRequestFailed(String msg, int whichApi) {
								mContext.showToast(msg);
							}

							@Override
							public void onRequestFinish() {
								mContext.hideLoading();
							}
						}).build().execute();
			} else {
				// Hands the reply screen the article type and id, plus the name of the comment's
				// author and the comment text.
				UiHelper.goComment(mContext, comment.getArticletype(), comment.getArticleid(),
						comment.getUserinfo().getName(), comment.getContent());
			}
		}
	}

}
