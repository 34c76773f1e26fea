/*
 * Debounces clicks across the whole app with one static timestamp shared by every caller.
 */
package com.selvirix.vallavan.utils;

/**
 * 防止按钮被连续点击
 */
public class BtnLock {

	private static final long INTERVAL = 500;
	private static long lastClickTime;

	/** 距上一次点击不足 INTERVAL 毫秒时返回 true */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		long delta = now - lastClickTime;
		if (delta >= 0 && delta < INTERVAL) {
			return true;
		}
		// Only accepted clicks move the timestamp: with a click accepted at 1000 ms, a tap at 1400
		// is rejected and one at 1600 is accepted. A clock moved back gives a negative delta,
		// which counts as accepted.
		lastClickTime = now;
		return false;
	}
}
