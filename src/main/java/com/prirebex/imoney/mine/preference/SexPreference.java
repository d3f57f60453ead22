/*
 * Shows a two-button sex choice in a preference row, keeps it in isMan, and persists it as a
 * boolean where true means man. The value is loaded on initial set, pushed into the radio buttons
 * at each bind, and written back each time the user checks a button.
 */
package com.prirebex.imoney.mine.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prirebex.imoney.R;

public class SexPreference extends MinePreference implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;

    private RadioButton manButton;

    private RadioButton womanButton;

    private boolean isMan = true;

    public SexPreference(Context context) {
        super(context);
    }

    public SexPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SexPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        // Falls back to true, man, when nothing is persisted.
        isMan = this.getPersistedBoolean(true);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.radioGroup = (RadioGroup) view.findViewById(R.id.sexGrop);
        // The listener is removed while the buttons are set from isMan and added back afterwards,
        // so the bind does not count as a user choice.
        this.radioGroup.setOnCheckedChangeListener(null);
        this.manButton = (RadioButton) view.findViewById(R.id.sex_man);
        this.womanButton = (RadioButton) view.findViewById(R.id.sex_woman);
        if (this.isMan){
            this.manButton.setChecked(true);
        }else {
            this.womanButton.setChecked(true);
        }
        this.radioGroup.setOnCheckedChangeListener(this);
    }


    /**
     * Maps isMan to a one-character label.
     */
    public String getSex() {
        return isMan ? "男" : "女";
    }

    private void setSex() {
        // notifyChanged makes the hosting list rebind this row.
        this.notifyChanged();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the man button counts as woman.
        if (checkedId == R.id.sex_man) {
            this.isMan = true;
        } else {
            this.isMan = false;
        }
        this.setSex();
        // Persisted after the notify, as a boolean rather than the label.
        this.persistBoolean(this.isMan);
    }
}
