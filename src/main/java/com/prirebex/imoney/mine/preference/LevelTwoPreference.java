/*
 * A MinePreference subclass that adds no behaviour of its own. Its constructors pass straight to
 * the parent, and onBindView only calls the parent's binding.
 */
package com.prirebex.imoney.mine.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prirebex.imoney.mine.widget.MineSpinner2;

public class LevelTwoPreference extends MinePreference {

    private MineSpinner2 spinner2;

    public LevelTwoPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LevelTwoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelTwoPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }
}
