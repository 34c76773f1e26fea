package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that skips a frame instead of crashing when its bitmap can no longer be drawn, e.g.
 * after it was recycled.
 */
public class ExceptionImageView extends ImageView {

	public ExceptionImageView(Context context) {
		super(context);
	}

	public ExceptionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExceptionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
