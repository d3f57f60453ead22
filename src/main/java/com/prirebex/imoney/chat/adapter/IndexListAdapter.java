/*
 * Merges several child adapters into one ListView list, each under a section title shown as a
 * header row followed by that adapter's rows. Titles are kept in insertion order, both as
 * LinkedHashMap keys and in a parallel ArrayAdapter that renders the header views, and addSection
 * and clear update both so the two stay in step. Every positional method walks the sections in
 * order, subtracting each section's size (its rows plus one header) until the position falls
 * inside one. The letter helpers let callers jump to a section by its first character or read the
 * letter at a position.
 */
package com.prirebex.imoney.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.prirebex.imoney.R;
import com.prirebex.imoney.chat.data.FriendsInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class IndexListAdapter extends BaseAdapter {

	Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();

	int HEAD_TYPE = 0;

	ArrayAdapter<String> headers;

	Context context;

	public IndexListAdapter(Context context) {
		this.context = context;
		headers = new ArrayAdapter<String>(context,
				R.layout.chart_list_friend_header_index,
				R.id.list_header_title);
	}

	/**
	 * 根据索引字母返回索引到的位置
	 */
	public int getIndexPostion(String indexStr) {
		// Adds up the sizes of the sections before the first one whose title starts with the same
		// character. Example: sections "A" with 3 rows and "B" with 2 give 4 for "B". If no title
		// matches, the result is the total row count.
		int position = 0;
		for (String section : sections.keySet()) {
			if (section.charAt(0) == indexStr.charAt(0))
				break;

			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			position += size;
		}
		return position;
	}

	/**
	 * 根据position获取索引字母
	 */
	public String getIndexStr(int position) {
		String value = null;
		Object item = getItem(position);
		// Headers yield their title and friend rows their pinyin; any other row gives null.
		if (getItemViewType(position) == HEAD_TYPE) {
			value = (String) item;
		} else if (item instanceof FriendsInfo) {
			FriendsInfo info = (FriendsInfo) item;
			value = info.getPinyin();
		}
		return value;
	}

	/**
	 * 添加一个分组
	 */
	public void addSection(String section, Adapter adapter) {
		headers.add(section);
		sections.put(section, adapter);
	}

	/**
	 * 清除所有的数据
	 */
	public void clear() {
		headers.clear();
		sections.clear();
	}

	@Override
	public int getCount() {
		int total = 0;

		for (Adapter adapter : sections.values())
			total += adapter.getCount();

		// One header row per section plus all child rows, since headers holds exactly one title
		// per addSection call.
		return headers.getCount() + total;

	}

	@Override
	public Object getItem(int position) {
		for (String section : sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			// otherwise jump into next section
			position -= size;
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (String section : sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return HEAD_TYPE;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			// otherwise jump into next section
			position -= size;
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows are not clickable or selectable.
		return (getItemViewType(position) != HEAD_TYPE);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = 0;

		for (String cyrrentSection : sections.keySet()) {
			Adapter adapter = sections.get(cyrrentSection);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return headers.getView(section, null, parent);
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);

			// otherwise jump into next section
			position -= size;
			section++;
		}
		return null;

	}
}
