/*
 * Shows one image that first fits and centres in the view, can be pinched up to three times that
 * size, and can be dragged while enlarged. All placement goes through mMatrix. fitImage rebuilds
 * it when the drawable or the view size changes, and the pinch listener and the move handler add
 * to it. Each of these paths ends in fixTranslation, which pulls the image back inside the view
 * and refreshes onLeftSide and onRightSide; canScrollHorizontally reports those flags to the
 * enclosing pager.
 */
package com.prirebex.imoney.chat.widgets.TouchView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片。图片先按 fitCenter 显示，最多放大 3 倍。
 * onLeftSide / onRightSide 表示图片左/右边缘已经贴到控件边上，外层 ViewPager 据此决定是否翻页。
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	private Matrix mMatrix;
	/** 在 fitCenter 基础上的放大倍数 */
	private float mScale = 1f;
	private float mLastX;
	private float mLastY;
	private ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// mScale is clamped to [1, 3], and the matrix is scaled only by the ratio of the
				// new value to the old one. Example: mScale 2.5 with a gesture factor of 1.5 gives
				// 3.75, which is clamped to 3, so the matrix grows by 1.2.
				float scale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
				float factor = scale / mScale;
				mScale = scale;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
		fitImage();
	}

	/**
	 * 未放大时外层 ViewPager 可以自由翻页
	 */
	public boolean pagerCanScroll() {
		return mScale <= 1f;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * 按 fitCenter 摆放图片并取消放大
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		// 父类构造方法里就会调用 setImageDrawable，那时 mMatrix 还没有创建
		if (mMatrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// The smaller ratio makes the whole image fit. Example: a 1000x500 image in a 500x500 view
		// gives 0.5, which leaves 125 px margins above and below.
		float base = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
		mMatrix.setScale(base, base);
		mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * base) / 2, (getHeight() - d.getIntrinsicHeight() * base) / 2);
		mScale = 1f;
		fixTranslation();
	}

	/**
	 * 图片比控件小的方向上居中，比控件大的方向上不留空白；然后更新左右边缘状态
	 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		float dx = fixOffset(rect.left, rect.right, getWidth());
		float dy = fixOffset(rect.top, rect.bottom, getHeight());
		mMatrix.postTranslate(dx, dy);
		// The one-pixel allowance counts an edge that is within a pixel of the view border as
		// touching it.
		onLeftSide = rect.left + dx >= -1;
		onRightSide = rect.right + dx <= getWidth() + 1;
		setImageMatrix(mMatrix);
	}

	/**
	 * A span no wider than the view is centred: 300 px starting at 0 in a 500 px view moves by
	 * 100. A wider span moves only to close a gap: a start of 50 moves by -50, and start -600 with
	 * end 400 in 500 moves by 100.
	 */
	private float fixOffset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// A negative direction checks the left edge and a positive one the right edge. At scale 1
		// the image is centred and both flags are true, so the view does not claim horizontal
		// scrolling.
		return direction < 0 ? !onLeftSide : !onRightSide;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起的手指之外的那一根继续拖动
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging is skipped during a pinch and at scale 1. The last position is still
			// updated, so the next drag starts from where the finger is now and the image does not
			// jump.
			if (!mScaleDetector.isInProgress() && mScale > 1f) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				fixTranslation();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
		return true;
	}
}
