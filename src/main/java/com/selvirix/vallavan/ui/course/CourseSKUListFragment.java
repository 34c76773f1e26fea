/*
 * Shows a paged, pull-to-load list of SKU course entries for the current city. The list is
 * narrowed by a popup filter group and a date chooser. initViews reads the "value" argument, wires
 * the filters, the date chooser and the mode-switch image, then gives the response type to the
 * base class. loadData sends every filter field of mPopupGroup to the controller, and
 * handleSuccess appends the returned items to mData. The filter group also fetches per-item counts
 * for the chosen date, which staticticClick folds into the numbers shown on the city and project
 * popups. On first entry a guide overlay appears after layout, and dismissing it stores a flag in
 * shared preferences.
 */
package com.selvirix.vallavan.ui.course;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvirix.vallavan.adapter.SKUListAdapter;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.train2.EntitySKUList;
import com.selvirix.vallavan.entity.train2.EntitySkuListCount;
import com.selvirix.vallavan.frgt.BasePullLoadFragment;
import com.selvirix.vallavan.lib.ui.BasicPopupTextView;
import com.selvirix.vallavan.lib.ui.DateChooser;
import com.selvirix.vallavan.lib.ui.ShowCaseView;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.GsonQuick;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseSKUListFragment extends BasePullLoadFragment implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Raw "value" argument, from which initFilterView extracts sub_train_flag; it starts empty so
	 * the isEmpty check works before initViews runs.
	 */
	private String value = "";
	/**
	 * Read from "prefFirstEnterSKUList", which stays true until the guide is dismissed.
	 */
	private boolean isFirstEnterSKULIst;
	private RelativeLayout rl_all;
	private LinearLayout day1;

	/**
	 * Filter group that also keeps count rows so the city and project popups can show per-option
	 * totals.
	 */
	class ExtCoursePopupGroup extends CoursePopupGroup {

		/**
		 * Replaced wholesale by each count response; if a response has a null body, staticticClick
		 * returns without updating anything.
		 */
		private List<EntitySkuListCount.EntitySkuListCountObj> mCountList = new ArrayList<EntitySkuListCount.EntitySkuListCountObj>();

		public void initCount() {
			// Asynchronous: mCountList changes only when the response arrives, so a popup opened
			// before that shows counts from the earlier request.
			mController.getSkuListCount("" + GlobalController.mCitiID, mPopupGroup.sDate, new BaseCallback() {
				@Override
				public void onSuccess(String response) throws Exception {
					EntitySkuListCount obj = GsonQuick.fromJsontoBean(response, EntitySkuListCount.class);
					mCountList = obj.body;
				}
			});
		}

		@Override
		public void initFilterView(View v) {
			super.initFilterView(v);
			if (!TextUtils.isEmpty(value) && value.contains("sub_train_flag")) {
				// Keeps the text between "sub_train_flag=" and the next "&"; for example,
				// "a=1&sub_train_flag=7&b=2" gives "7".
				sSubTrainType = value.replaceAll("^.*sub_train_flag=([^&]*).*$", "$1");
			}
			// Starts with no date, so the first count request and list load carry an empty date
			// until the chooser sets one.
			sDate = "";
			initCount();
		}

		@Override
		public void handleClick(BasicPopupTextView v, Integer val) {
			if (v.getId() == R.id.layout_area) {
				MobclickAgent.onEvent(rootView.getContext(), "21020003");
			} else if (v.getId() == R.id.layout_project) {
				MobclickAgent.onEvent(rootView.getContext(), "21020001");
			} else if (v.getId() == R.id.layout_type) {
				MobclickAgent.onEvent(rootView.getContext(), "21020002");
			}
			// The selection is applied first, so the refresh that follows loads with the new
			// filter values.
			super.handleClick(v, val);
			onXListRefresh();
		}

		/**
		 * Builds a map from option key to item count for popup v. The city popup gets keys area,
		 * "area-zone" and the city id. The project popup gets keys train_flag, "flag-sub",
		 * "flag-0" and "-1".
		 */
		@Override
		public void staticticClick(BasicPopupTextView v) {
			Map<String, Integer> res = new HashMap<String, Integer>();
			int allcount = 0;
			if (mCountList == null)
				return;
			if (v == mCity) {
				boolean isAllType = true;
				// The type filter counts as off when sTrainType is empty or "0".
				if (!TextUtils.isEmpty(sTrainType) && !sTrainType.equals("0")) {
					isAllType = false;
				}
				for (EntitySkuListCount.EntitySkuListCountObj item : mCountList) {
					boolean i = true;
					// An item matches when its train_flag equals sTrainType, or when sTrainType is
					// "-1".
					if (!sTrainType.equals(item.train_flag) && !sTrainType.equals("-1")) {
						i = false;
					}
					// An item is skipped only when a type filter is on and the item does not match
					// it.
					if (!(isAllType) && !i)
						continue;
					allcount += item.num;
					res.put(item.area_id, CU.addInteger(res.get(item.area_id), item.num));
					res.put(item.area_id + "-" + item.zone_id, CU.addInteger(res.get(item.area_id + "-" + item.zone_id), item.num));
					// Example: area "12" with zone "1203" also adds to "12-12", so the area's own
					// entry sums its sub-zones; a zone equal to its area is not added twice.
					if (item.zone_id.startsWith(item.area_id) && !item.zone_id.equals(item.area_id)) {
						res.put(item.area_id + "-" + item.area_id, CU.addInteger(res.get(item.area_id + "-" + item.area_id), item.num));
					}
				}
				// City-wide totals go under both the city id and "id-id", matching the keys of the
				// "all" options.
				res.put("" + GlobalController.mCitiID, allcount);
				res.put(GlobalController.mCitiID + "-" + GlobalController.mCitiID, allcount);
				v.updateCount(res);
			} else if (v == mProject) {
				boolean isAllArea = true;
				if (!TextUtils.isEmpty(sArea) && !sArea.equals("" + GlobalController.mCitiID)) {
					isAllArea = false;
				}

				for (EntitySkuListCount.EntitySkuListCountObj item : mCountList) {
					boolean i = true;
					if (!sArea.equals(item.area_id) && !sArea.equals("" + GlobalController.mCitiID)) {
						i = false;
					}
					if (!(isAllArea) && !i)
						continue;
					allcount += item.num;
					res.put(item.train_flag, CU.addInteger(res.get(item.train_flag), item.num));
					res.put(item.train_flag + "-" + item.sub_train_flag, CU.addInteger(res.get(item.train_flag + "-" + item.sub_train_flag), item.num));
					// Copies the running flag total, so after the loop "flag-0" holds that flag's
					// full sum; for example, two flag "3" items of 2 and 5 leave "3-0" at 7.
					res.put(item.train_flag + "-0", res.get(item.train_flag));

				}
				// "-1" and "-1--1" carry the total over all counted items.
				res.put("-1", allcount);
				res.put("-1--1", allcount);

				v.updateCount(res);
			}
		}
	}

	/**
	 * Its s* fields hold the current filter state read by loadData and changed by the popups and
	 * the date listener.
	 */
	protected ExtCoursePopupGroup mPopupGroup = new ExtCoursePopupGroup();

	@Override
	protected int getLayoutResource() {
		return R.layout.frg_sku_list;
	}

	@Override
	protected void initViews() {
		Bundle bundle = getArguments();
		// Arguments are required; the same bundle is later passed on unchanged when switching to
		// the SPU activity.
		if (bundle == null) {
			throw new RuntimeException("bundle cannot be null : CourseSPUListActivity");
		}
		value = bundle.getString("value");
		
		isFirstEnterSKULIst = getActivity().getSharedPreferences("CONSTANT", Context.MODE_PRIVATE).getBoolean("prefFirstEnterSKUList", true);
		
		rl_all = (RelativeLayout) rootView.findViewById(R.id.rl_all);
		if (isFirstEnterSKULIst) {
			// The listener is registered only on first entry, and it unregisters itself on its
			// first callback.
			rl_all.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
		ImageView skuImg = (ImageView) rootView.findViewById(R.id.img_spu);
		skuImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(rootView.getContext(), "21020008");
				showToast("聚合模式");
				CommonUtil.startIntent(mContext, getArguments(), CourseSPUListActivity.class);
				getActivity().finish();
			}
		});
		// Filter state is loaded from the arguments before the views are set up. initFilterView
		// then applies the value-based sub type, clears the date and requests counts.
		mPopupGroup.handleIntent(getArguments());
		mPopupGroup.initFilterView(rootView);
		DateChooser mDateChooser = (DateChooser) rootView.findViewById(R.id.date_chooser);
		mDateChooser.setListener(new DateChooser.DateChangeListener() {

			@Override
			public void onDateChanged(long time, int weekDay) {
				MobclickAgent.onEvent(mContext, "21020009");
				// The chooser's time becomes the date filter, and counts are refetched for that
				// date before the list reloads.
				mPopupGroup.sDate = "" + time;
				mPopupGroup.initCount();
				onXListRefresh();
			}
		});
		// First day cell of the chooser, used as the guide's target and anchor position.
		day1 = mDateChooser.getDayLayout(0);
		// TypeToken keeps the generic type so the base callback can parse the body as
		// EntitySKUList.
		Type type = new TypeToken<BaseEntityBody<EntitySKUList>>() {
		}.getType();
		super.initCallback(type);
	}

	@Override
	protected BaseAdapter initAdapter() {
		SKUListAdapter mAdapter = new SKUListAdapter(mContext, mData, R.layout.item_sku_list);
		mListView.setOnItemClickListener(mAdapter);
		return mAdapter;
	}

	@Override
	protected void loadData() {
		// Page and page size come from the base class, and the device longitude and latitude come
		// from AppContext.
		mController.getSKUList("" + GlobalController.mCitiID, mPopupGroup.sTrainType, mPopupGroup.sSubTrainType, mPopupGroup.sClassLevel, mPopupGroup.sSubClassLevel,
				mPopupGroup.sZoneId, "" + getPage(), "" + getNum(), mPopupGroup.sDate, mPopupGroup.sArea, mPopupGroup.sWeekTime, mPopupGroup.sFilter, mPopupGroup.sSort,
				mPopupGroup.sKeyWord, mPopupGroup.sSpuId, "" + AppContext.getInstance().Longitude, "" + AppContext.getInstance().Latitude, getCallback());
	}

	@Override
	protected void handleSuccess(Object obj) {
		EntitySKUList body = (EntitySKUList) obj;
		List<EntitySKUList.EntitySKUItem> mCoachList = body.sku_list;
		// Each page's items are appended to the shared mData list that backs the adapter.
		mData.addAll(mCoachList);
	}

	/**
	 * Always true here; onGlobalLayout checks it before showing the guide.
	 */
	public boolean isShouldShouldCase() {
		return true;
	}

	@Override
	public void onGlobalLayout() {
		// Below API 16 the removal method has its older name. Removing the listener first makes
		// the guide appear once per registration.
		if (Build.VERSION.SDK_INT < 16) {
			rl_all.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			rl_all.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		int[] location = new int[2];
		day1.getLocationOnScreen(location);
		if (isShouldShouldCase()) {
			showShowCase(location);
		}
	}

	private void showShowCase(int[] location) {
		ShowCaseView.Builder builder = new ShowCaseView.Builder(getActivity()).setMaskColour(Color.parseColor("#AA000000")).setTarget(day1)
				.addView(ShowCaseView.getTipView(getActivity(), location, day1, R.drawable.guide_sku, 1, 0.8f));
		builder.setDismissDrawable(R.drawable.guide_i_know).setDismissText("");
		builder.setListener(new ShowCaseView.IShowcaseListener() {

			@Override
			public void onShowcaseDisplayed(ShowCaseView showcaseView) {

			}

			@Override
			public void onShowcaseDismissed(ShowCaseView showcaseView) {
				// If the fragment has already detached, the flag is not saved and the guide
				// appears again on the next entry.
				if (getActivity() != null) {
					SharedPreferences sp = getActivity().getSharedPreferences("CONSTANT", Context.MODE_PRIVATE);
					sp.edit().putBoolean("prefFirstEnterSKUList", false).commit();
				}
			}
		});
		builder.show();
	}
}
