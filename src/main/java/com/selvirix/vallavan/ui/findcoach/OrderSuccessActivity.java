/*
 * Confirmation screen shown after an order is submitted. It reads the order id from the "detailId"
 * extra and shows a tip about the coach's 60-minute confirmation window. Two buttons open the
 * appointment list or this order's detail. The title back button, the system back key and the
 * right title button all go to HomeActivity, and only the right button passes isGoHome=true.
 */
package com.selvirix.vallavan.ui.findcoach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.ui.HomeActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.MineAppointmentActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.OrderDetailActivity;
import com.vallavan.reborn.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OrderSuccessActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Stays null when the extra is absent; it is passed on unchanged as "deal_id".
	 */
	String dealID;
	@ViewInject(R.id.order_btn_look)
	private Button m_btnLook;
	@ViewInject(R.id.order_btn_detail)
	private Button btnOrderDetail;
	@ViewInject(R.id.tv_tip)
	private TextView tvTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_select_postion_success);
		ViewUtils.inject(this);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT,"提交成功");
		addRightBtn(TITLE_TYPE_RIGHT_TXT, "回首页");
		
		handleIntent();
		initViews();
		initData();
	}
	
	private void handleIntent(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			dealID = bundle.getString("detailId");
		}
	}
	
	private void initData(){
		// Html.fromHtml applies the font tag, so only the time span is shown in the given color.
		tvTip.setText(Html.fromHtml("您的订单正在处理,教练确认后会通知您支付信息注意,教练有<font color='#50d2c2'>60分钟</font>的确认时间,超时订单会自动取消"));
	}
	
	private void initViews(){
		m_btnLook.setOnClickListener(this);
		btnOrderDetail.setOnClickListener(this);
	}
	
	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		// The title back button and the system back key share this path, so both lead home.
		onBackPressed();//按返回键属性一致
	}
	
	public static void startIntent(Context context,Bundle bundle){
		Intent intent = new Intent();
		// Same launch behaviour as the other screens: an existing instance is brought forward and
		// the activities above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, OrderSuccessActivity.class);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isGoHome", true);
		HomeActivity.startIntent(this, bundle);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(m_btnLook)){
			MineAppointmentActivity.startIntent(this, null);
		}else if(v.equals(btnOrderDetail)){
			//跳转到订单详情页面
			Bundle bundle = new Bundle();
			// The id is read as "detailId" but passed on under the key "deal_id".
			bundle.putString("deal_id",dealID);
			
			
			OrderDetailActivity.startIntent(this,bundle);
		}
	}
	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish this screen by itself; it opens
		// HomeActivity with no extras.
		HomeActivity.startIntent(this, null);
	}
}
