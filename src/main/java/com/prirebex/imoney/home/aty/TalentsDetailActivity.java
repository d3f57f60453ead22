/*
 * Shows one talent's resume, received from TalentsActivity under the extra "talent", and lets the
 * user collect or uncollect it in the app database. onInit fills every field from the Talent,
 * picks the sex and job-state icons, then calls displayCollect, which looks the talent up by id to
 * set the action label. The action label text itself holds the collected state: onActionClick
 * reads it to choose between saving and deleting, changes it only on success, and then posts a
 * CollectEvents on EventBus. The chat button hands the same talent to UiHelper.IChat.
 */
package com.prirebex.imoney.home.aty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.Talent;
import com.prirebex.imoney.events.CollectEvents;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.utils.UiHelper;
import com.prirebex.imoney.view.RoundImageView;

import de.greenrobot.event.EventBus;

public class TalentsDetailActivity extends BaseActivity{

    @ViewInject(R.id.title_tv)
    private TextView titleTv;

    @ViewInject(R.id.action)
    private TextView rightTv;

    @ViewInject(R.id.resume_img)
    private RoundImageView headImg;
    @ViewInject(R.id.resum_state)
    private ImageView stateTv;
    @ViewInject(R.id.resume_name)
    private TextView nameTv;
    @ViewInject(R.id.resume_sex)
    private ImageView  sexImg;
    @ViewInject(R.id.resume_hot)
    private TextView hotTv;
    @ViewInject(R.id.resume_u_industry)
    private TextView zhuanyeTv;
    @ViewInject(R.id.resume_born_date)
    private TextView bornDateTv;
    @ViewInject(R.id.resume_xueli)
    private TextView xueliTv;
    @ViewInject(R.id.resume_zhiwei)
    private TextView zhiweiTv;
    @ViewInject(R.id.resume_work_state)
    private TextView qiuzhiStateTv;
    @ViewInject(R.id.resume_phone)
    private TextView phoneTv;
    @ViewInject(R.id.resume_industry)
    private TextView industryTv;
    @ViewInject(R.id.resume_salary)
    private TextView salaryTv;
    @ViewInject(R.id.resume_work_where)
    private TextView workAddressTv;
    @ViewInject(R.id.resume_work_exp)
    private TextView workExpTv;
    @ViewInject(R.id.resume_self_introduc)
    private TextView selfInTv;
    @ViewInject(R.id.resume_position)
    private TextView positionTv;

    /**
     * Set once in onInit from the intent; every click handler here uses it.
     */
    private Talent talent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.include_header_title);
        setContentView(R.layout.activity_resume_detail);
    }

    @Override
    protected void onInit() {
        titleTv.setText("简历详情");
        rightTv.setText("收藏");
        rightTv.setTextColor(getResources().getColor(R.color.transparent_half));
        // onInit dereferences this at once, so the "talent" extra must be present when this
        // activity starts.
        talent = (Talent)getIntent().getSerializableExtra("talent");
        ImageUtils.getInstance(mContext).show(headImg, talent.getFileurl(), "1", talent.getSex());
        nameTv.setText(talent.getName());
        hotTv.setText(getString(R.string.hot_value, talent.getCredit()));
        zhuanyeTv.setText(getString(R.string.fill_major, talent.getHangye()));
        bornDateTv.setText(talent.getBornDate());
        xueliTv.setText(talent.getXueli());
        zhiweiTv.setText(talent.getGangwei());
        qiuzhiStateTv.setText(talent.getState());
        phoneTv.setText(talent.getMobile());
        industryTv.setText(talent.getIndustry());
        salaryTv.setText(talent.getSalary());
        workAddressTv.setText(talent.getShangbandizhi());
        workExpTv.setText(talent.getWorkYears());
        selfInTv.setText(talent.getIntroduce());
        positionTv.setText(talent.getPosition());

        // Any sex value other than the male string, including null, shows the female icon.
        if (TextUtils.equals(talent.getSex(), "男")){
            sexImg.setImageResource(R.drawable.ic_male);
        }else {
            sexImg.setImageResource(R.drawable.ic_female);
        }
        String state = talent.getState();
        // Only these four state strings map to an icon; any other state leaves stateTv's image
        // unchanged.
        if (TextUtils.equals(state, "一个月到职")){
            stateTv.setImageResource(R.drawable.ygyd_iocn);
        }else if (TextUtils.equals(state, "三个月到职")){
            stateTv.setImageResource(R.drawable.sgyd_icon);
        }else if (TextUtils.equals(state, "随便看看")){
            stateTv.setImageResource(R.drawable.sbkk_icon);
        }else if (TextUtils.equals(state, "急找工作")){
            stateTv.setImageResource(R.drawable.jzgz_icon);
        }

        // Runs after the fields are filled and overwrites the label set above with the stored
        // collected state.
        displayCollect(talent);
    }


    @Override
    protected void onListener() {

    }

    @OnClick(R.id.back_iv)
    public void onBackImg(View backView){
        finish();
    }

    @OnClick(R.id.action)
    public void onActionClick(View v){
        // The current label decides the branch: the collect label means the talent is not yet
        // stored.
        String action = rightTv.getText().toString();
        boolean isCollected;
        if (TextUtils.equals("收藏", action)){
            try {
                // Inserts or overwrites this talent's row. On DbException the label stays at
                // collect and the method returns before any event is posted.
                IApplication.getInstance().getDb().saveOrUpdate(talent);
            } catch (DbException e) {
                e.printStackTrace();
                rightTv.setText("收藏");
                return;
            }
            rightTv.setText("取消收藏");
            isCollected = true;
        }else {
            try {
                // Removes the stored row. On failure the label stays at the uncollect label and no
                // event is posted.
                IApplication.getInstance().getDb().delete(talent);
            } catch (DbException e) {
                e.printStackTrace();
                rightTv.setText("取消收藏");
                return;
            }
            rightTv.setText("收藏");
            isCollected = false;
        }
        // Posted after a database call that went through, carrying the new state and the talent.
        EventBus.getDefault().post(new CollectEvents(CollectEvents.TYPE_TALENT, isCollected, talent));
    }
    @OnClick(R.id.chat_tv)
    public void onChatClick(View v){
        UiHelper.IChat(mContext, talent);
    }

    /**
     * A row found under the talent's id means it is collected. A null talent or a DbException
     * leaves collectTalent null, so the label falls back to collect.
     */
    private void displayCollect(Talent talent){
        Talent collectTalent = null;
        if (talent != null){
            try {
                collectTalent = IApplication.getInstance().getDb().findById(Talent.class, talent.getId());
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (collectTalent != null){
            rightTv.setText("取消收藏");
        }else {
            rightTv.setText("收藏");
        }
    }
}
