/*
 * onMeasure and onLayout run the same wrapping walk over the children that are not GONE. Each
 * keeps a running x and the current line height and starts a new line when the next child would
 * pass the inner width. onMeasure adds up the line heights and records the widest line, and
 * onLayout places each child where that walk puts it, so the two loops must change together.
 */
package com.selvirix.vallavan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * RadioGroup that lays its buttons left to right and wraps them onto new lines when a line is
 * full. One button stays checked at a time, as in any RadioGroup.
 */
public class MultiLineRadioGroup extends RadioGroup {

	public MultiLineRadioGroup(Context context) {
		super(context);
	}

	public MultiLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds one option with the given text at the end.
	 */
	public void append(String text) {
		RadioButton rb = new RadioButton(getContext());
		rb.setText(text);
		// This is RadioGroup.LayoutParams, a MarginLayoutParams, which the casts in measuring and
		// layout rely on.
		addView(rb, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width gives no limit, so every child stays on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, lineHeight = 0, height = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Children get the group's own width spec, so a MATCH_PARENT child measures as wide as
			// the group and ends up on a line of its own.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// x > 0 lets a child wider than maxWidth start a line without leaving an empty one
			// before it. With maxWidth 300 and widths 120, 120, 100, the third gives 340 > 300 and
			// starts line two.
			if (x > 0 && x + cw > maxWidth) {
				height += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
			// widest is taken after adding cw, so it is the full width of the longest line.
			widest = Math.max(widest, x);
		}
		// Only a wrap adds the previous line's height, so the last line is added here.
		height += lineHeight;
		setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Wrapping uses the width actually assigned, which equals the measured inner width when
		// the parent keeps the measured size, so lines break where onMeasure counted them.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > 0 && x + cw > maxWidth) {
				y += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			// Margins offset the child inside its slot, and the slot's width includes them.
			int left = getPaddingLeft() + x + lp.leftMargin;
			int top = getPaddingTop() + y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
