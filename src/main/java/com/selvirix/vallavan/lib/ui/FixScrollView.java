package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose child can be given a fixed size, e.g. a picture at screen width and the height
 * its aspect ratio asks for; a taller child then scrolls. A plain ScrollView would let the child
 * pick its own height.
 */
public class FixScrollView extends ScrollView {
	private int mChildWidth;
	private int mChildHeight;

	public FixScrollView(Context context) {
		super(context);
	}

	public FixScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sizes the child to w x h px. A size of 0 or less, or too large to measure, leaves the child
	 * its own size.
	 */
	public void setWH(int w, int h) {
		mChildWidth = w;
		mChildHeight = h;
		requestLayout();
	}

	private boolean isFixed() {
		return mChildWidth > 0 && mChildHeight > 0 && mChildWidth <= MEASURED_SIZE_MASK
				&& mChildHeight <= MEASURED_SIZE_MASK;
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		if (isFixed()) {
			child.measure(MeasureSpec.makeMeasureSpec(mChildWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mChildHeight, MeasureSpec.EXACTLY));
		} else {
			super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec,
					heightUsed);
		}
	}
}
