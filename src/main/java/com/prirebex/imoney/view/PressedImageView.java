/*
 * An ImageView that darkens its image while pressed, but only after setOnClickListener has been
 * called. On Honeycomb and later, setImageDrawable keeps a ColorDrawable along with a darker copy
 * made by darkColor, and down and up events swap between the two. Any other drawable gets a gray
 * MULTIPLY filter on press, which is cleared on release. isPressed, set by touch or by
 * setPressState, makes a newly set image appear already darkened.
 */
package com.prirebex.imoney.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 当控件触摸时，改变颜色源
 *
 * @see #setOnClickListener
 * @see #setImageDrawable
 */
public class PressedImageView extends ImageView {

    private boolean clickEffect;
    private boolean isColorDrawable;
    /**
     * Set by touch or by setPressState. An image set while this is true is darkened at once.
     */
    private boolean isPressed;

    /**
     * 默认的颜色源
     */
    private ColorDrawable drawableNormal;

    /**
     * 重绘的颜色源
     */
    private ColorDrawable drawablePressed;

    public PressedImageView(Context context) {
        super(context);
        init(context, null);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PressedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    public void setPressState(boolean state) {
        this.isPressed = state;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickEffect) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isPressed = true;

                    onActionDown();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isPressed = false;
                    onActionUp();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @SuppressWarnings("deprecation")
    public synchronized void onActionDown() {
        if (clickEffect) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                // Swapping to the pressed copy goes back through setImageDrawable, which returns
                // early for its own pair.
                if (isColorDrawable && drawablePressed != null) {
                    setImageDrawable(drawablePressed);
                } else {
                    // mutate gives this view its own drawable state, so the gray filter does not
                    // tint other users of the same resource.
                    drawable.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public synchronized void onActionUp() {
        if (clickEffect) {
            Drawable drawableUp = getDrawable();
            if (drawableUp != null) {
                if (isColorDrawable && drawableNormal != null) {
                    setImageDrawable(drawableNormal);
                } else {
                    drawableUp.mutate().clearColorFilter();
                }
            }
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The press effect only turns on once a click listener is set.
        clickEffect = true;
        super.setOnClickListener(l);
    }

    /**
     * A ColorDrawable source also gets a darker copy that is shown while pressed.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setImageDrawable(Drawable src) {
        if (Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT && src instanceof ColorDrawable) {
            isColorDrawable = true;
            // When its own normal or pressed copy comes back from onActionDown or onActionUp, it
            // is shown as it is. This keeps the pair and does not call onActionDown again.
            if (drawableNormal == src || drawablePressed == src) {
                super.setImageDrawable(src);
                return;
            } else {
                drawableNormal = (ColorDrawable) src;
                int color = drawableNormal.getColor();
                int darkColor = darkColor(color);
                drawablePressed = new ColorDrawable(darkColor);
            }
        } else {
            isColorDrawable = false;
        }
        super.setImageDrawable(src);
        // Re-applies the pressed look to an image that was replaced in the middle of a press.
        if (isPressed) {
            onActionDown();
        }
    }

    private int darkColor(int color) {
        int blueMask = 0x0000FF;
        int greenMask = 0x00FF00;
        int redMask = 0xFF0000;

        // 获得RGB分量
        int red = (color & redMask) - 0x200000;
        red = Math.max(redMask & 0x010000, red);
        int green = (color & greenMask) - 0x002000;
        green = Math.max(greenMask & 0x000100, green);
        int blue = (color & blueMask) - 0x000020;
        blue = Math.max(blueMask & 0x000001, blue);
        // Removing the three channels leaves only alpha, to which the darkened channels are then
        // added.
        return color - (color & blueMask) - (color & greenMask) - (color & redMask)// 去除颜色
                + red + green + blue;// 添加颜色
    }

}
