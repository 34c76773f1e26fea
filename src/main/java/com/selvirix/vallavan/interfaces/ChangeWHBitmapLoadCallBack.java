/*
 * Image load callback that resizes the ImageView to the bitmap's aspect ratio before showing it.
 * On failure it shows the loader's failure drawable when there is one.
 */
package com.selvirix.vallavan.interfaces;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 图片加载回调: 按图片的宽高比改变 ImageView 的宽高.
 * 布局给的宽高中较大者(没有时用 View 当前宽度)作为长边, 短边按比例缩放
 */
public class ChangeWHBitmapLoadCallBack extends BitmapLoadCallBack<ImageView> {

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		ViewGroup.LayoutParams lp = container.getLayoutParams();
		// Skipping when either bitmap side is 0 keeps the divisions below from dividing by zero.
		if (lp != null && bw > 0 && bh > 0) {
			// WRAP_CONTENT and MATCH_PARENT are negative, so a layout without a positive size
			// falls back to the view's current width. If that is also 0 or less, the bitmap's own
			// long side is used.
			int box = Math.max(lp.width, lp.height) > 0 ? Math.max(lp.width, lp.height) : container.getWidth();
			if (box <= 0) box = Math.max(bw, bh);
			if (bw >= bh) {
				lp.width = box;
				// Integer division truncates: a box of 300 with a 400x300 bitmap gives a height of
				// 300*300/400 = 225.
				lp.height = box * bh / bw;
			} else {
				lp.height = box;
				lp.width = box * bw / bh;
			}
			container.setLayoutParams(lp);
		}
		container.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		if (drawable != null) {
			container.setImageDrawable(drawable);
		}
	}
}
