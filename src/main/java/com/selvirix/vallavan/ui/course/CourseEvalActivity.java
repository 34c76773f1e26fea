/*
 * Shows the paged user evaluations for one item, identified by the "spu_id" extra. onCreate reads
 * that extra, wires the pull list to the adapter and then requests the first page. On success,
 * initData fills the star score and the tag flow from page 1 only, appends each page's entries to
 * the adapter, and advances currentPage. Pull-to-refresh and the error view reset currentPage to 1
 * and clear the adapter before querying again. Load-more simply requests the next page.
 */
package com.selvirix.vallavan.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.SPUEvaluateAdapter;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.train2.EntitySPUEval;
import com.selvirix.vallavan.entity.train2.EntitySPUInfo;
import com.selvirix.vallavan.lib.ui.SimpleFlowLayout;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;

import me.maxwin.view.XListView;

public class CourseEvalActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Page size sent with every query.
	 */
	private static final int LOAD_COUNT = 10;
	private XListView mLV;
	private SPUEvaluateAdapter adapter;
	private LinearLayout linearEvaluation;
	private LinearLayout linearStat;
	private TextView mTVStar;
	private SimpleFlowLayout eval_tag;
	private String spu_id;
	/**
	 * 1-based number of the page the next query asks for; only a successful non-empty response
	 * advances it, and a refresh resets it.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_course_eval);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "用户评价");
		// Must run before initData, because the query uses spu_id; without extras spu_id stays
		// null and is sent as is.
		handleIntent();
		initViews();
		initData();
	}

	private void handleIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			spu_id = bundle.getString("spu_id");
		}
	}

	private void initViews() {
		mLV = (XListView) getView(R.id.lv);
		linearEvaluation = (LinearLayout)getView(R.id.ll_evaluation);
		linearStat = (LinearLayout) getView(R.id.linear_item_coach_star);
		mTVStar = (TextView) getView(R.id.tv_course_star);
		eval_tag = (SimpleFlowLayout)getView(R.id.eval_tag);
		adapter = new SPUEvaluateAdapter(this);
		mLV.setAdapter(adapter);
		mLV.setPullRefreshEnable(true);
		mLV.setPullRefreshEnable(true);
		mLV.setXListViewListener(this);
	}

	private void initData() {
		Type _type = new TypeToken<BaseEntityBody<EntitySPUEval>>() {
		}.getType();
		mController.queryTrainHistoryEval(spu_id, currentPage, LOAD_COUNT, new GenericCallbackForObj<EntitySPUEval>(this, _type) {

			@Override
			public void onSuccessForObj(EntitySPUEval body) throws Exception {
				// sum is the total number of evaluations, sent as a string; a null or non-numeric
				// value makes parseInt throw here.
				int sum = Integer.parseInt(body.sum);
				if (sum == 0) { // 查询不到历史消息
					showErrorLayoutTip("暂无消息记录");
				} else {// 查询到消息记录
					showSuccessLayout();
					// The header is built only from the first page, so loading later pages does
					// not rebuild it.
					if (body.page == 1) {
						CommonUtil.setStar(CourseEvalActivity.this, linearStat, String.valueOf(body.eval_info.star_level));
						mTVStar.setText(body.eval_info.star_level+"分");
						eval_tag.setHideLines(false);
						LayoutInflater inflater = LayoutInflater.from(CourseEvalActivity.this);
						// Old tags are cleared first so that a refresh does not show each tag
						// twice.
						eval_tag.removeAllViews();
						for(EntitySPUInfo.EntityLabel label:body.eval_info.impress){
							TextView tv = (TextView) inflater.inflate(R.layout.tag_tv, null);
							// For example, a label named "A" with count 12 becomes "A(12)".
							tv.setText(String.format("%s(%s)",label.name,label.count));
							eval_tag.addView(tv);
						}
					}
					adapter.addAll(body.eval_list);
					// Load-more stays on only while this page was non-empty and the total is still
					// above what the adapter holds. With sum 25, pages of 10 and 10 leave 20 < 25,
					// so it stays on; a third page of 5 makes 25 and turns it off.
					if (body.eval_list.size() != 0 && sum > adapter.getCount()) {
						mLV.setPullLoadEnable(true);
						mLV.setPullRefreshEnable(true);
					} else {
						mLV.setPullLoadEnable(false);
					}
					// Both are stopped because either gesture may have started this request.
					mLV.stopLoadMore();
					mLV.stopRefresh();
					// Advancing only here means an empty or failed response leaves the same page
					// to be asked for again.
					currentPage++;
				}
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
				super.onSuccessWithoutSuccessCode(entity);
				showErrorLayoutTip(entity.head.retMsg);
			};

			@Override
			public void onFailure(HttpException exception, String message) throws Exception {
				super.onFailure(exception, message);
				showErrorLayoutTip("请检查网络后重试");
			}
		});
	}

	@Override
	public void onXListRefresh() {
		// Resetting before initData makes the query ask for page 1, so the header is rebuilt as
		// well.
		currentPage = 1;
		if (adapter != null) {
			adapter.clear();
		}
		// Re-enables load-more, which may have been turned off after the last page.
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
		// FLAG_ACTIVITY_CLEAR_TOP: if an instance is already in the task, the activities above it
		// are closed instead of a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, CourseEvalActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}

}
