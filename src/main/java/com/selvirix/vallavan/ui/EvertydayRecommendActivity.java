/*
 * Shows a paged, pull-to-refresh list of daily recommendations for the current city. initData
 * requests page currentPage of LOAD_COUNT items, appends the result to the adapter and moves to
 * the next page. Refresh and the error-layout click reset to page 1 and clear the list before
 * loading again, while load-more just calls initData for the next page. Every response path
 * dismisses the progress dialog and stops the list's refresh and load-more indicators.
 */
package com.selvirix.vallavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvirix.vallavan.adapter.EvertydayRecommendAdapter;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityEveryRecommand;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;

import me.maxwin.view.XListView;

/**
 * 每日推荐列表
 *
 */
public class EvertydayRecommendActivity extends BaseActivity implements  XListView.IXListViewListener{
	private XListView mLV;
	private EvertydayRecommendAdapter adapter;
	private static final int LOAD_COUNT = 10;
	/**
	 * Next page to request, starting at 1; it advances only after a successful load with a
	 * non-zero sum.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_everyday_recommend);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "案例");
		initViews();
		initData();
	}
	
	private void initViews(){
		mLV = (XListView) getView(R.id.lv);
		adapter = new EvertydayRecommendAdapter(this);
		mLV.addHeaderView(new View(this));
		mLV.setAdapter(adapter);
		mLV.setPullRefreshEnable(true);
		mLV.setPullRefreshEnable(true);
		mLV.setXListViewListener(this);
	}
	
	private void initData(){
		Type _type = new TypeToken<BaseEntityBody<EntityEveryRecommand>>(){}.getType();
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
		mController.getGetRecommandList(currentPage, LOAD_COUNT, GlobalController.mCitiID + "", 
				new GenericCallbackForObj<EntityEveryRecommand>(this, _type) {
					@Override
					public void onSuccessForObj(EntityEveryRecommand body) throws Exception {
						dismissProgDialog();
						// sum arrives as a string and is compared with the adapter's count as the
						// total across all pages; 0 means there is nothing to show.
						int sum = Integer.parseInt(body.sum);
						if(sum == 0){
							mLV.stopLoadMore();
							mLV.stopRefresh();
							showErrorLayoutTip("暂无消息记录");
						}else{
							showSuccessLayout();
							adapter.addAll(body.recommend_list);
							// Load-more is turned off once a page comes back empty or the list
							// holds the total. For example, with sum 25, pages of 10 bring the
							// count to 10, then 20, then 25, and the last one turns it off.
							if(body.recommend_list.size() == 0 || sum <= adapter.getCount()){
								mLV.setPullLoadEnable(false);
							}else{
								mLV.setPullLoadEnable(true);
								mLV.setPullRefreshEnable(true);
							}
							mLV.stopLoadMore();
							mLV.stopRefresh();
							currentPage++;
						}
					}
					@Override
					public void onSuccessWithoutSuccessCode(
							EntityBase entity) throws Exception {
						super.onSuccessWithoutSuccessCode(entity);
						dismissProgDialog();
						mLV.stopLoadMore();
						mLV.stopRefresh();
						showErrorLayoutTip(entity.head.retMsg);
					}
					@Override
					public void onFailure(HttpException arg0,String arg1) throws Exception {
						super.onFailure(arg0, arg1);
						dismissProgDialog();
						mLV.stopLoadMore();
						mLV.stopRefresh();
						showErrorLayoutTip("请检查网络后重试");
					}
				});
	}

	@Override
	public void onXListRefresh() {
		// Resetting the page and clearing the adapter before initData keeps the refreshed first
		// page from being appended to old rows.
		currentPage = 1;
		if (adapter != null)
			adapter.clear();
		mLV.setPullLoadEnable(true);
		initData();
	}

	@Override
	public void onLoadMore() {
		initData();
	}
	
	@Override
	public void onErrorClick(View v) {
		super.onErrorClick(v);
		onXListRefresh();
	}
	
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// CLEAR_TOP finishes any activities above an existing instance of this screen in the task
		// instead of stacking them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, EvertydayRecommendActivity.class);
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		this.finish();
	}
}
