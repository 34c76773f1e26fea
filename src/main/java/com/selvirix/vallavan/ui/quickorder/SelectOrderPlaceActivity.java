/*
 * Builds a city picker by fetching a city list over HTTP and adding each city name to a
 * MultiLineRadioGroup. A progress dialog covers the request. The request runs once, from onCreate,
 * and the group is filled in the success callback. The right title button is labelled for
 * confirmation, and the back button finishes the page.
 */
package com.selvirix.vallavan.ui.quickorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvirix.vallavan.entity.EntityCity;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.views.MultiLineRadioGroup;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/** 直接订课选择地点页*/
public class SelectOrderPlaceActivity extends BaseActivity {
	
	private MultiLineRadioGroup rgCity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_select_order_place);
		addCenter(TITLE_TYPE_CENTER_TXT, "选择地点");
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addRightBtn(TITLE_TYPE_RIGHT_TXT, "确认");
		initViews();
		initData();
	}

	private void initViews() {
		rgCity = (MultiLineRadioGroup) getView(R.id.rg_city);
	}

	private void initData() {
		initCityList();
	}

	private void initCityList() {
		// The dialog is dismissed on both success and failure, so it cannot be left showing after
		// the request ends.
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET, "http://api.sportsbooking.example/position/getcitylist",
			new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure the group stays empty and no message is shown.
					dismissProgDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissProgDialog();
					String result = responseInfo.result;
					// An empty response is skipped. Otherwise, if the parsed body carries
					// city_list, each city_name is appended to rgCity in list order.
					if (!TextUtils.isEmpty(result)) {
						EntityCity city = GsonQuick.fromJsontoBean(result, EntityCity.class);
						if (city != null && city.body != null && city.body.city_list != null) {
							for (int i = 0; i < city.body.city_list.size(); i++) {
								rgCity.append(city.body.city_list.get(i).city_name);
							}
						}
					}
				}
		});
	}
	
	
	/**intent 跳转*/
	public static void startIntent(Context context, Bundle bundle){
		Intent intent = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of this page
		// before it is shown.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, SelectOrderPlaceActivity.class);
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
