/*
 * Lets the user pick a birth date on three wheels for year, month and day, in a bottom-anchored
 * dialog, and passes it to an IOnAge callback as a year-month-day string. The constructor parses
 * the optional birth text into birthday, sizes the window, and then builds the wheels from
 * birthday. The year and month listeners rebuild the day wheel so its range fits the chosen month
 * and leap year. On confirm, onClick copies the wheel positions into birthday, and getTime rejects
 * a date later than the day the dialog was built.
 */
package com.selvirix.vallavan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvirix.vallavan.utils.DateUtil;
import com.selvirix.vallavan.utils.PxAndDip;
import com.vallavan.reborn.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class UpdateAgeDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private LinearLayout updateDialogYes;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/**
	 * Holds year, 1-based month and day. It stays null until a birth is given, so the wheels then
	 * open at today.
	 */
	private int[] birthday;
	/**
	 * Captured once in the constructor; it caps the year wheel and is what getTime compares
	 * against.
	 */
	private Calendar calendar;
	/**
	 * First year on the year wheel and the offset between a year and its wheel index, so 1990 sits
	 * at index 20.
	 */
	private static int START_YEAR = 1970;
	/**
	 * Must be set through setiOnAge before confirm is pressed, because onClick calls it without a
	 * null check.
	 */
	private IOnAge iOnAge;

	public UpdateAgeDialog(Context context, String birth) {
		super(context, R.style.custom_dialog);
		calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(birth)) {
			// Parts are stored in year, month, day order with a 1-based month, which is how
			// showDateTimePicker reads them; a non-numeric part makes parseInt throw
			// NumberFormatException.
			String[] bir = DateUtil.getMMddrrForBirth(birth).split("-");
			birthday = new int[3];
			// 转成int类型
			for (int i = 0; i < bir.length; i++) {
				birthday[i] = Integer.parseInt(bir[i]);
			}
		}
		this.context = context;
		// The layout must be in place before init and showDateTimePicker look up views, and init
		// must run before addListener uses the button it finds.
		setContentView(R.layout.update_age_dialog);
		settingDialog();
		init();
		addListener();

		showDateTimePicker();

	}
	
	public IOnAge getiOnAge() {
		return iOnAge;
	}

	public void setiOnAge(IOnAge iOnAge) {
		this.iOnAge = iOnAge;
	}

	private void settingDialog() {
		DisplayMetrics metric = new DisplayMetrics();
		int width;
		// The window takes the full display width, is anchored bottom center, and its height fits
		// the content.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		localLayoutParams.x = width;
		localLayoutParams.y = ViewGroup.LayoutParams.WRAP_CONTENT;
		localLayoutParams.width = width;
		localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		getWindow().setAttributes(localLayoutParams);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private void showDateTimePicker() {
		int year, month, day;

		if (birthday != null) {
			year = birthday[0];
			// Stored months are 1-based but the month wheel index is 0-based, so 3 becomes 2.
			month = birthday[1] - 1;
			day = birthday[2];
		} else {
			Calendar calendar = Calendar.getInstance(); // 当前日期
			year = calendar.get(Calendar.YEAR); // 获取年月日
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			// Without a birth, birthday is filled from today here, so it is non-null after
			// construction; this branch stores the 0-based month, but onClick overwrites every
			// entry before use.
			birthday = new int[3];
			birthday[0] = year;
			birthday[1] = month;
			birthday[2] = day;
		}
		// 判断大小月及是否闰年,用来确定"日"的数据
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		wv_year = (WheelView) findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				context, START_YEAR, calendar.get(Calendar.YEAR));
		wv_year.setViewAdapter(numericWheelAdapter1);
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 月
		wv_month = (WheelView) findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				context, 1, 12);
		wv_month.setViewAdapter(numericWheelAdapter2);
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(month);

		// 日
		wv_day = (WheelView) findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		int dayNum = 0;
		// Example: for February, 2000 gives 29 days because it divides by 400, while 2023 gives
		// 28.
		if (list_big.contains(String.valueOf(month + 1))) {
			dayNum = 31;
		} else if (list_little.contains(String.valueOf(month + 1))) {
			dayNum = 30;
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
				dayNum = 29;
			else
				dayNum = 28;
		}
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
				context, 1, dayNum);
		wv_day.setViewAdapter(numericWheelAdapter3);
		wv_day.setCurrentItem(day - 1);
		numericWheelAdapter1.setTextSize(18);
		numericWheelAdapter1.setTextColor(context.getResources().getColor(
				R.color.support_text));
		numericWheelAdapter2.setTextSize(18);
		numericWheelAdapter2.setTextColor(context.getResources().getColor(
				R.color.support_text));
		numericWheelAdapter3.setTextSize(18);
		numericWheelAdapter3.setTextColor(context.getResources().getColor(
				R.color.support_text));

		// Rebuilds the day wheel for the new year and the current month, then clamps the day: at
		// day 29 of February in a leap year (index 28), switching to a non-leap year gives 28
		// days, so the index drops to 27.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int dayNum = 0;
				if (list_big
						.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					dayNum = 31;
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					dayNum = 30;
				} else {
					// 闰年
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| (year_num % 400 == 0))
						dayNum = 29;
					else
						dayNum = 28;
				}
				NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
						context, 1, dayNum);
				wv_day.setViewAdapter(numericWheelAdapter3);
				numericWheelAdapter3.setTextSize(18);
				numericWheelAdapter3.setTextColor(context.getResources()
						.getColor(R.color.support_text));
				if (wv_day.getCurrentItem() >= dayNum) {
					wv_day.setCurrentItem(dayNum - 1);
				}
			}
		};

		// Same rebuild on a month change, taking the year from the year wheel: day 31 (index 30)
		// moved to April gets 30 days and index 29.
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int dayNum = 0;
				if (list_big.contains(String.valueOf(month_num))) {
					dayNum = 31;
				} else if (list_little.contains(String.valueOf(month_num))) {
					dayNum = 30;
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0))
						dayNum = 29;
					else
						dayNum = 28;
				}
				NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
						context, 1, dayNum);
				wv_day.setViewAdapter(numericWheelAdapter3);
				numericWheelAdapter3.setTextSize(18);
				numericWheelAdapter3.setTextColor(context.getResources()
						.getColor(R.color.support_text));
				if (wv_day.getCurrentItem() >= dayNum) {
					wv_day.setCurrentItem(dayNum - 1);
				}
			}
		};
		// Attached after the initial setCurrentItem calls, so those setup moves never reach these
		// listeners.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		
		PxAndDip.sp2px(getContext(), 20);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void init() {
		updateDialogYes = (LinearLayout) findViewById(R.id.update_dialog_yes);
	}

	public void addListener() {
		updateDialogYes.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes first in every case, so a rejected date also closes it and leaves only
		// the toast.
		cancel();
		switch (v.getId()) {
		case R.id.update_dialog_yes:
			// True once the constructor has run, since showDateTimePicker fills birthday when no
			// birth was given.
			if (birthday != null) {
				// Wheel indices are turned back into the year, a 1-based month and a 1-based day,
				// the form that getTime checks and formats.
				birthday[0] = wv_year.getCurrentItem() + START_YEAR;
				birthday[1] = wv_month.getCurrentItem() + 1;
				birthday[2] = wv_day.getCurrentItem() + 1;
				String newDay = getTime(birthday);
				if ("false".equals(newDay)) {
					Toast.makeText(context.getApplicationContext(), "出生日期不能超过当前日期!",
							Toast.LENGTH_SHORT).show();
				} else {
					iOnAge.getAge(newDay);
				}
			}
		}

	}

	/**
	 * 返回"年-月-日"，日期晚于今天时返回"false"
	 */
	public String getTime(int[] birthday) {
		// Only the current year needs checking, because the year wheel ends there: a later month,
		// or a later day in the same month, returns "false". With today at month 3 day 15, {Y,4,1}
		// and {Y,3,16} fail and {Y,3,15} passes.
		int year = calendar.get(Calendar.YEAR); // 获取年月日
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		if (birthday[0] == year) {
			if (birthday[1] > month + 1) {
				return "false";
			}
			if (birthday[1] == month + 1) {
				if (birthday[2] > day) {
					return "false";
				}
			}
		}
		// Parts are joined without padding, so month 1 and day 5 give "-1-5" in the middle.
		StringBuffer sb = new StringBuffer();
		sb.append(birthday[0]).append("-").append(birthday[1]).append("-")
				.append(birthday[2]);
		return sb.toString();
	}

	public String getTimestamp(String time) {
		return DateUtil.getTimeForBirth(time);
	}

	/** 更新年龄接口 */
	public interface IOnAge {
		/**
		 * onClick calls this only after getTime has accepted the date, passing the year-month-day
		 * string.
		 */
		void getAge(String age);
	}
}
