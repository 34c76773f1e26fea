/*
 * Small app helpers: whether the signed-in user in AppContext has a phone number, a list of seven
 * consecutive days as EntityDate values with formatted text, and an age from the year part of a
 * birthday.
 */
package com.selvirix.vallavan.utils;

import android.text.TextUtils;

import com.selvirix.vallavan.entity.EntityDate;
import com.selvirix.vallavan.ui.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 应用相关的小工具
 */
public class VallaVanUtils {

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** 当前登录用户是否已有手机号 */
	public static boolean hasTelNumber() {
		AppContext app = AppContext.getInstance();
		// A null app, a null user, an empty tel, and the value "0" all count as having no number.
		return app != null && app.userInfo != null && !TextUtils.isEmpty(app.userInfo.tel)
				&& !"0".equals(app.userInfo.tel);
	}

	/**
	 * 从今天起的 7 天: strDate "MM.dd", strDateNoDot "MMdd", strWeek "今天"/"周一"...
	 */
	public static List<EntityDate> format7Data() {
		List<EntityDate> list = new ArrayList<EntityDate>();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.CHINA);
		SimpleDateFormat month = new SimpleDateFormat("MM", Locale.CHINA);
		SimpleDateFormat day = new SimpleDateFormat("dd", Locale.CHINA);
		// One Calendar is moved forward a day per pass, so month and year roll over by themselves:
		// starting from the last day of a year, the next entries belong to January of the next
		// year.
		for (int i = 0; i < 7; i++) {
			EntityDate d = new EntityDate();
			d.strYear = year.format(c.getTime());
			d.strMonth = month.format(c.getTime());
			d.strDay = day.format(c.getTime());
			d.strDate = d.strMonth + "." + d.strDay;
			d.strDateNoDot = d.strMonth + d.strDay;
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes WEEK;
			// the first entry is labelled with the text for today instead.
			d.strWeek = i == 0 ? "今天" : WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
			// longDate keeps the current time of day moved forward by whole days, not midnight.
			d.longDate = c.getTimeInMillis();
			list.add(d);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/** 由生日 "年-月-日" 的年份算年龄; 无法解析时为 0 */
	public static int getAgeFromYear(String birthday) {
		if (TextUtils.isEmpty(birthday)) return 0;
		try {
			// Only the text before the first '-' is parsed, so month and day are ignored and the
			// age is current year minus birth year; a future year gives 0 through Math.max.
			int year = Integer.parseInt(birthday.trim().split("-")[0]);
			return Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - year);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
