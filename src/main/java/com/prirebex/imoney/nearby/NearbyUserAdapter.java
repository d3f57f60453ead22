/*
 * Binds a UserList to the rows of the nearby-user list, where each row shows one UserInfo's
 * avatar, name, credit, distance, user type and industry. Data comes in through the constructor,
 * setData or addData. setData and addData call notifyDataSetChanged so the list redraws.
 * getLastItemId gives the id of the final row so the caller can page from it.
 */
package com.prirebex.imoney.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.UserInfo;
import com.prirebex.imoney.bean.UserList;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.view.RoundImageView;

public class NearbyUserAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null until data arrives, and getCount then reports zero rows, as it also does when
     * the list holds no data.
     */
    private UserList userList;

    public NearbyUserAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public NearbyUserAdapter(Context mContext, UserList list) {
        this.mContext = mContext;
        userList = list;
    }

    @Override
    public int getCount() {
        return userList == null ? 0 : (userList.getDatas() == null ? 0
                : userList.getDatas().size());
    }

    @Override
    public UserInfo getItem(int position) {
        return userList.getDatas().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id points at a different user once the rows
        // are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_nearby_user, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        UserInfo user = getItem(position);
        ImageUtils.getInstance(mContext).show(holder.img, user.getHeadpic());
        holder.nameTv.setText(user.getName());
        // The credit value is filled into the R.string.hot template as a format argument of
        // getString.
        holder.hotTv.setText(mContext.getResources().getString(R.string.hot,
                user.getCredit()));
        // The juli value is shown with km appended directly after it, with no space.
        holder.distanceTv.setText(user.getJuli() + "km");
        holder.typeTv.setText(user.getUserTypeString());
        holder.majorTv.setText(user.getIndustry());
        return view;
    }

    public void setData(UserList list) {
        userList = list;
        notifyDataSetChanged();
    }

    public void addData(UserList list) {
        // Appends to the data of the list already held, so a list must have been set through the
        // constructor or setData first.
        userList.getDatas().addAll(list.getDatas());
        notifyDataSetChanged();
    }

    public String getLastItemId() {
        // With no rows this returns "0", the same marker the fragment sends when it asks for a
        // first page.
        return (userList != null && getCount() > 0 ? getItem(getCount() - 1).getId()
                : "0");
    }

    private static class ViewHolder {

        RoundImageView img;
        TextView nameTv;
        TextView hotTv;
        TextView distanceTv;
        TextView majorTv;
        TextView typeTv;

        public ViewHolder(View view) {
            img = (RoundImageView) view.findViewById(R.id.user_img);
            nameTv = (TextView) view.findViewById(R.id.nearby_user_name_tv);
            hotTv = (TextView) view.findViewById(R.id.nearby_user_hot_tv);
            distanceTv = (TextView) view.findViewById(R.id.nearby_distance_tv);
            majorTv = (TextView) view.findViewById(R.id.nearby_major_tv);
            typeTv = (TextView) view.findViewById(R.id.nearby_type_tv);
        }

    }

}
