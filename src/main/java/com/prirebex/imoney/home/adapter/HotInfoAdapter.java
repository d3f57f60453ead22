/*
 * Binds a NewsList to list rows showing an image, title, source, time and comment count, reusing
 * row views through a ViewHolder stored as the tag. setHotInfos and setData both replace the list,
 * addDatas appends a page, and addData and removeData change single entries. Every mutator calls
 * notifyDataSetChanged so the ListView redraws.
 */
package com.prirebex.imoney.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.NewsDetail;
import com.prirebex.imoney.bean.NewsList;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.view.RoundImageView;

public class HotInfoAdapter extends BaseAdapter {
    private Context mContext;
    private NewsList hotInfos;

    public HotInfoAdapter(Context context, NewsList list) {
        this.mContext = context;
        this.hotInfos = list;
    }

    @Override
    public int getCount() {
       // Zero rows when either the NewsList or its inner list is null.
       return hotInfos!=null&&hotInfos.getNewsList()!=null?hotInfos.getNewsList().size():0;
    }

    @Override
    public NewsDetail getItem(int position) {
        // Only valid for positions below getCount().
        return hotInfos.getNewsList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and tags a new holder only when no recycled row is offered; otherwise the
        // holder stored on that row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_message, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewsDetail hotInfo = getItem(position);
        // The image is loaded from the item's file URL through the shared ImageUtils instance into
        // the rounded image view.
        ImageUtils.getInstance(mContext).show(holder.img, hotInfo.getFileurl());
        holder.titleTv.setText(hotInfo.getTitle());
        holder.fromTv.setText(hotInfo.getFrom());
        holder.timeTv.setText(hotInfo.getCreatetime());
        holder.commentCountTv.setText(hotInfo.getCommentCount());

        return convertView;
    }

    public NewsList getHotInfos() {
        return hotInfos;
    }

    public void setHotInfos(NewsList hotInfos) {
        this.hotInfos = hotInfos;
        notifyDataSetChanged();
    }

    public void addDatas(NewsList hotInfos) {
        // Appends in place, so a list with a non-null inner list must already be set.
        this.hotInfos.getNewsList().addAll(hotInfos.getNewsList());
        this.notifyDataSetChanged();
    }

    public String getLastItemId() {
        // Returns "0" with no list set; otherwise it returns the last row's id, which needs at
        // least one row.
        return hotInfos!=null?hotInfos.getNewsList().get(getCount() - 1).getId():"0";
    }

    public void setData(NewsList data) {
        this.hotInfos = data;
        notifyDataSetChanged();
    }

    public void addData(NewsDetail hotInfo) {
        // Skips the item when the list already contains an equal entry, judged by NewsDetail's
        // equals, so repeated adds don't create a second row. With no list set, nothing happens.
        if(hotInfos!=null&&!hotInfos.getNewsList().contains(hotInfo)) {
            hotInfos.getNewsList().add(hotInfo);
            notifyDataSetChanged();
        }
    }

    public void removeData(NewsDetail hotInfo) {
        if(hotInfos!=null) {
            // Removes the first entry equal to the argument; the redraw is requested even when
            // nothing matched.
            hotInfos.getNewsList().remove(hotInfo);
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        RoundImageView img;
        TextView titleTv;
        TextView fromTv;
        TextView timeTv;
        TextView commentCountTv;

        public ViewHolder(View itemView) {
            img = (RoundImageView) itemView.findViewById(R.id.hot_message_img);
            titleTv = (TextView) itemView.findViewById(R.id.hot_message_title_tv);
            commentCountTv = (TextView) itemView.findViewById(R.id.hot_message_comment_count_tv);
            timeTv = (TextView) itemView.findViewById(R.id.hot_message_time_tv);
            fromTv = (TextView) itemView.findViewById(R.id.hot_meeage_from_tv);
        }
    }
}
