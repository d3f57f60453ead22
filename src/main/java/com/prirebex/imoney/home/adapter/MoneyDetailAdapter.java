/*
 * Shows one money record as a single detail row in a RecyclerView by copying the record's fields
 * into the text views of one inflated content layout. The record can come from the constructor or
 * from setData, which also refreshes the list. Until a record is set, the row is still created but
 * left unfilled. ContentHolder looks up the views once per row view, and onBindViewHolder fills
 * them on each bind.
 */
package com.prirebex.imoney.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.Money;
import com.prirebex.imoney.utils.Utils;

public class MoneyDetailAdapter extends RecyclerView.Adapter {

    /**
     * Record shown in the only row. While it is null, binding skips every field.
     */
    private Money money;
    private Context mContext;

    public MoneyDetailAdapter(Context context) {
        mContext = context;
    }

    public MoneyDetailAdapter(Context context, Money money) {
        mContext = context;
        this.money = money;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.include_money_content, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no record yet, the text views keep whatever the layout or an earlier bind left in
        // them.
        if (money != null) {
            ContentHolder h = (ContentHolder) holder;
            h.position.setText(money.getPosition());
            // The name comes from the nested user info, so a record without one shows empty text
            // instead of throwing.
            h.name.setText(money.getUserinfo() != null ? money.getUserinfo().getName() : null);
            h.company.setText(money.getCompanyName());
            h.industry.setText(money.getIndustry());
            h.contact.setText(money.getContact());
            h.createTime.setText(money.getCreatetime());
            // The amount is formatted by Utils.formatMoney and then passed as the format argument
            // of the money_num string resource.
            h.money.setText(mContext.getString(R.string.money_num, Utils.formatMoney(money.getMoney())));
            h.moneyIntroduce.setText(money.getZijinjieshao());
            h.note.setText(money.getHezuoyaoqiu());
            h.otherInfo.setText(money.getQitaxinxi());
            h.zjcb.setText(money.getZijinchengben());
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one whether or not a record exists, so the single row always
        // appears.
        return 1;
    }

    /**
     * Replaces the record and asks the list to rebind, which refills the one row.
     */
    public void setData(Money money) {
        this.money = money;
        notifyDataSetChanged();
    }

    private class ContentHolder extends RecyclerView.ViewHolder {
        public ContentHolder(View itemView) {
            super(itemView);
            position = (TextView) itemView.findViewById(R.id.money_detail_position);
            name = (TextView) itemView.findViewById(R.id.money_detail_name);
            company = (TextView) itemView.findViewById(R.id.money_detail_company);
            industry = (TextView) itemView.findViewById(R.id.money_detail_industry);
            money = (TextView) itemView.findViewById(R.id.money_detail_money);
            contact = (TextView) itemView.findViewById(R.id.money_detail_contact);
            createTime = (TextView) itemView.findViewById(R.id.money_detail_publish_time);
            moneyIntroduce = (TextView) itemView.findViewById(R.id.money_detail_introduce);
            note = (TextView) itemView.findViewById(R.id.money_detail_rule);
            otherInfo = (TextView) itemView.findViewById(R.id.money_detail_other_info);
            zjcb = (TextView) itemView.findViewById(R.id.money_detail_publish_chengben);
        }

        TextView position, name, company, industry, money, contact, createTime, moneyIntroduce, note, otherInfo, zjcb;
    }

}
