/*
 * Drives the find-coach tab: a grid of training types and a pull-to-refresh list of featured
 * coaches for the current city. initData sends two requests keyed by GlobalController.mCitiID. The
 * config response rebuilds the grid in initTrainconf, and callbackCoach replaces the adapter's
 * contents. Pull-to-refresh and city changes both go back through initData. Taps on the grid, a
 * list row or the search field each open another activity with a Bundle, and DealApi.fromWhere is
 * set first where the source is recorded.
 */
package com.selvirix.vallavan.frgt;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.CoachAdapter;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.entity.coach.EntityCoachMainPageConf;
import com.selvirix.vallavan.entity.coach.EntitySuperStarCoach;
import com.selvirix.vallavan.frgt.base.CityFragment;
import com.selvirix.vallavan.interfaces.ICoach;
import com.selvirix.vallavan.lib.ui.ExtPullToRefreshScrollView;
import com.selvirix.vallavan.ui.common.SearchActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.ui.findcoach.CoachListActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import me.maxwin.view.XListView;

public class FindCoachFragment extends CityFragment implements OnClickListener {
	private BaseCallback callbackCoach;
	private ICoach mControllerCoach;
	private LayoutInflater inflater;
	private LinearLayout mContainer;

	private ExtPullToRefreshScrollView mScroll;
	private EditText mSearchText;

	// coach
	private XListView m_lvCoach;
	private CoachAdapter m_adapterCoach;
	private BitmapUtils twoBitmapUtils;
	public boolean isCreated = false;
	public boolean isFirstExcute = true;
	private boolean notShowCase = true; // 第一次显示教练案例

	public FindCoachFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Data is requested as soon as the views exist, so every new view triggers a fresh load of
		// both sections.
		rootView = inflater.inflate(R.layout.frg_find_coach, container, false);
		isCreated = true;
		initViews();
		initData();
		return rootView;
	}

	private void initViews() {
		inflater = LayoutInflater.from(getActivity());
		twoBitmapUtils = BitmapHelp.getNewBitmapUtils(getActivity());
		mControllerCoach = Controller.getInstant();
		mSearchText = (EditText) rootView.findViewById(R.id.etSearch);

		m_lvCoach = (XListView) rootView.findViewById(R.id.lv_coach);
		mContainer = (LinearLayout) rootView.findViewById(R.id.pic_container);
		// 实例化教练的listview
		m_lvCoach.setPullLoadEnable(false);
		m_lvCoach.setPullRefreshEnable(true);
		m_adapterCoach = new CoachAdapter(getActivity().getApplicationContext());
		m_adapterCoach.setIsSuperCoach(true);
		m_lvCoach.setAdapter(m_adapterCoach);
		m_lvCoach.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are shifted by one against the adapter, so position 0 is ignored
				// and position n reads adapter item n-1.
				if (position >= 1) {
					try {
						// A coach_id that is not a number throws here; the catch logs it and
						// reports it to analytics, and no screen opens.
						int coachId = Integer
								.parseInt(((EntityCoach) m_adapterCoach
										.getItem(position - 1)).coach_id);
						Bundle bundle = new Bundle();
						bundle.putInt("COACH_ID", coachId);
						DealApi.fromWhere = "m_ad_coach_coachList";
						CoachDetailActivity.startIntent(getActivity(), bundle);
					} catch (Exception e) {
						e.printStackTrace();
						MobclickAgent.reportError(getActivity(), e);
					}
				}
			}
		});

		// 下拉刷新
		mScroll = (ExtPullToRefreshScrollView) rootView
				.findViewById(R.id.scroll);
		mScroll.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				FindCoachFragment.this.onRefresh();
			}
		});
		
		mSearchText.setHint(Html.fromHtml(getString(R.string.search_coach)));
		// The field cannot take focus, so tapping it acts as a button that opens SearchActivity
		// through onClick.
		mSearchText.setFocusable(false);
		mSearchText.setOnClickListener(this);

		Type coachType = new TypeToken<BaseEntityBody<EntitySuperStarCoach>>() {
		}.getType();
		callbackCoach = new GenericCallbackForObj<EntitySuperStarCoach>(
				getActivity(), coachType) {
			@Override
			public void onSuccessForObj(EntitySuperStarCoach body)
					throws Exception {
				// Each outcome ends the refresh indicator, so a pull never stays spinning.
				mScroll.onRefreshComplete();
				// Clearing before adding replaces the list rather than appending, so a refresh
				// does not duplicate coaches.
				m_adapterCoach.clear();
				m_adapterCoach.addAll(body.coach_list);

				requestFocus();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity)
					throws Exception {
				mScroll.onRefreshComplete();
				super.onSuccessWithoutSuccessCode(entity);

				requestFocus();
			}

			@Override
			public void onFailure(HttpException exception, String message)
					throws Exception {
				super.onFailure(exception, message);
				mScroll.onRefreshComplete();
			}
		};
	}


	/**
	 * 初始化城市训练类型和教练
	 */
	private void initData() {
		Type confType = new TypeToken<BaseEntityBody<EntityCoachMainPageConf>>() {
		}.getType();

		mControllerCoach.getCoachMainPageConfig("" + GlobalController.mCitiID,
				new GenericCallbackForObj<EntityCoachMainPageConf>(
						getActivity(), confType) {
					@Override
					public void onSuccessForObj(EntityCoachMainPageConf body)
							throws Exception {
						initTrainconf(body);
					}

					// Both non-success paths of the config request do nothing, so the grid keeps
					// whatever it showed before.
					@Override
					public void onSuccessWithoutSuccessCode(EntityBase entity)
							throws Exception {
					}

					@Override
					public void onFailure(HttpException exception,
							String message) throws Exception {
					}
				});

		mControllerCoach.getSuperStarCoachList("" + GlobalController.mCitiID,
				callbackCoach);
	}

	private void initTrainconf(final EntityCoachMainPageConf body) {

		// Old tiles are removed first because initData runs again on every refresh and city
		// change.
		mContainer.removeAllViews();
		OnClickListener mListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clicked tile carries its config entry as its tag, so one listener serves all
				// tiles.
				EntityCoachMainPageConf.ListEntity item = (EntityCoachMainPageConf.ListEntity) v
						.getTag();
				String triantype = item.id;
				Bundle bundle = new Bundle();
				bundle.putString("triantype", triantype);
				bundle.putString("city_id", GlobalController.mCitiID + "");
				CoachListActivity.startIntent(getActivity(), bundle);

			}
		};
		final WindowManager wm = getActivity().getWindowManager();
		// A quarter of the screen width sets the image height; for example, a 1080 px wide screen
		// gives 270 px tall images.
		final int width = wm.getDefaultDisplay().getWidth() / 4;
		// Width 0 with weight 1 splits the row equally, so four entries each take a quarter of the
		// container.
		LinearLayout.LayoutParams paramLL = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout.LayoutParams paramIV = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, width, 1.0f);
		for (int i = 0; i < body.list.size(); i++) {
			EntityCoachMainPageConf.ListEntity item = body.list.get(i);
			LinearLayout ll = (LinearLayout) inflater.inflate(
					R.layout.layout_findcoach_conf, null);
			ImageView iv = (ImageView) ll.findViewById(R.id.iv);
			TextView tv = (TextView) ll.findViewById(R.id.tv);
			tv.setText(item.name);
			iv.setTag(item);

			twoBitmapUtils.display(iv, body.list.get(i).pic_url);
			iv.setOnClickListener(mListener);
			iv.setLayoutParams(paramIV);
			ll.setLayoutParams(paramLL);
			mContainer.addView(ll);
		}
	}

	@Override
	public void handleCityUpdate() throws Exception {
		// A city change reloads both the training-type grid and the coach list for the new
		// GlobalController.mCitiID.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.etSearch:
			MobclickAgent.onEvent(getActivity(), "21002015");
			DealApi.fromWhere = "m_ad_coach_search";
			CommonUtil.startIntent(getActivity(), null, SearchActivity.class);
			break;
		default:
			break;
		}
	}

	public void onRefresh() {
		initData();
		// Focus returns to the scroll view 4000 ms later whether or not the requests have
		// finished.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestFocus();
			}
		}, 4000);
	}

	@Override
	public void beforeHandleCityUpdate() {
		super.beforeHandleCityUpdate();
		requestFocus();
	}

	/**
	 * The null check matters because the delayed runnable from onRefresh can run after
	 * onDestroyView has cleared mScroll.
	 */
	private void requestFocus() {
		if (mScroll != null) {
			mScroll.requestFocus();
		}
	}

	@Override
	public void onDestroyView() {
		if (mSearchText != null) {
			mSearchText.setOnClickListener(null);
			mSearchText = null;
		}

		mControllerCoach = null;
		
		if (mScroll != null) {
			// Listeners are removed before the references are dropped, so the pull-to-refresh view
			// no longer calls back into this fragment.
			mScroll.removeOnRefreshListenerByCustom();
			mScroll = null;
		}
		
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause pair the page start and end, so analytics counts the time this tab
		// is shown.
		MobclickAgent.onPageStart("FindCoachFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindCoachFragment");
	}
}
