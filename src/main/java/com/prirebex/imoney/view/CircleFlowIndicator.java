/*
 * Draws one dot per page of a ViewFlow and moves an active dot across them. The ViewFlow drives
 * it: setViewFlow reads the current scroll, onScrolled reports every scroll change, and onSwitched
 * reports the page that became current. In snap mode the active dot jumps to the reported page;
 * otherwise it follows the scroll offset by fractions of a page. Colours, radius, spacing,
 * centring, snapping and stroke or fill style all come from XML attributes.
 */
package com.prirebex.imoney.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prirebex.imoney.R;

/**
 * ViewFlow 的圆点指示器：每页一个空心/实心圆点，当前页的圆点随滑动移动。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private float mSpacing;
	private boolean mCentered;
	private boolean mSnap;
	private ViewFlow mViewFlow;
	private int mCurrentScroll;
	private int mCurrentPosition;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		float density = getResources().getDisplayMetrics().density;
		mActivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		mInactivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		// The radius defaults to 4dp, and the spacing on the next line defaults to the radius
		// itself.
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_flow_radius, 4 * density);
		mSpacing = a.getDimension(R.styleable.CircleFlowIndicator_spacing, mRadius);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		mSnap = a.getBoolean(R.styleable.CircleFlowIndicator_flow_snap, false);
		// Type value 1 gives a filled dot and any other value a stroked one.
		setStyle(mActivePaint, a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL));
		setStyle(mInactivePaint, a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE));
		a.recycle();
	}

	private void setStyle(Paint paint, int type) {
		paint.setStyle(type == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setStrokeWidth(1);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		mCurrentScroll = view.getScrollX();
		// Before the ViewFlow has been laid out its width is 0, so the page starts at 0 instead of
		// dividing by zero.
		mCurrentPosition = view.getWidth() > 0 ? Math.round(mCurrentScroll / (float) view.getWidth()) : 0;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		mCurrentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrentPosition = position;
		invalidate();
	}

	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The width holds every dot diameter, count - 1 gaps, the padding and one extra pixel.
		// Example: 3 dots with radius 8, spacing 8 and no padding give 48 + 16 + 1 = 65.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mSpacing + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A count above 0 means mViewFlow is set, since getCount returns 0 without one, so the
		// width read below is reached only with a flow.
		int count = getCount();
		if (count == 0) {
			return;
		}
		float step = 2 * mRadius + mSpacing;
		float total = count * step - mSpacing;
		// Centred mode ignores the left padding and splits the spare width evenly on both sides.
		float left = mCentered ? (getWidth() - total) / 2 : getPaddingLeft();
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + mRadius + i * step, cy, mRadius, mInactivePaint);
		}
		float position = mCurrentPosition;
		if (!mSnap && mViewFlow.getWidth() > 0) {
			// Fractional page taken from the scroll offset. A flow 1080 wide scrolled to 1620
			// gives 1.5, which puts the active dot halfway between the second and third dots.
			position = mCurrentScroll / (float) mViewFlow.getWidth();
		}
		canvas.drawCircle(left + mRadius + position * step, cy, mRadius, mActivePaint);
	}
}
