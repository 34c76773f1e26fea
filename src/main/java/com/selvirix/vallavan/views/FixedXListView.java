package com.selvirix.vallavan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import me.maxwin.view.XListView;

/**
 * XListView that survives the data shrinking between a change and the next layout: the draw that
 * would fail on a stale row index is skipped.
 */
public class FixedXListView extends XListView {

	public FixedXListView(Context context) {
		super(context);
	}

	public FixedXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
