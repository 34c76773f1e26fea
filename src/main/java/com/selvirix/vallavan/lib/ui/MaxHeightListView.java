/*
 * ListView capped at half the display height. onMeasure narrows the height spec passed to
 * ListView. getTotalHeight measures every adapter row apart from the list to report the height the
 * rows would take without the cap.
 */
package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that wraps its rows but never grows past half the screen height; beyond that it
 * scrolls.
 */
public class MaxHeightListView extends ListView {

	public MaxHeightListView(Context context) {
		super(context);
	}

	public MaxHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int getMaxHeight() {
		return getResources().getDisplayMetrics().heightPixels / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int max = getMaxHeight();
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int size = MeasureSpec.getSize(heightMeasureSpec);
		// An UNSPECIFIED spec, as a ScrollView gives, or an allowance above the cap becomes
		// AT_MOST half the screen. On a 1920 px display an allowance of 1800 becomes AT_MOST 960,
		// while an allowance of 500 is kept with its own mode.
		if (mode == MeasureSpec.UNSPECIFIED || size > max) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Height of all rows and dividers together, as if nothing were cut off, in px.
	 */
	public int getTotalHeight() {
		ListAdapter adapter = getAdapter();
		if (adapter == null) {
			return 0;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Before the first layout the width is 0, so rows are then measured with an unspecified
		// width and may report other heights.
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int total = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// No recycled view is passed, so the adapter builds one new view per row on every
			// call.
			View item = adapter.getView(i, null, this);
			if (item == null) {
				continue;
			}
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		// n rows have n-1 dividers: 3 rows of 100 px with a 2 px divider and no padding give 304.
		// Skipped null rows still count toward the dividers.
		if (count > 1) {
			total += getDividerHeight() * (count - 1);
		}
		return total + getPaddingTop() + getPaddingBottom();
	}
}
