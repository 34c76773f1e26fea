/*
 * Formats millisecond times with a pattern in the device's time zone; transFromLong is the fixed
 * "yyyy-MM-dd HH:mm" case.
 */
package com.selvirix.vallavan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化, 时间参数为毫秒
 */
public class DateUtils {

	/** "yyyy-MM-dd HH:mm" */
	public static String transFromLong(long ms) {
		return transformLong("yyyy-MM-dd HH:mm", ms);
	}

	public static String transformLong(String pattern, long ms) {
		// A new formatter is made per call since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
	}
}
