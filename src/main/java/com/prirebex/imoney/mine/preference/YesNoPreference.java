/*
 * A DialogPreference that passes every dialog button to an optional OnDialogButtonClickListener
 * after the base handling. Its row can take a background drawable from styled attributes, and its
 * summary view is made visible at each bind. Subclasses such as PasswordPreference build on the
 * forwarding.
 */
package com.prirebex.imoney.mine.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.prirebex.imoney.R;

public class YesNoPreference extends DialogPreference {

    private OnDialogButtonClickListener buttonClickListener;

    public OnDialogButtonClickListener getButtonClickListener() {
        return buttonClickListener;
    }

    public void setButtonClickListener(OnDialogButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }


    /**
     * Read once in the constructor from the YesNoPreference styleable, with yesNoPreferenceStyle
     * as the default style.
     */
    private Drawable bg;

    public YesNoPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.YesNoPreference, defStyle, 0);
        // It is null when unset, which leaves the default background.
        bg = t.getDrawable(R.styleable.YesNoPreference_background);
        t.recycle();
    }

    public YesNoPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.yesNoPreferenceStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Makes the summary visible even when it is empty, where the base binding would hide it.
        if (view.findViewById(android.R.id.summary) != null) {
            view.findViewById(android.R.id.summary).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view;
        // Both branches build the base view; a drawable, when set, only replaces its background.
        if (bg != null) {
            view = super.onCreateView(parent);
            view.setBackgroundDrawable(bg);
        } else {
            view = super.onCreateView(parent);
        }
        return view;
    }


    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The base handler first records which button was pressed, so the listener runs after
        // that. Clearing the listener before this call keeps a button from being forwarded.
        super.onClick(dialog, which);
        if (this.buttonClickListener != null) {
            buttonClickListener.onButtonClick(this, which);
        }
    }
}
