/*
 * A ViewPager that shares horizontal drags with the zoomable TouchImageView on the current page.
 * While that image reports it cannot scroll, paging gets the event only when the image sits at an
 * edge and the finger moves toward the neighbouring page. Both touch methods dereference
 * mCurrentView, so it must be set before any touch arrives.
 */
package com.prirebex.imoney.chat.widgets.TouchView;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

  public TouchImageView mCurrentView;

  PointF last;


  public GalleryViewPager(Context context) {
    super(context);

  }

  public GalleryViewPager(Context context, AttributeSet attrs) {
    super(context,attrs);
  }

  /**
   * Stores the first pointer's position on down. For move and up it returns the total x and y
   * offset since that down, and null for any other action. Example: down at x=300 and move to
   * x=250 gives offsets[0] = -50, a leftward drag.
   */
  private float[] handleMotionEvent(MotionEvent ev) {

    float[] offsets = null;

    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        last = new PointF(ev.getX(0), ev.getY(0));
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_MOVE:

        PointF curr = new PointF(ev.getX(0), ev.getY(0));

        offsets = new float[] {
          curr.x - last.x, curr.y - last.y
        };

        break;

    }

    return offsets;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {

    boolean eventHandleReturn = false;


    // On up the pager always sees the event first, so it can finish a drag even if the image keeps
    // the rest of the gesture.
    if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
      super.onTouchEvent(ev);
    }


    float[] offsets = handleMotionEvent(ev);


    if (mCurrentView.pagerCanScroll()) {
      eventHandleReturn = super.onTouchEvent(ev);
    } else {
      // A leftward drag while the image touches its right edge goes to the pager to turn the page;
      // the next branch handles the mirrored case.
      if (offsets != null && mCurrentView.onRightSide && offsets[0] < 0) {
        eventHandleReturn = super.onTouchEvent(ev);
      } else if (offsets != null && mCurrentView.onLeftSide && offsets[0] > 0) {
        eventHandleReturn = super.onTouchEvent(ev);
      } else if (offsets == null) {

        if (mCurrentView.onLeftSide || mCurrentView.onRightSide) {
          eventHandleReturn = super.onTouchEvent(ev);
        }


      }

    }
    return eventHandleReturn;


  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean isIntercept = false;


    if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
      super.onInterceptTouchEvent(ev);
    }

    float[] offsets = handleMotionEvent(ev);


    if (mCurrentView.pagerCanScroll()) {

      // Any exception thrown by the pager's intercept is swallowed, and the pager then does not
      // intercept.
      try{
      isIntercept = super.onInterceptTouchEvent(ev);
        } catch(Exception e){

        }

    } else {
      if (offsets != null && mCurrentView.onRightSide && offsets[0] < 0) {
        isIntercept = super.onInterceptTouchEvent(ev);
      } else if (offsets != null && mCurrentView.onLeftSide && offsets[0] > 0) {
        isIntercept = super.onInterceptTouchEvent(ev);
      } else if (offsets == null ) {

        if ( mCurrentView.onLeftSide || mCurrentView.onRightSide ) {
          isIntercept = super.onInterceptTouchEvent(ev);
        }


      }

    }


    return isIntercept;
  }
}
