/*
 * Draws the drawable as a centre-cropped circle. onDraw gets a bitmap from getBitmap, scales it
 * with a matrix so that it covers the padded area, and fills a circle with a BitmapShader.
 * super.onDraw is not called, so the scale type has no effect here. Drawables that are not bitmaps
 * are drawn once into a cached bitmap, which is reused while the same drawable object stays set.
 */
package com.selvirix.vallavan.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its picture centre-cropped into the largest circle that fits inside the
 * padding.
 */
public class CircleImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private Drawable mCachedDrawable;
	private Bitmap mCachedBitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		Bitmap bitmap = getBitmap(w, h);
		// getBitmap runs before the size check, so a drawable with no intrinsic size and a
		// zero-sized view gives null here.
		if (bitmap == null || w <= 0 || h <= 0) {
			return;
		}
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		// The larger ratio makes the image cover the whole area: a 200x100 bitmap in a 100x100
		// area scales by max(0.5, 1.0) = 1.
		float scale = Math.max((float) w / bw, (float) h / bh);
		mMatrix.setScale(scale, scale);
		// The offset centres the scaled image: (100 - 200*1)/2 = -50, so 50 px are cut from each
		// side before the padding is added.
		mMatrix.postTranslate(getPaddingLeft() + (w - bw * scale) / 2f, getPaddingTop() + (h - bh * scale) / 2f);
		// CLAMP repeats the edge pixels, which the circle never reaches, because the scaled image
		// already covers the area.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		// The radius is half the shorter side, so a wide area gets a circle centred in it.
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, mPaint);
	}

	/**
	 * The drawable's bitmap; a drawable of another kind is drawn once into a bitmap of its own size,
	 * or of the view's size when it has none.
	 */
	private Bitmap getBitmap(int w, int h) {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// The cache holds one drawable only. Setting another drawable renders it anew, while a
		// change inside the same drawable object is not drawn again.
		if (d == mCachedDrawable && mCachedBitmap != null) {
			return mCachedBitmap;
		}
		// A drawable with no intrinsic size, such as a ColorDrawable, reports -1 and is drawn at
		// the content size instead.
		int dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
		int dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
		if (dw <= 0 || dh <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		d.setBounds(0, 0, dw, dh);
		d.draw(c);
		mCachedDrawable = d;
		mCachedBitmap = bitmap;
		return bitmap;
	}
}
