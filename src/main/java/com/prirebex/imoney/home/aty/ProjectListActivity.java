/*
 * Hosts two tabs in R.id.content, a ProjectFragment and a MoneyFragment, and switches between them
 * by hiding both and showing the chosen one. The starting tab and an optional title come from
 * intent extras keyed by the two constants, and a missing tab extra falls back to the left radio.
 * Each fragment is created on its first selection and then reused. onAttachFragment also records
 * fragments the FragmentManager attaches itself, so checkTab does not add a second copy.
 */
package com.prirebex.imoney.home.aty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.home.fragment.MoneyFragment;
import com.prirebex.imoney.home.fragment.ProjectFragment;
import com.prirebex.imoney.ui.BaseActivity;

public class ProjectListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.title_tv)
	private TextView titleTv;
	
	/**
	 * Intent extra keys. The radio id picks the starting tab, and the title replaces the header
	 * text only when it is non-empty.
	 */
	public static final String KEY_PROJECT_LIST_RADIO_ID = "KEY_PROJECT_LIST_RADIO_ID";
	public static final String KEY_PROJECT_LIST_TITLE = "KEY_PROJECT_LIST_TITLE";
	
	private ProjectFragment projectFragment;
	private MoneyFragment moneyFragment;
	private FragmentManager fragmentManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_header_title);
		setContentView(R.layout.activity_project_list);
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Only the first attached instance of each type is kept, which matches what checkTab adds.
		if (projectFragment == null && fragment instanceof ProjectFragment) {
			projectFragment = (ProjectFragment) fragment;
		}else if (moneyFragment == null && fragment instanceof MoneyFragment) {
			moneyFragment = (MoneyFragment) fragment;
		}
	}

	@Override
	protected void onInit() {
		fragmentManager = getSupportFragmentManager();
		int radioId = R.id.left_radio;
		Intent i = getIntent();
		if (i != null) {
			radioId = i.getIntExtra(KEY_PROJECT_LIST_RADIO_ID, R.id.left_radio);
			String title = i.getStringExtra(KEY_PROJECT_LIST_TITLE);
			if (!TextUtils.isEmpty(title)) 
				titleTv.setText(title);
		}
		checkTab(radioId);
	}

	@Override
	protected void onListener() {
	}
	
	@OnClick(R.id.back_img)
	public void onBackClick(View v){
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		checkTab(checkedId);
	}
	
	/**
	 * Hiding every existing fragment first leaves only the one shown afterwards visible.
	 */
	private void hideAll(FragmentTransaction transaction){
		if (projectFragment != null) {
			transaction.hide(projectFragment);
		}
		
		if (moneyFragment != null) {
			transaction.hide(moneyFragment);
		}
	}
	
	private void checkTab(int checkedId){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideAll(transaction);
		// Any id other than the two radios leaves both fragments hidden and commits only the
		// hides.
		switch (checkedId) {
		case R.id.left_radio:
			if (projectFragment == null) {
				projectFragment = new ProjectFragment();
				// The fragment is added only when first created; later selections just show it
				// again.
				transaction.add(R.id.content, projectFragment);
			}
			transaction.show(projectFragment);
			break;
		case R.id.right_radio:
			if (moneyFragment == null) {
				moneyFragment = new MoneyFragment();
				transaction.add(R.id.content, moneyFragment);
			}
			transaction.show(moneyFragment);
			break;

		default:
			break;
		}
		transaction.commit();
	}
}
