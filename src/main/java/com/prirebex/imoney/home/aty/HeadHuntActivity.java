/*
 * Static menu screen: a back button, an entry that opens TalentsActivity, and a second entry that
 * only shows a toast.
 */
package com.prirebex.imoney.home.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.ui.BaseActivity;

/**
 * 融租猎头
 */
public class HeadHuntActivity extends BaseActivity {

    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.include_header_title);
        setContentView(R.layout.activity_hunt_head);
    }

    @Override
    protected void onInit() {
        titleTv.setText("融租猎头");
    }

    /**
     * Nothing to register here; every click handler in this class is bound through the OnClick
     * annotations.
     */
    @Override
    protected void onListener() {

    }


    @OnClick(R.id.back_img)
    public void onBack(View view){
        finish();
    }
    @OnClick(R.id.rencai)
    public void onRencai(View view){
        startActivity(new Intent(mContext, TalentsActivity.class));
    }
    @OnClick(R.id.hope)
    public void onHope(View view){
        showToast("敬请期待！");
    }
}
