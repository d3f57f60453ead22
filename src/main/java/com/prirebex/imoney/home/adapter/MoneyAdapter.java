/*
 * Shows money entries as list rows, each with company, time, position, user name, support and
 * against counts, a formatted amount, a verification label and sub-industry. Rows are recycled
 * through a MoneyHolder stored as the tag. setData replaces the MoneyList, addDatas appends a
 * page, and addData and removeData change single entries, each calling notifyDataSetChanged.
 * getLastItemId returns the id of the final row.
 */
package com.prirebex.imoney.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.Money;
import com.prirebex.imoney.bean.MoneyList;
import com.prirebex.imoney.utils.Utils;

public class MoneyAdapter extends BaseAdapter {
    private Context mContext;
    private MoneyList moneyList;

    public MoneyAdapter(Context context, MoneyList list) {
        this.mContext = context;
        this.moneyList = list;
    }

    public MoneyAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list or null data both give zero rows, so the one-argument constructor yields an
        // empty list until setData is called.
        if (moneyList == null || moneyList.getData() == null) {
            return 0;
        }
        return moneyList.getData().size();
    }

    @Override
    public Money getItem(int position) {
        // Only valid for positions below getCount().
        return moneyList.getData().get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoneyHolder holder;
        // A new row is inflated and its holder tagged only when nothing is offered for recycling;
        // otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_money, null);
            holder = new MoneyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MoneyHolder) convertView.getTag();
        }

        Money money = getItem(position);
        holder.companyTv.setText(money.getCompanyName());
        holder.timeTv.setText(money.getCreatetime());
        holder.positionTv.setText(money.getPosition());
        holder.nameTv.setText(money.getUserName());
        holder.priasedTv.setText(money.getSupportCount());
        holder.unPriasedTv.setText(money.getAgainstCount());
        // The amount passes through Utils.formatMoney and is then inserted into the money_num
        // string resource as its format argument.
        holder.moneyTv.setText(mContext.getResources().getString(R.string.money_num, Utils.formatMoney(money.getMoney())));
        // The label depends on user type. Type "1" shows ID-card verification when that audit is
        // "1". Type "2" shows business-licence verification when that audit is "1". Any other case
        // leaves the status text empty, also on a recycled row.
        holder.status.setText("");
        if (money.getUserinfo() != null) {
            if (TextUtils.equals("1", money.getUserinfo().getUserType())) {
                if (TextUtils.equals("1", money.getUserinfo().getIdCardAudit())) {
                    holder.status.setText("通过身份证认证");
                }
            } else if (TextUtils.equals("2", money.getUserinfo().getUserType())) {
                if (TextUtils.equals("1", money.getUserinfo().getBusinessLicenseAudit())) {
                    holder.status.setText("通过营业执照认证");
                }
            }
        }
        holder.industryTv.setText(money.getSubIndustry());

        return convertView;
    }

    public void setData(MoneyList list) {
        this.moneyList = list;
        this.notifyDataSetChanged();
    }

    public void addDatas(MoneyList list) {
        // Appends in place, so a list with non-null data must already be set.
        this.moneyList.getData().addAll(list.getData());
        this.notifyDataSetChanged();
    }

    public String getLastItemId() {
        // Returns "0" when no list is set; otherwise it reads the last row, which requires at
        // least one entry.
        return moneyList != null ? moneyList.getData().get(getCount() - 1).getId() : "0";
    }

    public void addData(Money money) {
        // Needs a MoneyList with non-null data already set; the entry goes to the end of the list.
        moneyList.getData().add(money);
        notifyDataSetChanged();
    }

    public void removeData(Money money) {
        // Removes the first entry equal to money; the redraw is requested even when nothing
        // matched.
        moneyList.getData().remove(money);
        notifyDataSetChanged();
    }


    private static class MoneyHolder {
        TextView companyTv;
        TextView timeTv;
        TextView positionTv;
        TextView nameTv;
        TextView moneyTv;
        TextView industryTv;
        TextView priasedTv;
        TextView unPriasedTv;
        TextView status;

        public MoneyHolder(View itemView) {
            companyTv = (TextView) itemView.findViewById(R.id.item_money_company_name);
            timeTv = (TextView) itemView.findViewById(R.id.item_money_time);
            positionTv = (TextView) itemView.findViewById(R.id.item_money_position_tv);
            nameTv = (TextView) itemView.findViewById(R.id.item_money_name_tv);
            moneyTv = (TextView) itemView.findViewById(R.id.item_money_much);
            industryTv = (TextView) itemView.findViewById(R.id.item_money_hangye);
            priasedTv = (TextView) itemView.findViewById(R.id.item_money_praised_count);
            unPriasedTv = (TextView) itemView.findViewById(R.id.item_money_unpraised_count);
            status = (TextView) itemView.findViewById(R.id.money_status);
        }
    }

}
