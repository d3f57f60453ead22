/*
 * Drives a ListView of project rows from a ProjectList, showing name, sub-industry, formatted
 * money, address, comment count, type, time and a state icon. setData replaces the list, addDatas
 * appends a page, and addData and the two removeData overloads edit single entries. Every one of
 * these calls notifyDataSetChanged. A collected flag switches every row's state icon to the
 * collected image, and getLastItemId reports the last row's id.
 */
package com.prirebex.imoney.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.Project;
import com.prirebex.imoney.bean.ProjectList;
import com.prirebex.imoney.utils.Utils;

public class ProjectAdapter extends BaseAdapter {
	private Context mContext;
	private ProjectList mProjectList;
	/**
	 * When true, every row shows the collected icon whatever the project's state is.
	 */
	private boolean isCollected = false;

	public ProjectAdapter(Context mContext, ProjectList mProjectList) {
		this.mContext = mContext;
		this.mProjectList = mProjectList;
	}

	public void setData(ProjectList mProjectList) {
		this.mProjectList = mProjectList;
		notifyDataSetChanged();
	}

	public void addDatas(ProjectList mProjectList) {
		// Appends into the current list in place; unlike getCount, the mutators do not check for a
		// missing list.
		this.mProjectList.getData().addAll(mProjectList.getData());
		notifyDataSetChanged();
	}

	public void addData(Project project) {
		this.mProjectList.getData().add(project);
		notifyDataSetChanged();
	}

	/**
	 * @Description:删除一个item
	 */
	public void removeData(Project project) {
		this.mProjectList.getData().remove(project);
		notifyDataSetChanged();
	}

	/**
	 * @Description:根据position删除一个item
	 */
	public void removeData(int position) {
		// Removes by index, so the index must lie between 0 and getCount()-1.
		this.mProjectList.getData().remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * 最后一项的id
	 */
	public String getLastItemId() {
		// Returns "0" for an empty or unset list; otherwise, with 10 rows for example, it returns
		// the id of the row at index 9.
		return getCount() > 0 ? mProjectList.getData().get(getCount() - 1).getId() : "0";
	}

	@Override
	public int getCount() {
		// Reports zero rows while the wrapper or its list is null, so the ListView can be attached
		// before data is set.
		return mProjectList == null || mProjectList.getData() == null ? 0 : mProjectList.getData().size();
	}

	@Override
	public Project getItem(int position) {
		return mProjectList.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project, null);
			holder = new ItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		Project project = getItem(position);
		holder.companyTv.setText(project.getName());
		holder.subIndustryTv.setText(project.getSubIndustry());
		// The formatted amount is passed into the money_num string resource as its format
		// argument.
		holder.moneyTv.setText(mContext.getResources().getString(R.string.money_num, Utils.formatMoney(project.getMoney())));
		holder.locationTv.setText(project.getAddress());
		holder.countTv.setText(project.getCommentCount());
		// The branches are checked in order: the collected flag wins, then state "1" selects the
		// zhaomuzhong icon, and any other state, including null, gets the yiwanchen icon. Every
		// branch sets an image, so a recycled row never keeps its previous icon.
		if (isCollected) {
			holder.stateTv.setImageResource(R.drawable.ic_has_collected);
		} else if (TextUtils.equals("1", project.getState())) {
			holder.stateTv.setImageResource(R.drawable.zhaomuzhong_icon);
		} else {
			holder.stateTv.setImageResource(R.drawable.yiwanchen_zhuangtai_icon);
		}
		holder.typeTv.setText(project.getSureType());
		holder.timeTv.setText(project.getCreatetime());
		return convertView;
	}
	
	public void setIsCollected(boolean isCollected) {
		// Does not refresh the list itself, so the new flag shows only on the next bind unless the
		// caller also calls notifyDataSetChanged.
		this.isCollected = isCollected;
	}

	private static class ItemHolder {
		TextView companyTv;
		ImageView stateTv;
		TextView subIndustryTv;
		TextView typeTv;
		TextView moneyTv;
		TextView locationTv;
		TextView countTv;
		TextView timeTv;

		public ItemHolder(View itemView) {
			companyTv = (TextView) itemView.findViewById(R.id.item_project_company_name);
			stateTv = (ImageView) itemView.findViewById(R.id.item_project_state);
			subIndustryTv = (TextView)itemView.findViewById(R.id.item_project_sub_industry_tv);
			moneyTv = (TextView) itemView.findViewById(R.id.item_project_money_tv);
			typeTv = (TextView) itemView.findViewById(R.id.item_project_type);
			locationTv = (TextView) itemView.findViewById(R.id.item_project_location);
			countTv = (TextView) itemView.findViewById(R.id.item_project_comment_count);
			timeTv = (TextView) itemView.findViewById(R.id.item_project_time);
		}
	}
}
