/*
 * A ListView that calls a LoadMoreListener when the user scrolls to its last row, as long as the
 * list looks like it may hold more. An optional footer view, from the footer attribute or from
 * setFooterView, sits in a FrameLayout that is added once as the list footer. That footer is shown
 * while a load runs. isLoading blocks repeated requests until the owner calls loadComplete.
 * isNoMoreData stops requests when the row count is not a multiple of ConstantValues.PAGE_SIZE.
 */
package com.prirebex.imoney.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.utils.ConstantValues;

public class IListView extends ListView implements AbsListView.OnScrollListener{
	
	/**
	 * Wrapper added once as the list footer. The footer view is swapped inside it, so the list
	 * footer itself never changes.
	 */
	private FrameLayout con;
	private LoadMoreListener loadMoreListener = null;
	private View footerView;
	/**
	 * Set when onLoadMore fires and cleared by loadComplete. While it is set, no further requests
	 * are made.
	 */
	private boolean isLoading = false;
	private boolean noMoreData = false;
	
	public IListView(Context context) {
		super(context);
		init();
	}
	
	public IListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IListView);
		int footerId = a.getResourceId(R.styleable.IListView_footer, 0);
		if(footerId > 0){
			footerView = LayoutInflater.from(context).inflate(footerId, null);
		}
		a.recycle();
		init();
	}
	
	private void init(){
		con = new FrameLayout(getContext());
		// Added from the constructor, so the wrapper is in place before any adapter is set.
		addFooterView(con);
		setOnScrollListener(this);
		if(footerView != null){
			con.addView(footerView);
			footerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The owner must call this after each load, or scrolling never asks for more again.
	 */
	public void loadComplete(){
		isLoading = false;
		if(footerView != null){
			footerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(!isLoading){
			// Example: one header, first visible item 5 and 6 visible items give 10. With a total
			// of 11 this equals 11 - 1, so the bottom has been reached.
			int lastitem = firstVisibleItem + visibleItemCount - getHeaderViewsCount();
			if(lastitem > 1 && (lastitem == totalItemCount - getHeaderViewsCount())){
				if(loadMoreListener != null && !isNoMoreData()){
					loadMoreListener.onLoadMore();
					if(footerView != null){
						footerView.setVisibility(View.VISIBLE);
					}
					isLoading = true;
				}
				if(isNoMoreData()){
					
				}
			}
		}
	}
	
	public View getFooterView() {
		return footerView;
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
		// The footer shows inside the wrapper that init added, in place of any earlier one.
		con.removeAllViews();
		if(footerView != null){
			con.addView(footerView);
			footerView.setVisibility(View.GONE);
		}
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public static interface LoadMoreListener{
		public void onLoadMore();
	}

	public boolean isNoMoreData() {
		boolean isAddFoot = true;
		if(getAdapter() != null){
			// Pages hold 10 items; a count that is not a full page means the end was reached
			int listSize = getAdapter().getCount()-1-getHeaderViewsCount();
			isAddFoot = (listSize % ConstantValues.PAGE_SIZE != 0);
		}
		return isAddFoot;
	}
}
