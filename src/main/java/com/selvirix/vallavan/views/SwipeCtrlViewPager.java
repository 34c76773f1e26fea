/*
 * Gates both of ViewPager's touch entry points on one flag. While it is false, the pager neither
 * takes a drag over from its pages nor scrolls on touches sent to it.
 */
package com.selvirix.vallavan.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still changes the page.
 */
public class SwipeCtrlViewPager extends ViewPager {
	private boolean mPagingEnabled = true;

	public SwipeCtrlViewPager(Context context) {
		super(context);
	}

	public SwipeCtrlViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With paging off, super is never called and false is returned, so the pages keep the
		// whole touch stream.
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false declines the gesture, and the touch goes back to the parent.
		return mPagingEnabled && super.onTouchEvent(ev);
	}
}
