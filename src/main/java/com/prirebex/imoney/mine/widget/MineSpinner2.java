/*
 * Turns the spinner into a two-level picker, with child adapters stored per first-level id and
 * swapped into the bottom sheet as parents are chosen. Each tap on the view calls super.onClick
 * and then registers this object as the sheet's dismiss and item-click listener. An item click
 * shows the child list when the chosen parent has one, and otherwise posts clickeRunable. On a
 * dismissal that was not cancelled, the first-level name (skipped when onlyChildren is set) and
 * the child name are joined, passed to the listener and shown as the text.
 */
package com.prirebex.imoney.mine.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.prirebex.imoney.bean.OneLevelEntity;
import com.prirebex.imoney.bean.TwoLevelEntity;

import java.util.HashMap;

/**
 * 二级
 *
 */
public class MineSpinner2 extends MineSpinner implements BottomSheet.OnItemClikListener {
    /**
     * Child adapters keyed by parent id; adding a second adapter for the same id replaces the
     * first.
     */
    private HashMap<String, BaseAdapter> adapters = new HashMap<>();
    /**
     * Posted to this view's message queue when a click ends the choice, so it runs after the
     * current event.
     */
    private Runnable clickeRunable;

    public MineSpinner2(Context context) {
        super(context);
    }

    public MineSpinner2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Runnable getClickeRunable() {
        return clickeRunable;
    }

    public void setClickeRunable(Runnable clickeRunable) {
        this.clickeRunable = clickeRunable;
    }

    /**
     * 添加二级适配器
     *
     * @param parentId
     * @param baseAdapter
     */
    public void addAdapter(String parentId, BaseAdapter baseAdapter) {
        if (parentId != null && baseAdapter != null) {
            adapters.put(parentId, baseAdapter);
            //若当前选中的父ID与需要添加的适配器的父ID相同，则更新当前适配器显示
            if (parentId.equals(getSelectedParentId())) {
                sheet.setAdapter2(baseAdapter);
                sheet.showNext();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Set after super.onClick so that this class, not the base, handles dismissal and item
        // clicks for this opening.
        sheet.setOnDismissListener(this);
        sheet.setmOnItemClikListener(this);
    }

    @Override
    public boolean onItemClik(AdapterView<?> parent, View view, int position, long id) {
        // 点击时，如果是有子列表才显示下一个，否则关闭对话框
        Object it = adapter.getItem(position);
        if (it instanceof TwoLevelEntity) {
            String parentId = getSelectedParentId();
            BaseAdapter adapter = adapters.get(parentId);
            if (adapter != null) {
                //若有子列表，那么更新子列表显示
                sheet.setAdapter2(adapter);
                // false is returned only when a child list exists for the selected parent id;
                // every other path posts the runnable and returns true.
                return false;
            }
        }
        //点击完成后执行操作
        if (null != clickeRunable) {
            post(clickeRunable);
        }
        return true;
    }

    @Override
    public int getLevel() {
        // Makes the sheet use its two-level layout.
        return BottomSheet.LEVEL_TWO;
    }

    /**
     * 获取二级列表点击的字串
     *
     * @return
     */
    public String getSelected2String() {
        String parentId = getSelectedParentId();
        BaseAdapter temp = adapters.get(parentId);
        // Returns null when the parent has no child adapter or the second position is out of
        // range, e.g. position 3 on an adapter of 3 items.
        if (temp != null && getSelectedPosition2() >= 0 && getSelectedPosition2() < temp.getCount()) {
            return ((OneLevelEntity) temp.getItem(getSelectedPosition2())).getName();
        }
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (adapter != null && !isCancel) {
            StringBuilder sb = new StringBuilder();
            // 如果有一级需要显示
            if (!onlyChildren) {
                if (adapter != null && getSelectedPosition1() >= 0 && getSelectedPosition1() < adapter.getCount()) {
                    sb.append(((OneLevelEntity) adapter.getItem(getSelectedPosition1())).getName());
                }
                // The two-space separator is removed again by trim() when no child name follows,
                // so "A  " becomes "A".
                sb.append("  ");
            }
            String parentId = getSelectedParentId();
            BaseAdapter temp = adapters.get(parentId);
            if (temp != null && getSelectedPosition2() >= 0 && getSelectedPosition2() < temp.getCount()) {
                sb.append(((OneLevelEntity) temp.getItem(getSelectedPosition2())).getName());
            }
            if (listener != null) {
                listener.onChooseComplete(sb.toString().trim(), null);
            }
            mTextView.setText(sb.toString().trim());
        } else {
            // After a cancelled dismissal this flips isCancel back to false, ready for the next
            // opening.
            this.isCancel = !this.isCancel;
        }

    }
}
