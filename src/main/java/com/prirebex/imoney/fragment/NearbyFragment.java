/*
 * Shows nearby content in one of two modes: a single map child, or one list child per category. A
 * radio group in the title picks the category, and an action image switches between map and list.
 * onInit adds the map child first. After that, onCheckedChanged either forwards the chosen id to
 * the map child or swaps list children through checkTab, while onClick flips isMap and reruns
 * checkTab with the remembered checkId. All children sit in the child fragment manager under
 * R.id.content and are hidden and shown rather than replaced, so each list child is created once
 * and kept.
 */
package com.prirebex.imoney.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prirebex.imoney.R;
import com.prirebex.imoney.home.fragment.MoneyFragment;
import com.prirebex.imoney.home.fragment.ProjectFragment;
import com.prirebex.imoney.nearby.NearbyUserFragment;
import com.prirebex.imoney.view.PressedImageView;

public class NearbyFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup topRdg;
    private PressedImageView actionImg;
    private FragmentManager fragmentManager;
    private NearbyMapFragemnt mapFragemnt;
    /**
     * True while the map child is showing; it starts true because onInit adds only the map child.
     */
    private boolean isMap = true;
    /**
     * The last checked radio id, kept so that switching modes reopens the same category; it starts
     * at the left button, which matches the map child's default user type.
     */
    private int checkId= R.id.left_radio;
    private MoneyFragment moneyFragment;
    private ProjectFragment projectFragment;
    private NearbyUserFragment userFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

       return inflater.inflate(R.layout.fragment_nearby,container,false);

    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        // The child manager ties the nested fragments to this fragment's lifecycle rather than the
        // activity's.
        fragmentManager = getChildFragmentManager();
        view.findViewById(R.id.back_img).setVisibility(View.GONE);
        RadioButton leftBtn = (RadioButton) view.findViewById(R.id.left_radio);
        // getDimension already returns pixels, so the unit is PX to avoid scaling the size twice.
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
        leftBtn.setText("用户");
        RadioButton mindleBtn = (RadioButton) view.findViewById(R.id.middle_radio);
        mindleBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
        mindleBtn.setText("项目");
        // Shown explicitly so that the title holds three tabs.
        mindleBtn.setVisibility(View.VISIBLE);
        RadioButton rightBtn = (RadioButton) view.findViewById(R.id.right_radio);
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
        rightBtn.setText("资金");
        topRdg = (RadioGroup) view.findViewById(R.id.title_rdg);
        topRdg.setOnCheckedChangeListener(this);
        actionImg = (PressedImageView) view.findViewById(R.id.title_right);
        actionImg.setImageResource(R.drawable.ic_list_white);
        actionImg.setOnClickListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mapFragemnt = new NearbyMapFragemnt();
        transaction.add(R.id.content, mapFragemnt);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right:
                // Flipped first so the icon and checkTab both see the new mode; for example, one
                // tap on the map sets isMap false and shows the list for checkId.
                isMap = !isMap;
                chageRightIcon(isMap);
                checkTab(checkId);
                break;
        }
    }

    /**
     * The icon names the other mode: a list icon while on the map, a map icon while on a list.
     */
    private void chageRightIcon(boolean isMap) {
        int resId;
        if (isMap){
            resId = R.drawable.ic_list_white;
        }else {
            resId = R.drawable.ic_map_white_24dp;
        }
        actionImg.setImageResource(resId);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Saved in both modes so that a later mode switch restores this tab.
        checkId = checkedId;
        if (isMap){
            if (mapFragemnt!=null) {
                mapFragemnt.onCheckedChanged(checkedId);
            }
        }else {
            checkTab(checkedId);
        }
    }

    /**
     * Queues a hide for each child that exists; the map child is skipped when it is already
     * hidden, while the list children are hidden regardless.
     */
    private void hideAll(FragmentTransaction transaction) {
        if (mapFragemnt!=null&&!mapFragemnt.isHidden()){
            transaction.hide(mapFragemnt);
        }
        if (projectFragment!=null){
            transaction.hide(projectFragment);
        }
        if (moneyFragment!=null){
            transaction.hide(moneyFragment);
        }
        if (userFragment!=null){
            transaction.hide(userFragment);
        }
    }
    /**
     * Builds one transaction that hides every child, then shows either the map or the list for id,
     * creating a list child on first use; an id outside the three radios shows nothing in list
     * mode.
     */
    private void checkTab(int id){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAll(transaction);
        if (isMap){
            // mapFragemnt is set in onInit, so it is non-null here; the map is told the id because
            // tab changes made in list mode never reached it, which leaves its type out of date.
            transaction.show(mapFragemnt);
            mapFragemnt.onCheckedChanged(id);
        }else {
            switch (id) {
                case R.id.left_radio:
                    if (userFragment == null) {
                        userFragment = new NearbyUserFragment();
                        transaction.add(R.id.content, userFragment);
                    }
                    transaction.show(userFragment);
                    break;
                case R.id.right_radio:
                    if (moneyFragment == null) {
                        moneyFragment = new MoneyFragment();
                        transaction.add(R.id.content, moneyFragment);
                    }
                    transaction.show(moneyFragment);
                    break;
                case R.id.middle_radio:
                    if (projectFragment == null) {
                        projectFragment = new ProjectFragment();
                        transaction.add(R.id.content, projectFragment);
                    }
                    transaction.show(projectFragment);
                    break;

            }
        }
        transaction.commit();
    }
}
