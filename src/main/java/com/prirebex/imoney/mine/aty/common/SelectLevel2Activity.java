/*
 * Sectioned picker built from one flat list of TwoLevelEntity passed in the "data" extra.
 * parseMenu splits it into top-level entries (hid "0"), which become section headers, and child
 * entries grouped by their hid. onInit then adds one SectionAdapter per header to an
 * IndexListAdapter. Tapping a child finds its header by matching the child's hid to a header id
 * and returns "headerName_childName" as "result" with RESULT_OK.
 */
package com.prirebex.imoney.mine.aty.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.TwoLevelEntity;
import com.prirebex.imoney.chat.adapter.IndexListAdapter;
import com.prirebex.imoney.mine.aty.BaseMineAty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectLevel2Activity extends BaseMineAty {

	@ViewInject(R.id.title_tv)
	private TextView mTitleView;
	@ViewInject(android.R.id.list)
	private ListView mListView;
	private IndexListAdapter indexListAdapter;
	private ArrayList<TwoLevelEntity> data;
	/**
	 * Top-level entries with a non-empty name, in input order; their ids are the keys into
	 * content.
	 */
	private ArrayList<TwoLevelEntity> keys;
	/**
	 * Child entries grouped by their parent id (hid).
	 */
	private Map<String, List<TwoLevelEntity>> content = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.include_header_title);
		setContentView(R.layout.activity_list);
	}

	@Override
	protected void onInit() {
		super.onInit();
		String title = getIntent().getStringExtra("title");
		mTitleView.setText(title);

		data = getIntent().getParcelableArrayListExtra("data");
		parseMenu(data);
		indexListAdapter = new IndexListAdapter(this);
		// A header with no children gets a null list, which SectionAdapter treats as zero rows.
		for (TwoLevelEntity entity : keys) {
			String key = entity.getId();
			indexListAdapter.addSection(entity.getName(), new SectionAdapter(content.get(key)));
		}
		mListView.setAdapter(indexListAdapter);
	}

	@Override
	protected void onListener() {
		super.onListener();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TwoLevelEntity item = (TwoLevelEntity) parent.getItemAtPosition(position);
				String hid = item.getHid();
				// If several headers share the matched id, each match sets the result again and
				// the last one wins. A child whose hid matches no header sets nothing, and the
				// screen stays open.
				for (TwoLevelEntity entity : keys) {
					if (TextUtils.equals(entity.getId(), hid)) {
						String result = entity.getName() + "_" + item.getName();
						Intent intent = new Intent();
						intent.putExtra("result", result);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.exit_slide_in_right, R.anim.exit_slide_out_right);
	}

	/**
	 * Two passes over data. For example, [{id "1", hid "0", name "A"}, {id "5", hid "1", name
	 * "x"}, {id "6", hid "1", name ""}] gives keys [A] and content {"1": [x]}. The nameless child
	 * still creates its parent's list but is not added to it. Children whose hid matches no key
	 * are grouped but never shown.
	 */
	private void parseMenu(ArrayList<TwoLevelEntity> data) {
		keys = new ArrayList<>();
		for (TwoLevelEntity entity : data) {
			if (entity.getHid().equalsIgnoreCase("0") && !TextUtils.isEmpty(entity.getName())) {
				keys.add(entity);
			}
		}
		for (TwoLevelEntity entity : data) {
			if (!entity.getHid().equalsIgnoreCase("0")) {
				String hid = entity.getHid();
				if (!content.containsKey(hid)) {
					List<TwoLevelEntity> list = new ArrayList<>();
					content.put(hid, list);
				}
				if (!TextUtils.isEmpty(entity.getName())) {
					content.get(hid).add(entity);
				}
			}
		}
	}

	public class SectionAdapter extends BaseAdapter {

		private List<TwoLevelEntity> list;

		public SectionAdapter(List<TwoLevelEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list means the header had no children at all.
			return list == null ? 0 : list.size();
		}

		@Override
		public TwoLevelEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectLevel2Activity.this).inflate(R.layout.item_textview, null);
			}
			TextView view = (TextView) convertView.findViewById(android.R.id.text1);
			view.setText(getItem(position).getName());
			return convertView;
		}

	}
}
