package com.selvirix.vallavan.utils;

import android.content.Context;

import com.selvirix.vallavan.ui.AppContext;

/**
 * 界面工具, 资源取自应用的 Context
 */
public class UIUtils {

	public static Context getContext() {
		return AppContext.getInstance();
	}

	public static String getString(int resId) {
		return getContext().getString(resId);
	}

	public static int getColor(int resId) {
		return getContext().getResources().getColor(resId);
	}

	public static int dip2px(float dip) {
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(float px) {
		return (int) (px / getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
