/*
 * Shows a user's published projects as rows of name, address, category, credit method, amount,
 * unit, creation time and a status icon. getCount and getItem read the project list inside
 * MyPublishedProjects, treating a null wrapper or null list as empty. getView builds a ViewHolder
 * once per inflated row and rebinds every field on each call. Raw amounts are split by getJinE and
 * getDanWei into a two-decimal figure and a unit of 亿 or 万.
 */
package com.prirebex.imoney.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.mine.item.MyPublishedProjects;

import java.text.DecimalFormat;

public class MyPublishedAdapter extends BaseAdapter {

    private Context mContext;
    private MyPublishedProjects projects;

    public MyPublishedAdapter(Context mContext, MyPublishedProjects projects) {
        this.mContext = mContext;
        this.projects = projects;
    }

    @Override
    public int getCount() {
        // Either a null wrapper or a null inner list counts as 0 rows.
        return projects == null || projects.getProjects() == null ? 0 : projects.getProjects().size();
    }

    @Override
    public MyPublishedProjects.PublishedProject getItem(int position) {
        return getCount() == 0 ? null : projects.getProjects().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_my_published_project_item, null);
            holder = new ViewHolder();
            // Tagging before the fields are filled is fine, since the tag holds this same holder
            // object.
            convertView.setTag(holder);
            holder.gongSi = (TextView) convertView.findViewById(R.id.gongSi);
            holder.fengLei2 = (TextView) convertView.findViewById(R.id.fengLei2);
            holder.rongZiJinE = (TextView) convertView.findViewById(R.id.rongZiJinE);
            holder.zengXinFangShi = (TextView) convertView.findViewById(R.id.zenXingFangShi);
            holder.diZhi = (TextView) convertView.findViewById(R.id.address);
            holder.zhuangtai = (ImageView) convertView.findViewById(R.id.zhuangtai);
            holder.jinEDanWei = (TextView) convertView.findViewById(R.id.jinEdanWei);
            holder.commentCount=(TextView) convertView.findViewById(R.id.comment_count);
            holder.timeTv=(TextView) convertView.findViewById(R.id.createTime);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyPublishedProjects.PublishedProject project = getItem(position);
        holder.gongSi.setText(project.getMingcheng());
        holder.diZhi.setText(project.getDizhi());
        holder.fengLei2.setText(project.getHangyefenglei2());
        holder.zengXinFangShi.setText(project.getZengxingfangshi());
        holder.rongZiJinE.setText(getJinE(project.getRongzijine()));
        holder.jinEDanWei.setText(getDanWei(project.getRongzijine()));
        holder.timeTv.setText(project.getCreatetime());
        // The comment count is always shown as "0" rather than read from the project.
        holder.commentCount.setText("0");

        // Null, "0" and any value other than "1" or "2" show no icon; a reused row drops the one it
        // showed before.
        holder.zhuangtai.setImageDrawable(null);
        if (project.getZhuangtai() != null&&!project.getZhuangtai().equals("0")) {
            if (project.getZhuangtai().equals("1")) {
                holder.zhuangtai.setImageResource(R.drawable.zhaomuzhong_icon);
            } else if (project.getZhuangtai().equals("2")) {
                holder.zhuangtai.setImageResource(R.drawable.yiwanchen_zhuangtai_icon);
            }
        }
        return convertView;
    }

    /**
     * @return 单位:亿/万
     */
    private String getDanWei(String jinE) {
        // Expects a numeric string. Amounts above 100000000 get 亿 and all others get 万; exactly
        // 100000000 is not above the limit, so it gets 万.
        return (Float.valueOf(jinE)>100000000f ? "亿" : "万");
    }

    /**
     * @return 金额
     */
    private String getJinE(String jinE) {
        float count = Float.valueOf(jinE);
        // Uses the same threshold as getDanWei so the number matches its unit: "250000000" gives
        // 2.5 and "2.50", while "50000" gives 5 and "5.00".
        return count > 100000000f ? twoFmt(count / 100000000f) :
                twoFmt(count / 10000f);
    }

    private String twoFmt(float price) {
        // The pattern always prints two decimals and at least one integer digit, so 0.5 becomes
        // "0.50".
        DecimalFormat format = new DecimalFormat("##0.00");
        return format.format(price);
    }

    static class ViewHolder {
        TextView gongSi;      //公司
        TextView fengLei2;     //行业分类2
        TextView rongZiJinE;   //融资金额
        TextView zengXinFangShi;  //增信方式
        TextView diZhi;       //地址
        ImageView zhuangtai;    //状态
        TextView jinEDanWei;
        TextView timeTv;
        TextView commentCount;
    }

    public enum DanWei {
        yi,
        wan
    }

}
