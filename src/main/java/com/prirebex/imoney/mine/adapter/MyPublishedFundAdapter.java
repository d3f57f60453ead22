/*
 * Shows a user's published funds as rows of company name, industry, support and opposition counts,
 * single amount, unit, time, job title and user name. Counts and items come from the fund list
 * inside MyPublishedFunds; a null wrapper or null list counts as empty. getView builds a
 * ViewHolder once per inflated row and rebinds all fields each call. The amount is split into a
 * two-decimal figure and a 亿 or 万 unit, and a non-numeric amount shows both as empty text.
 */
package com.prirebex.imoney.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.mine.item.MyPublishedFunds;

import java.text.DecimalFormat;

public class MyPublishedFundAdapter extends BaseAdapter {

    private MyPublishedFunds funds;
    private Context mContext;

    public MyPublishedFundAdapter(MyPublishedFunds funds, Context mContext) {
        this.funds = funds;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return funds==null||funds.getFunds()==null?0:funds.getFunds().size();
    }

    @Override
    public MyPublishedFunds.PublishedFund getItem(int position) {
        // Returns null when the list is empty; otherwise the position must be in range.
        return getCount()==0?null:funds.getFunds().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.activity_my_published_funds_item,null);
            holder=new ViewHolder();
            convertView.setTag(holder);
            holder.gongSi=(TextView) convertView.findViewById(R.id.gongSi);
            holder.hangYe2=(TextView) convertView.findViewById(R.id.hangYe2);
            holder.zhiChi=(TextView) convertView.findViewById(R.id.zhiChi);
            holder.fanDui=(TextView) convertView.findViewById(R.id.fanDui);
            holder.danBiJinE=(TextView) convertView.findViewById(R.id.danBiJinE);
            holder.time=(TextView) convertView.findViewById(R.id.createTime);
            holder.zhiWei=(TextView) convertView.findViewById(R.id.zhiWu);
            holder.name=(TextView) convertView.findViewById(R.id.name);

            holder.jinEDanWei=(TextView)convertView.findViewById(R.id.jinEdanWei);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }

        final MyPublishedFunds.PublishedFund fund=getItem(position);
        holder.gongSi.setText(fund.getMingcheng());
        holder.hangYe2.setText(fund.getHangyefenglei2());
        holder.zhiChi.setText(fund.getZhichi());
        holder.fanDui.setText(fund.getFandui());
        holder.danBiJinE.setText(getJinE(fund.getDanbijine()));
        holder.jinEDanWei.setText(getDanWei(fund.getDanbijine()));
        holder.time.setText(fund.getCreatetime());
        holder.zhiWei.setText(fund.getZhiwei2());
        // Each fund must carry non-null user info, since its name is read without a check.
        holder.name.setText(fund.getUserinfo().getName());

        return convertView;
    }

    /**
     * @return 单位:亿/万
     */
    private String getDanWei(String jinE) {
        String s="";
        try{
            // A NumberFormatException leaves the unit as the empty string, so "abc" shows no unit
            // instead of failing the row.
            s=(Float.valueOf(jinE)>100000000f ? "亿" : "万");
        }catch(NumberFormatException e){

        }
        return s;
    }

    /**
     * @return 金额
     */
    private String getJinE(String jinE) {
        String s="";
        try{
            float count = Float.valueOf(jinE);
            // Values above 100000000 are shown in units of 亿, others in 万: "300000000" gives
            // "3.00", and "120000" gives "12.00".
            s = count > 100000000f ? twoFmt(count / 100000000f) :
                    twoFmt(count / 10000f);
        }catch(NumberFormatException e){

        }

        return s;
    }

    private String twoFmt(float price) {
        // "##0.00" keeps two decimal places and one leading digit, so 0.25 prints as "0.25" and 12
        // as "12.00".
        DecimalFormat format = new DecimalFormat("##0.00");
        return format.format(price);
    }

    static class ViewHolder{
        TextView gongSi;//     公司名称
        TextView hangYe2;//     行业分类2
        TextView zhiChi;//     可支持
        TextView fanDui;//     可反对
        TextView danBiJinE;//     单笔金额
        TextView time;
        TextView zhiWei;
        TextView name;
        TextView jinEDanWei;
    }

}
