/*
 * Backs a list of MyCollectItem rows. Each getView call inflates a new item_my_collect view and
 * returns it without binding any item data. setCollectItems swaps the list and notifies observers
 * so the list view redraws.
 */
package com.prirebex.imoney.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prirebex.imoney.R;
import com.prirebex.imoney.mine.item.MyCollectItem;

import java.util.List;

public class MyCollectAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyCollectItem> collectItems;
	
	public MyCollectAdapter(Context context, List<MyCollectItem> collectItems) {
		mContext = context;
		this.collectItems = collectItems;
	}
	
	public List<MyCollectItem> getCollectItems() {
		return collectItems;
	}

	public void setCollectItems(List<MyCollectItem> collectItems) {
		this.collectItems = collectItems;
		// Observers are notified so the attached list view re-queries the count and rows at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return collectItems == null ? 0 : collectItems.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list yields null here instead of throwing; any other list must hold the position.
		return collectItems == null ? null : collectItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_collect, parent, false);
		return convertView;
	}
	
	
	static class ViewHolder {
		
	}

}
