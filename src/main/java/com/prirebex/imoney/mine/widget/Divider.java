/*
 * Draws a styled drawable across the view's bounds, inset on the left by a configurable padding;
 * with no drawable, nothing is drawn.
 */
package com.prirebex.imoney.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prirebex.imoney.R;

public class Divider extends View {

    private Drawable divider;
    private int paddingLeft;

    public Divider(Context context) {
        this(context,null);
    }

    public Divider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes fall back to the theme's dividerStyle; paddingLeft defaults to 0 px.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Divider, R.attr.dividerStyle,0);
        divider = t.getDrawable(R.styleable.Divider_divider);
        paddingLeft = t.getDimensionPixelSize(R.styleable.Divider_paddingLeft,0);
        t.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(divider != null){
            // Bounds run from paddingLeft to the full width and height, so a 10 px inset on a 300
            // px view draws a 290 px wide drawable.
            divider.setBounds(paddingLeft,0,getWidth(),getHeight());
            divider.draw(canvas);
        }
    }


}
