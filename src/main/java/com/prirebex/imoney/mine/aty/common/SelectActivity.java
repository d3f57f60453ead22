/*
 * Single-choice list. The caller passes a "title", the string options in "data" and the current
 * choice in "selected_item", and initAdapter turns these into the list adapter. Tapping a row
 * returns that row as "result" with RESULT_OK and closes the screen. Both the header back button
 * and the system back key return RESULT_CANCELED instead.
 */
package com.prirebex.imoney.mine.aty.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.R;
import com.prirebex.imoney.mine.aty.BaseMineAty;

import java.util.List;

public class SelectActivity extends BaseMineAty implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.title_tv)
	private TextView mTitleView;
	private ListView mListView;
	private BaseAdapter selectAdapter;
	private List<String> data;

	private String selectedData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_header_title);
		setContentView(R.layout.activity_list);
	}

	@Override
	protected void onInit() {
		super.onInit();

		// The list is looked up by hand here rather than injected like the title view.
		mListView = (ListView) findViewById(android.R.id.list);
		String title = getIntent().getStringExtra("title");
		mTitleView.setText(title);
		data = getIntent().getStringArrayListExtra("data");
		selectedData = getIntent().getStringExtra("selected_item");
		selectAdapter = initAdapter(data, selectedData);
		mListView.setAdapter(selectAdapter);
	}

	@Override
	protected void onListener() {
		mListView.setOnItemClickListener(this);
		super.onListener();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		// The result is the adapter item's toString, so it matches whatever initAdapter exposes
		// for each row.
		result.putExtra("result", selectAdapter.getItem(position).toString());
		setResult(Activity.RESULT_OK, result);
		selectAdapter.notifyDataSetChanged();
		finish();
	}

	@OnClick(R.id.header_back)
	public void onBackClick(View v) {
		// Routes through onBackPressed so the header arrow and the back key both report a cancel.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.exit_slide_in_right, R.anim.exit_slide_out_right);
	}
}
