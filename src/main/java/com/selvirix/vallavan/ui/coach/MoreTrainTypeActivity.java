/*
 * Lays out extra training categories as a vertical stack of grids, one GridView for each inner
 * list of the "more_type" extra. Each grid has one column per item, so a list's items sit side by
 * side on a single line. Tapping an item opens the coach list filtered by that item's id and
 * sub_id and by the current city id.
 */
package com.selvirix.vallavan.ui.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.selvirix.vallavan.adapter.CoachTrainTypeAdapter;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.coach.EntityCoachTrainType;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.ui.findcoach.CoachListActivity;
import com.vallavan.reborn.R;

import java.util.List;

public class MoreTrainTypeActivity extends BaseActivity {

	private LinearLayout mLLTrainType;

	private List<List<EntityCoachTrainType.EntityMainType>> more_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_more_traintype);
		addCenter(TITLE_TYPE_CENTER_TXT,"更多分类");
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		handleIntent();
		initViews();
		initData();
	}
	
	/**
	 * initData reads the list this sets without a null check, so the "more_type" extra must be
	 * present.
	 */
	private void handleIntent(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			more_type = (List<List<EntityCoachTrainType.EntityMainType>>) bundle.getSerializable("more_type");
		}
	}

	private void initViews() {
		mLLTrainType = (LinearLayout) getView(R.id.ll_train_type);
	}

	private void initData(){
		for (int i = 0; i < more_type.size(); i++) {
			// Declared final so the click listener below can capture this row's list.
			final List<EntityCoachTrainType.EntityMainType> itemList = more_type.get(i);
			CoachTrainTypeAdapter adapterTrainType = new CoachTrainTypeAdapter(MoreTrainTypeActivity.this);
			GridView gv = (GridView) LayoutInflater.from(MoreTrainTypeActivity.this).inflate(R.layout.layout_coach_traintype, null);
			// A row of 4 items gets 4 columns, so the whole row fits on one line.
			gv.setNumColumns(itemList.size());
			gv.setAdapter(adapterTrainType);
			adapterTrainType.addAll(itemList);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					// arg2 is the position within this row; it indexes itemList directly because
					// the adapter was filled from the same list in the same order.
					String triantype = itemList.get(arg2).id;
					String sub_triantype = itemList.get(arg2).sub_id;
					Bundle bundle = new Bundle();
					bundle.putString("triantype", triantype);
					// The city id is appended to an empty string to store it as text.
					bundle.putString("city_id", GlobalController.mCitiID+"");
					bundle.putString("sub_triantype", sub_triantype);
					CoachListActivity.startIntent(MoreTrainTypeActivity.this, bundle);
				}
			});
			mLLTrainType.addView(gv);
		}
	}

	public static void startIntent(Context context, Bundle bundle){
		Intent intent = new Intent();
		intent.setClass(context, MoreTrainTypeActivity.class);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int resId) {
		super.onLeftBtnClick(resId);
		// finish runs after the base handling, so the back button closes this screen.
		finish();
	}

}
