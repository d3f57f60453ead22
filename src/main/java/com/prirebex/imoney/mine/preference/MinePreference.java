/*
 * A Preference whose row can take a background drawable and a default summary from the
 * MinePreference styleable attributes, with minePreferenceStyle as the default style attribute.
 * The shorter constructors chain into the three-argument one, which reads both values once; the
 * background is then applied to each row view when that view is created.
 */
package com.prirebex.imoney.mine.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.prirebex.imoney.R;

/**
 * 设置页的普通条目：可从属性设置条目背景(background)和默认的摘要文字(message)
 */
public class MinePreference extends Preference {

    private Drawable bg;

    public MinePreference(Context context) {
        this(context, null);
    }

    public MinePreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.minePreferenceStyle);
    }

    public MinePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MinePreference, defStyle, 0);
        bg = t.getDrawable(R.styleable.MinePreference_background);
        String message = t.getString(R.styleable.MinePreference_message);
        t.recycle();
        // The summary is set only when message is given, so a missing attribute leaves any summary
        // from the standard attributes in place.
        if (message != null) {
            setSummary(message);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        if (bg != null) {
            view.setBackgroundDrawable(bg);
        }
        return view;
    }
}
