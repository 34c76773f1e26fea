/*
 * Shows a paged, pull-to-refresh list of evaluations for one coach, fetched with GET requests to a
 * remote list endpoint. onCreate reads the coach id from the intent, sets up the list and requests
 * page 1. Refresh resets the page counter to 1, and load-more requests whatever page the counter
 * holds. Each successful response appends its items to the adapter (clearing it first on page 1),
 * advances the counter, and turns load-more off once the counter passes the computed page count.
 * The shared params map keeps coach_id from onCreate, while page and num are rewritten before
 * every request.
 */
package com.selvirix.vallavan.ui.findcoach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvirix.vallavan.adapter.EvaluateAdapter;
import com.selvirix.vallavan.entity.resp.EntityEvaluate;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LogUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import me.maxwin.view.XListView;

public class EvaluateActivity extends BaseActivity implements XListView.IXListViewListener{
	@ViewInject(R.id.listview)
	private XListView m_xlistView;
	private EvaluateAdapter m_adapterEvaluate;
	private int m_iCoachId;
	/**
	 * Next page to request, 1-based; it is advanced only after a response that carries a body.
	 */
	private int m_iIndex = 1;
	/**
	 * Computed only when page 1 is loaded, so it stays fixed while further pages are appended.
	 */
	private int m_iPageCount;
	private int m_iPageSize = 10;
	/**
	 * Reused by refresh and load-more, which overwrite page and num but rely on coach_id staying
	 * from onCreate.
	 */
	private Map<String,String> params = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_evaluate);
		ViewUtils.inject(this);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT,"评价");
		
		handleIntent();
		initViews();
		
		params.put("page", ""+m_iIndex);
		params.put("num", ""+m_iPageSize);
		params.put("coach_id", ""+m_iCoachId);
		initData(params);
	}
	
	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}
	
	private void handleIntent(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent, so the request is then sent with
			// coach_id=0.
			m_iCoachId = bundle.getInt("COACH_ID");
		}
	}
	
	private void initViews(){
		m_xlistView.setPullLoadEnable(false);
		m_xlistView.setPullRefreshEnable(true);
		m_adapterEvaluate = new EvaluateAdapter(this);
		m_xlistView.setAdapter(m_adapterEvaluate);
		m_xlistView.setXListViewListener(this);
	}
	
	/**
	 *  参数:page,num,coach_id
	 */
	private void initData(Map<String,String> param){
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
		// The query follows HashMap iteration order and keeps a trailing '&'.
		StringBuilder sb = new StringBuilder("?");
		for(String key : param.keySet()){
			String value = param.get(key);
			sb.append(key).append("=").append(value).append("&");
		}
		String url = "http://api.coach-service.example/ffit_info/ffitinfo/GetCoachEvalList" + sb.toString();
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgDialog();
				stopLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgDialog();
				
				String result = responseInfo.result;
				LogUtils.d(result);
				if(!TextUtils.isEmpty(result)){
					EntityEvaluate entity = GsonQuick.fromJsontoBean(result, EntityEvaluate.class);
					if(entity.body != null){
						// Page 1 (first load or refresh) replaces the list contents instead of
						// appending.
						if(m_iIndex<=1){
							// Ceiling division of the total count by the page size: for sum "25"
							// and size 10, 25%10 is 5, so the result is 2+1=3 pages; for "20" it
							// is exactly 2.
							m_iPageCount = Integer.parseInt(entity.body.sum)%m_iPageSize==0?Integer.parseInt(entity.body.sum)/m_iPageSize:Integer.parseInt(entity.body.sum)/m_iPageSize+1;
							m_adapterEvaluate.clear();
						}
						m_adapterEvaluate.addAll(entity.body.eval_list);
						m_xlistView.setPullLoadEnable(true);
						// With 3 pages, loading page 3 moves the index to 4, which is greater than
						// 3, so the check below turns load-more off.
						m_iIndex++;
					}else{
						m_xlistView.setPullLoadEnable(false);
					}
				}
				
				stopLoad();
				// If the result was empty or had no body, the index did not move, so this check
				// uses the earlier page count.
				if(m_iIndex > m_iPageCount){
					m_xlistView.setPullLoadEnable(false);
				}
			}
		});
	}
	
	public static void startIntent(Context context,Bundle bundle){
		Intent intent = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this screen
		// in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, EvaluateActivity.class);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onXListRefresh() {
		// Resetting to 1 makes onSuccess recompute the page count and clear the adapter.
		m_iIndex = 1;
		params.put("page", ""+m_iIndex);
		params.put("num", ""+m_iPageSize);
		initData(params);
	}

	@Override
	public void onLoadMore() {
		params.put("page", ""+m_iIndex);
		params.put("num", ""+m_iPageSize);
		initData(params);
	}
	
	private void stopLoad(){
		m_xlistView.stopLoadMore();
		m_xlistView.stopRefresh();
	}
}
