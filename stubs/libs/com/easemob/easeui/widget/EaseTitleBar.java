// Stands in for EaseUI's EaseTitleBar: a title bar built in code. Its only child is a RelativeLayout holding the left
// (back) area, the centred title and the right area, which the screens fill with their own buttons.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EaseTitleBar extends RelativeLayout {

	protected RelativeLayout leftLayout;
	protected RelativeLayout rightLayout;
	protected TextView titleView;

	public EaseTitleBar(Context context) {
		this(context, null);
	}

	/**
	 * Attributes reach only RelativeLayout here, so a title or images set in layout XML are not
	 * applied as EaseUI's title bar applies them, and the left area holds a text label, not an
	 * image.
	 */
	public EaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		int pad = height / 4;

		RelativeLayout root = new RelativeLayout(context);
		root.setBackgroundColor(Color.WHITE);
		addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

		leftLayout = new RelativeLayout(context);
		leftLayout.setPadding(pad, 0, pad, 0);
		TextView back = new TextView(context);
		back.setText("返回");
		back.setTextColor(Color.DKGRAY);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LayoutParams backLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		backLp.addRule(CENTER_VERTICAL);
		leftLayout.addView(back, backLp);
		LayoutParams leftLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		leftLp.addRule(ALIGN_PARENT_LEFT);
		root.addView(leftLayout, leftLp);

		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER);
		LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(CENTER_IN_PARENT);
		root.addView(titleView, titleLp);

		rightLayout = new RelativeLayout(context);
		rightLayout.setPadding(pad, 0, pad, 0);
		LayoutParams rightLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rightLp.addRule(ALIGN_PARENT_RIGHT);
		root.addView(rightLayout, rightLp);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftLayoutClickListener(OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	public void setRightLayoutClickListener(OnClickListener listener) {
		rightLayout.setOnClickListener(listener);
	}

	public RelativeLayout getLeftLayout() {
		return leftLayout;
	}

	public RelativeLayout getRightLayout() {
		return rightLayout;
	}
}
