/*
 * Loads the user's course orders page by page into a pull-to-refresh list. onCreateView sets the
 * fixed query values and requests page 1. Each successful reply appends rows to the adapter and
 * advances m_iIndex, so onLoadMore asks for the next page and onXListRefresh starts again at page
 * 1. A reply shows either the list, an empty-state tip or the base class's error layout. Result
 * code 110000 also clears the login flag and the stored user info.
 */
package com.selvirix.vallavan.frgt.appoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvirix.vallavan.adapter.MyTrainingAdapter;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.entity.training.EntityTrainingCourse;
import com.selvirix.vallavan.entity.training.EntityTrainingCourseBody;
import com.selvirix.vallavan.frgt.base.ErrorTipNoTitleBaseFragment;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 预约模块中的课程订单列表
 */
public class MyCourseFragment extends ErrorTipNoTitleBaseFragment implements XListView.IXListViewListener {
	
	private XListView lvMyTraining;
	private LinearLayout ryNoTrainTip;
	private View rootView;
	private MyTrainingAdapter adapter;
	private Map<String,String> params = new HashMap<String,String>();
	/**
	 * Total number of pages, computed from the first page's reply. m_iIndex is the next page to
	 * request and starts at 1.
	 */
	private int m_iPageCount;
	private int m_iIndex=1;
	private int m_iPageSize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		setContentLayout(R.layout.frg_mycourse_list);
		initViews();
		DealApi.fromWhere = "m_ad_training_dealList";
		params.put("page", m_iIndex+"");
		params.put("num", m_iPageSize+"");
		// deal_type and deal_state stay fixed; only page and num change between requests.
		params.put("deal_type", "2");		
		params.put("deal_state", "0");
		initData(params);
		return rootView;
	}

	private void initViews() {
		lvMyTraining = getView(rootView, R.id.lv_training_course);
		ryNoTrainTip = getView(rootView, R.id.ll_notrain_tip);
		// Load-more stays off until a first page has arrived.
		lvMyTraining.setPullLoadEnable(false);
		lvMyTraining.setPullRefreshEnable(true);
		adapter = new MyTrainingAdapter(getActivity());
		lvMyTraining.setXListViewListener(this);
		lvMyTraining.setAdapter(adapter);
	}
	
	private void initData(Map<String,String> param) {
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
		// Builds a query such as ?page=1&num=10&deal_type=2&deal_state=0&, ending with an
		// ampersand. HashMap iteration decides the order of the pairs, and values are appended as
		// they are.
		StringBuilder sb = new StringBuilder("?");
		for(String key: param.keySet()){
			String value = param.get(key);
			sb.append(key+"="+value+"&");
		}
		
		String url = "https://api.sportsapp.example/deal2/userdeal/GetDealList"+sb.toString();
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>(){
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the page index is not advanced, so a retry asks for the same page.
				showErrorLayout("网络异常，请点击重试");
				dismissProgDialog();
				stopLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgDialog();
				String result = responseInfo.result;
				if (result != null) {
					EntityTrainingCourse courses = GsonQuick.fromJsontoBean(result,
							EntityTrainingCourse.class);
					// A reply that cannot be parsed, or that has no head, only stops the refresh
					// and load-more indicators and leaves the current rows shown.
					if(courses == null || courses.head == null){
						stopLoad();
						return;
					}
					if(courses.head.retCode == 0 && courses.body == null){
						showErrorMsg("您还没有课程订单");
						stopLoad();
						return;
					}
					if (courses.head.retCode == 0) {
						showSuccessLayout();
						EntityTrainingCourseBody body = courses.body;
						lvMyTraining.setVisibility(View.VISIBLE);
						ryNoTrainTip.setVisibility(View.GONE);
						
						// Only the first page sets the page count and clears old rows. For
						// example, sum "25" with 10 per page gives 25 % 10 = 5, so the count is 25
						// / 10 + 1 = 3. body.sum must parse as an integer.
						if (m_iIndex <= 1) {
							m_iPageCount = Integer.parseInt(body.sum) % m_iPageSize == 0 ? Integer.parseInt(body.sum) / m_iPageSize
									: Integer.parseInt(body.sum) / m_iPageSize + 1;
							adapter.clear();
						}

						adapter.addAll(body.list);
						lvMyTraining.setPullLoadEnable(true);
						// m_iIndex now names the next page that onLoadMore will request.
						m_iIndex++;
					}else if(courses.head.retCode == 110002){
						showErrorMsg("您还没有课程订单");
					}else if(courses.head.retCode == 110000){
						showErrorLayout(courses.head.retMsg);
						Constant.ISLOGIN = false;
						AppContext.getInstance().userInfo = null;
					}
				}
				stopLoad();
				// After page 3 of 3, m_iIndex is 4 and load-more is switched off. The early
				// returns above skip this check.
				if (m_iIndex > m_iPageCount){
						lvMyTraining.setPullLoadEnable(false);
				}
			}
		});
	}
	
	/**
	 * Shows the message in the base error layout and shows the no-course tip, hiding the list and
	 * turning load-more off.
	 */
	private void showErrorMsg(String retMsg) {
		showErrorLayout(retMsg);
		lvMyTraining.setVisibility(View.GONE);
		ryNoTrainTip.setVisibility(View.VISIBLE);
		lvMyTraining.setPullLoadEnable(false);
	}
	
	@Override
	public void onErrorTipClick() {
		onXListRefresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 with RESULT_OK tells the adapter to mark an item as canceled; the list
		// is not reloaded.
		if(resultCode == Activity.RESULT_OK && requestCode == 100){
			adapter.setItemCanceled();
		}
	}

	@Override
	public void onXListRefresh() {
		// Refresh restarts at page 1, so the first-page branch recomputes the page count and
		// clears the adapter.
		m_iIndex = 1;
		params.put("page", m_iIndex + "");
		params.put("num", m_iPageSize + "");
		initData(params);
	}

	@Override
	public void onLoadMore() {
		params.put("page", m_iIndex + "");
		params.put("num", m_iPageSize + "");
		initData(params);
	}

	private void stopLoad(){
		lvMyTraining.stopLoadMore();
		lvMyTraining.stopRefresh();
	}
}
