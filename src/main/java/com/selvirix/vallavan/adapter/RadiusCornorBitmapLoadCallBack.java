/*
 * Display callback for xUtils BitmapUtils. A loaded bitmap is passed with roundPx to
 * BitmapIncise.getRoundedCornerBitmap, and the returned bitmap is shown; on failure the failure
 * drawable is shown when one is given.
 */
package com.selvirix.vallavan.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.selvirix.vallavan.utils.BitmapIncise;

/**
 * 图片加载回调: 把图片切成圆角再显示, roundPx 为圆角半径(像素)
 */
public class RadiusCornorBitmapLoadCallBack extends BitmapLoadCallBack<ImageView> {

	private float roundPx;

	public RadiusCornorBitmapLoadCallBack(float roundPx) {
		this.roundPx = roundPx;
	}

	public float getRoundPx() {
		return roundPx;
	}

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		container.setImageBitmap(BitmapIncise.getRoundedCornerBitmap(bitmap, roundPx));
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		// With no failure drawable, the view keeps whatever it already shows.
		if (drawable != null) {
			container.setImageDrawable(drawable);
		}
	}
}
