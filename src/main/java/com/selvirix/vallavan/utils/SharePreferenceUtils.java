/*
 * Reads and writes strings and booleans in one private SharedPreferences file. It also resolves
 * the stored storage root, asking EnvUtil to choose and store one the first time the stored value
 * is empty.
 */
package com.selvirix.vallavan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 本地保存, 与 BaseActivity 读取 uid/sid 的 "CONSTANT" 是同一个文件
 */
public class SharePreferenceUtils {

	private static final String NAME = "CONSTANT";

	private Context mContext;

	public SharePreferenceUtils(Activity activity) {
		mContext = activity;
	}

	/** 存放文件的根目录(由 EnvUtil.checkAndSaveStoragePath 保存), 还没有时先选出 */
	public String getStoragePath() {
		String path = getString(mContext, EnvUtil.KEY_STORAGE_PATH);
		if (TextUtils.isEmpty(path)) {
			EnvUtil.checkAndSaveStoragePath(mContext);
			// The path is read again after checkAndSaveStoragePath, so only what that call stored
			// under KEY_STORAGE_PATH is returned; it stays empty if nothing was stored.
			path = getString(mContext, EnvUtil.KEY_STORAGE_PATH);
		}
		return path;
	}

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		// apply() writes to disk in the background, but reads through the same preferences object
		// see the new value at once.
		sp(context).edit().putString(key, value).apply();
	}

	// 没有时返回空串
	public static String getString(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key) {
		// A missing key reads as false.
		return sp(context).getBoolean(key, false);
	}
}
