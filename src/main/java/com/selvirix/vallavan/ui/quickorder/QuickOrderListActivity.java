/*
 * Unpacks the six search values from its launch extras and copies them into the arguments of a new
 * QuickOrderListFragment, which it puts in findcoach_frame. The fragment does the listing, and
 * this activity only hosts it and handles the back button.
 */
package com.selvirix.vallavan.ui.quickorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selvirix.vallavan.frgt.QuickOrderListFragment;
import com.selvirix.vallavan.system.BaseActivity;
import com.vallavan.reborn.R;
import com.lidroid.xutils.ViewUtils;

/** 查看快速约课列表页 */
public class QuickOrderListActivity extends BaseActivity{
	
	private String train_type;
	private String lat;
	private String lon;
	private String stadium_name;
	private String start_time;
	private String train_hour;
	private long m_lExitTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_coach_list);
		ViewUtils.inject(this);
		addCenter(TITLE_TYPE_CENTER_TXT, "初炼");
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		// handleIntent must come before initData, because initData copies the fields it fills; any
		// missing extra is copied as null.
		handleIntent();
		initData();
	}

	private void handleIntent() {
		Bundle bundle= getIntent().getExtras();
		if(bundle!=null){
			train_type = bundle.getString("train_type");
			lat = bundle.getString("lat");
			lon = bundle.getString("lon");
			stadium_name = bundle.getString("stadium_name");
			start_time = bundle.getString("start_time");
			train_hour = bundle.getString("train_hour");
		}
	}
	
	private void initData() {
		FragmentManager fgManager = getSupportFragmentManager();
		FragmentTransaction fgTransaction = fgManager.beginTransaction();
		QuickOrderListFragment quickOrderListFragment = new QuickOrderListFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("train_type", train_type);
		bundle.putString("lat", lat);
		bundle.putString("lon", lon);
		bundle.putString("stadium_name", stadium_name);
		bundle.putString("start_time", start_time);
		bundle.putString("train_hour", train_hour);
		quickOrderListFragment.setArguments(bundle);
		
		// replace swaps out whatever fragment is in the frame, and the tag "QUICK_FIND_COACH" lets
		// it be looked up later through the fragment manager.
		fgTransaction.replace(R.id.findcoach_frame, quickOrderListFragment, "QUICK_FIND_COACH");
		fgTransaction.commit();
	}
	
	
	/**intent 跳转*/
	public static void startIntent(Context context, Bundle bundle){
		Intent intent = new Intent();
		// Unlike the other startIntent methods in this package, no intent flags are set here.
		intent.setClass(context, QuickOrderListActivity.class);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	/***
	 * 点击左边按钮时回调
	 * 注意：此方法可以被子类覆写，切记要写super.onLeftBtnClick()
	 */

	public void onLeftBtnClick(int res) {
		super.onLeftBtnClick(res);
		finish();
	}
	
	
}
