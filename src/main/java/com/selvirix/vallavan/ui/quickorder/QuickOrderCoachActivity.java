/*
 * Gathers a sport category from the launch extras, a time from OrderDateDialog and a place from
 * SearchOrderPlaceActivity, then passes them on to QuickOrderListActivity. The dialog reports back
 * through getDate, and the place page reports back through onActivityResult. Each of these
 * callbacks fills its own fields and sets one of two flags. The right title button only moves on
 * when verifyInput finds both flags set, so the time and the place can be picked in either order.
 */
package com.selvirix.vallavan.ui.quickorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvirix.vallavan.dialog.OrderDateDialog;
import com.selvirix.vallavan.system.BaseActivity;
import com.vallavan.reborn.R;

/** 快速预约选择项*/
public class QuickOrderCoachActivity extends BaseActivity implements View.OnClickListener,OrderDateDialog.IOrderDate{

	private TextView tvSelectTime;
	private TextView tvSelectPlace;
	private String sportType;
	private String sportId;
	/**
	 * lat, lon, address and stadium_name are written only by onActivityResult; start_time and
	 * train_hour only by getDate.
	 */
	private String lat;
	private String lon;
	private String address;
	private String stadium_name;
	private String start_time;
	private String train_hour;
	
	//日期是否选定
	private boolean isTimeSelected;
	//地点是否选定
	private boolean isPlaceSelected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_quickorder_coach);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addRightBtn(TITLE_TYPE_RIGHT_TXT, "立即预约");
		// handleIntent must run before the title is shown because it supplies the centre title;
		// with no extras, sportType stays null and null is what addCenter receives.
		handleIntent();
		initViews();
	}

	private void handleIntent() {
		Bundle bundle= getIntent().getExtras();
		if(bundle!=null){
			// These keys match what SelectOrderTypeActivity puts in its bundle.
			sportType = bundle.getString("sport_type");
			sportId = bundle.getString("sport_id");
		}
		
		addCenter(TITLE_TYPE_CENTER_TXT, sportType);
	}

	private void initViews() {
		tvSelectTime = (TextView) getView(R.id.tv_select_time);
		tvSelectPlace = (TextView) getView(R.id.tv_select_place);
		
		
		tvSelectTime.setOnClickListener(this);
		tvSelectPlace.setOnClickListener(this);
	}
	
	/*****intent 跳转************/
	public static void startIntent(Context context, Bundle bundle){
		Intent intent = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP makes Android finish any activities above an existing instance
		// of this page in the task before delivering the new intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, QuickOrderCoachActivity.class);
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
	
	/***
	 * 点击右边按钮时回调
	 * 注意：此方法可以被子类覆写，切记要写super.onRightBtnClick()
	 */
	@Override
	public void onRightBtnClick(int res) {
		super.onRightBtnClick(res);
		if(verifyInput()){
			Bundle bundle= new Bundle();
			// sportId travels under the key "train_type", which is the name QuickOrderListActivity
			// and its fragment read.
			bundle.putString("train_type", sportId);
			bundle.putString("lat", lat);
			bundle.putString("lon", lon);
			bundle.putString("stadium_name", stadium_name);
			bundle.putString("start_time", start_time);
			bundle.putString("train_hour", train_hour);
			QuickOrderListActivity.startIntent(this, bundle);
		}
	}
	
	/************验证输入内容是否合法***********/
	public boolean verifyInput(){
		String error=null;
		boolean result= false;
		
		if(!isTimeSelected){
			error = "请选择您想要运动的时间";
		}
		else if(!isPlaceSelected){
			error = "请选择您想要运动的地点";
		}
		
		if(error == null){
			result = true;
		}else{
			showToast(error);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//选择运动时间
		case R.id.tv_select_time:
			OrderDateDialog orderDateDialog = new OrderDateDialog(this);
			orderDateDialog.show();
			break;
			
		//选择区域页
		case R.id.tv_select_place:
			Intent intent = new Intent(this,SearchOrderPlaceActivity.class);
			// Request code 0 is the value onActivityResult tests for.
			startActivityForResult(intent, 0);
			break;
			
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SearchOrderPlaceActivity finishes with result code 1; when it took the stadium_id branch
		// it sends no lat, lon or address, so getStringExtra returns null for those.
		if (requestCode == 0 && resultCode == 1) {
			stadium_name = data.getStringExtra("stadium_name");
			lat = data.getStringExtra("lat");
			lon = data.getStringExtra("lon");
			address= data.getStringExtra("address");
			
			tvSelectPlace.setText(stadium_name);
			
			isPlaceSelected = true;
		}
	}

	@Override
	public void getDate(String strText, String startTime, String trainHour) {
		tvSelectTime.setText(strText);
		this.start_time = startTime;
		this.train_hour = trainHour;
		isTimeSelected = true;
	}
	
}
