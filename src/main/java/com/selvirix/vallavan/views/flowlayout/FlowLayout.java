/*
 * Places visible children left to right in rows and starts a new row when the next child would
 * pass the inner width. onMeasure and onLayout walk the children in the same order with the same
 * wrap test, so the rows found while measuring are the rows laid out, as long as the inner width
 * is the same in both passes. Children that are GONE are skipped in both passes and take no gap.
 * Each setter stores a spacing and then requests a new measure and layout.
 */
package com.selvirix.vallavan.views.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children left to right with a horizontal gap between them and wraps to a new line, a
 * vertical gap below the previous one, when a child does not fit.
 */
public class FlowLayout extends ViewGroup {
	/**
	 * Gap added before a child only when it is not first on its line; it stays 0 until set.
	 */
	private int mHorizontalSpacing;
	/**
	 * Gap added between a line's tallest child and the top of the next line; it stays 0 until set.
	 */
	private int mVerticalSpacing;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param spacing gap between two children on a line, in px
	 */
	public void setHorizontalSpacing(int spacing) {
		mHorizontalSpacing = spacing;
		requestLayout();
	}

	/**
	 * @param spacing gap between two lines, in px
	 */
	public void setVerticalSpacing(int spacing) {
		mVerticalSpacing = spacing;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width gives no limit, so no child wraps and every visible child sits on
		// one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, widest = 0;
		boolean any = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			// A child that is first on its line never wraps, so a child wider than maxWidth gets a
			// line of its own. Example: maxWidth 100, spacing 10, x 60, child 40 gives 60 + 10 +
			// 40 = 110 > 100, so the child opens a new line.
			if (x > 0 && x + mHorizontalSpacing + cw > maxWidth) {
				y += lineHeight + mVerticalSpacing;
				x = 0;
				lineHeight = 0;
			}
			x += (x > 0 ? mHorizontalSpacing : 0) + cw;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			// widest is the longest line end over all lines, so the width fits the widest row and
			// not just the last one.
			widest = Math.max(widest, x);
			any = true;
		}
		// With no visible child the content height is 0; otherwise it is the top of the last line
		// plus that line's tallest child.
		int height = any ? y + lineHeight : 0;
		// resolveSize keeps the content size under AT_MOST unless it is larger than the spec size,
		// and uses the spec size under EXACTLY.
		setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The inner width here comes from the bounds given to this view, not from the measure
		// spec.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			// This is the same wrap test as in onMeasure, so children break into the same rows
			// when both passes see the same width.
			if (x > 0 && x + mHorizontalSpacing + cw > maxWidth) {
				y += lineHeight + mVerticalSpacing;
				x = 0;
				lineHeight = 0;
			}
			if (x > 0) {
				x += mHorizontalSpacing;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + cw, top + child.getMeasuredHeight());
			x += cw;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
