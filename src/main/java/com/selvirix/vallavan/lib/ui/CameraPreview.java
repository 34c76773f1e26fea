package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Camera preview surface. It opens the camera when the surface is created, shows the preview in
 * portrait, hands the camera to the callback, and releases it when the surface goes away.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	public interface ICamaraCallback {
		void onCamaraCreate(Camera camera);
	}

	private Camera mCamera;
	private ICamaraCallback mCallback;

	public CameraPreview(Context context) {
		super(context);
		init();
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getHolder().addCallback(this);
	}

	public void setCameraCallback(ICamaraCallback callback) {
		mCallback = callback;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			if (mCamera == null) {
				return;
			}
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			// No camera or it is in use: nothing is shown and the callback is not told.
			e.printStackTrace();
			releaseCamera();
			return;
		}
		if (mCallback != null) {
			mCallback.onCamaraCreate(mCamera);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (Exception e) {
			}
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Picks the size whose aspect ratio is nearest the view's, and of those the one nearest the
	 * view's short side. Camera sizes are landscape, so the view is compared long side to long
	 * side. Returns null for a null or empty list.
	 */
	public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		int longSide = Math.max(w, h);
		int shortSide = Math.min(w, h);
		double target = shortSide == 0 ? 0 : (double) longSide / shortSide;
		double minRatioDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			minRatioDiff = Math.min(minRatioDiff, ratioDiff(size, target));
		}
		// Ratios within 0.1 of the nearest count as equal, so the height decides between them.
		Camera.Size best = null;
		int bestHeightDiff = Integer.MAX_VALUE;
		for (Camera.Size size : sizes) {
			int heightDiff = Math.abs(Math.min(size.width, size.height) - shortSide);
			if (ratioDiff(size, target) <= minRatioDiff + 0.1 && heightDiff < bestHeightDiff) {
				best = size;
				bestHeightDiff = heightDiff;
			}
		}
		return best;
	}

	private static double ratioDiff(Camera.Size size, double target) {
		int sLong = Math.max(size.width, size.height);
		int sShort = Math.min(size.width, size.height);
		return sShort == 0 ? Double.MAX_VALUE : Math.abs((double) sLong / sShort - target);
	}
}
