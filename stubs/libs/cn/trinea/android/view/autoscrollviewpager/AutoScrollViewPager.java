// Stands in for trinea's AutoScrollViewPager: a ViewPager that turns to the next page every interval, wrapping to the first.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class AutoScrollViewPager extends ViewPager {

	/** At the first or last page, a swipe past the end goes to the parent. */
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = 1500;
	private boolean autoScroll;
	private boolean pausedByTouch;
	private int slideBorderMode;
	private float downX;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				int item = getCurrentItem() + 1;
				if (item >= count) {
					setCurrentItem(0, false);
				} else {
					setCurrentItem(item, true);
				}
			}
			handler.postDelayed(this, interval);
		}
	};

	/**
	 * This stub has only the inflating constructor, unlike the library's AutoScrollViewPager,
	 * which also has one that takes just a Context.
	 */
	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(next);
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			if (autoScroll) {
				pausedByTouch = true;
				stopAutoScroll();
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (pausedByTouch) {
				pausedByTouch = false;
				startAutoScroll();
			}
		}
		if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && action == MotionEvent.ACTION_MOVE) {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			int item = getCurrentItem();
			float dx = ev.getX() - downX;
			ViewParent parent = getParent();
			if (parent != null && count > 0 && ((item == 0 && dx > 0) || (item == count - 1 && dx < 0))) {
				// Not passed on, so the pager does not claim the gesture back from the parent.
				parent.requestDisallowInterceptTouchEvent(false);
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			startAutoScroll();
		}
	}
}
