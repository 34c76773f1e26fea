/*
 * Shows the user's training courses in a pull-to-refresh list that loads more pages as the user
 * scrolls. onCreate and both list callbacks set the page and num query parameters and call
 * initData, which sends a GET request and fills the adapter when the response succeeds. The fields
 * m_iIndex and m_iPageCount hold the next page to fetch and the total number of pages. Load-more
 * is turned off once the index passes the page count.
 */
package com.selvirix.vallavan.ui.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvirix.vallavan.adapter.MyTrainingAdapter;
import com.selvirix.vallavan.entity.training.EntityTrainingCourse;
import com.selvirix.vallavan.entity.training.EntityTrainingCourseBody;
import com.selvirix.vallavan.system.BaseActivity;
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
 * 我的训练课程
 */
public class MyTrainingActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private MyTrainingAdapter adapter;
	private XListView lvMyTraining;
	private LinearLayout ryNoTrainTip;
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Next page to request, starting at 1; it goes up by one only after a page loads with retCode
	 * 0.
	 */
	private int m_iIndex = 1;
	private int m_iPageSize = 10;
	/**
	 * Set only when the first page arrives, from the total item count the server returns.
	 */
	private int m_iPageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_my_training);

		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "我的课程");

		initViews();
		params.put("page", "" + m_iIndex);
		params.put("num", "" + m_iPageSize);
		initData(params);
	}

	private void initViews() {
		lvMyTraining = (XListView) this.getView(R.id.lv_training_course);
		ryNoTrainTip = (LinearLayout) this.getView(R.id.ll_notrain_tip);
		// Load-more stays off until the first page loads.
		lvMyTraining.setPullLoadEnable(false);
		lvMyTraining.setPullRefreshEnable(true);
		adapter = new MyTrainingAdapter(MyTrainingActivity.this);
		lvMyTraining.setXListViewListener(MyTrainingActivity.this);
		lvMyTraining.setAdapter(adapter);
	}

	private void initData(Map<String, String> param) {
		super.showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
		// The query string keeps a trailing "&", and its values are not URL-encoded.
		StringBuilder sb = new StringBuilder("?");
		for (String key : param.keySet()) {
			String value = param.get(key);
			sb.append(key + "=" + value + "&");
		}
		String url = "http://api.coursehub.example"
				+ "/deal2/userdeal/GetDealList"
				+ sb.toString();
		
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						MyTrainingActivity.this.dismissProgDialog();
						stopLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						MyTrainingActivity.this.dismissProgDialog();
						String result = arg0.result;
						if (result != null) {
							EntityTrainingCourse courses = GsonQuick
									.fromJsontoBean(result,
											EntityTrainingCourse.class);
							if (courses.head.retCode == 0) {
								EntityTrainingCourseBody body = courses.body;
								lvMyTraining.setVisibility(ListView.VISIBLE);
								ryNoTrainTip.setVisibility(ViewGroup.GONE);
								if (m_iIndex <= 1) {
									// Ceiling division of the total by the page size: a sum of
									// "25" gives 25 % 10 = 5, so 25 / 10 + 1 = 3 pages, while "20"
									// gives 2 pages. If sum is not numeric, Integer.parseInt
									// throws.
									m_iPageCount = Integer.parseInt(body.sum)
											% m_iPageSize == 0 ? Integer
											.parseInt(body.sum) / m_iPageSize
											: Integer.parseInt(body.sum)
													/ m_iPageSize + 1;
									// The list is cleared only for page 1, so a refresh replaces
									// the items and load-more appends to them.
									adapter.clear();
								}
								adapter.addAll(body.list);
								lvMyTraining.setPullLoadEnable(true);
								m_iIndex++;
							} else if (courses.head.retCode == 110002) {
								lvMyTraining.setVisibility(ListView.GONE);
								ryNoTrainTip.setVisibility(ViewGroup.VISIBLE);
								lvMyTraining.setPullLoadEnable(false);
							} else if (courses.head.retCode == 110000) {// 被挤下线
								// This branch only clears the login state and leaves the list as
								// it is.
								Constant.ISLOGIN = false;
								AppContext.getInstance().userInfo = null;
							}
						}
						// Runs for every successful HTTP response, so both the refresh header and
						// the load-more footer stop spinning.
						stopLoad();
						// With 3 pages, loading page 3 raises m_iIndex to 4, which is greater than
						// 3, so load-more is turned off.
						if (m_iIndex > m_iPageCount) {
							lvMyTraining.setPullLoadEnable(false);
						}
					}
				});
	}

	@Override
	public void onXListRefresh() {
		// Resetting to 1 makes the callback recompute the page count and clear the old items.
		m_iIndex = 1;
		params.put("page", "" + m_iIndex);
		params.put("num", "" + m_iPageSize);
		initData(params);
	}

	@Override
	public void onLoadMore() {
		// No increment here, because m_iIndex already points at the next unfetched page.
		params.put("page", "" + m_iIndex);
		params.put("num", "" + m_iPageSize);
		initData(params);
	}

	private void stopLoad() {
		lvMyTraining.stopLoadMore();
		lvMyTraining.stopRefresh();
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// If this activity is already in the task, the activities above it are removed rather than
		// starting a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, MyTrainingActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		// Closes this screen after the base class has handled the back button.
		this.finish();
	}
}
