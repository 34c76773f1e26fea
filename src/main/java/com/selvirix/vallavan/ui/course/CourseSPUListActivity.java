/*
 * Hosts CourseSPUListFragment under a title bar built from the launch extras, and passes those
 * same extras to the fragment as its arguments. When a "map_link" entry is present, a right button
 * appears that opens its name and url in H5Activity. Both the left button and back presses log the
 * same analytics event. The fragment is added only on a fresh create, since after recreation the
 * fragment manager restores it.
 */
package com.selvirix.vallavan.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvirix.vallavan.entity.menu.EntityH5Config;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.vallavan.reborn.R;
import com.umeng.analytics.MobclickAgent;

public class CourseSPUListActivity extends BaseActivity{

	private CourseSPUListFragment spuListFragment;
	/**
	 * 地图模式
	 */
	private EntityH5Config.EntityH5ConfigObj mapLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.default_layout);
		Bundle bundle = getIntent().getExtras();
		// Extras are required, because the title and the fragment arguments both come from them.
		if (bundle == null) {
			throw new RuntimeException("bundle cannot be null : CourseSPUListActivity");
		}
		String title = bundle.getString("title");
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, title);
		mapLink = (EntityH5Config.EntityH5ConfigObj) bundle.getSerializable("map_link");
		// The right button exists only with a map link, and onRightBtnClick checks it again.
		if (mapLink != null) {
			addRightBtn(TITLE_TYPE_RIGHT_IV_ADD, "2130838105");
		}
		// Skipped on recreation so a second fragment is not stacked on the restored one.
		if (savedInstanceState == null) {
			initFragment(bundle);
		}
	}

	@Override
	protected void onDestroy() {
		spuListFragment = null;
		super.onDestroy();
	}

	@Override
	public void onRightBtnClick(int resId) {
		super.onRightBtnClick(resId);
		if (mapLink != null) {
			MobclickAgent.onEvent(this, "21020005");
			Bundle bundle = new Bundle();
			bundle.putString("name", mapLink.name);
			bundle.putString("url", mapLink.url);
			H5Activity.startIntent(this, bundle);
		}
	}

	protected void initFragment(Bundle bundle) {
		spuListFragment = new CourseSPUListFragment();
		spuListFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.container, spuListFragment).commit();
	}

	/**
	 * A null bundle starts the activity without extras, which onCreate then rejects.
	 */
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, CourseSPUListActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int resId) {
		MobclickAgent.onEvent(this, "21020007");
		super.onLeftBtnClick(resId);
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "21020007");
		super.onBackPressed();
	}
}
