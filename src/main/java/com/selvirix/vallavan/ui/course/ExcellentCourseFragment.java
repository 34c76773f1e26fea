/*
 * Shows a pull-to-load list of excellent courses, filtered through popup menus. initViews reads
 * the launch arguments into the filter group, binds its views under rootView and sets up a
 * callback that parses EntityExcellentCourseList. loadData sends the current filter values, the
 * stored location and the paging numbers. handleSuccess appends each page's skulist to mData,
 * which CourseSectionAdapter displays, and any filter choice calls onXListRefresh to reload.
 */
package com.selvirix.vallavan.ui.course;

import android.view.View;
import android.widget.BaseAdapter;

import com.selvirix.vallavan.adapter.CourseSectionAdapter;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityDateChooser;
import com.selvirix.vallavan.entity.train2.EntityExcellentCourseList;
import com.selvirix.vallavan.frgt.BasePullLoadFragment;
import com.selvirix.vallavan.lib.ui.BasicPopupTextView;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;

import java.lang.reflect.Type;
import java.util.List;

public class ExcellentCourseFragment extends BasePullLoadFragment {

	private CourseSectionAdapter mAdapter;

	private ExtCoursePopupGroup mPopupGroup = new ExtCoursePopupGroup();

	@Override
	protected int getLayoutResource() {
		return R.layout.frg_excellent_course;
	}

	@Override
	protected void initViews() {
		mPopupGroup.handleIntent(getArguments());
		mPopupGroup.initFilterView(rootView);

		final Type _type = new TypeToken<BaseEntityBody<EntityExcellentCourseList>>() {
		}.getType();
		initCallback(_type);
	}

	@Override
	protected BaseAdapter initAdapter() {
		mAdapter = new CourseSectionAdapter(mContext,
				R.layout.item_course_selection_list, mData);
		return mAdapter;
	}

	@Override
	protected void loadData() {
		// Filters are read from mPopupGroup's fields at call time, so a reload after handleClick
		// uses the new choice. Coordinates and paging values are sent as strings.
		mController.getExcellentCourseList("" + GlobalController.mCitiID, "1",
				mPopupGroup.sTrainType, mPopupGroup.sSubTrainType,
				mPopupGroup.sClassLevel, mPopupGroup.sSubClassLevel,
				mPopupGroup.sArea, mPopupGroup.mStartTime, ""
						+ mappcontext.Latitude, "" + mappcontext.Longitude,
				"" + getNum(), "" + getPage(), getCallback());
	}

	@Override
	protected void handleSuccess(final Object obj) {
		final EntityExcellentCourseList body = (EntityExcellentCourseList) obj;
		List<EntityExcellentCourseList.EntityItemSKUList> mCoachList = body.skulist;
		// Appends rather than replaces, so successive pages build up in mData.
		mData.addAll(mCoachList);
	}

	/**
	 * Adds a date menu to the base filter group, and the chosen date is kept in mStartTime.
	 */
	class ExtCoursePopupGroup extends CoursePopupGroup {
		private BasicPopupTextView mDate;

		public String mStartTime = "";

		@Override
		public void initFilterView(View v) {
			super.initFilterView(v);

			mDate = getPopupTextView(R.id.layout_date);
			mDate.setType(0);
			mDate.setData(EntityDateChooser.getDateEntity());
			mDate.setCallback(this);

			// The inherited sDate is emptied, because the date picked here is sent as mStartTime
			// instead.
			sDate = "";
			mCity.setShowCount(false);
			mProject.setShowCount(false);
		}

		@Override
		public void handleClick(BasicPopupTextView v, Integer val) {
			if (v == mDate) {
				// mStartTime holds the menu's displayed text rather than the click's numeric
				// value.
				mStartTime = mDate.getTypeText();
			}
			super.handleClick(v, val);
			// Runs after the base class has handled the click, so any field it updates is in place
			// before the reload.
			onXListRefresh();
		}

	}
}
