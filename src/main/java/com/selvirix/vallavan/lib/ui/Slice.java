package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small coloured wedge that points up. Its tip sits width px from the left edge, and its base
 * of twice height px lies on the bottom edge, so it joins a banner placed right below it to the
 * icon above the tip.
 */
public class Slice extends View {
	private int mWidth;
	private int mHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public Slice(Context context) {
		super(context);
	}

	public Slice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param colorRes a colour resource id, not a colour value
	 */
	public Slice(Context context, int width, int height, int colorRes) {
		super(context);
		mWidth = width;
		mHeight = height;
		mPaint.setColor(context.getResources().getColor(colorRes));
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHeight <= 0) {
			return;
		}
		int bottom = getHeight();
		mPath.reset();
		mPath.moveTo(mWidth, bottom - mHeight);
		mPath.lineTo(mWidth + mHeight, bottom);
		mPath.lineTo(mWidth - mHeight, bottom);
		mPath.close();
		canvas.drawPath(mPath, mPaint);
	}
}
