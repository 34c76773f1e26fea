/*
 * ImageView that draws through a matrix made of two parts. mBaseMatrix fits the drawable centered
 * inside the padding, mSuppMatrix holds the user's pinch zoom and drag, and applyMatrix combines
 * them into mDrawMatrix. The base matrix is rebuilt on a size change or a new drawable, and the
 * user matrix is reset on a new drawable, on a double tap, or whenever zoom falls back to 1.
 * Touches feed a scale detector and a gesture detector, and while zoomed in the parent is told not
 * to intercept them.
 */
package com.prironor.photopicker.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击还原的 ImageView(大图预览用)
 */
public class PhotoView extends ImageView {

    /**
     * Upper zoom limit, relative to the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is what makes setImageMatrix take effect.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // 缩放限制在 1 ~ MAX_SCALE 倍之间
                if (scale * factor < 1f) {
                    // Clamps the factor so the product lands exactly on a bound. For example,
                    // scale 2 with factor 0.4 gives 0.8, so the factor becomes 0.5 and the result
                    // is 1; scale 3 with factor 2 gives 6, so the factor becomes 4/3 and the
                    // result is 4.
                    factor = 1f / scale;
                } else if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                // Scaling around the pinch focus keeps the point under the fingers in place.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Negated because GestureDetector reports the previous position minus the current
                // one, so the image follows the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap drops all zoom and drag and goes back to the fitted view.
                mSuppMatrix.reset();
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Reads only the X scale of the user matrix, which only ever gets uniform scales and
     * translations; 1 means fitted.
     */
    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable there is nothing to zoom, so default handling applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // 放大后自己处理拖动, 不让 ViewPager 翻页
        if (getParent() != null) {
            // At scale 1 interception is allowed again, so a parent pager can take horizontal
            // swipes.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is recomputed after layout changes it.
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造时(布局里的 src)字段还未初始化
        if (mSuppMatrix == null) {
            return;
        }
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    /**
     * 基础矩阵让图片居中完整显示(FIT_CENTER)
     */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        // Until the view is laid out and the drawable has a positive intrinsic size, the base
        // matrix stays the identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        // 缩回 1 倍时去掉平移
        if (getScale() <= 1f) {
            mSuppMatrix.reset();
        }
        // Fit first, then the user matrix, so zoom and drag act in view coordinates on the fitted
        // image.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
