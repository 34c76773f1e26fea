/*
 * A TextView whose text every constructor centres through init(). The score picture is set as the
 * background, so the text sits on top of it.
 */
package com.selvirix.vallavan.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Health score badge: the score text centred on the score picture.
 */
public class HealthPointView extends TextView {

	public HealthPointView(Context context) {
		super(context);
		init();
	}

	public HealthPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HealthPointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
	}

	public void setPointText(String text) {
		setText(text);
	}

	public void setPointImg(Drawable drawable) {
		// As a background, the picture stretches to the view's bounds rather than keeping its own
		// size.
		setBackgroundDrawable(drawable);
	}
}
