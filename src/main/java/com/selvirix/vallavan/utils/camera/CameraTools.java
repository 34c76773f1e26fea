/*
 * Creates timestamped jpg files for camera and crop output in the app's external cache, or in the
 * internal cache when there is none. Each new file is also stored in the static protraitFile and
 * protraitPath, so callers read the latest output from there once the camera or crop screen
 * returns.
 */
package com.selvirix.vallavan.utils.camera;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照/裁剪用的临时文件. protraitFile/protraitPath 为最近一次拍照或裁剪的输出文件
 */
public class CameraTools {

	public static File protraitFile;
	public static String protraitPath;

	private static CameraTools instance;

	private File mDir;

	private CameraTools(Activity activity) {
		// Only the chosen directory is kept, not the activity.
		mDir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
	}

	/**
	 * The first activity passed in fixes the directory for all later calls, until release() clears
	 * the instance and the next call builds a new one.
	 */
	public static CameraTools getInstance(Activity activity) {
		if (instance == null) {
			instance = new CameraTools(activity);
		}
		return instance;
	}

	/** 拍照的输出文件 */
	public Uri getCameraTempFile() {
		return newTempFile("camera_");
	}

	/** 裁剪 src 的输出文件 */
	public Uri getUploadTempFile(Uri src) {
		return newTempFile("crop_");
	}

	private Uri newTempFile(String prefix) {
		if (!mDir.exists()) {
			mDir.mkdirs();
		}
		// Names have one-second resolution, so two files with the same prefix made within the same
		// second share a name.
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		protraitFile = new File(mDir, prefix + time + ".jpg");
		protraitPath = protraitFile.getAbsolutePath();
		return Uri.fromFile(protraitFile);
	}

	public static void release() {
		instance = null;
	}
}
