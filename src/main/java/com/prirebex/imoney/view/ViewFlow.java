/*
 * Lays every adapter view side by side, each as wide and tall as the flow, and shows one at a time
 * by setting the horizontal scroll to page × width. Touches pass to the children until
 * onInterceptTouchEvent sees a mostly horizontal move beyond the touch slop. From then on,
 * onTouchEvent drags the scroll, and on release a fling or the nearest page picks the target,
 * which the Scroller animates frame by frame through mScrollRunnable. mCurrentScreen changes only
 * when that animation ends, and notifySwitched then tells the listener and the indicator.
 */
package com.prirebex.imoney.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向翻页的轮播控件：适配器的每个位置一页，页宽等于控件宽度，手指左右滑动翻页。
 * 页内的子View照常收到点击；横向拖动超过 touch slop 后才由本控件接管。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Fling threshold in pixels per second, matching computeCurrentVelocity(1000). It is not
	 * scaled by screen density.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int INVALID_SCREEN = -1;

	private Adapter mAdapter;
	private int mCurrentScreen;
	/**
	 * Target page of a running snap, or INVALID_SCREEN when none is pending. mScrollRunnable
	 * commits it to mCurrentScreen.
	 */
	private int mNextScreen = INVALID_SCREEN;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private float mLastMotionX;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;

	private FlowIndicator mIndicator;
	private ViewSwitchListener mViewSwitchListener;
	private OnViewFlowTouch mFlowTouch;
	/** 滑动时不许这些父容器抢走触摸事件 */
	private final List<ViewGroup> mParents = new ArrayList<ViewGroup>();

	/**
	 * Any change or invalidation of the data rebuilds every page from the adapter.
	 */
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface ViewSwitchListener {
		/**
		 * 翻到新的一页后调用
		 */
		void onSwitched(View view, int position);
	}

	public interface OnViewFlowTouch {
		void onDownTouch();

		void onUpTouch();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	public void setFlowTouch(OnViewFlowTouch flowTouch) {
		mFlowTouch = flowTouch;
	}

	public void addParentViewGroup(ViewGroup parent) {
		if (parent != null) {
			mParents.add(parent);
		}
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// The indicator is handed this flow at once so it can read the current scroll and width.
		mIndicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		// The observer moves from the old adapter to the new one, so only the current adapter can
		// trigger rebuilds.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// resetViews clamps this value, so 5 with 3 pages becomes 2.
		mCurrentScreen = initialPosition;
		resetViews();
	}

	/**
	 * 每个位置重新取一次 View
	 */
	private void resetViews() {
		// Every page view is created fresh with a null convertView and added without a layout pass
		// per child; one layout is requested at the end.
		removeAllViewsInLayout();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, null, this);
			addViewInLayout(child, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		// Clamps into [0, count - 1]. With no pages, min gives -1 and max then yields 0.
		mCurrentScreen = Math.max(0, Math.min(mCurrentScreen, count - 1));
		// Cancelling the scroller and dropping the target means a frame callback still posted
		// finds nothing to commit, so a data change during a snap never commits a stale page.
		mScroller.forceFinished(true);
		mNextScreen = INVALID_SCREEN;
		// Before the first layout the width is 0, so this scroll is 0 and onLayout applies the
		// real offset later.
		scrollTo(mCurrentScreen * getWidth(), 0);
		requestLayout();
		invalidate();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mCurrentScreen);
	}

	/**
	 * 直接跳到 position 页（无动画）
	 */
	@Override
	public void setSelection(int position) {
		setVisibleView(position, false);
	}

	/**
	 * 显示 position 页；smooth 为 true 时滚动过去
	 */
	public void setVisibleView(int position, boolean smooth) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, count - 1));
		// Without a width there is nothing to animate, so a smooth request made before layout
		// falls back to the immediate jump.
		if (smooth && getWidth() > 0) {
			snapToScreen(position);
		} else {
			mScroller.forceFinished(true);
			mNextScreen = INVALID_SCREEN;
			mCurrentScreen = position;
			scrollTo(position * getWidth(), 0);
			// The jump notifies at once, while the smooth path notifies only when its animation
			// ends.
			notifySwitched();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every page is forced to exactly the flow's own measured size.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i spans [i × width, (i + 1) × width), so with width 1080 page 2 covers 2160 to
			// 3240.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// The current page offset is applied again after a size change, but not during an
		// animation, where it would fight the Scroller.
		if (mScroller.isFinished()) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// On every down, the registered parents are told not to intercept, so a vertical
			// scroll parent cannot take the gesture. checkDragging lifts this again if the move
			// turns out to be vertical.
			for (ViewGroup parent : mParents) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			if (mFlowTouch != null) {
				mFlowTouch.onDownTouch();
			}
		}
		boolean handled = super.dispatchTouchEvent(ev);
		// onUpTouch runs after the event has been dispatched, on both release and cancel.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mFlowTouch != null) {
			mFlowTouch.onUpTouch();
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A down starts a new gesture, so velocity left from an earlier one is dropped.
			if (mVelocityTracker != null) {
				mVelocityTracker.clear();
			}
			trackVelocity(ev);
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			checkDragging(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true takes the rest of the gesture from the child, which receives a cancel,
		// and routes it to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// onTouchEvent also receives gestures that no child consumed, and their moves never
			// passed the intercept check, so dragging is decided here as well.
			if (!mDragging) {
				checkDragging(ev);
			}
			if (mDragging) {
				int maxX = Math.max(0, (getCount() - 1) * getWidth());
				// The scroll moves opposite to the finger and is clamped to the first and last
				// page. Three pages of width 1080 allow 0 to 2160, and a finger moving 30 pixels
				// left adds 30 to the scroll.
				int x = (int) (getScrollX() + mLastMotionX - ev.getX());
				mLastMotionX = ev.getX();
				scrollTo(Math.max(0, Math.min(x, maxX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// trackVelocity at the top of this method guarantees the tracker exists here.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A positive velocity is a rightward fling, which goes back one page. A fling counts
			// only while dragging and never past either end; otherwise the nearest page wins.
			if (mDragging && velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
				snapToScreen(mCurrentScreen - 1);
			} else if (mDragging && velocityX < -SNAP_VELOCITY && mCurrentScreen < getCount() - 1) {
				snapToScreen(mCurrentScreen + 1);
			} else {
				snapToDestination();
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			endTouch();
			break;
		}
		return true;
	}

	/**
	 * 按下时若还在滚动，就停在当前位置并直接进入拖动
	 */
	private void startTouch(MotionEvent ev) {
		mDownX = mLastMotionX = ev.getX();
		mDownY = ev.getY();
		// If a snap is still running, the finger catches the pages where they are and the gesture
		// counts as a drag from the start.
		mDragging = !mScroller.isFinished();
		mScroller.forceFinished(true);
	}

	/**
	 * 横向移动超过 touch slop 即开始拖动；竖向为主时交还给父容器
	 */
	private void checkDragging(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// Horizontal wins only when it exceeds both the slop and the vertical distance. With slop
		// 16, dx 20 and dy 10 starts a drag, while dy 30 and dx 5 lets the parents intercept
		// again.
		if (dx > mTouchSlop && dx > dy) {
			mDragging = true;
			mLastMotionX = ev.getX();
		} else if (dy > mTouchSlop && dy > dx) {
			for (ViewGroup parent : mParents) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			// The tracker goes back to the pool at the end of each gesture, and trackVelocity
			// obtains a new one on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width > 0 && getCount() > 0) {
			// Nearest page by rounding. With width 1080, a scroll of 1700 gives (1700 + 540) /
			// 1080 = 2, and a scroll of 1500 gives 1.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getCount() - 1));
		mNextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, but never less than 250, so
		// short hops still animate.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.max(250, Math.abs(delta)));
		// Removing the runnable first keeps at most one chain of frame callbacks alive when snaps
		// follow each other.
		removeCallbacks(mScrollRunnable);
		ViewCompat.postOnAnimation(this, mScrollRunnable);
	}

	/**
	 * 每一帧滚动一步，滚完后切换到目标页
	 */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				ViewCompat.postOnAnimation(ViewFlow.this, this);
			} else if (mNextScreen != INVALID_SCREEN) {
				mCurrentScreen = mNextScreen;
				mNextScreen = INVALID_SCREEN;
				notifySwitched();
			}
		}
	};

	private void notifySwitched() {
		View view = getChildAt(mCurrentScreen);
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(view, mCurrentScreen);
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(view, mCurrentScreen);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		// Every scroll change, whether from a drag, a snap or a jump, reaches the indicator so a
		// non-snapping indicator can move continuously.
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
