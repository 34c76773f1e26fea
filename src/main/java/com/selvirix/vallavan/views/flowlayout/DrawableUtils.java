package com.selvirix.vallavan.views.flowlayout;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds rounded backgrounds and pressed-state selectors in code.
 */
public class DrawableUtils {

	/**
	 * A rounded rectangle filled with fillColor and a 1 px border of strokeColor.
	 */
	public static GradientDrawable createDrawable(int fillColor, int strokeColor, int radiusPx) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(fillColor);
		drawable.setStroke(1, strokeColor);
		drawable.setCornerRadius(radiusPx);
		return drawable;
	}

	/**
	 * pressed while pressed, normal otherwise.
	 */
	public static StateListDrawable createSelector(GradientDrawable normal, GradientDrawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] {}, normal);
		return selector;
	}
}
