/*
 * Writes debug, info and warning messages under one tag only when the build's LOG_DEBUG flag is
 * set; otherwise every call does nothing.
 */
package com.selvirix.vallavan.utils;

import android.util.Log;

import com.vallavan.reborn.BuildConfig;

/**
 * 日志, 仅在 LOG_DEBUG 时输出
 */
public class LogUtils {

	private static final String TAG = "vallavan";

	public static void d(String msg) {
		if (BuildConfig.LOG_DEBUG) Log.d(TAG, msg);
	}

	public static void i(String msg) {
		if (BuildConfig.LOG_DEBUG) Log.i(TAG, msg);
	}

	public static void w(String msg) {
		if (BuildConfig.LOG_DEBUG) Log.w(TAG, msg);
	}
}
