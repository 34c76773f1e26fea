package com.selvirix.vallavan.utils;

import android.content.Context;

/**
 * 像素换算
 */
public class PxAndDip {

	public static int sp2px(Context context, int sp) {
		// scaledDensity includes the user's font size setting; for example, 15 sp at 1.5 is 22.5,
		// which the added 0.5 rounds to 23 px.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
