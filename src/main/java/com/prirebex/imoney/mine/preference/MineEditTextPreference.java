/*
 * Extends EditTextPreference so that, by default, the entered text is copied into the summary when
 * it is loaded, when it is set and when the dialog closes. Subclasses turn this off by overriding
 * needSetTextToSummary. A listener can be attached for subclasses to call on a valid confirm. The
 * dialog layout must contain a ViewGroup with id edittext_container, or the edit field is never
 * added.
 */
package com.prirebex.imoney.mine.preference;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.prirebex.imoney.R;

public class MineEditTextPreference extends EditTextPreference {

    /**
     * Only stored here; subclasses call it once their own checks pass.
     */
    private OnDialogButtonClickListener buttonClickListener;

    public OnDialogButtonClickListener getButtonClickListener() {
        return buttonClickListener;
    }

    public void setButtonClickListener(OnDialogButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public MineEditTextPreference(Context context) {
        this(context, null);
    }

    public MineEditTextPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mineEditTextPreferenceStyle);
    }

    public MineEditTextPreference(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        if (needSetTextToSummary()) {
            setSummary(getText());
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Runs for both buttons. On cancel the base class leaves the text unchanged, so the
        // summary keeps the stored value.
        if (needSetTextToSummary()) {
            setSummary(getText());
        }
    }

    /**
     * Checked at each of the three summary updates; returning false leaves the summary to the
     * subclass.
     */
    protected boolean needSetTextToSummary() {
        return true;
    }

    @Override
    public void setText(String text) {
        // super.setText stores the value before the summary is refreshed, so the summary shows
        // what was stored.
        super.setText(text);
        if (needSetTextToSummary()) {
            setSummary(getText());
        }
    }

    @Override
    protected void onAddEditTextToDialogView(View dialogView, EditText editText) {
        // Replaces the base placement entirely, so the field appears only inside this container.
        ViewGroup container = (ViewGroup) dialogView
                .findViewById(R.id.edittext_container);
        if (container != null) {
            container.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Puts the cursor after any existing text, or at 0 when the text is null.
            editText.setSelection(getText() != null ? getText().length() : 0);
        }
    }

    /**
     * Short toast helper for subclasses' validation messages.
     */
    protected void showToast(String msg){
        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
    }

}
