/*
 * Reuses FriendsAdapter's row building, then overwrites the avatar and name for entries that are
 * FriendAdditon objects.
 */
package com.prirebex.imoney.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prirebex.imoney.chat.data.FriendAdditon;
import com.prirebex.imoney.chat.data.FriendsInfo;

import java.util.List;

public class FriendsAdditionAdapter extends FriendsAdapter{

    public FriendsAdditionAdapter(Context mContext) {
        super(mContext);
    }

    public FriendsAdditionAdapter(List<FriendsInfo> mFriendsInfos, Context mContext) {
        super(mFriendsInfos, mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ViewHolder vh = (ViewHolder) view.getTag();
        vh.arrow.setVisibility(View.GONE);
        // Every list entry must be a FriendAdditon; any other FriendsInfo makes this cast throw
        // ClassCastException.
        FriendAdditon friendsInfo = (FriendAdditon) getItem(position);
        // getIcon is used as a drawable resource id, replacing the image the parent's bind started
        // loading.
        vh.header.setImageResource(friendsInfo.getIcon());
        vh.friendName.setText(friendsInfo.getFriend_name());

        return view;
    }
}
