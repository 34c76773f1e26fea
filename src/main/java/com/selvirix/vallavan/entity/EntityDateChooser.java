/*
 * Builds a list of day choices: an item with id 0 labelled "全部", then fourteen items, one per day
 * starting now, each labelled with the weekday, month and day.
 */
package com.selvirix.vallavan.entity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EntityDateChooser {
	public int day;
	public int weekDay;

	private static final int MAX_DAYS = 14;
	private static final long MS_ONE_DAY = 1000 * 60 * 60 * 24;
	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };

	public static List<EntityBasicItem> getDateEntity() {
		Date today = new Date();
		Calendar cal = Calendar.getInstance();
		long time = today.getTime();
		List<EntityBasicItem> result = new ArrayList<EntityBasicItem>();
		result.add(new EntityBasicItem(0, "全部"));

		for (int i = 0; i < MAX_DAYS; i++) {
			cal.setTimeInMillis(time + i * MS_ONE_DAY);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Tuesday gives 3 - 1 = 2,
			// which selects "周二".
			String str = WEEK_DAYS[(cal.get(Calendar.DAY_OF_WEEK) - 1) % 7] + " "
					+ (cal.get(Calendar.MONTH) + 1) + "月"
					+ cal.get(Calendar.DAY_OF_MONTH) + "日";
			// The id is epoch seconds at the current time of day shifted by i days, not at
			// midnight.
			result.add(new EntityBasicItem((int) (cal.getTimeInMillis() / 1000),
					str));
		}

		return result;
	}
}
