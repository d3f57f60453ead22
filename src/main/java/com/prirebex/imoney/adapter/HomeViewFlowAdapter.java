/*
 * Supplies the banner flow with one view per CompanyPartner, showing its title and its image
 * loaded from fileurl. If no list or partner data is set, it reports a single placeholder item
 * with a fixed title and the banner_img drawable. Tapping the image of a real partner opens
 * WebviewActivity with that partner's title and web_url; tapping the placeholder does nothing.
 * setList swaps the data and redraws the views.
 */
package com.prirebex.imoney.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.CompanyPartner;
import com.prirebex.imoney.bean.CompanyPartnerList;
import com.prirebex.imoney.ui.WebviewActivity;
import com.prirebex.imoney.utils.ImageUtils;

public class HomeViewFlowAdapter extends BaseAdapter{

	private CompanyPartnerList list;
	private Context mContext;
	public HomeViewFlowAdapter(Context context) {
		mContext=context;
	}
	public HomeViewFlowAdapter(Context context,CompanyPartnerList list) {
		mContext=context;
		this.list=list;
	}
	public void setList(CompanyPartnerList list){
		this.list=list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list or null data gives a count of 1, which is the placeholder slot. An empty
		// data list gives 0, so nothing is shown.
		return list!=null&&list.getData()!=null?list.getData().size():1;
	}

	@Override
	public CompanyPartner getItem(int i) {
		// Null is returned only for the placeholder case; otherwise i must be a valid index into
		// the data.
		return list!=null&&list.getData()!=null?list.getData().get(i):null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_home_flow, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// item stays null for the placeholder, so the click listener below does nothing for it.
		CompanyPartner item=null;
		if(getItem(i)==null){
			holder.titleTv.setText("融租联盟");
			holder.img.setImageResource(R.drawable.banner_img);
		}else {
			item=getItem(i);
			holder.titleTv.setText(item.getTitle());
			ImageUtils.getInstance(mContext).show(holder.img, item.getFileurl());
		}
		// A new listener is set on every bind because recycled views would otherwise keep the
		// previous row's partner.
		holder.img.setOnClickListener(new ItemClick(item));
		return view;
	}
	private static class ViewHolder {
		TextView titleTv;
		ImageView img;
		public ViewHolder(View v) {
			titleTv = (TextView) v.findViewById(R.id.title);
			img = (ImageView) v.findViewById(R.id.img);
		}
	}
	
	private class ItemClick implements View.OnClickListener {
		private CompanyPartner partner;
		private ItemClick(CompanyPartner item) {
			partner=item;
		}
		@Override
		public void onClick(View arg0) {
			if(partner!=null){
				mContext.startActivity(new Intent(mContext,WebviewActivity.class)
				.putExtra("title", partner.getTitle())
				.putExtra("web_url", partner.getWeburl())
				);
			}
		}
	}

}
