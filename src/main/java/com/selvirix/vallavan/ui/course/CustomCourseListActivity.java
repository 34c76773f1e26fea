/*
 * Shows a row of course-category tabs above a pager of course lists, one page per category.
 * onCreate sets up the title bar. initViews then attaches an adapter over the still-empty fragment
 * list, and initData asks the controller for the city's custom-course configuration. When that
 * request succeeds, each entry of remark_list becomes one label in the top strip and one
 * CustomCourseListFragment in the pager. Tapping a label moves the pager to the matching page and
 * leaves only that label selected.
 */
package com.selvirix.vallavan.ui.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.ExtFragmentPagerAdapter;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.course.EntityCustomCourseConf;
import com.selvirix.vallavan.frgt.course.CustomCourseListFragment;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.views.SwipeCtrlViewPager;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomCourseListActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	/**
	 * Shared with the pager adapter and filled only in the network callback, in the same order as
	 * the tab labels, so label i and page i always match.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ExtFragmentPagerAdapter mPagerAdapter;

	private LinearLayout mLLtop;

	private SwipeCtrlViewPager mVPAppoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_customcourse_list);

		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "全部课程");
		initViews();
		initData();
	}

	private void initViews() {
		mVPAppoint = (SwipeCtrlViewPager) getView(R.id.vp_appoint);
		mLLtop = (LinearLayout) getView(R.id.mineord_coach_rg_ope);
		mPagerAdapter = new ExtFragmentPagerAdapter(
				getSupportFragmentManager(), mFragments);
		// The adapter starts with no pages; initData adds them once the configuration arrives.
		mVPAppoint.setAdapter(mPagerAdapter);
		mVPAppoint.setPagingEnabled(false);

	}

	private void initData() {
		WindowManager wm = this.getWindowManager();

		// A third of the screen width, for example 1080 px gives 360 px. It serves as the tab
		// width when there are three or more tabs and as the scroll step when a tab is tapped.
		final int width = wm.getDefaultDisplay().getWidth() / 3;
		final LayoutInflater inflater = LayoutInflater.from(this);

		Type _type = new TypeToken<BaseEntityBody<EntityCustomCourseConf>>() {
		}.getType();
		// The city ID is sent as a string, and the tabs and pages are built only if this request
		// succeeds.
		mController.getFfitCustomSkuConfig("" + GlobalController.mCitiID,
				new GenericCallbackForObj<EntityCustomCourseConf>(_type) {

					@Override
					public void onSuccessForObj(
							final EntityCustomCourseConf body) throws Exception {

						// fewer than three tabs share the width evenly, otherwise each takes a third
						boolean smallThan3 = body.remark_list.size() < 3;
						// One params object is shared by every label. With 2 labels each gets zero
						// width and weight 1, so each fills half the strip. With 5 labels on a
						// 1080 px screen each is 360 px, wider than the screen in total, so the
						// strip has to scroll.
						final LinearLayout.LayoutParams param = smallThan3 ? new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.WRAP_CONTENT, 1)
								: new LinearLayout.LayoutParams(width,
										LinearLayout.LayoutParams.WRAP_CONTENT);

						for (int i = 0; i < body.remark_list.size(); i++) {
							final TextView tv = (TextView) inflater.inflate(
									R.layout.layout_customcourse_top, null);
							tv.setText(body.remark_list.get(i));
							// The position is stored on the view so the click handler knows which
							// page to show.
							tv.setTag(Integer.valueOf(i));
							tv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int index = (Integer) v.getTag();
									mVPAppoint.setCurrentItem(index, true);

									// Every label is cleared first so that exactly one stays
									// selected after the tap.
									for (int j = 0; j < mLLtop.getChildCount(); j++) {
										((TextView) mLLtop.getChildAt(j))
												.setSelected(false);
									}
									// The strip's parent is cast to HorizontalScrollView and
									// scrolled so the tapped tab sits one tab from the left edge.
									// For example, index 3 with 360 px tabs scrolls to 720 px,
									// leaving tab 2 visible on its left.
									tv.setSelected(true);
									((HorizontalScrollView) mLLtop.getParent())
											.scrollTo(width * (index - 1), 0);
								}
							});
							tv.setLayoutParams(param);
							mLLtop.addView(tv);
							mFragments.add(getAppointFragment(body.remark_list
									.get(i)));
						}
						// The pager only picks up the fragments added in the loop after this
						// notification.
						mPagerAdapter.notifyDataSetChanged();

						// A limit of size minus one keeps every page alive once created, so
						// switching tabs does not rebuild a list; for example, 4 tabs give a limit
						// of 3. The first label then starts selected to match page 0.
						mVPAppoint.setOffscreenPageLimit(body.remark_list
								.size() - 1);
						((TextView) mLLtop.getChildAt(0)).setSelected(true);

					}

				});

	}

	/**
	 * Each page receives its category label under the argument key "key_word".
	 */
	private CustomCourseListFragment getAppointFragment(String type) {
		CustomCourseListFragment customCourseListFragment = new CustomCourseListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_word", type);
		customCourseListFragment.setArguments(bundle);
		return customCourseListFragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		for (int i = 0; i < mLLtop.getChildCount(); i++) {
			((RadioButton) mLLtop.getChildAt(i)).setChecked(false);
		}
		((RadioButton) mLLtop.getChildAt(position)).setChecked(true);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
