/*
 * Takes feedback text in the shared edit dialog. Confirming with empty text shows a toast and
 * reopens the dialog; non-empty text goes to the button listener as a positive press. The summary
 * is never filled from the text.
 */
package com.prirebex.imoney.mine.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class SuggestionPreference extends MineEditTextPreference {

    public SuggestionPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SuggestionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionPreference(Context context) {
        super(context);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // getText() is the value the base close handler has just saved from the field, so this
            // checks the fresh entry.
            if (TextUtils.isEmpty(getText())) {
                showToast("你没有填写反馈内容");
                onClick();
            } else {
                if (getButtonClickListener() != null) {
                    getButtonClickListener().onButtonClick(this, OnDialogButtonClickListener.POSITIVE_BUTTON);
                }
            }
        }
    }

    @Override
    protected boolean needSetTextToSummary() {
        return false;
    }
}
