/*
 * Formats and parses dates for display and for the birthday picker. The display helpers take
 * millisecond strings and return an empty string on any failure. The birthday pair converts
 * between "y-M-d" strings and second timestamps, and getMMddrrForBirth also accepts an age. All
 * results use the device's default time zone.
 */
package com.selvirix.vallavan.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具, 时间参数为毫秒数的字符串
 */
public class DateUtil {

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** 周几, 如 "周三" */
	public static String getWeekOfDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** "HH:mm" */
	public static String getHHmm(String ms) {
		return format("HH:mm", ms);
	}

	/** "yyyy-MM-dd" */
	public static String getyyyyMMdd(String ms) {
		return format("yyyy-MM-dd", ms);
	}

	/**
	 * 生日转为 "年-月-日"(不补零), 供年龄滚轮定位.
	 * 可以是日期 "1990-03-05", 秒数时间戳, 或年龄 "28"(取当年减年龄的 1 月 1 日)
	 */
	public static String getMMddrrForBirth(String birth) {
		Calendar c = Calendar.getInstance();
		String s = birth == null ? "" : birth.trim();
		if (s.contains("-")) {
			try {
				c.setTime(new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(s));
			} catch (ParseException e) {
				// 无法解析时用今天
			}
		} else if (!TextUtils.isEmpty(s)) {
			try {
				long n = Long.parseLong(s);
				// Numbers under 150 are read as an age, so "28" gives January 1 of the current
				// year minus 28; larger numbers are seconds since the epoch.
				if (n < 150) {
					c.set(c.get(Calendar.YEAR) - (int) n, Calendar.JANUARY, 1);
				} else {
					c.setTimeInMillis(n * 1000L);
				}
			} catch (NumberFormatException e) {
				// 无法解析时用今天
			}
		}
		// Month is zero-based, hence the +1; nothing is padded, so "1990-03-05" comes back as
		// "1990-3-5".
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	/** "年-月-日" 转为秒数时间戳; 无法解析时返回空串 */
	public static String getTimeForBirth(String time) {
		if (TextUtils.isEmpty(time)) return "";
		try {
			Date d = new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(time.trim());
			// Midnight of that date in local time, divided down to seconds.
			return String.valueOf(d.getTime() / 1000L);
		} catch (ParseException e) {
			return "";
		}
	}

	public static boolean isTodaySunday() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
	}

	private static String format(String pattern, String ms) {
		try {
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe;
			// null, blank or non-numeric input throws here and gives "".
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(ms.trim())));
		} catch (Exception e) {
			return "";
		}
	}
}
