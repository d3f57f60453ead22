/*
 * Feeds a list view from an OfflineActionList, with one row per entry of its inner data list
 * showing image, title, time and address. Rows reuse recycled views through a holder stored as the
 * view's tag. The list object is held by reference. setData and setHotInfos replace it, while
 * addDatas, addData and remove change its inner list in place, and each then tells the list to
 * redraw. getLastItemId reports the id of the final entry.
 */
package com.prirebex.imoney.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.OffLineAction;
import com.prirebex.imoney.bean.OfflineActionList;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.view.RoundImageView;

public class OffLineAdapter extends BaseAdapter {

    private Context mContext;
    private OfflineActionList actionList;

    public OffLineAdapter(Context context) {
        this.mContext = context;
    }

    public OffLineAdapter(Context context, OfflineActionList hotInfos) {
        this.mContext = context;
        this.actionList = hotInfos;
    }

    @Override
    public int getCount() {
        // A missing list or a missing inner data list counts as empty, so no rows are shown
        // instead of failing.
        return actionList == null || actionList.getDatas() == null ? 0 : actionList.getDatas().size();
    }

    @Override
    public OffLineAction getItem(int position) {
        return actionList.getDatas().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        // A new row view gets a holder saved as its tag. A recycled view hands back that same
        // holder, so view lookups run once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_offline_action_list, null);
            h = new ViewHolder(convertView);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        OffLineAction action = getItem(position);
        ImageUtils.getInstance(mContext).show(h.img, action.getFileurl());
        h.titleTv.setText(action.getTitle());
        h.timeTv.setText(action.getDatetime());
        h.address.setText(action.getAddress());
        return convertView;
    }

    public OfflineActionList getHotInfos() {
        return actionList;
    }

    public void setHotInfos(OfflineActionList hotInfos) {
        this.actionList = hotInfos;
        notifyDataSetChanged();
    }

    public void addDatas(OfflineActionList hotInfos) {
        // Appends the new entries after the current ones, keeping their order, in the list already
        // held.
        actionList.getDatas().addAll(hotInfos.getDatas());
        notifyDataSetChanged();
    }

    public String getLastItemId() {
        // With no list or no rows this returns the literal "0". Otherwise it returns the id of the
        // last row: rows with ids a, b, c give c.
        return actionList != null && getCount() > 0 ? actionList.getDatas().get(getCount() - 1).getId() : "0";
    }

    public void setData(OfflineActionList data) {
        this.actionList = data;
        notifyDataSetChanged();
    }

    /**
     * Appends one entry only when a list is already set. With none, nothing is added and no redraw
     * happens.
     */
    public void addData(OffLineAction action) {
        if (actionList != null) {
            actionList.getDatas().add(action);
            notifyDataSetChanged();
        }
    }

    /**
     * Uses the data list's own remove, so the entry is matched by equals. Nothing happens when no
     * list is set.
     */
    public void remove(OffLineAction action) {
        if (actionList != null) {
            actionList.getDatas().remove(action);
            notifyDataSetChanged();
        }
    }

    /**
     * The row layout holds views this list does not fill. The comment count and source views are
     * hidden, and the address view is made visible.
     */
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
