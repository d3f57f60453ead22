/*
 * Feeds a ListView of chat rooms from a list of ChatRoomInfo, one row per room. getView inflates
 * the row layout only when no recycled view is offered, and caches the child views in a ViewHolder
 * stored as the view's tag. It then binds the room name, a last-message preview chosen by message
 * type, a formatted time, an unread badge and the avatar. The list can be given at construction or
 * swapped with setmFriendsInfos, and a null list shows no rows.
 */
package com.prirebex.imoney.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.chat.data.ChatRoomInfo;
import com.prirebex.imoney.chat.utils.DateTimeUtils;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.view.CircleImageView;

import java.sql.Timestamp;
import java.util.List;

public class ChatContactAdapter extends BaseAdapter{
    /**
     * May be null; getCount then reports zero, so getView is not asked for any row.
     */
    private List<ChatRoomInfo> mFriendsInfos;
    private Context mContext;
    public ChatContactAdapter(Context mContext){
        this.mContext = mContext;
    }
    public ChatContactAdapter(List<ChatRoomInfo> mFriendsInfos, Context mContext) {
        this.mFriendsInfos = mFriendsInfos;
        this.mContext = mContext;
    }

    public List<ChatRoomInfo> getmFriendsInfos() {
        return mFriendsInfos;
    }

    public void setmFriendsInfos(List<ChatRoomInfo> mFriendsInfos) {
        this.mFriendsInfos = mFriendsInfos;
    }

    @Override
    public int getCount() {
        return mFriendsInfos==null? 0 : mFriendsInfos.size();
    }

    @Override
    public ChatRoomInfo getItem(int position) {
        return mFriendsInfos==null? null : mFriendsInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id follows the slot, not the room, when the list is
        // reordered or replaced.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled view already carries its ViewHolder in its tag, so the findViewById lookups
        // run once per inflated row rather than on every bind.
        if(convertView==null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_room_info_item,null);
            convertView.setTag(vh);
            vh.header = (CircleImageView) convertView.findViewById(R.id.header);
            vh.friendName = (TextView) convertView.findViewById(R.id.friendName);

            vh.lastMsg = (TextView) convertView.findViewById(R.id.last_msg);
            vh.timeDelta = (TextView) convertView.findViewById(R.id.time_delta);
            vh.unReadCount = (TextView) convertView.findViewById(R.id.unReadCount);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        ChatRoomInfo friendsInfo = getItem(position);
        vh.friendName.setText(friendsInfo.getFriendName());
        // Cleared first, so a recycled row keeps no earlier room's text when there is none to show.
        vh.lastMsg.setText("");
        // TextUtils.equals treats a null type as unequal to each literal, so a null or unknown
        // type leaves the preview cleared. Text messages show their body, while pictures and voice
        // show a fixed bracketed label.
        if(TextUtils.equals(friendsInfo.getLastMsgType(), "text")){
            if(friendsInfo.getLastMsg()!=null)
            vh.lastMsg.setText(friendsInfo.getLastMsg());
        }else if(TextUtils.equals(friendsInfo.getLastMsgType(), "picture")){
            vh.lastMsg.setText("［图片］");
        }else if(TextUtils.equals(friendsInfo.getLastMsgType(),"voice")){
            vh.lastMsg.setText("［语音］");
        }
        if(!TextUtils.isEmpty(friendsInfo.getCreateTime())){
            // Timestamp.valueOf accepts only the form yyyy-mm-dd hh:mm:ss[.f...] and throws
            // IllegalArgumentException for any other non-empty string.
            Timestamp time = Timestamp.valueOf(friendsInfo.getCreateTime());
            vh.timeDelta.setText(DateTimeUtils.formatTimeStampString(mContext, time.getTime(), 1));
        }else{
            vh.timeDelta.setText("");
        }
        int count = friendsInfo.getUnreadCount();
        // A count of zero or below hides the badge, and counts above 99 are capped: 150 shows
        // "99+" while 7 shows "7".
        if(count>0){
            if(count>99) {
                vh.unReadCount.setText("99+");
            }else {
                vh.unReadCount.setText(String.valueOf(count));
            }
            vh.unReadCount.setVisibility(View.VISIBLE);
        } else {
            vh.unReadCount.setVisibility(View.GONE);
        }

        // The avatar is reloaded on every bind, so a recycled row's image is replaced by this
        // room's.
        ImageUtils.getInstance(mContext).show(vh.header,friendsInfo.getFriendHead());

        return convertView;
    }
    static class ViewHolder{
        CircleImageView header;
        TextView friendName;
        TextView lastMsg;
        TextView timeDelta;
        TextView unReadCount;
    }
}
