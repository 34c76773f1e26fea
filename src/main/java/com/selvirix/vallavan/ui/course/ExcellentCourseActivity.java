/*
 * Hosts a single ExcellentCourseFragment under a title bar with a back button, passing the
 * launching intent's extras on as the fragment's arguments. It records an analytics event whenever
 * the user leaves by the title-bar back button or the system back key.
 */
package com.selvirix.vallavan.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvirix.vallavan.system.BaseActivity;
import com.vallavan.reborn.R;
import com.umeng.analytics.MobclickAgent;

public class ExcellentCourseActivity extends BaseActivity {

	private ExcellentCourseFragment mExcellentCourseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.default_layout);
		final Bundle bundle = getIntent().getExtras();
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "全部课程");
		// After recreation the fragment manager restores the fragment itself, so adding it only on
		// a fresh start avoids a duplicate.
		if (savedInstanceState == null) {
			initFragment(bundle);
		}
	}

	@Override
	protected void onDestroy() {
		mExcellentCourseFragment = null;
		super.onDestroy();
	}

	protected void initFragment(Bundle bundle) {
		mExcellentCourseFragment = new ExcellentCourseFragment();
		mExcellentCourseFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, mExcellentCourseFragment).commit();
	}

	/**
	 * Builds an intent for CourseSPUListActivity and copies the extras only when a bundle is
	 * given.
	 */
	public static void startIntent(Context context, Bundle bundle) {
		final Intent intent = new Intent();
		intent.setClass(context, CourseSPUListActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int type) {
		MobclickAgent.onEvent(this, "21020007");
		super.onLeftBtnClick(type);
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "21020007");
		super.onBackPressed();
	}

}
