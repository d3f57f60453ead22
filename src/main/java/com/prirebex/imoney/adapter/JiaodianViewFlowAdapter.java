/*
 * Supplies the banner flow with one view per JiaoDian item, showing its title and the image from
 * getJiaodiantu. A null list gives one placeholder view with a fixed title and the banner_img
 * drawable. Tapping a real item turns it into a Policy or a NewsDetail, depending on the isPolicy
 * flag, and opens HotInfoDetailActivity with that object under extra_DATA and the flag under
 * extra.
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
import com.prirebex.imoney.bean.JiaoDian;
import com.prirebex.imoney.bean.NewsDetail;
import com.prirebex.imoney.bean.Policy;
import com.prirebex.imoney.home.aty.HotInfoDetailActivity;
import com.prirebex.imoney.utils.ImageUtils;

import java.util.List;

public class JiaodianViewFlowAdapter extends BaseAdapter{

	private List<JiaoDian> list;
	private Context mContext;
	public JiaodianViewFlowAdapter(Context context) {
		mContext=context;
	}
	public JiaodianViewFlowAdapter(Context context,List<JiaoDian> list) {
		mContext=context;
		this.list=list;
	}
	public void setList(List<JiaoDian> list){
		this.list=list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Only a null list gives the single placeholder; an empty list gives 0 views.
		return list==null?1:list.size();
	}

	@Override
	public JiaoDian getItem(int i) {
		return list==null?null:list.get(i);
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
		JiaoDian item=null;
		if(getItem(i)==null){
			holder.titleTv.setText("融租联盟");
			holder.img.setImageResource(R.drawable.banner_img);
		}else {
			item=getItem(i);
			holder.titleTv.setText(item.getTitle());
			ImageUtils.getInstance(mContext).show(holder.img, item.getJiaodiantu());
		}
		// Set again on each bind so a recycled view clicks through to its current item; the
		// placeholder passes null and does nothing.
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
		private JiaoDian partner;
		private ItemClick(JiaoDian item) {
			partner=item;
		}
		@Override
		public void onClick(View arg0) {
			if(partner!=null){
				// isPolicy is read when the item is tapped, not when it is bound, so a later
				// setPolicy call changes how items already on screen open.
				if(isPolicy){
					Policy policy=Policy.fromJiaodian(partner);
					mContext.startActivity(new Intent(mContext,HotInfoDetailActivity.class)
					.putExtra("extra_DATA", policy)
					.putExtra("extra", isPolicy)
					);
				}else {
					NewsDetail detail=NewsDetail.fromJiaodian(partner);
					mContext.startActivity(new Intent(mContext,HotInfoDetailActivity.class)
					.putExtra("extra_DATA", detail)
					.putExtra("extra", isPolicy)
					);
				}
			}
		}
	}
	
	/**
	 * Defaults to false, so items open as NewsDetail unless setPolicy(true) is called.
	 */
	private boolean isPolicy=false;
	public void setPolicy(boolean isPolicy) {
		this.isPolicy = isPolicy;
	}
	
}
