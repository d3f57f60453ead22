/*
 * Adds a radio group to an input row and maps its choice to and from the button labels: getSex
 * returns the checked button's trimmed text, and setSex checks the button whose trimmed text
 * equals the given value.
 */
package com.prirebex.imoney.mine.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prirebex.imoney.R;

public class InputSexCell extends InputCell {

    private RadioGroup sexGrop;

    public InputSexCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InputSexCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputSexCell(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        sexGrop = (RadioGroup)findViewById(R.id.sexGrop);

    }

    public String getSex(){
        int checkid =  sexGrop.getCheckedRadioButtonId();
        return ((RadioButton)findViewById(checkid)).getText().toString().trim();
    }

    public void setSex(String sex){
        int sexCount = sexGrop.getChildCount();
        // Children that are not RadioButtons are skipped; when no label matches, or sex is null,
        // the group is left unchanged.
        for(int i=0;i<sexCount;i++){
            if(sexGrop.getChildAt(i) instanceof  RadioButton){
                if(TextUtils.equals(sex,((RadioButton)sexGrop.getChildAt(i)).getText().toString().trim())){
                    ((RadioButton)sexGrop.getChildAt(i)).setChecked(true);
                }
            }
        }
    }
}
