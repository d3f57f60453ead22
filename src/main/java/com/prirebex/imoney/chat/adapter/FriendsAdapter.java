/*
 * Lists FriendsInfo entries in a ListView, with each row showing a friend's name and avatar. Rows
 * are inflated from one layout, and their child views are cached in a ViewHolder kept in the
 * view's tag, so a recycled row skips the lookups. The list may be null, which shows no rows, and
 * it can be replaced with setmFriendsInfos.
 */
package com.prirebex.imoney.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.chat.data.FriendsInfo;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.view.CircleImageView;

import java.util.List;

public class FriendsAdapter extends BaseAdapter{
    private List<FriendsInfo> mFriendsInfos;
    private Context mContext;
    public FriendsAdapter(Context mContext){
        this.mContext = mContext;
    }
    public FriendsAdapter(List<FriendsInfo> mFriendsInfos, Context mContext) {
        this.mFriendsInfos = mFriendsInfos;
        this.mContext = mContext;
    }

    public List<FriendsInfo> getmFriendsInfos() {
        return mFriendsInfos;
    }

    public void setmFriendsInfos(List<FriendsInfo> mFriendsInfos) {
        this.mFriendsInfos = mFriendsInfos;
    }

    @Override
    public int getCount() {
        return mFriendsInfos==null? 0 : mFriendsInfos.size();
    }

    @Override
    public FriendsInfo getItem(int position) {
        // Returns null for a null list, but getCount then reports zero, so getView never receives
        // that null.
        return mFriendsInfos==null? null : mFriendsInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView==null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.friends_info_item,null);
            convertView.setTag(vh);
            vh.header = (CircleImageView) convertView.findViewById(R.id.header);
            vh.friendName = (TextView) convertView.findViewById(R.id.friendName);
            vh.arrow = convertView.findViewById(R.id.arrow);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        FriendsInfo friendsInfo = getItem(position);
        vh.friendName.setText(friendsInfo.getFriend_name());
        ImageUtils.getInstance(mContext).show(vh.header,friendsInfo.getHeadpic());
        // The arrow is hidden on every bind, including for recycled rows.
        vh.arrow.setVisibility(View.GONE);
        return convertView;
    }
    /**
     * Public and static so that subclasses such as FriendsAdditionAdapter can read the holder from
     * the view's tag after calling super.getView.
     */
    public static class ViewHolder {
        CircleImageView header;
        TextView friendName;
        View arrow;
    }
}
