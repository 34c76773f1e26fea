/*
 * Hosts a coach list fragment in the findcoach_frame container. onCreate sets the layout, injects
 * views, reads the filter extras and then builds the fragment. The extras triantype,
 * sub_triantype, city_id, coach_level and isPartner are copied into the fragment's arguments, and
 * isPartner also picks one of two title texts.
 */
package com.selvirix.vallavan.ui.findcoach;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selvirix.vallavan.frgt.CoachListFragment;
import com.selvirix.vallavan.interfaces.FindCoachFrgInterface;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.LocalDataBase;
import com.vallavan.reborn.R;
import com.lidroid.xutils.ViewUtils;

public class CoachListActivity extends BaseActivity implements FindCoachFrgInterface {
	@SuppressWarnings("unused")
	private LocalDataBase infoLocalDatabase;
	private FragmentManager fgManager;

	private FragmentTransaction fgTransaction;
	private LinearLayout ll_coachactivity;

	private long m_lExitTime;

	private Dialog mDownloadDialog;
	private ProgressBar mProgress;
	private boolean isPartner;

	private String sub_triantype;

	private String triantype;
	private String city_id;
	private String coach_level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_coach_list);
		ViewUtils.inject(this);
		initViews();
		// The intent must be read before initData, because the title and the fragment arguments
		// use these fields. Without extras, the strings stay null and isPartner stays false.
		handleIntent();
		initData();

	}

	private void handleIntent(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null) {
			triantype = bundle.getString("triantype");
			sub_triantype = bundle.getString("sub_triantype");
			city_id = bundle.getString("city_id");
			coach_level = bundle.getString("coach_level");
			isPartner = bundle.getBoolean("isPartner");
		}
	}

	private void initData() {

		initFindCoachFrg();

	}

	private void initViews() {
		fgManager = getSupportFragmentManager();
		ll_coachactivity = (LinearLayout) getView(R.id.ll_coachactivity);

		// Opens a local database named "someinfo"; the field is not read afterwards.
		infoLocalDatabase = new LocalDataBase(this, "someinfo");

	}

	private void initFindCoachFrg() {
		if (isPartner) {
			addCenter(TITLE_TYPE_CENTER_TXT, "陪练列表");
		} else {
			addCenter(TITLE_TYPE_CENTER_TXT, "教练列表");
		}

		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		fgTransaction = fgManager.beginTransaction();
		CoachListFragment coachListFragment = new CoachListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("triantype", triantype);
		bundle.putString("sub_triantype", sub_triantype);
		bundle.putString("city_id", city_id);
		bundle.putString("coach_level", coach_level);
		bundle.putBoolean("isPartner", isPartner);
		coachListFragment.setArguments(bundle);
		// Replace swaps out any fragment already in the frame, and the FIND_COACH tag lets the
		// fragment be looked up later.
		fgTransaction.replace(R.id.findcoach_frame, coachListFragment, "FIND_COACH");
		fgTransaction.commit();

	}

	@Override
	public void onLeftBtnClick(int reqCode) {
		super.onLeftBtnClick(reqCode);
		// The back button finishes the activity after the base handling runs.
		finish();
	}

	/**
	 * The interface callbacks have empty bodies here, so calls from the fragment do nothing.
	 */
	@Override
	public void startCoachListActivity(Bundle bundle) {

	}

	@Override
	public void showDialog() {

	}

	@Override
	public void dismissDialog() {
	}

	/**
	 * Extras are copied only when a bundle is given; handleIntent reads them back on creation.
	 */
	public static void startIntent(Context ctx, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(ctx, CoachListActivity.class);
		if (bundle != null)
			intent.putExtras(bundle);
		ctx.startActivity(intent);
	}
}
