/*
 * Shows one equal-width text tab per page of a bound ViewPager, with a 3dp line under the tab row
 * that slides beneath the selected tab. setViewPager rebuilds the tabs and registers this view as
 * the pager's page listener. A page change comes back through onPageSelected into setCurrentItem,
 * which marks the matching tab selected, slides the line from the previous index and forwards the
 * event to the listener set by setOnPageChangeListener. Tab clicks move the pager directly, and a
 * click on the tab that is already current goes to the reselect listener. The selected index
 * survives state save and restore and is applied at the next setViewPager call.
 */
package com.prirebex.imoney.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.utils.Utils;

import java.util.ArrayList;

public class ATabPageIndicator extends RelativeLayout implements ViewPager.OnPageChangeListener {
	
	/**
	 * Length of the bottom-line slide between tabs, in milliseconds.
	 */
	public static final int DURATION_MILLIS = 100;
	
    /** Title text used when no title is provided by the adapter. */
    private static final CharSequence EMPTY_TITLE = "";
	    
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private OnTabReselectedListener mTabReselectedListener;
    private int mSelectedTabIndex;
    /**
     * Index read back by onRestoreInstanceState. While it is non-null it takes the place of
     * initialPosition in setViewPager, and nothing here clears it, so it does this on every later
     * binding too.
     */
    private Integer savedTabIndex;
    private View mBottomLine;
    /**
     * Left inset of the line within its tab. animateToTab sets it to (w/c - w/c)/2, which is
     * always 0.
     */
    private int bottomLineOffset;
    /**
     * Width of one tab in pixels. It stays 0 until animateToTab has measured the view after
     * layout.
     */
    private int tabWidth;
    
    /**
     * Moves the pager with no smooth scroll, and the pager's onPageSelected then updates the tabs.
     * The pager's item is read before the move, so comparing it with the clicked index tells a
     * reselect apart from a switch.
     */
    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView)view;
            final int oldSelected = mViewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            mViewPager.setCurrentItem(newSelected,false);
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };
    
    
    public ATabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        mTabLayout = new LinearLayout(context);
        mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // The tab row fills the whole view. The line is added after it, so it draws over the row's
        // bottom edge.
        addView(mTabLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(getResources().getColor(R.color.tab_line));
        // The width starts at 0 and is set in animateToTab once the view's width is known.
        LayoutParams params = new LayoutParams(0, Utils.dip2px(3));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mBottomLine, params);
    }

    public ATabPageIndicator(Context context) {
        this(context, null);
    }

    public void setViewPager(ViewPager view) {
        setViewPager(view, 0);
    }

    public void setViewPager(ViewPager view, int initialPosition) {

        // Rebinding the same pager does nothing, not even a rebuild of the tabs.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Detaches from the old pager so its page events stop reaching this indicator.
            mViewPager.setOnPageChangeListener(null);
        }
    	//禁止ViewPager预加载
        if(view instanceof IViewPager){
        	((IViewPager)view).setPreload(false);
        }
        
        final PagerAdapter adapter = view.getAdapter();
        // A pager without an adapter has no page count or titles to build tabs from, so binding
        // fails.
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = view;
        view.setOnPageChangeListener(this);
        // A restored index wins over the argument. For example, a saved 2 with initialPosition 0
        // selects tab 2.
        mSelectedTabIndex = savedTabIndex != null ? savedTabIndex : initialPosition;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // The page count may differ from the last pager's, so the tab width is measured again.
        tabWidth = 0;
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab, so every page keeps a tab and the tab indices
            // line up with the pages.
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title);
        }
        // Clamps an index that is past the new tab count, e.g. 4 with three pages becomes 2. With
        // no pages it becomes -1, and setCurrentItem then selects no tab.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }

        requestLayout();
        setCurrentItem(mSelectedTabIndex);
    }

    private void addTab(int index, CharSequence text) {

        TabView tabView = new TabView(getContext());
        // The first state set matches selected tabs and the empty set matches every other state,
        // so the order of the two entries matters.
        int[] colors = new int[]{getResources().getColor(R.color.tab_text_selected), getResources().getColor(R.color.tab_text_normal)};
        int[][] states = new int[][]{{android.R.attr.state_selected},{}};
        tabView.setTextColor(new ColorStateList(states, colors));
        tabView.setTextSize(16f);
        tabView.setGravity(Gravity.CENTER);
        // The click listener reads this index to choose the page.
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);
        
    	// A width of 0 with weight 1 splits the row equally among all the tabs.
    	android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        mTabLayout.addView(tabView, params);
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            // animateToTab runs before mSelectedTabIndex is updated below, so the slide starts at
            // the old tab.
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
            	animateToTab(item);
            }
        }
        mSelectedTabIndex = item;

        // Keeps the pager in step when this is called from outside. When called from
        // onPageSelected, the pager is already on this item.
        mViewPager.setCurrentItem(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    private class TabView extends TextView {
    	
        private int mIndex;

        public TabView(Context context) {
            super(context);
        }

        public int getIndex() {
        	return mIndex;
        }
    }
  
    private void animateToTab(final int position) {
    	if(tabWidth == 0){
    		// Not measured yet: size the bottom line once layout is done, then animate
    		post(new Runnable() {
    			
    			@Override
    			public void run() {
    				// Example: a view 1080px wide with 3 pages gives a tabWidth of 360, so moving
    				// from tab 0 to tab 1 slides the line from x 0 to x 360.
    				int count = mViewPager.getAdapter().getCount();
    				int width = getMeasuredWidth();
    				int bottomLineMinWidth = (width / count) ;
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomLine.getLayoutParams();
    				params.width = bottomLineMinWidth;
    				mBottomLine.setLayoutParams(params);
    				bottomLineOffset = (width / count - bottomLineMinWidth) / 2;
    				tabWidth = (width / count);
    				// This posted run comes after setCurrentItem has stored the new index, so the
    				// first slide starts where it ends and simply places the line.
    				Animation animation = new TranslateAnimation(tabWidth * mSelectedTabIndex + bottomLineOffset, tabWidth * position + bottomLineOffset, 0, 0);
    				animation.setFillAfter(true);// True:图片停在动画结束位置
    				animation.setDuration(DURATION_MILLIS);
    				mBottomLine.startAnimation(animation);
    			}
    		});
    	}else{
    		// Starts from mSelectedTabIndex, which still holds the previous tab at this point.
    		Animation animation = new TranslateAnimation(tabWidth * mSelectedTabIndex + bottomLineOffset, tabWidth * position + bottomLineOffset, 0, 0);
    		animation.setFillAfter(true);// True:图片停在动画结束位置
    		animation.setDuration(DURATION_MILLIS);
    		mBottomLine.startAnimation(animation);
    	}
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mListener != null) {
            mListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // Updates the tabs before the event is forwarded to the outside listener.
        setCurrentItem(arg0);
        if (mListener != null) {
            mListener.onPageSelected(arg0);
        }
    }

    public interface OnTabReselectedListener {

        /**
         * Callback when a tab that is already selected is chosen again by the user.
         * @param position Position of the reselected tab.
         */
        void onTabReselected(int position);
    }
    
	@Override  
	protected Parcelable onSaveInstanceState() {  
        Bundle bundle = new Bundle();  
        // The parent's state is kept under "super" and handed back to the parent class on restore.
        bundle.putParcelable("super", super.onSaveInstanceState());  
        ArrayList<Integer> tabIndexList = new ArrayList<Integer>();
        // The index is stored as a one-element list, and restore reads its first element.
        tabIndexList.add(mSelectedTabIndex);
        bundle.putIntegerArrayList("savedTabIndexList", tabIndexList);  
        return bundle;
	} 
	
    @Override  
    protected void onRestoreInstanceState(Parcelable state) {
    	// A state that is not a Bundle did not come from onSaveInstanceState here, so it goes to
    	// the parent unchanged.
    	if(state != null && state instanceof Bundle){
	        Bundle bundle = (Bundle) state;  
	        ArrayList<Integer> tabIndexList = bundle.getIntegerArrayList("savedTabIndexList");
	        if(tabIndexList != null && tabIndexList.size() > 0){
	           // This only takes effect at the next setViewPager call, so restore must happen
	           // before the pager is bound.
	           savedTabIndex = tabIndexList.get(0);
	        }  
	        super.onRestoreInstanceState(bundle.getParcelable("super"));  
    	}else{
	        super.onRestoreInstanceState(state); 
    	}
        
    }
}
