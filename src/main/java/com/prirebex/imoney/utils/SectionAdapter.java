/*
 * Flattens a grouped list into the single position range a ListView expects, where each section
 * takes its rows plus one extra slot when it has a header. getCount sums those section sizes.
 * getItem, getView, getItemViewType and isEnabled all pass the flat position through locate, which
 * maps it to a section and a row, with row -1 marking the header. Every call walks the sections
 * again from the start and asks the subclass again, so its counts must stay consistent between
 * calls.
 */
package com.prirebex.imoney.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的Adapter：每组先是可选的组头，再是组内的行。
 * 子类给出组数、每组的行数以及组头和行的View与数据。
 */
public abstract class SectionAdapter extends BaseAdapter {

    private static final int TYPE_SECTION_HEADER = 0;
    private static final int TYPE_ROW = 1;

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    public abstract boolean hasSectionHeaderView(int section);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public abstract Object getSectionHeaderItem(int section);

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++) {
            count += sectionSize(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] location = locate(position);
        // A negative row from locate means the slot is the section header, so the header item is
        // returned instead of a row item.
        return location[1] < 0 ? getSectionHeaderItem(location[0]) : getRowItem(location[0], location[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] location = locate(position);
        return location[1] < 0 ? getSectionHeaderView(location[0], convertView, parent)
                : getRowView(location[0], location[1], convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, header and row, so the list recycles a header view only into a header
        // and a row view only into a row. The type values 0 and 1 must stay below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_SECTION_HEADER : TYPE_ROW;
    }

    /**
     * 组头不可点击
     */
    @Override
    public boolean isEnabled(int position) {
        return locate(position)[1] >= 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position, which is what keeps
        // headers from being clickable.
        return false;
    }

    private int sectionSize(int section) {
        return numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
    }

    /**
     * 把列表位置换算成 {组, 行}，行为-1表示组头
     */
    private int[] locate(int position) {
        for (int section = 0; section < numberOfSections(); section++) {
            int size = sectionSize(section);
            if (position < size) {
                // In a section with a header, slot 0 is the header and row n sits at slot n+1,
                // hence position - 1. Example: section 0 has 3 rows and a header (size 4), section
                // 1 has 2 rows and no header. Position 4 leaves 4 - 4 = 0 in section 1 and gives
                // {1, 0}, while position 0 gives {0, -1}.
                if (hasSectionHeaderView(section)) {
                    return new int[]{section, position - 1};
                }
                return new int[]{section, position};
            }
            position -= size;
        }
        // Reached by a position past the last section, or by any position when there are no
        // sections.
        throw new IndexOutOfBoundsException();
    }
}
