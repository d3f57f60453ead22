package com.prirebex.imoney.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.mine.item.MyCampaignList;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.view.RoundImageView;

import java.util.List;

/**
 * 我报名的活动列表，行布局与活动列表相同
 */
public class MyCampaignAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyCampaignList.MyCampaign> campaigns;

    public MyCampaignAdapter(Context context, List<MyCampaignList.MyCampaign> campaigns) {
        this.mContext = context;
        this.campaigns = campaigns;
    }

    @Override
    public int getCount() {
        return campaigns == null ? 0 : campaigns.size();
    }

    @Override
    public MyCampaignList.MyCampaign getItem(int position) {
        return campaigns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_offline_action_list, parent, false);
            h = new ViewHolder(convertView);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        MyCampaignList.MyCampaign campaign = getItem(position);
        ImageUtils.getInstance(mContext).show(h.img, campaign.getFileurl());
        h.titleTv.setText(campaign.getTitle());
        h.timeTv.setText(campaign.getDatetime());
        h.address.setText(campaign.getAddress());
        return convertView;
    }

    private static class ViewHolder {
        public ViewHolder(View view) {
            view.findViewById(R.id.hot_message_comment_count_tv).setVisibility(View.GONE);
            view.findViewById(R.id.hot_meeage_from_tv).setVisibility(View.GONE);
            img = (RoundImageView) view.findViewById(R.id.hot_message_img);
            titleTv = (TextView) view.findViewById(R.id.hot_message_title_tv);
            timeTv = (TextView) view.findViewById(R.id.hot_message_time_tv);
            address = (TextView) view.findViewById(R.id.address_tv);
            address.setVisibility(View.VISIBLE);
        }

        RoundImageView img;
        TextView titleTv;
        TextView timeTv;
        TextView address;
    }
}
