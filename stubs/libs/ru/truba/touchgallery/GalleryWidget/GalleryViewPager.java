// Stands in for TouchGallery's GalleryViewPager: a ViewPager of full-screen pictures that reports taps on the current page.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pages here do not zoom. In TouchGallery the current page is a TouchImageView that pinch-zooms
 * and pans, and the pager leaves drags to it while it is zoomed.
 */
public class GalleryViewPager extends ViewPager {

	public interface OnItemClickListener {
		void onItemClicked(View view, int position);
	}

	/** The page shown now, set by UrlPagerAdapter.setPrimaryItem. */
	View currentView;
	private OnItemClickListener onItemClickListener;
	private final int touchSlop;
	private float downX;
	private float downY;
	private long downTime;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downTime = ev.getEventTime();
			break;
		case MotionEvent.ACTION_UP:
			boolean tap = Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
					&& ev.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout();
			if (tap && onItemClickListener != null) {
				onItemClickListener.onItemClicked(currentView, getCurrentItem());
			}
			break;
		default:
			break;
		}
		return handled;
	}
}
