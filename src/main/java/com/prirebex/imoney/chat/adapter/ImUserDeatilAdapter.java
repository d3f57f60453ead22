/*
 * Builds a RecyclerView list of another user's projects, funds and resumes from one FriendDetail,
 * laid out as up to three sections, each led by a header row. getItemCount measures each list and
 * stores the counts and empty flags in fields. getItemViewType turns a position into a row type
 * from those fields, onCreateViewHolder inflates the matching layout, and onBindViewHolder maps
 * the position back to a list index and fills the row. Because the counts are only refreshed in
 * getItemCount, it has to run before positions are typed or bound. An empty or missing list still
 * takes one placeholder row, and the resume section is dropped entirely when the user type is "2".
 */
package com.prirebex.imoney.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.FriendDetail;
import com.prirebex.imoney.bean.Money;
import com.prirebex.imoney.bean.Project;
import com.prirebex.imoney.bean.Talent;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.utils.Utils;
import com.prirebex.imoney.view.RoundImageView;

public class ImUserDeatilAdapter extends RecyclerView.Adapter {
	private Context mContext;
	private LayoutInflater inflater;
	private FriendDetail friendDetail;

	/**
	 * View-type codes that getItemViewType returns and onCreateViewHolder switches on; they only
	 * need to be distinct from each other.
	 */
	private static final int TYPE_NO_CONTENT = 33;
	private static final int TYPE_PROJECT_LINE = 36;
	private static final int TYPE_MONEY_LINE = 37;
	private static final int TYPE_RESUME_LINE = 35;
	private static final int TYPE_PROJECT = 39;
	private static final int TYPE_MONEY = 40;
	private static final int TYPE_RESUME = 38;

	/**
	 * Rows each section's body takes, set in getItemCount: the list size, or 1 for the placeholder
	 * row when the list is null or empty. resumeCount is forced to 0 when the resume section is
	 * hidden.
	 */
	int projectCount = 0;
	int moneyCount = 0;
	int resumeCount = 0;

	/**
	 * Set in getItemCount when a list is null or empty, so that section's single body row is typed
	 * TYPE_NO_CONTENT instead of an item.
	 */
	boolean noProject = false;
	boolean noMoney = false;
	boolean noResume = false;

	/**
	 * When true, getItemCount leaves out the resume header and rows, and resumeCount becomes 0 so
	 * no position maps into that section.
	 */
	private boolean hideResume = false;

	public ImUserDeatilAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the detail for all later counting and binding. The resume section is hidden when the
	 * user info's type equals "2"; with no detail or no user info it stays shown.
	 */
	public ImUserDeatilAdapter(FriendDetail friendDetail, Context context) {
		this(context);
		this.friendDetail = friendDetail;
		if(friendDetail != null && friendDetail.getUserinfo() != null){
			hideResume = TextUtils.equals("2",friendDetail.getUserinfo().getUserType());
		}
	}

	/**
	 * Inflates a layout per row type without attaching it to the parent. A viewType outside the
	 * listed codes leaves the holder null.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = null;
		RecyclerView.ViewHolder viewHolder = null;
		switch (viewType) {
		case TYPE_NO_CONTENT:// 无内容
			view = inflater.inflate(R.layout.item_no_content, null);
			viewHolder = new NoContentHolder(view);
			break;
		case TYPE_PROJECT_LINE:// 项目分割线
		case TYPE_RESUME_LINE:// 简历分割线
		case TYPE_MONEY_LINE:// 资金分割线
			// All three header types share one layout and holder; their titles differ only in the
			// text onBindViewHolder sets.
			view = inflater.inflate(R.layout.item_left_blue_textview, null);
			viewHolder = new LineHolder(view);
			break;
		case TYPE_PROJECT:// 项目
			view = inflater.inflate(R.layout.item_project, null);
			viewHolder = new ItemHolder(view);
			break;
		case TYPE_MONEY:// 资金
			view = inflater.inflate(R.layout.item_money, null);
			viewHolder = new MoneyHolder(view);
			break;
		case TYPE_RESUME:// 简历
			view = inflater.inflate(R.layout.item_talent, null);
			viewHolder = new TalentHolder(view);
			break;
		}
		return viewHolder;
	}

	/**
	 * Turns the position back into an index in the matching list by subtracting the rows above it,
	 * using the counts getItemCount last stored. Placeholder rows fall to the default branch and
	 * need no binding.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int itemType = getItemViewType(position);
		LineHolder pH = null; // 首行
		LineHolder mH = null; // 首行
		LineHolder rH = null; // 首行
		ItemHolder projectHolder = null; // 项目
		switch (itemType) {

		case TYPE_PROJECT_LINE: // 首行
			pH = (LineHolder) holder;
			pH.linTv.setText("TA发布的项目");
			break;
		case TYPE_PROJECT: // 内容
			projectHolder = (ItemHolder) holder;
			// Project rows start right after the header at position 0, so the list index is
			// position - 1.
			Project project = friendDetail.getProjectlist().get(position - 1);
			projectHolder.companyTv.setText(project.getName());
			projectHolder.subIndustryTv.setText(project.getSubIndustry());
			projectHolder.moneyTv.setText(mContext.getResources().getString(
					R.string.money_num,
					Utils.formatMoney(project.getMoney())));
			projectHolder.locationTv.setText(project.getAddress());
			projectHolder.countTv.setText(project.getCommentCount());
			// State "1" shows one icon; every other value, null included, shows the other.
			if (TextUtils.equals("1", project.getState()))
				projectHolder.stateTv.setImageResource(R.drawable.zhaomuzhong_icon);
			else
				projectHolder.stateTv
						.setImageResource(R.drawable.yiwanchen_zhuangtai_icon);

			projectHolder.typeTv.setText(project.getSureType());
			projectHolder.itemLayout.setOnClickListener(new ProjectItemClick(project));
			break;
		case TYPE_MONEY_LINE: // 首行
			mH = (LineHolder) holder;
			mH.linTv.setText("TA发布的资金");
			break;

		case TYPE_MONEY: // 内容
			MoneyHolder moneyHolder = (MoneyHolder) holder;
			// Two rows precede the fund rows besides the projects: the project header and the fund
			// header. Example: 2 projects put the fund header at 3 and the first fund at 4, and 4
			// - 2 - 2 = 0.
			Money money = friendDetail.getMoneylist().get(
					position - projectCount - 2);
			moneyHolder.companyTv.setText(money.getCompanyName());
			moneyHolder.timeTv.setText(money.getCreatetime());
			moneyHolder.positionTv.setText(money.getPosition());
			// Falls back to the username when the display name is null or empty.
			if (TextUtils.isEmpty(money.getUserinfo().getName()))
				moneyHolder.nameTv.setText(money.getUserinfo().getUsername());
			else
				moneyHolder.nameTv.setText(money.getUserinfo().getName());
			moneyHolder.priasedTv.setText(money.getSupportCount());
			moneyHolder.unPriasedTv.setText(money.getAgainstCount());
			moneyHolder.moneyTv.setText(mContext.getResources().getString(
					R.string.money_num,
					Utils.formatMoney(money.getMoney())));
			moneyHolder.industryTv.setText(money.getSubIndustry());
			moneyHolder.itemLayout.setOnClickListener(new MoneyItemClick(
					money));
			break;
		case TYPE_RESUME_LINE: // 首行
			rH = (LineHolder) holder;
			rH.linTv.setText("TA的简历");
			break;
		case TYPE_RESUME: // 内容
			TalentHolder talentHolder = (TalentHolder) holder;
			// Three header rows precede resumes. Example: 2 projects, an empty fund list
			// (moneyCount 1) and 3 resumes put the resume header at 5 and resumes at 6 to 8, so 6
			// - 2 - 1 - 3 = 0.
			Talent talent = friendDetail.getResumelist().get(
					position - projectCount - moneyCount - 3);
			ImageUtils.getInstance(mContext).show(talentHolder.img,
					talent.getFileurl());
			talentHolder.nameTv.setText(talent.getName());
			talentHolder.hotTv.setText(talent.getCredit());
			talentHolder.majorTv.setText(mContext.getString(
					R.string.fill_major, talent.getHangye()));
			String state = talent.getState();
			// Only these four state strings set an icon. Any other state clears the image view,
			// which a recycled row may still show.
			if (TextUtils.equals(state, "一个月到职")) {
				talentHolder.stateTv.setImageResource(R.drawable.ygyd_iocn);
			} else if (TextUtils.equals(state, "三个月到职")) {
				talentHolder.stateTv.setImageResource(R.drawable.sgyd_icon);
			} else if (TextUtils.equals(state, "随便看看")) {
				talentHolder.stateTv.setImageResource(R.drawable.sbkk_icon);
			} else if (TextUtils.equals(state, "急找工作")) {
				talentHolder.stateTv.setImageResource(R.drawable.jzgz_icon);
			} else {
				talentHolder.stateTv.setImageDrawable(null);
			}
			talentHolder.itemLayout
					.setOnClickListener(new TalentsItemClick(talent));
			break;
		default:
			break;
		}
	}

	/**
	 * Recomputes the per-section counts and empty flags as a side effect, which getItemViewType
	 * and onBindViewHolder then rely on. Each shown section adds its body rows plus one header.
	 * Example: 2 projects, no funds and 3 resumes give 2+1 + 1+1 + 3+1 = 9. With no detail at all,
	 * the counts keep their previous values.
	 */
	@Override
	public int getItemCount() {
		int size = 0;

		if (friendDetail != null) {
			if(friendDetail.getProjectlist() == null || friendDetail.getProjectlist().isEmpty()){
				noProject = true;
				projectCount = 1;
			}else{
				projectCount = friendDetail.getProjectlist().size();
			}
			if(friendDetail.getMoneylist() == null || friendDetail.getMoneylist().isEmpty()){
				noMoney = true;
				moneyCount = 1;
			}else{
				moneyCount = friendDetail.getMoneylist().size();
			}
			if(friendDetail.getResumelist() == null || friendDetail.getResumelist().isEmpty()){
				noResume = true;
				resumeCount = 1;
			}else{
				resumeCount = friendDetail.getResumelist().size();
			}
		}
		// The project and fund sections are always present, each with its header.
		size = projectCount + 1 + moneyCount + 1;
		if(hideResume){
			resumeCount = 0;
		}else{
			size = size + resumeCount + 1;
		}
		return size;
	}

	private class ItemHolder extends RecyclerView.ViewHolder {
		TextView companyTv, subIndustryTv, moneyTv, locationTv, countTv, typeTv;
		ImageView stateTv;
		View itemLayout;

		public ItemHolder(View itemView) {
			super(itemView);
			this.companyTv = (TextView) itemView
					.findViewById(R.id.item_project_company_name);
			this.stateTv = (ImageView) itemView
					.findViewById(R.id.item_project_state);
			this.subIndustryTv = (TextView) itemView
					.findViewById(R.id.item_project_sub_industry_tv);
			this.moneyTv = (TextView) itemView
					.findViewById(R.id.item_project_money_tv);
			this.typeTv = (TextView) itemView
					.findViewById(R.id.item_project_type);
			this.locationTv = (TextView) itemView
					.findViewById(R.id.item_project_location);
			this.countTv = (TextView) itemView
					.findViewById(R.id.item_project_comment_count);
			this.itemLayout = (View) itemView.findViewById(R.id.item_layout);
		}
	}

	private class NoContentHolder extends RecyclerView.ViewHolder {
		private TextView tv;

		public NoContentHolder(View itemView) {
			super(itemView);
		}
	}

	private class LineHolder extends RecyclerView.ViewHolder {
		TextView linTv;

		public LineHolder(View itemView) {
			super(itemView);
			this.linTv = (TextView) itemView.findViewById(R.id.spilt_tv);
		}

	}

	private class MoneyHolder extends RecyclerView.ViewHolder {

		TextView companyTv, timeTv, positionTv, nameTv, priasedTv, unPriasedTv,
				industryTv, moneyTv, status;
		View itemLayout;

		public MoneyHolder(View itemView) {
			super(itemView);
			this.companyTv = (TextView) itemView
					.findViewById(R.id.item_money_company_name);
			this.timeTv = (TextView) itemView.findViewById(R.id.item_money_time);
			this.positionTv = (TextView) itemView
					.findViewById(R.id.item_money_position_tv);
			this.nameTv = (TextView) itemView
					.findViewById(R.id.item_money_name_tv);
			this.moneyTv = (TextView) itemView
					.findViewById(R.id.item_money_much);
			this.industryTv = (TextView) itemView
					.findViewById(R.id.item_money_hangye);
			this.priasedTv = (TextView) itemView
					.findViewById(R.id.item_money_praised_count);
			this.unPriasedTv = (TextView) itemView
					.findViewById(R.id.item_money_unpraised_count);
			this.status = (TextView) itemView.findViewById(R.id.money_status);
			this.itemLayout = (View) itemView.findViewById(R.id.item_layout);
		}
	}

	private class TalentHolder extends RecyclerView.ViewHolder {
		RoundImageView img;
		TextView nameTv, hotTv, majorTv;
		ImageView stateTv;
		View itemLayout;

		public TalentHolder(View itemView) {
			super(itemView);
			this.img = (RoundImageView) itemView.findViewById(R.id.talent_img);
			this.nameTv = (TextView) itemView.findViewById(R.id.talent_name_tv);
			this.stateTv = (ImageView) itemView
					.findViewById(R.id.talent_state_tv);
			this.hotTv = (TextView) itemView.findViewById(R.id.talent_hot_tv);
			this.majorTv = (TextView) itemView
					.findViewById(R.id.talent_major_tv);
			this.itemLayout = (View) itemView.findViewById(R.id.item_layout);
		}
	}

	/**
	 * Maps a position onto the section layout set by the counts: project header at 0, project
	 * rows, fund header at projectCount + 1, fund rows, resume header at projectCount + moneyCount
	 * + 2, then resume rows. Each body row becomes the placeholder type when its section's list
	 * was empty.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_PROJECT_LINE;
		} else if (position > 0 && position <= projectCount) {
			return noProject?TYPE_NO_CONTENT:TYPE_PROJECT;
		}else if(position == projectCount + 1){
			return TYPE_MONEY_LINE;
		} else if (position > projectCount && position <= projectCount + 1
				+ moneyCount ) {
			return noMoney?TYPE_NO_CONTENT:TYPE_MONEY;
		}else if(position == projectCount + 1 + moneyCount + 1){
			return TYPE_RESUME_LINE;
		} else if (position > projectCount + 1 + moneyCount + 1
				&& position <= projectCount + 1 + moneyCount + 1 + resumeCount) {
			return noResume?TYPE_NO_CONTENT:TYPE_RESUME;
		} else {
			return super.getItemViewType(position);
		}
	}

	/**
	 * Each click listener captures the item it was bound with and opens that item's detail screen
	 * through UiHelper. Projects and funds pass their id, while resumes pass the whole Talent.
	 */
	private class ProjectItemClick implements View.OnClickListener {
		private Project project;

		public ProjectItemClick(Project project) {
			this.project = project;
		}

		@Override
		public void onClick(View v) {
			UiHelper.goProjectDetail(mContext, project.getId());
		}
	}

	private class MoneyItemClick implements View.OnClickListener {
		private Money money;

		public MoneyItemClick(Money money) {
			this.money = money;
		}

		@Override
		public void onClick(View v) {
			UiHelper.goMoneytDetail(mContext, money.getId());
		}
	}

	private class TalentsItemClick implements View.OnClickListener {
		private Talent talent;

		public TalentsItemClick(Talent talent) {
			this.talent = talent;
		}

		@Override
		public void onClick(View v) {
			UiHelper.goResumetDetail(mContext, talent);
		}
	}

}
