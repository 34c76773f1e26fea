/*
 * Shows a paged list of SPU course entries for the current city, filtered by the course popup
 * group with counts hidden. An image switches to the SKU activity with the same arguments.
 * initViews reads the arguments, wires the filters and the switch image, and registers the
 * response type. loadData gives the adapter the selected area, zone and city label, then requests
 * the page, and handleSuccess appends the items to mData. On first entry a guide pointing at the
 * switch image appears once layout completes, and dismissing it clears "prefFirstEnterSPUList".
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
import android.widget.RelativeLayout;

import com.selvirix.vallavan.adapter.SPUListAdapter;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.train2.EntitySPUList;
import com.selvirix.vallavan.frgt.BasePullLoadFragment;
import com.selvirix.vallavan.lib.ui.BasicPopupTextView;
import com.selvirix.vallavan.lib.ui.ShowCaseView;
import com.selvirix.vallavan.util.CommonUtil;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

public class CourseSPUListFragment extends BasePullLoadFragment implements ViewTreeObserver.OnGlobalLayoutListener {

	public static String sSavedAreaCode = "";
	public static String sSavedZoneCode = "";
	/**
	 * Raw "value" argument, from which initFilterView extracts sub_train_flag; it stays null until
	 * initViews runs.
	 */
	private String value;
	private boolean isFirstEnterSPULIst;
	private RelativeLayout rl_all;
	private ImageView skuImg;

	class ExtCoursePopupGroup extends CoursePopupGroup {
		@Override
		public void initFilterView(View v) {
			super.initFilterView(v);
			if (!TextUtils.isEmpty(value) && value.contains("sub_train_flag")) {
				// Keeps the text between "sub_train_flag=" and the next "&", for example "7" from
				// "a=1&sub_train_flag=7".
				sSubTrainType = value.replaceAll("^.*sub_train_flag=([^&]*).*$", "$1");
			}
			sDate = "";
			// Counts are hidden on both popups because this group never fetches count data.
			mCity.setShowCount(false);
			mProject.setShowCount(false);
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
			super.handleClick(v, val);
			// Reloads the list after the base class has applied the new selection.
			onXListRefresh();
		}
	}

	private ExtCoursePopupGroup mPopupGroup = new ExtCoursePopupGroup();
	private SPUListAdapter spuAdapter;

	@Override
	protected int getLayoutResource() {
		return R.layout.frg_spu_list;
	}

	@Override
	protected void initViews() {
		Bundle bundle = getArguments();
		if (bundle == null) {
			throw new RuntimeException("bundle cannot be null : CourseSPUListActivity");
		}
		value = bundle.getString("value");
		
		isFirstEnterSPULIst = getActivity().getSharedPreferences("CONSTANT", Context.MODE_PRIVATE).getBoolean("prefFirstEnterSPUList", true);
		
		rl_all = (RelativeLayout) rootView.findViewById(R.id.rl_all);
		if (isFirstEnterSPULIst) {
			// The listener is registered only on first entry, and it unregisters itself on its
			// first callback.
			rl_all.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
		skuImg = (ImageView) rootView.findViewById(R.id.img_spu);
		skuImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(rootView.getContext(), "21020004");
				showToast("时间地点模式");
				CommonUtil.startIntent(mContext, getArguments(), CourseSKUListActivity.class);
				getActivity().finish();
			}
		});
		// Filter state is loaded from the arguments before initFilterView applies the value-based
		// sub type and clears the date.
		mPopupGroup.handleIntent(getArguments());
		mPopupGroup.initFilterView(rootView);
		Type type = new TypeToken<BaseEntityBody<EntitySPUList>>() {
		}.getType();
		initCallback(type);
	}

	@Override
	protected BaseAdapter initAdapter() {
		// The adapter is kept in a field because loadData updates its area and zone before each
		// request.
		spuAdapter = new SPUListAdapter(mContext, mData, R.layout.item_spu_list);
		setOnItemClickListener(spuAdapter);
		return spuAdapter;
	}

	@Override
	protected void loadData() {
		// Before each request the adapter receives the current area, zone and city popup label, so
		// rows built from this page see the same filter.
		spuAdapter.setAreaZone(mPopupGroup.sArea, mPopupGroup.sZoneId, mPopupGroup.mCity.getText().toString());
		mController.getSPUList("" + GlobalController.mCitiID, "", mPopupGroup.sTrainType, mPopupGroup.sSubTrainType, mPopupGroup.sClassLevel, mPopupGroup.sSubClassLevel,
				mPopupGroup.sArea, "" + getPage(), "" + getNum(), getCallback());
	}

	@Override
	protected void handleSuccess(Object obj) {
		EntitySPUList body = (EntitySPUList) obj;
		List<EntitySPUList.EntitySPUListItem> mCoachList = body.spu_list;
		// Each page's items are appended to the shared mData list that backs the adapter.
		mData.addAll(mCoachList);
	}
	

	@Override
	public void onGlobalLayout() {
		// Below API 16 the removal method has its older name. Removing the listener first keeps
		// the guide to one showing per registration.
		if (Build.VERSION.SDK_INT < 16) {
			rl_all.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			rl_all.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		int[] location = new int[2];
		// The switch image's screen position anchors the tip view, which is why this waits for
		// layout.
		skuImg.getLocationOnScreen(location);
		showShowCase(location);
	}

	private void showShowCase(int[] location) {
		ShowCaseView.Builder builder = new ShowCaseView.Builder(getActivity()).setMaskColour(Color.parseColor("#AA000000"))
				.setTarget(getView(rootView, R.id.img_spu)).addView(ShowCaseView.getTipView(getActivity(), location, skuImg, R.drawable.guide_spu, 0, 0.8f));
		builder.setDismissDrawable(R.drawable.guide_i_know).setDismissText("");
		builder.setListener(new ShowCaseView.IShowcaseListener() {

			@Override
			public void onShowcaseDisplayed(ShowCaseView showcaseView) {

			}

			@Override
			public void onShowcaseDismissed(ShowCaseView showcaseView) {
				// If the fragment has already detached, the flag is not saved and the guide
				// appears again next time.
				if (getActivity() != null) {
					SharedPreferences sp = getActivity().getSharedPreferences("CONSTANT", Context.MODE_PRIVATE);
					sp.edit().putBoolean("prefFirstEnterSPUList", false).commit();
				}
			}
		});
		builder.show();
	}
}
