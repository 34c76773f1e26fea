/*
 * Shows a full-width dialog at the bottom of the screen with a coach's weekly timetable and a
 * submit button that starts the booking screen for the chosen slot. The constructor loads the
 * seven daily schedule values into a WeekCourseTable; if reading them throws, a flag is set and
 * show() then does nothing. On submit the user must be logged in, or the login screen opens, and
 * an hour must be selected, or a toast asks for one. The booking bundle combines coach details,
 * the passed sub_id and location, and the day, start and end chosen in the table.
 */
package com.selvirix.vallavan.ui.coach;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.entity.coach.EntityCoachLocation;
import com.selvirix.vallavan.entity.resp.EntityCoachBody;
import com.selvirix.vallavan.lib.ui.WeekCourseTable;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.FFitOrderCoachActivity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.LPUtils;
import com.vallavan.reborn.R;

import java.util.Date;

public class SelectCoachTimeDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private String sub_id;
	private WeekCourseTable mWeekTable;
	/**
	 * One Toast is reused, so repeated messages replace the shown text instead of queueing.
	 */
	private Toast toast;
	private EntityCoachLocation.EntityLocationObj mLocObj;
	private EntityCoachBody m_EntityCoachBody;
	/**
	 * Set only by the constructor's catch block and read by show().
	 */
	private boolean mScheduleFailed;
	public SelectCoachTimeDialog(Context context, EntityCoachBody data,String sub_id,EntityCoachLocation.EntityLocationObj mLocObj) {
		super(context,R.style.custom_dialog2);
		setContentView(R.layout.layout_select_coach_time);
		mContext = context;
		m_EntityCoachBody = data;
		this.sub_id = sub_id;
		this.mLocObj = mLocObj;
		// If any schedule field is missing, the dialog is never shown. settingDialog still runs
		// afterwards.
		try {
			EntityCoach coach = m_EntityCoachBody.body;
			((TextView)findViewById(R.id.txt_title)).setText(mContext.getString(R.string.order_time));
			mWeekTable = (WeekCourseTable) findViewById(R.id.week_course_table);
			// day0 through day6 in order, matching the count of 7 passed below.
			long[] datas = new long[] { coach.coachschedule.day0,
					coach.coachschedule.day1, coach.coachschedule.day2,
					coach.coachschedule.day3, coach.coachschedule.day4,
					coach.coachschedule.day5, coach.coachschedule.day6 };
			// day0_date is in seconds while Date expects milliseconds, so a value of 1000 becomes
			// 1,000,000 ms.
			mWeekTable.setData(new Date(coach.coachschedule.day0_date*1000l),
					datas, 7);
			findViewById(R.id.submit).setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			mScheduleFailed = true;
			dismiss();
		}
		
		settingDialog();
	}

	@Override
	public void show() {
		// Skipping super.show keeps a dialog whose schedule failed to load off screen even when a
		// caller shows it.
		if (mScheduleFailed) {
			return;
		}
		super.show();
	}

	private void settingDialog() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The window width is set to this full screen width in pixels, and the gravity below
		// anchors the window to the bottom edge.
		int width = metric.widthPixels;
		android.view.WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		localLayoutParams.x = 0;
		localLayoutParams.y = ViewGroup.LayoutParams.WRAP_CONTENT;
		localLayoutParams.width = width;
		localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(localLayoutParams);
		// The keyboard starts hidden, and when it opens the window resizes instead of being
		// covered.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Back and a touch outside the dialog both close it.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			if (Constant.ISLOGIN) {
				if (mWeekTable.isHourSelected()) {
					if (Constant.ISLOGIN) {
						String coach_headimg = "";
						String coach_name = "";
						String coach_info = "";

						String cc_id = "";
						
						
						// The fields are set in order, so if parseInt fails on a non-numeric
						// train_flag, the id, photo and name already read are kept and only
						// coach_info stays empty.
						try {
							EntityCoach coach = m_EntityCoachBody.body;
							cc_id = coach.coach_id;
							coach_headimg = coach.head_pic_url_full_path;
							coach_name = coach.name;
							coach_info = LPUtils.getSportNameFromID(Integer.parseInt(coach.train_flag)) + " 执教"+coach.train_age+"年";
						} catch (Exception e) {
							e.printStackTrace();
						}
						Bundle bundle = new Bundle();
						bundle.putString("sub_id", sub_id);
						bundle.putString("coach_pic", coach_headimg);
						bundle.putString("coach_name", coach_name);
						bundle.putString("coach_info", coach_info);
						bundle.putString("coach_id", cc_id);
						bundle.putSerializable("location", mLocObj);
						
						// is_d2d is turned into text by appending an empty string.
						bundle.putString("is_d2d", m_EntityCoachBody.body.is_d2d+"");
						bundle.putString("d2d_location", m_EntityCoachBody.body.d2d_location);
						bundle.putString("train_flag", m_EntityCoachBody.body.train_flag);
						// The time text, the selected day and the start and last time values all
						// come from the current selection in the week table.
						bundle.putString("COACH_TIME", mWeekTable.getTimeStr());
						bundle.putLong("COACH_TIME_LONG", mWeekTable.getSelectedDay());
						bundle.putInt("COACH_START", mWeekTable.getStartTime());
						bundle.putInt("COACH_END", mWeekTable.getLastTime());
						FFitOrderCoachActivity.startIntent(mContext, bundle);
					} else {
						LoginActivity.startIntent(mContext, null);
					}
				} else {
					showToast("未选择预约时间");
				}
			} else {
				LoginActivity.startIntent(mContext, null);
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the first place in the server's fixed_location. An empty value or "0" gives "",
	 * "A||B" gives "A", and a value without "||" is returned whole.
	 */
	private String getDefaultPlace() {
		String default_place = "";
		String location_from_server = m_EntityCoachBody.body.fixed_location;
		// 空或"0"表示没有固定场地
		if (TextUtils.isEmpty(location_from_server)
				|| "0".equals(location_from_server)) {
		} else {
			if (location_from_server.contains("||")) {
				// split takes a regular expression, so each pipe is escaped.
				default_place = location_from_server.split("\\|\\|")[0];
			} else {
				default_place = location_from_server;
			}
		}

		return default_place;
	}

	public void showToast(String msg) {
		// The first call builds the Toast; later calls only update its text and duration before
		// showing it again.
		if (toast == null) {
			toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

}
