// Stands in for viewbadger's BadgeView: a small text badge laid over the top corner of a target view.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	/**
	 * A Gravity combination here, unlike viewbadger, whose positions are small integer codes.
	 */
	public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

	private final View target;
	private final GradientDrawable shape = new GradientDrawable();
	private int position = POSITION_TOP_RIGHT;
	private int margin;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		float d = getResources().getDisplayMetrics().density;
		shape.setCornerRadius(8 * d);
		shape.setColor(Color.RED);
		setBackground(shape);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setPadding((int) (5 * d), 0, (int) (5 * d), 0);
		margin = (int) (5 * d);
		setVisibility(View.GONE);
		attach();
	}

	/** Puts the badge beside the target: a sibling in a RelativeLayout, else both in a new FrameLayout. */
	private void attach() {
		ViewParent p = target == null ? null : target.getParent();
		if (!(p instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) p;
		int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		// A RelativeLayout parent gets the badge as a sibling aligned by id rules, unlike
		// viewbadger, which wraps the target in a new FrameLayout for any parent but a TabWidget.
		if (parent instanceof RelativeLayout) {
			if (target.getId() == View.NO_ID) {
				target.setId(View.generateViewId());
			}
			parent.addView(this, new RelativeLayout.LayoutParams(wrap, wrap));
		} else {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(getContext());
			parent.addView(frame, index, lp);
			frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			frame.addView(this, new FrameLayout.LayoutParams(wrap, wrap));
		}
		applyLayout();
	}

	private void applyLayout() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			return;
		}
		boolean bottom = (position & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
		boolean left = (position & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
		if (lp instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lp).gravity = position;
		} else if (lp instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
			int id = target.getId();
			rlp.addRule(RelativeLayout.ALIGN_TOP, bottom ? 0 : id);
			rlp.addRule(RelativeLayout.ALIGN_BOTTOM, bottom ? id : 0);
			rlp.addRule(RelativeLayout.ALIGN_LEFT, left ? id : 0);
			rlp.addRule(RelativeLayout.ALIGN_RIGHT, left ? 0 : id);
		}
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) lp).setMargins(margin, margin, margin, margin);
		}
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** Whether show() was called last (not whether the window is on screen). */
	@Override
	public boolean isShown() {
		return getVisibility() == View.VISIBLE;
	}

	public void setBadgePosition(int position) {
		this.position = position;
		applyLayout();
	}

	public void setBadgeMargin(int margin) {
		this.margin = margin;
		applyLayout();
	}

	public void setBadgeBackgroundColor(int color) {
		shape.setColor(color);
		invalidate();
	}
}
