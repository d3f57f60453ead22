/*
 * Measures the grid with an AT_MOST height so large it never limits, so GridView reports the
 * height of all its rows and the enclosing scrolling layout does the scrolling. Shifting by 2
 * keeps the value within MeasureSpec's size bits.
 */
package com.prirebex.imoney.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：高度按全部内容测量，用在列表或可滚动的布局里。
 */
public class IGridView extends GridView {

	public IGridView(Context context) {
		super(context);
	}

	public IGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
