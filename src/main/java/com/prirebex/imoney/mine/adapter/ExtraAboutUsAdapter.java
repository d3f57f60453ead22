/*
 * Lists ExtraAboutUs entries using the item_about_us_list layout, pairing an image from each
 * entry's file URL with its introduction text. Rows are inflated only when no view is offered for
 * reuse, and a ViewHolder stored in the tag keeps the image and text views. Each getView call
 * fetches the entry at its position and rebinds both views.
 */
package com.prirebex.imoney.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.ExtraAboutUs;
import com.prirebex.imoney.utils.ImageUtils;

import java.util.List;

public class ExtraAboutUsAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<ExtraAboutUs> extraAboutUses;
	
	/**
	 * This constructor sets neither the context nor the list, so getCount stays 0 for the
	 * adapter's whole life.
	 */
	public ExtraAboutUsAdapter(){}
	
	public ExtraAboutUsAdapter(Context context,List<ExtraAboutUs> list){
		this.mContext=context;
		this.extraAboutUses=list;
	}
	

	@Override
	public int getCount() {
		return extraAboutUses==null?0:extraAboutUses.size();
	}

	@Override
	public ExtraAboutUs getItem(int position) {
		return extraAboutUses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			// With no view to recycle, a row is inflated and tagged with its holder; later calls
			// skip the two findViewById lookups.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_about_us_list, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		final ExtraAboutUs aboutUs=getItem(position);
		
		ImageUtils.getInstance(mContext).show(holder.img, aboutUs.getFileurl(), "1","男");
		
		holder.introduceTv.setText(aboutUs.getJieshao());
		
		return convertView;
	}

	class ViewHolder{
		ImageView img;
		TextView introduceTv;
		
		public ViewHolder(View view){
			img=(ImageView) view.findViewById(R.id.img);
			introduceTv=(TextView) view.findViewById(R.id.jieshao_tv);
		}
	}
	
	
}
