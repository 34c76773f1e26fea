/*
 * Lets the user choose where a coaching session takes place and returns that choice to the calling
 * screen. The choice is either one of the coach's fixed venues, picked from a single-choice list,
 * or a door-to-door address the user types in. onCreate reads the extras first, then wires the
 * views, then greys out any radio option the extras rule out. Checking a radio button swaps the
 * visible panel through showCoach or showRoom, and both of these set m_iOption. When OK is
 * pressed, m_iOption decides which extras go into the result.
 */
package com.selvirix.vallavan.ui.findcoach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.PositionAdapter;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.views.MyListView;
import com.vallavan.reborn.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 地点选择界面
 */

public class SelectPositionActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.pos_btn_ok)
	private Button m_btnOK;
	@ViewInject(R.id.selpos_lv)
	private MyListView m_lvPosition;
	@ViewInject(R.id.pos_radiogroup)
	private RadioGroup m_radioGroup;
	@ViewInject(R.id.rbo_coach_offer)
	private RadioButton rbCoachOffer;
	@ViewInject(R.id.rbo_room_service)
	private RadioButton rbRoomService;
	@ViewInject(R.id.pos_linear_coach)
	private LinearLayout m_linearService;
	@ViewInject(R.id.tv_fixed_tip)
	private TextView tvFixedTip;
	@ViewInject(R.id.ll_coach_d2d_loc)
	private LinearLayout llCoachD2dLoc;
	@ViewInject(R.id.tv_coach_d2d_loc)
	private TextView tvCoachD2dLoc;
	@ViewInject(R.id.tv_d2d_tip)
	private TextView tvD2dTip;
	@ViewInject(R.id.et_customer_d2d_location)
	private EditText etCustomerD2dLocation;
	@ViewInject(R.id.rl_write_d2dlocation)
	private RelativeLayout ryWriteD2dLocation;

	private PositionAdapter mAdapter;
	private String[] m_arrFixedLocation;//固定地点
	private String[] m_arrD2dLocation;//上门地点
	private String d2dLocation;
	private boolean m_bIsD2d;
	/**
	 * Starts at 0, so if no radio button has been checked yet, OK returns the fixed venue
	 * currently selected in the adapter.
	 */
	private int m_iOption = 0;//0-场馆；1-上门
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_select_position);
		this.addLeftBtn(TITLE_TYPE_LEFT_BACK);
		this.addCenter(TITLE_TYPE_CENTER_TXT, "地点选择");
		ViewUtils.inject(this);
		// handleIntent must run before initViews and initData, because both read
		// m_arrFixedLocation and initData also reads m_bIsD2d.
		handleIntent();
		initViews();
		initData();
	}
	
	/**
	 * When there are no extras, both arrays stay null and m_bIsD2d stays false.
	 */
	private void handleIntent() {
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			m_arrFixedLocation = bundle.getStringArray("COACH_FIXED");
			m_arrD2dLocation = bundle.getStringArray("COACH_D2D_ARR");
			d2dLocation = bundle.getString("COACH_D2D");
			m_bIsD2d = bundle.getBoolean("COACH_ISD2D");
		}
	}
	
	private void remove0Location(){
		
		for(int i = 0; i < m_arrFixedLocation.length; i++){
			
			String[] arrNew = new String[m_arrFixedLocation.length - 1];
			if(!"0".equals(m_arrFixedLocation[i])){
				
			}
		}
	}
	
	private void initViews() {
		
		m_btnOK.setOnClickListener(SelectPositionActivity.this);
		mAdapter = new PositionAdapter(SelectPositionActivity.this);
		mAdapter.add(m_arrFixedLocation);
		m_lvPosition.setAdapter(mAdapter);
		m_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
			
				switch(id){
				case R.id.rbo_coach_offer:
					showCoach();
					break;
				case R.id.rbo_room_service:
					showRoom();
					break;
				}
			}
		});
		m_lvPosition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// A new selection is pushed to the adapter only when it differs, so tapping the
				// row that is already selected changes nothing.
				int iSelPosition = mAdapter.getSelectPosition();
				if(iSelPosition != position)
					mAdapter.setSelectPosition(position);
			}
		});
	}
	
	/**
	 * Because && binds tighter than ||, door-to-door is forced when the fixed list is empty, its
	 * first entry is empty, or it holds exactly one entry equal to "0". Checking rbRoomService
	 * here fires the radio group listener, which runs showRoom.
	 */
	private void initData() {
		
		/*固定场馆为空，或只有一个且值为0时，只提供上门服务 */
		if(m_arrFixedLocation.length == 0 || 
				(TextUtils.isEmpty(m_arrFixedLocation[0]) || m_arrFixedLocation.length == 1 
																&& "0".equals(m_arrFixedLocation[0]))){
			
			rbRoomService.setChecked(true);
			rbCoachOffer.setClickable(false);
			rbCoachOffer.setBackgroundResource(R.drawable.gray_btn_bg);
			rbCoachOffer.setTextColor(getResources().getColor(R.color.support_text));
			rbCoachOffer.setPadding(30, 30, 30, 30);
		}
		// When the coach offers no door-to-door service, that option gets the same grey,
		// unclickable style and 30 px padding as a disabled venue option.
		if(!m_bIsD2d){
			
			rbRoomService.setClickable(false);
			rbRoomService.setBackgroundResource(R.drawable.gray_btn_bg);
			rbRoomService.setTextColor(getResources().getColor(R.color.support_text));
			rbRoomService.setPadding(30, 30, 30, 30);
		}
	}

	private void showCoach() {
		m_iOption = 0;
		tvFixedTip.setVisibility(View.VISIBLE);
		m_lvPosition.setVisibility(View.VISIBLE);
		llCoachD2dLoc.setVisibility(View.GONE);
		tvD2dTip.setVisibility(View.GONE);
		m_linearService.setVisibility(View.GONE);
		ryWriteD2dLocation.setVisibility(View.GONE);
		m_btnOK.setEnabled(true);
	}
	
	private void showRoom() {
		tvFixedTip.setVisibility(View.GONE);
		m_lvPosition.setVisibility(View.GONE);
		tvD2dTip.setVisibility(View.VISIBLE);
		ryWriteD2dLocation.setVisibility(View.VISIBLE);
		m_linearService.setVisibility(View.VISIBLE);
		llCoachD2dLoc.setVisibility(View.VISIBLE);
		// Without door-to-door, m_iOption is left unchanged and OK is disabled, so this panel
		// cannot return a result.
		if(m_bIsD2d){
			m_iOption = 1;
			if(!TextUtils.isEmpty(d2dLocation))
				etCustomerD2dLocation.setText(d2dLocation);
			// Joins the door-to-door areas with "、" and then drops the last separator: ["A","B"]
			// becomes "A、B、" and then "A、B". An empty array leaves "".
			String strD2DLocation = "";
			for(String strLocation : m_arrD2dLocation)
				strD2DLocation += strLocation + "、";
			if(strD2DLocation.length() > 0)
				strD2DLocation = strD2DLocation.substring(0, strD2DLocation.length() - 1);
			tvCoachD2dLoc.setText(strD2DLocation);
		}
		else
			m_btnOK.setEnabled(false);
	}
	
	public static void startIntent(Context context, Bundle bundle){
		
		Intent intent = new Intent();
		// The bundle's keys are the ones handleIntent reads: COACH_FIXED, COACH_D2D_ARR, COACH_D2D
		// and COACH_ISD2D.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, SelectPositionActivity.class);
		if(bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int nAction) {
		super.onLeftBtnClick(nAction);
		finish();
	}

	@Override
	public void onClick(View v) {
		
		if(v.equals(m_btnOK)){
			
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			switch(m_iOption){
			case 0:
				// The fixed-venue result is the text of the row the adapter reports as selected,
				// stored under FIXED_LOCATION.
				String strLocation = mAdapter.getItem(mAdapter.getSelectPosition()).toString();
				bundle.putString("FIXED_LOCATION", strLocation);
				bundle.putInt("SERVICE_OPTION", m_iOption);
				break;
			case 1:
				String customerD2DLocation = etCustomerD2dLocation.getText().toString();
				// An empty address shows a toast and returns early, so the screen stays open and
				// no result is set.
				if(TextUtils.isEmpty(customerD2DLocation)){
					showToast("请填写上门服务地址");
					return;
				}
				bundle.putInt("SERVICE_OPTION", m_iOption);
				bundle.putString("CUSTOMER_D2D_LOCATION", customerD2DLocation);
				break;
			}

			intent.putExtras(bundle);
			// Both branches return result code 1. The SERVICE_OPTION value tells the caller which
			// location key is present.
			setResult(1, intent);
			finish();
		}
	}
}
