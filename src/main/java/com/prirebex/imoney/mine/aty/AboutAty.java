/*
 * Shows the about screen as three tabs in a radio-group header, each backed by its own fragment in
 * the content container. onCreate sets the layout, then onInit labels the three buttons and shows
 * the first tab, and onListener hooks the group so later checks reach show() through
 * onCheckedChanged. The id field holds the current tab, and the three fragment fields are filled
 * lazily. Switching tabs hides the other fragments instead of replacing them, so each tab keeps
 * its state, and onAttachFragment refills the fields when the framework reattaches fragments.
 */
package com.prirebex.imoney.mine.aty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prirebex.imoney.R;
import com.prirebex.imoney.mine.fragment.AboutUsCounselorFragment;
import com.prirebex.imoney.mine.fragment.AboutUsFragment;
import com.prirebex.imoney.mine.fragment.AboutUsPartnerFragment;

/**
 * 关于我们
 */
public class AboutAty extends BaseMineAty implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rdg;
    /**
     * Tab to display; it starts on the left button so the first show() call displays the company
     * intro before any check event arrives.
     */
    private int id = R.id.left_radio;
    private FragmentManager manager;
    private AboutUsFragment aboutUsFragment;
    private AboutUsCounselorFragment aboutUsCounselorFragment;
    private AboutUsPartnerFragment aboutUsPartnerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.include_radio_header);
        setContentView(R.layout.fragment);
        onInit();
        onListener();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments restored by the framework pass through here, and keeping them in the fields
        // stops show() from adding a second copy. Only the first fragment of each type is kept,
        // and one that show() has just created is skipped because its field is already set.
        if (aboutUsFragment == null && fragment instanceof AboutUsFragment) {
            aboutUsFragment = (AboutUsFragment) fragment;

        } else if (aboutUsPartnerFragment == null && fragment instanceof AboutUsPartnerFragment) {
            aboutUsPartnerFragment = (AboutUsPartnerFragment) fragment;

        } else if (aboutUsCounselorFragment == null && fragment instanceof AboutUsCounselorFragment) {
            aboutUsCounselorFragment = (AboutUsCounselorFragment) fragment;
        }

    }

    @Override
    protected void onInit() {
        rdg = (RadioGroup) findViewById(R.id.title_rdg);
        manager = getSupportFragmentManager();

        // All three buttons share this pixel padding and a text size read in pixels, so the size
        // is applied as COMPLEX_UNIT_PX to avoid scaling it a second time.
        int diemn = getResources().getDimensionPixelOffset(R.dimen.bottom_dialog_margin);
        RadioButton leftBtn = (RadioButton) findViewById(R.id.left_radio);
        leftBtn.setPadding(diemn, diemn, diemn, diemn);
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
        leftBtn.setText("企业简介");

        RadioButton mindleBtn = (RadioButton) findViewById(R.id.middle_radio);
        mindleBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
        mindleBtn.setText("合作伙伴");
        mindleBtn.setPadding(diemn, diemn, diemn, diemn);
        mindleBtn.setVisibility(View.VISIBLE);

        RadioButton rightBtn = (RadioButton) findViewById(R.id.right_radio);
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
        rightBtn.setText("顾问团队");
        rightBtn.setPadding(diemn, diemn, diemn, diemn);

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // show() runs here, before onListener attaches the listener, so the initial tab appears
        // without waiting for a check change.
        show();
    }

    @Override
    protected void onListener() {
        rdg.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        id = checkedId;
        show();

    }

    /**
     * Hides every fragment that exists, then shows the one for id, creating it and adding it to
     * the content container on first use. For example, picking the middle button first hides the
     * intro and adds the partner fragment; going back to the left button re-shows the old intro
     * without recreating it. An id outside the three buttons leaves all fragments hidden, and
     * every step applies together on commit.
     */
    private void show() {
        FragmentTransaction transaction = manager.beginTransaction();
        hideAll(transaction);
        switch (id) {
        case R.id.left_radio:
            if (aboutUsFragment == null) {
                aboutUsFragment = new AboutUsFragment();
                transaction.add(R.id.content, aboutUsFragment);
            }
            transaction.show(aboutUsFragment);
            break;
        case R.id.middle_radio:
            if (aboutUsPartnerFragment == null) {
                aboutUsPartnerFragment = new AboutUsPartnerFragment();
                transaction.add(R.id.content, aboutUsPartnerFragment);
            }
            transaction.show(aboutUsPartnerFragment);
            break;
        case R.id.right_radio:
            if (aboutUsCounselorFragment == null) {
                aboutUsCounselorFragment = new AboutUsCounselorFragment();
                transaction.add(R.id.content, aboutUsCounselorFragment);
            }
            transaction.show(aboutUsCounselorFragment);
            break;

        default:
            break;
        }

        transaction.commit();

    }

    private void hideAll(FragmentTransaction transaction) {
        if (aboutUsFragment != null)
            transaction.hide(aboutUsFragment);

        if (aboutUsCounselorFragment != null)
            transaction.hide(aboutUsCounselorFragment);
        if (aboutUsPartnerFragment != null)
            transaction.hide(aboutUsPartnerFragment);

    }

}
