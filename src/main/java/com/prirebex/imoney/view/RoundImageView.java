/*
 * Clips the drawn image to a circle or a rounded rectangle. It draws the image into an offscreen
 * layer, then clears everything outside the shape with an inverse-filled path. The shape comes
 * from the type attribute and the corner radius from borderRadius, both read once in the
 * constructor.
 */
package com.prirebex.imoney.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prirebex.imoney.R;

/**
 * 圆角或圆形图片：属性 type（circle=0 圆形，round=1 圆角，默认圆角）和 borderRadius（圆角半径，默认 10dp）。
 */
public class RoundImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	/** 与 attrs 中的声明顺序一致：borderRadius 在前，type 在后 */
	private static final int[] ATTRS = {R.attr.borderRadius, R.attr.type};

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private float mBorderRadius;
	private int mType;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		// Index 0 reads borderRadius and index 1 reads type, matching their positions in ATTRS.
		// The radius defaults to 10dp.
		mBorderRadius = a.getDimension(0, 10 * getResources().getDisplayMetrics().density);
		mType = a.getInt(1, TYPE_ROUND);
		a.recycle();
		// 圆角以外的部分清空
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		mPath.reset();
		if (mType == TYPE_CIRCLE) {
			// The circle type uses the largest centred circle and ignores the corner radius.
			mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		} else {
			mRect.set(0, 0, getWidth(), getHeight());
			mPath.addRoundRect(mRect, mBorderRadius, mBorderRadius, Path.Direction.CW);
		}
		canvas.drawPath(mPath, mMaskPaint);
		canvas.restoreToCount(layer);
	}
}
