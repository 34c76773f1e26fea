package com.selvirix.vallavan.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimenUtils {

	public static int dipToPixel(Context context, int dip) {
		// Adding 0.5 rounds to the nearest pixel: 10 dip at density 1.75 is 17.5, which gives 18
		// px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
