/*
 * Turns a settings row into a single-level picker. Clicking the row opens a BottomSheet with the
 * stored adapter, and when the sheet closes, the chosen first-level item's name becomes the row's
 * summary. The row registers itself as the sheet's dismiss and cancel listener, and a private flag
 * lets a cancel skip the next summary update.
 */
package com.prirebex.imoney.mine.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import com.prirebex.imoney.bean.OneLevelEntity;

public class BottonSheetCell extends SettingCell implements View.OnClickListener, DialogInterface.OnDismissListener, BottomSheet.OnCancelListener {

    protected BaseAdapter adapter;
    protected BottomSheet sheet;
    private boolean isCancel;

    public BottonSheetCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        super.initView();
        sheet = new BottomSheet(getContext());
        // getLevel can be overridden, so subclasses get a sheet at their own level.
        sheet.setLevel(getLevel());
        sheet.setTitle(getTitle());
        setOnClickListener(this);
    }

    public int getLevel(){
        return BottomSheet.LEVEL_ONE;
    }

    public BottonSheetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottonSheetCell(Context context) {
        super(context);
    }

    public void setAdapter(BaseAdapter adapter){
        this.adapter = adapter;

    }

    @Override
    public void onClick(View v) {
        // Builds the sheet here when initView has not already done so.
        if(sheet == null){
            sheet = new BottomSheet(getContext());
            sheet.setLevel(getLevel());
            sheet.setTitle(getTitle());
        }
        sheet.setOnDismissListener(this);
        sheet.setmCancelListener(this);
        // With no adapter set, a click does nothing visible.
        if(adapter != null){
            sheet.setAdapter(adapter);
            sheet.appear();
        }
    }

    @Override
    public void onCancel() {
        isCancel = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(adapter != null && isCancel == false){
            StringBuilder sb = new StringBuilder();
            // Items must be OneLevelEntity; an unset (-1) or out-of-range position leaves the
            // summary empty.
            if(adapter != null &&  getSelectedPosition1() >= 0 &&  getSelectedPosition1() < adapter.getCount()){
                sb.append(((OneLevelEntity)adapter.getItem( getSelectedPosition1())).getName());
            }
            setSummary(sb.toString());

        }else{
            // When the flag is true, this flips it back to false, so only one dismiss is skipped
            // per cancel.
            isCancel =! isCancel;
        }
    }

    public int getSelectedPosition1(){
        return sheet.getSelectedPosition1();
    }

    public int getSelectedPosition2(){
        return sheet.getSelectedPosition2();
    }
}
