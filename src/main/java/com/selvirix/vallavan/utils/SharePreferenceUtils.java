package com.selvirix.vallavan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存, 与 BaseActivity 读取 uid/sid 的 "CONSTANT" 是同一个文件
 */
public class SharePreferenceUtils {

	private static final String NAME = "CONSTANT";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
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
		return sp(context).getBoolean(key, false);
	}
}
