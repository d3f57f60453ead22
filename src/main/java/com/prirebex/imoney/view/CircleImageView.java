/*
 * Draws the image with centerCrop into an offscreen layer, clears everything outside the largest
 * centred circle, and then draws an optional stroked border on top. The layer makes the clear act
 * only on the image's own pixels and not on whatever lies beneath the view.
 */
package com.prirebex.imoney.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prirebex.imoney.R;

/**
 * 圆形图片（头像），按 centerCrop 填满后裁成圆形，可带描边（border_width / border_color）。
 */
public class CircleImageView extends ImageView {

	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private int mBorderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		// 圆以外的部分清空
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// The inverse fill type makes drawPath cover the area outside the circle, which the clear
		// mode then erases.
		mPath.setFillType(Path.FillType.INVERSE_WINDING);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is half the shorter side, taken on every draw so the circle follows size
		// changes.
		float radius = Math.min(cx, cy);
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		mPath.reset();
		mPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.drawPath(mPath, mMaskPaint);
		canvas.restoreToCount(layer);
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so pulling the radius in by half the border width
			// keeps the whole border inside the view. Example: radius 50 with border 4 is drawn at
			// 48 and spans 46 to 50.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
