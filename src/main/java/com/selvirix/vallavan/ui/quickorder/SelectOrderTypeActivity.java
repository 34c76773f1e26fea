/*
 * Lists the sport categories from GlobalController.SportTypes.generateList() and starts
 * QuickOrderCoachActivity for the one tapped, passing its type and id. The adapter is filled once
 * in onCreate and is not reloaded after that. The back button closes the page.
 */
package com.selvirix.vallavan.ui.quickorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvirix.vallavan.adapter.SelectOrderTypeAdapter;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntitySportID;
import com.selvirix.vallavan.system.BaseActivity;
import com.vallavan.reborn.R;

/** 直接订课选择运动类型*/
public class SelectOrderTypeActivity extends BaseActivity {

	private ListView lvSportTypes;
	private SelectOrderTypeAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_select_order_type);
		addCenter(TITLE_TYPE_CENTER_TXT, "选择预约类目");
		addLeftBtn(TITLE_TYPE_LEFT_CLOSE);
		initViews();
		initData();
	}

	private void initViews() {
		lvSportTypes = (ListView) getView(R.id.lv_sport_type);
		adapter = new SelectOrderTypeAdapter(this);
		lvSportTypes.setAdapter(adapter);
		lvSportTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A plain ListView has no header row here, so position maps straight to the
				// adapter item.
				EntitySportID entity = (EntitySportID) adapter.getItem(position);
				Bundle bundle= new Bundle();
				// QuickOrderCoachActivity shows sport_type as its title.
				bundle.putString("sport_type", entity.type);
				// The id is turned into a string because QuickOrderCoachActivity reads it with
				// getString; e.g. id 3 becomes "3".
				bundle.putString("sport_id", entity.id+"");
				// That startIntent uses FLAG_ACTIVITY_CLEAR_TOP, so picking a category again
				// finishes any activities above an earlier coach page in the task.
				QuickOrderCoachActivity.startIntent(SelectOrderTypeActivity.this, bundle);
			}
		});
	}

	private void initData() {
		adapter.add(GlobalController.SportTypes.generateList());
	}
	
	/**intent 跳转*/
	public static void startIntent(Context context, Bundle bundle){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, SelectOrderTypeActivity.class);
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
