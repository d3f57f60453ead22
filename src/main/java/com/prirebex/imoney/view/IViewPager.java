/*
 * A ViewPager that ignores swipes until setCanScroll(true) is called, and that setPreload(false)
 * asks to stop loading the pages beside the current one.
 */
package com.prirebex.imoney.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

public class IViewPager extends ViewPager {
	
	private boolean isCanScroll = false;

	public IViewPager(Context context) {
		super(context);
	}
	
	public IViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setPreload(boolean isPreload){
		if(!isPreload){
			try {
				//设置ViewPager预加载页面的数量为0
				Field declaredField = ViewPager.class.getDeclaredField("DEFAULT_OFFSCREEN_PAGES");
				declaredField.setAccessible(true);
				declaredField.set(this, 0);
				setOffscreenPageLimit(0);
			} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
			} 
		}
	}
	
	public void setCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}
	
	@Override  
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When scrolling is off this returns false, so touches pass on to the page's children.
		if(isCanScroll){
			try {
				return super.onInterceptTouchEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}  
	
	@Override  
	public boolean onTouchEvent(MotionEvent event) {
		if(isCanScroll){
			try {
				return super.onTouchEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		
		// When scrolling is off, the pager consumes every touch without moving.
		return true;
	} 
	
}
