/*
 * Feeds a two-section list: section 0 holds one row per MineItem and section 1 has no rows, only a
 * header divider. Each row view is inflated from the preference layout once, then reused through a
 * Holder kept as the view's tag. getRowView pulls its icon, title and summary from getRowItem,
 * which indexes the item list by row alone.
 */
package com.prirebex.imoney.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.utils.SectionAdapter;

import java.util.List;

public class MineAdapter extends SectionAdapter {
	private List<MineItem> mineItems;
	private Context mContext;
	
	public MineAdapter (List<MineItem> mineItems, Context context) {
		this.mineItems = mineItems;
		mContext = context;
	}
	
	public List<MineItem> getMineItems() {
		return mineItems;
	}

	public void setMineItems(List<MineItem> mineItems) {
		this.mineItems = mineItems;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int numberOfSections() {
		return 2;
	}

	@Override
	public int numberOfRows(int section) {
		// Only section 0 has rows, and a null list gives it 0 rows as well.
		return section == 0 && mineItems != null ? mineItems.size() : 0;
	}

	@Override
	public View getRowView(int section, int row, View convertView,
			ViewGroup parent) {
		
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.preference, parent, false);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		holder.mIcon.setImageResource(getRowItem(section, row).mIcom);
		holder.mTitle.setText(getRowItem(section, row).mTitle);
		holder.mSummary.setText(getRowItem(section, row).mSummary);
		return convertView;
	}

	@Override
	public MineItem getRowItem(int section, int row) {
		// The section can be ignored because only section 0 reports rows: with 3 items, rows 0 to
		// 2 map to list indices 0 to 2.
		return mineItems.get(row);
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// Header views are inflated fresh on each call; section 0 gets the "both" divider layout
		// and every other section gets the "up" one.
		return section == 0 ? LayoutInflater.from(mContext).inflate(R.layout.preference_category_divider_both, null) 
				: LayoutInflater.from(mContext).inflate(R.layout.preference_category_divider_up, null);
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@Override
	public Object getSectionHeaderItem(int section) {
		return null;
	}
	
	class Holder {
		public ImageView mIcon;
		public TextView mTitle;
		public TextView mSummary;
		public ViewGroup mWidgetFrame;
		
		public Holder (View itemView) {
			mIcon = (ImageView) itemView.findViewById(android.R.id.icon);
			mTitle = (TextView) itemView.findViewById(android.R.id.title);
			mSummary = (TextView) itemView.findViewById(android.R.id.summary);
			mWidgetFrame = (ViewGroup) itemView.findViewById(android.R.id.widget_frame);
			// The arrow goes only into an empty frame, and a Holder is built once per inflated
			// row, so a recycled row never gains a second arrow.
			if (mWidgetFrame.getChildCount() == 0) {
				View arrawView = LayoutInflater.from(mContext).inflate(R.layout.preference_widget_arrow, null);
				mWidgetFrame.addView(arrawView);
			}
		}
	}

}
