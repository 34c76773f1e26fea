/*
 * Hosts two order lists as fragments in one container and switches between them with a radio
 * group, showing one and hiding the other. The starting tab comes from the skipType extra; any
 * value other than SKIP_COURSE, including a missing extra, opens the coach tab. Results from
 * screens started by this activity are forwarded to both fragments.
 */
package com.selvirix.vallavan.ui.mineledong.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.selvirix.vallavan.frgt.appoint.AppointFragment;
import com.selvirix.vallavan.frgt.appoint.MyCourseFragment;
import com.selvirix.vallavan.system.BaseActivity;
import com.vallavan.reborn.R;

/**
 * 我的订单: 私教订单(AppointFragment)和课程订单(MyCourseFragment)两个分页。
 * 额外参数 skipType 为 22 时先显示课程订单
 */
public class AppointListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Values for the skipType extra; only SKIP_COURSE changes the starting tab.
	 */
	public static final int SKIP_COACH = 21, SKIP_COURSE = 22;

	private AppointFragment mAppointFragment;
	private MyCourseFragment mCourseFragment;
	private RadioGroup rgType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_appoint_list);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "我的订单");
		rgType = (RadioGroup) getView(R.id.appoint_rg_type);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// After recreation the fragment manager restores fragments by tag, so only the missing
		// ones are added; adding them again would stack duplicates in the container.
		mAppointFragment = (AppointFragment) getSupportFragmentManager().findFragmentByTag("appoint");
		if (mAppointFragment == null) {
			mAppointFragment = new AppointFragment();
			transaction.add(R.id.appoint_layout_content, mAppointFragment, "appoint");
		}
		mCourseFragment = (MyCourseFragment) getSupportFragmentManager().findFragmentByTag("course");
		if (mCourseFragment == null) {
			mCourseFragment = new MyCourseFragment();
			transaction.add(R.id.appoint_layout_content, mCourseFragment, "course");
		}
		transaction.commit();
		int skipType = getIntent().getIntExtra("skipType", SKIP_COACH);
		// The tab is checked before the listener is attached, so this call does not trigger
		// onCheckedChanged; the matching fragment is shown explicitly below.
		rgType.check(skipType == SKIP_COURSE ? R.id.appoint_rb_course : R.id.appoint_rb_coach);
		rgType.setOnCheckedChangeListener(this);
		// Both fragments were added visible to the same container, so this first switch is what
		// hides one of them.
		showFragment(skipType == SKIP_COURSE ? mCourseFragment : mAppointFragment);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.appoint_rb_course) {
			showFragment(mCourseFragment);
		} else if (checkedId == R.id.appoint_rb_coach) {
			showFragment(mAppointFragment);
		}
	}

	private void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.show(fragment)
				.hide(fragment == mAppointFragment ? mCourseFragment : mAppointFragment)
				.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 列表项以本页发起详情页(私教订单 0, 课程订单 100), 结果交给两个列表各自判断
		mAppointFragment.onActivityResult(requestCode, resultCode, data);
		// Both fields are assigned in onCreate, so neither call sees null here.
		mCourseFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLeftBtnClick(int type) {
		finish();
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// With CLEAR_TOP, if this screen is already in the task, the activities above it are
		// closed instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, AppointListActivity.class);
		// A null bundle starts the screen with no extras, which opens the coach tab.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}
