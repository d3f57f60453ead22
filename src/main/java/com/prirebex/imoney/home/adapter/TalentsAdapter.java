/*
 * Fills a ListView with talent rows from a TalentList, binding avatar, name, a credit line, an
 * industry line and an optional state badge into recycled rows. setDatas replaces the list,
 * addDatas appends a page, and addData and removeData edit single entries. All of them call
 * notifyDataSetChanged. getLastItemId returns the id of the final row.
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
import com.prirebex.imoney.bean.Talent;
import com.prirebex.imoney.bean.TalentList;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.view.RoundImageView;

public class TalentsAdapter extends BaseAdapter {
	private TalentList talentList;
	private Context mContext;

	public TalentsAdapter(TalentList talentList, Context mContext) {
		this.talentList = talentList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null wrapper or a null inner list counts as zero rows.
		return talentList == null || talentList.getData() == null ? 0 : talentList.getData().size();
	}

	@Override
	public Talent getItem(int position) {
		return talentList.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A row is inflated only when none is recycled, and its holder is kept in the tag for
			// reuse.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_talent, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Talent talent = getItem(position);
		// Passes "1" and the talent's sex to ImageUtils along with the image URL.
		ImageUtils.getInstance(mContext).show(holder.img, talent.getFileurl(), "1", talent.getSex());
		holder.nameTv.setText(talent.getName());
		// Credit and industry are passed into the hot and fill_major string resources as their
		// format arguments.
		holder.hotTv.setText(mContext.getResources().getString(R.string.hot, talent.getCredit()));
		holder.majorTv.setText(mContext.getString(R.string.fill_major, talent.getHangye()));
		String state = talent.getState();
		// Four exact state strings each map to their own badge, and any other value, including
		// null, hides the badge. Every branch sets visibility because a recycled row may still
		// show or hide the badge of an earlier talent.
		if (TextUtils.equals(state, "一个月到职")) {
			holder.stateTv.setVisibility(View.VISIBLE);
			holder.stateTv.setImageResource(R.drawable.ygyd_iocn);
		} else if (TextUtils.equals(state, "三个月到职")) {
			holder.stateTv.setVisibility(View.VISIBLE);
			holder.stateTv.setImageResource(R.drawable.sgyd_icon);
		} else if (TextUtils.equals(state, "随便看看")) {
			holder.stateTv.setVisibility(View.VISIBLE);
			holder.stateTv.setImageResource(R.drawable.sbkk_icon);
		} else if (TextUtils.equals(state, "急找工作")) {
			holder.stateTv.setVisibility(View.VISIBLE);
			holder.stateTv.setImageResource(R.drawable.jzgz_icon);
		} else {
			holder.stateTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setDatas(TalentList talentList) {
		this.talentList = talentList;
		notifyDataSetChanged();
	}

	public void addDatas(TalentList talentList) {
		// Appends to the current list in place, so a list must already be set.
		this.talentList.getData().addAll(talentList.getData());
		notifyDataSetChanged();
	}

	/**
	 * 最后一项的id
	 */
	public String getLastItemId() {
		// Returns "0" when the list is empty or unset, and otherwise the id of the row at index
		// getCount()-1.
		return getCount() > 0 ? talentList.getData().get(getCount() - 1).getId() : "0";
	}

	private static class ViewHolder {
		RoundImageView img;
		TextView nameTv;
		ImageView stateTv;
		TextView hotTv;
		TextView majorTv;

		public ViewHolder(View itemView) {
			img = (RoundImageView) itemView.findViewById(R.id.talent_img);
			nameTv = (TextView) itemView.findViewById(R.id.talent_name_tv);
			stateTv = (ImageView) itemView.findViewById(R.id.talent_state_tv);
			hotTv = (TextView) itemView.findViewById(R.id.talent_hot_tv);
			majorTv = (TextView) itemView.findViewById(R.id.talent_major_tv);
		}
	}
	
    public void addData(Talent talent) {
        // Adds to the end of the current list, so a list must already be set.
        talentList.getData().add(talent);
        notifyDataSetChanged();
    }

    /**
     *@Description: 删除一个item
     */
    public void removeData(Talent talent) {
        // Removes the given talent from the current list by object match, then redraws.
        talentList.getData().remove(talent);
        notifyDataSetChanged();
    }
}
