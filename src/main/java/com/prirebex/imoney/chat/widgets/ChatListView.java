/*
 * A list view for chat messages that jumps to its last item whenever its layout changes, such as
 * when the view is resized. From Ice Cream Sandwich on, both scroll methods animate with smooth
 * scrolling; on older releases they jump directly with setSelection calls.
 */
package com.prirebex.imoney.chat.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.prirebex.imoney.view.IListView;

public class ChatListView extends IListView {
	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatListView(Context context) {
		this(context, null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed){
			scrollToBottom();
		}
	}
    public void scrollToBottom() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setSelection(getAdapter().getCount() - 1);
        } else {
        	if (getAdapter()!=null){
	        	smoothScrollToPosition(getAdapter().getCount() - 1);
        	}
        }
    }
    @SuppressLint("NewApi") 
    public void scrollToRefreshSuccess(final int position){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setSelectionFromTop(position,0);
        } else {
        	// The list is placed one row below position at once, then 250 ms later it scrolls
        	// smoothly up to position, so the user sees a short upward move onto the loaded item.
        	if (getAdapter()!=null){
	        	setSelectionFromTop(position+1, 0);
	            postDelayed(new Runnable() {
	               public void run() {
	            	   smoothScrollToPositionFromTop(position, 0);
	               }
	            }, 250);        	
        	}
        }
   }
}
