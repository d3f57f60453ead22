/*
 * Extends the picker to two levels, keeping child adapters by parent id. A first-level click on a
 * TwoLevelEntity whose children are cached loads them into the second list and lets the sheet
 * advance. Any other click posts clickeRunable and keeps the sheet on the first list until
 * addAdapter supplies the matching children. On close, the names from both levels are joined with
 * an underscore into the summary and passed to the listener.
 */
package com.prirebex.imoney.mine.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.prirebex.imoney.bean.OneLevelEntity;
import com.prirebex.imoney.bean.TwoLevelEntity;

import java.util.HashMap;

public class BottonSheetCell2 extends BottonSheetCell implements BottomSheet.OnItemClikListener {
    private Runnable clickeRunable;
    /**
     * Child adapters keyed by the parent item's id; a later addAdapter with the same id replaces
     * the earlier one.
     */
    private HashMap<String,BaseAdapter> adapters;
    protected boolean isCancel;
    protected boolean onlyChildren;
    protected MineSpinner.ChooseCompleteListener listener;

    public BottonSheetCell2(Context context) {
        super(context);
        adapters = new HashMap<>();
    }

    public BottonSheetCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        adapters = new HashMap<>();
    }

    public BottonSheetCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapters = new HashMap<>();
    }

    public Runnable getClickeRunable() {
        return clickeRunable;
    }

    public void setClickeRunable(Runnable clickeRunable) {
        this.clickeRunable = clickeRunable;
    }

    public void addAdapter(String id, BaseAdapter baseAdapter){
        if(id != null && baseAdapter != null){
            adapters.put(id,baseAdapter);
            // Matches when children arrive for the parent already clicked, so the sheet advances
            // to them at once.
            if(TextUtils.equals(id, getSelectedParentId())){
                sheet.setAdapter2(baseAdapter);
                sheet.showNext();
            }
        }
    }

    /**
     * Returns the id of the selected first-level item, or "" when the position is -1 or beyond the
     * adapter; reads the inherited adapter field, so it must be set.
     */
    public String getSelectedParentId(){
        return getSelectedPosition1() >= 0 &&  getSelectedPosition1() < adapter.getCount() ? ((OneLevelEntity) adapter.getItem(getSelectedPosition1())).getId() : "";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        sheet.setOnDismissListener(this);
        // The sheet stores the clicked position before calling this listener, so
        // getSelectedParentId inside onItemClik already reflects the clicked row.
        sheet.setmOnItemClikListener(this);


    }

    @Override
    public boolean onItemClik(AdapterView<?> parent, View view, int position, long id) {
        // This is the inherited first-level adapter field; the local named adapter below is the
        // child adapter.
        Object object = adapter.getItem(position);
        if(object instanceof TwoLevelEntity){
            String parentId = getSelectedParentId();
            BaseAdapter adapter = adapters.get( parentId);
            if(adapter != null){
                sheet.setAdapter2(adapter);

                // False lets BottomSheet run its default step, which for LEVEL_TWO shows the
                // second list.
                return false;
            }


        }
        if(clickeRunable != null){
            // Posted to this view's message queue, so it runs after the click handling returns;
            // the true below keeps the sheet on the first list.
            post(clickeRunable);
        }
        return true;
    }

    @Override
    public int getLevel() {
        return BottomSheet.LEVEL_TWO;
    }

    public String getSelected2String(){
        String parentId = getSelectedParentId();
        BaseAdapter temp = adapters.get(parentId);
        if(temp != null && getSelectedPosition2() >= 0 && getSelectedPosition2() < temp.getCount()){

            return  ((OneLevelEntity) temp.getItem( getSelectedPosition2())).getName();
        }
        return null;
    }

    public MineSpinner.ChooseCompleteListener getListener() {
        return listener;
    }

    public void setListener(MineSpinner.ChooseCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Sets this class's own flag, the one onDismiss below reads.
     */
    @Override
    public void onCancel() {
        isCancel = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(adapter != null && isCancel == false){
            // Example: parent "A" and child "B" give "A_B"; with onlyChildren set, only "B" is
            // built; with no valid picks the text is "_" and the summary is cleared.
            StringBuilder sb = new StringBuilder();
            if(onlyChildren == false){
                if(adapter != null &&  getSelectedPosition1() >= 0 &&  getSelectedPosition1() < adapter.getCount()){
                    sb.append(((OneLevelEntity)adapter.getItem( getSelectedPosition1())).getName());
                }
                sb.append("_");
            }
            String parentId = getSelectedParentId();
            BaseAdapter temp = adapters.get(parentId);
            if(temp != null && getSelectedPosition2() >= 0 && getSelectedPosition2() < temp.getCount()){

                sb.append(((OneLevelEntity) temp.getItem( getSelectedPosition2())).getName());
            }
            if(listener != null){
                // The listener gets the trimmed text with a null id, including the bare "_" case.
                listener.onChooseComplete( sb.toString().trim(), null);
            }
            String text = sb.toString().trim();
            // A text of exactly "_" (no valid pick) clears the summary.
            if(TextUtils.equals(text,"_")){
                setSummary("");
            }else{
                setSummary(text);

            }

        }else{
            isCancel =! isCancel;
        }
    }
}
