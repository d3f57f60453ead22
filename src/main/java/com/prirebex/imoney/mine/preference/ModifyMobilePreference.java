/*
 * Edits a mobile number in a phone-keypad field capped at 11 characters and checks it when the
 * dialog is confirmed. An empty, short or unchanged entry shows a toast and reopens the dialog. A
 * valid entry is passed to the button listener as a positive press. Cancel clears the stored text.
 */
package com.prirebex.imoney.mine.preference;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

public class ModifyMobilePreference extends MineEditTextPreference {

    private String wantToMobile;

    public ModifyMobilePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    public ModifyMobilePreference(Context context) {
        this(context, null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            wantToMobile = getEditText().getText().toString();
            if (TextUtils.isEmpty(wantToMobile)) {
                Toast.makeText(getContext(), "号码不能为空", Toast.LENGTH_SHORT).show();
                // onClick reopens the dialog so the user can try again.
                onClick();
            } else if (wantToMobile.length() < 11) {
                Toast.makeText(getContext(), "号码长度为11", Toast.LENGTH_SHORT).show();
                onClick();
            } else if (TextUtils.equals(getSummary().toString(), getText().toString())) {
                Toast.makeText(getContext(), "手机号没有改变", Toast.LENGTH_SHORT).show();
                onClick();
            } else {
                if (getButtonClickListener() != null) {
                    getButtonClickListener().onButtonClick(this, OnDialogButtonClickListener.POSITIVE_BUTTON);
                }
            }
        } else {
            // Cancel empties the stored text.
            setText("");
        }
    }

    @Override
    protected boolean needSetTextToSummary() {
        return false;
    }
}
