/*
 * Feeds a ListView with policy entries held in one NationalPolicys wrapper, binding each entry's
 * image, title, source, time and comment count into a recycled row. setInfos and setData replace
 * the wrapper, addDatas appends a page, and addData and removeData edit single entries. Each of
 * these calls notifyDataSetChanged so the list redraws. getLastItemId reads the id of the final
 * entry.
 */
package com.prirebex.imoney.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.NationalPolicys;
import com.prirebex.imoney.bean.Policy;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.view.RoundImageView;

/**
 * 国家政策list的adapter
 */
public class PolicyinfoAdapter extends BaseAdapter {
	private Context mContext;
	private NationalPolicys hotInfos;

	public PolicyinfoAdapter(Context mContext, NationalPolicys hotInfos) {
		this.mContext = mContext;
		this.hotInfos = hotInfos;
	}

	@Override
	public int getCount() {
		// A missing wrapper or a missing inner list counts as empty, so the list can be attached
		// before any data arrives.
		return hotInfos == null || hotInfos.getList() == null ? 0 : hotInfos.getList().size();
	}

	@Override
	public Policy getItem(int position) {
		// The ListView only asks for positions below getCount, so the wrapper and its list are
		// non-null here.
		return hotInfos.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an entry's id changes when entries before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A row is inflated only when there is none to recycle, and its holder is stored in
			// the tag so later binds skip the view lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_message, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Policy hotInfo = getItem(position);
		ImageUtils.getInstance(mContext).show(holder.img, hotInfo.getFileurl());
		holder.titleTv.setText(hotInfo.getTitle());
		holder.fromTv.setText(hotInfo.getFrom());
		holder.timeTv.setText(hotInfo.getCreatetime());
		// Concatenating with an empty string hands setText text rather than a number.
		holder.commentCountTv.setText(hotInfo.getCommentCount() + "");
		return convertView;
	}

	public NationalPolicys getHotInfos() {
		return hotInfos;
	}

	public void setInfos(NationalPolicys hotInfos) {
		this.hotInfos = hotInfos;
		notifyDataSetChanged();

	}

	public void addDatas(NationalPolicys hotInfos) {
		// Appends to the current list in place, so the adapter must already hold a wrapper with a
		// list.
		this.hotInfos.getList().addAll(hotInfos.getList());
		notifyDataSetChanged();
	}

	/**
	 * 最后一项的id
	 */
	public String getLastItemId() {
		// Returns "0" when nothing is loaded; otherwise, with three entries for example, it
		// returns the id of the entry at index 2.
		return getCount() > 0 ? hotInfos.getList().get(getCount() - 1).getId() : "0";
	}

	private static class ViewHolder {
		RoundImageView img;
		TextView titleTv;
		TextView commentCountTv;
		TextView timeTv;
		TextView fromTv;

		public ViewHolder(View itemView) {
			img = (RoundImageView) itemView.findViewById(R.id.hot_message_img);
			titleTv = (TextView) itemView.findViewById(R.id.hot_message_title_tv);
			commentCountTv = (TextView) itemView.findViewById(R.id.hot_message_comment_count_tv);
			timeTv = (TextView) itemView.findViewById(R.id.hot_message_time_tv);
			fromTv = (TextView) itemView.findViewById(R.id.hot_meeage_from_tv);
		}
	}

	public void setData(NationalPolicys data) {
		hotInfos = data;
		notifyDataSetChanged();
	}

	public void addData(Policy policy) {
		// The call does nothing when no wrapper is set.
		if (hotInfos != null) {
			hotInfos.getList().add(policy);
			notifyDataSetChanged();
		}
	}

	/**
	 * @Description: 删除一个item
	 */
	public void removeData(Policy policy) {
		if (hotInfos != null) {
			hotInfos.getList().remove(policy);
			notifyDataSetChanged();
		}
	}

}
