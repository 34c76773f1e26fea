/*
 * Shows the course browsing screen: a top radio group and a swipeable pager kept in step, plus
 * four filter popups (area, class level, classification and a date/time "more" popup) whose
 * current values are pushed into the hot course page on every filter change. onCreateView must run
 * initViews before initData and initPopupMore, because those use the pager and the more view it
 * finds. Per-area class counts fetched for the current city are kept in mCountList and summed into
 * per-option counts when the area or classification popup asks for them. A null popup passed to
 * handleClick stands for a city change and resets the area filter to the whole city.
 */
package com.selvirix.vallavan.frgt;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.common.GlobalConfApi;
import com.selvirix.vallavan.api.train.TrainApi;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntityBasicItem;
import com.selvirix.vallavan.entity.train.EntityAreaClassCount;
import com.selvirix.vallavan.frgt.base.CityFragment;
import com.selvirix.vallavan.frgt.course.HotCourseFragment;
import com.selvirix.vallavan.lib.ui.BasicPopupTextView;
import com.selvirix.vallavan.lib.ui.CityPopupTextView;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.views.SwipeCtrlViewPager;
import com.vallavan.reborn.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseFragment extends CityFragment implements
		RadioGroup.OnCheckedChangeListener, BasicPopupTextView.ItemClickCallback,
		ViewPager.OnPageChangeListener {
	private RadioGroup mRGTop;
	private CityPopupTextView mCity, mClassify;
	private BasicPopupTextView mType;
	private CityPopupTextView mMore;
	private SwipeCtrlViewPager mVPCourse;
	private HotCourseFragment hotCourseFragment;

	private CourseStatePagerAdapter mAdapter;
	/**
	 * Pages of the pager, in order; initFragments adds only the hot course fragment.
	 */
	private List<Fragment> mFrgList = new ArrayList<>();
	/**
	 * Replaced on each successful count fetch; while empty, every computed count is zero.
	 */
	private List<EntityAreaClassCount.EntityAreaClassCountItem> mCountList = new ArrayList<>();

	protected ListView lv;
	private PopupWindow mPopWin;
	private Button btn;

	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_course, container, false);
		mContext = getActivity();
		initViews();
		initData();
		initPopupMore();
		return rootView;
	}

	private void initViews() {
		mRGTop = (RadioGroup) rootView.findViewById(R.id.rg_top);
		// getPopupTextView registers this fragment as the popup's item callback.
		mCity = (CityPopupTextView) getPopupTextView(R.id.layout_city);
		mCity.setShowCount(true);
		mCity.setShowZone(GlobalController.isShowZone);
		mCity.setType(GlobalController.mCitiID);
		mCity.setCityCallback(new BasicPopupTextView.CityItemClickCallback() {
			@Override
			public void setZoneData(Integer code) {
				// GlobalConfApi takes ids as strings, so the numeric city id and area code are
				// concatenated with "".
				mCity.setCityData(GlobalConfApi.getDistrictFromAreaCode(""
						+ GlobalController.mCitiID, code + ""));
			}
		});
		mCity.setData(GlobalConfApi.getAreaListFromCity(""
				+ GlobalController.mCitiID));
		mType = getPopupTextView(R.id.layout_type);
		mType.setData(TrainApi.getClassLevelList());

		mClassify = (CityPopupTextView) getPopupTextView(R.id.layout_classify);
		mClassify.setShowCount(true);
		mClassify.setCityCallback(new BasicPopupTextView.CityItemClickCallback() {
			@Override
			public void setZoneData(Integer code) {
				mClassify.setCityData(TrainApi.getSubTrainTypeList(code));
			}
		});
		mClassify.setData(TrainApi.getTrainTypeList());
		// Not fetched through getPopupTextView, so no item callback is set; its popup is built in
		// initPopupMore and applied from that popup's OK button.
		mMore = (CityPopupTextView) ((LinearLayout) rootView
				.findViewById(R.id.layout_more)).getChildAt(0);

		mVPCourse = (SwipeCtrlViewPager) rootView.findViewById(R.id.viewpager);
		mRGTop.setOnCheckedChangeListener(this);
	}

	/**
	 * Precondition: parentId is a LinearLayout whose first child is a BasicPopupTextView,
	 * otherwise the casts throw.
	 */
	private BasicPopupTextView getPopupTextView(int parentId) {
		BasicPopupTextView mTextView = (BasicPopupTextView) ((LinearLayout) rootView
				.findViewById(parentId)).getChildAt(0);
		mTextView.setCallback(this);
		return mTextView;
	}

	private void initData() {
		initFragments();
		// The child fragment manager is used because the pages are nested inside this fragment.
		mAdapter = new CourseStatePagerAdapter(getChildFragmentManager());
		mVPCourse.setAdapter(mAdapter);
		mVPCourse.setPagingEnabled(true);
		mVPCourse.setOnPageChangeListener(this);
	}

	private void initFragments() {
		hotCourseFragment = new HotCourseFragment();
		// Page 0 is shown first; onPageSelected keeps this flag in step afterwards.
		hotCourseFragment.isVisible = true;
		mFrgList.add(hotCourseFragment);
		// Must run after hotCourseFragment is created, because it sets a listener on it.
		updateApplyCourseMapLink("申请开课",
				"http://api.courses.example/m/act/demandInformation?tag=1");
	}

	/**
	 * Both the apply-course text and the hot course page open the given link in H5Activity with
	 * the given title. A null link leaves the existing listeners in place.
	 */
	public void updateApplyCourseMapLink(final String name, final String link) {
		View.OnClickListener mListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs an analytics event that depends on the clicked view; any other view logs
				// nothing but still opens the page.
				if (v.getId() == R.id.txt_apply_course) {
					MobclickAgent.onEvent(getActivity(), "21005014");
				} else if (v.getId() == R.id.tv_notrain_text) {
					MobclickAgent.onEvent(getActivity(), "21005015");
				}

				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("url", link);
				H5Activity.startIntent(getActivity(), bundle);
			}
		};
		if (link != null) {
			getView(rootView, R.id.txt_apply_course).setOnClickListener(
					mListener);
			hotCourseFragment.setListener(mListener);
		}
	}

	@Override
	public void handleClick(BasicPopupTextView v, Integer val) {
		// A null popup comes from handleCityUpdate: reload the area list for the new city and
		// select the whole city.
		if (v == null) {
			mCity.setData(GlobalConfApi.getAreaListFromCity(""
					+ GlobalController.mCitiID));
			mCity.setType(GlobalController.mCitiID);
			mCity.setText(EntityBasicItem.getNameFromId(
					GlobalConfApi.getAreaListFromCity(""
							+ GlobalController.mCitiID),
					GlobalController.mCitiID));
		}
		String event = "-";
		if (v == mCity) {
			event = "21005007";
		} else if (v == mType) {
			event = "21005008";
		} else if (v == mClassify) {
			event = "21005009";
		} else if (v == mMore) {
			event = "21005010";
		}

		// This later check replaces the event chosen above, so area clicks log this id.
		if (v == mCity) {
			event = "21005017";
		}

		// "-" remains when no popup matched, including the null case, so no event is sent.
		if (event.compareTo("-") != 0) {
			MobclickAgent.onEvent(mContext, event);
		}

		// Every filter change sends all six current values at once, not just the one that changed.
		hotCourseFragment.updatePopupData(mCity.getTypeText(),
				mType.getTypeText(), mClassify.getFirstTypeText(),
				mClassify.getTypeText(), mMore.getFirstTypeText(),
				mMore.getTypeText());
	}

	/**
	 * For the area popup, each area's count is the sum of the types matching the selected
	 * classification, and the city id key holds the total. Example: an area with type 1 (count
	 * "3", no subtypes) and type 2 (count "5", subtype 7 count "2") gets 8 for type "0", 0 for
	 * type "2" with subtype "-1", and 2 for type "2" with subtype "7". Counts that do not parse as
	 * integers add nothing.
	 */
	@Override
	public void staticticClick(BasicPopupTextView v) {
		if (v == mCity) {
			String mSubTypeId = mClassify.getTypeText();
			String mTypeId = mClassify.getFirstTypeText();
			boolean isAllType = mTypeId.equals("0");

			Map<String, Integer> res = new HashMap<>();
			int allCityCount = 0;
			for (EntityAreaClassCount.EntityAreaClassCountItem areaItem : mCountList) {
				int count = 0;
				for (EntityAreaClassCount.EntityTypeClassCountItem typeItem : areaItem.type) {
					if (isAllType) {
						try {
							count += Integer.parseInt(typeItem.count);
						} catch (Exception e) {
						}
					} else if (mTypeId.equals(typeItem.id)) {
						// Subtype "-1" means the whole type, which here adds the type count only
						// when it has no subtypes.
						if (mSubTypeId.compareTo("-1") == 0) {
							if (!(typeItem.subtype != null && typeItem.subtype
									.size() != 0)) {
								try {
									count += Integer.parseInt(typeItem.count);
								} catch (Exception e) {
								}
							}
						} else if (typeItem.subtype != null) {
							for (EntityAreaClassCount.EntitySubTypeClassCountItem subTypeItem : typeItem.subtype) {
								if (mSubTypeId.equals(subTypeItem.id)) {
									try {
										count += Integer
												.parseInt(subTypeItem.count);
									} catch (Exception e) {
									}
								}
							}
						}
					}
				}
				res.put(areaItem.id, count);
				allCityCount += count;
			}
			res.put(GlobalController.mCitiID + "", allCityCount);
			v.updateCount(res);

		} else if (v == mClassify) {
			// For the classification popup, only the selected area is counted, or every area when
			// the selection is the city id itself.
			String mCityId = mCity.getTypeText();
			boolean isAllCity = mCityId.equals(GlobalController.mCitiID + "");

			Map<String, Integer> res = new HashMap<>();
			int allCount = 0;
			for (EntityAreaClassCount.EntityAreaClassCountItem areaItem : mCountList) {
				if (isAllCity || mCityId.equals(areaItem.id)) {
					for (EntityAreaClassCount.EntityTypeClassCountItem typeItem : areaItem.type) {
						int count = 0;
						try {
							count = Integer.parseInt(typeItem.count);
						} catch (Exception e) {
						}
						// Keys written: the type id, the type id with "-0", and the type id joined
						// to each subtype id with "-"; key "0" holds the total of all type counts.
						res.put(typeItem.id, CU.addInteger(
								res.get(typeItem.id), count));
						allCount += count;

						res.put(typeItem.id + "-0", CU.addInteger(
								res.get(typeItem.id + "-0"), count));
						if (typeItem.subtype != null) {
							for (EntityAreaClassCount.EntitySubTypeClassCountItem subTypeItem : typeItem.subtype) {
								int subCount = 0;
								try {
									subCount = Integer
											.parseInt(subTypeItem.count);
								} catch (Exception e) {
								}

								res.put(typeItem.id + "-" + subTypeItem.id,
										CU.addInteger(
												res.get(typeItem.id + "-"
														+ subTypeItem.id),
												subCount));
							}
						}
					}
				}
			}
			res.put("0", allCount);
			v.updateCount(res);
		}
	}

	@Override
	public void beforeHandleCityUpdate() {
		// The fetch is asynchronous; mCountList changes only when a response arrives and parses,
		// so until then counts use the previous list.
		mController.getAreaClassCount("" + GlobalController.mCitiID,
				new BaseCallback() {

					@Override
					public void onSuccess(String response) throws Exception {
						EntityAreaClassCount mCount = GsonQuick.fromJsontoBean(
								response, EntityAreaClassCount.class);
						mCountList = mCount.body;
					}
				});
	}

	@Override
	public void handleCityUpdate() throws Exception {
		// Passing null makes handleClick reset the area filter to the new city.
		handleClick(null, 0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button to a page without a scroll animation; other ids are ignored.
		switch (checkedId) {
		case R.id.rb_hot:
			mVPCourse.setCurrentItem(0, false);
			break;
		case R.id.rb_previous:
			mVPCourse.setCurrentItem(1, false);
			break;
		}
	}

	/**
	 * Serves the pages of mFrgList in list order.
	 */
	private class CourseStatePagerAdapter extends FragmentStatePagerAdapter {
		public CourseStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFrgList.get(position);
		}

		@Override
		public int getCount() {
			return mFrgList.size();
		}

		/**
		 * Left empty so the adapter does not remove or save the fragment when its page goes off
		 * screen.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Assumes the radio group's children are RadioButtons in page order; checking one calls
		// onCheckedChanged, which selects the page already shown.
		hotCourseFragment.isVisible = (position == 0);
		((RadioButton) mRGTop.getChildAt(position)).setChecked(true);
		MobclickAgent.onEvent(mContext, position == 0 ? "21005005" : "21005006");
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Each click builds a new list and popup: two option rows with an OK button as the list
	 * footer.
	 */
	private void initPopupMore() {
		mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lv = (ListView) LayoutInflater.from(mContext).inflate(
						R.layout.layout_popup_lib, null);
				lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

				btn = new Button(mContext);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT,
						AbsListView.LayoutParams.FILL_PARENT);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				// These margins are in pixels, not density-scaled.
				llp.setMargins(40, 20, 40, 20);
				btn.setLayoutParams(llp);
				btn.setText(R.string.ok);
				btn.setTextColor(mContext.getResources().getColor(
						android.R.color.white));
				btn.setBackgroundResource(R.drawable.radius_course_warn_bg);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Choices made in the rows change mMore at once, but only this button
						// pushes them to the hot course page.
						mPopWin.dismiss();
						handleClick(mMore, mMore.getType());
					}
				});

				LinearLayout ll = new LinearLayout(mContext);
				ll.setBackgroundResource(R.color.content_bg);
				ll.addView(btn);
				ll.setLayoutParams(lp);
				lv.addFooterView(ll);

				lv.setAdapter(mMoreAdapter);

				mPopWin = new PopupWindow(lv, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				// A non-null background lets a touch outside the focusable popup close it.
				mPopWin.setBackgroundDrawable(new BitmapDrawable());
				mPopWin.showAsDropDown((ViewGroup) mMore.getParent());
				mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mMore.setPopupSelected(false);
					}
				});
				mPopWin.update();

				// Cleared again by the dismiss listener, however the popup closes.
				mMore.setPopupSelected(true);
			}
		});
	}

	/**
	 * Fixed two rows: row 0 shows date options and sets mMore's first type, row 1 shows time
	 * options and sets its type.
	 */
	protected BaseAdapter mMoreAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public List<EntityBasicItem> getItem(int position) {
			if (position == 0) {
				return TrainApi.getDateList();
			} else if (position == 1) {
				return TrainApi.getTimeList();
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// Choosing a date resets the time choice to 0 and redraws both rows to update
		// highlighting.
		private View.OnClickListener mListener1 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMore.setFirstType((Integer) v.getTag());
				mMore.setType(0);
				mMoreAdapter.notifyDataSetChanged();
			}
		};

		private View.OnClickListener mListener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMore.setType((Integer) v.getTag());
				mMoreAdapter.notifyDataSetChanged();
			}
		};

		// An option is highlighted when its id equals the value its row controls.
		private boolean isTxtHightLight(int position, int id) {
			boolean isHightLight = false;
			isHightLight |= (position == 0 && id == mMore.getFirstType()
					.intValue());
			isHightLight |= (position == 1 && id == mMore.getType().intValue());
			return isHightLight;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.more_popup_type, null);
			}

			// Fills exactly three options per row, so each option list needs at least three items
			// or get throws.
			TextView[] txtList = new TextView[] {
					(TextView) convertView.findViewById(R.id.text1),
					(TextView) convertView.findViewById(R.id.text2),
					(TextView) convertView.findViewById(R.id.text3) };
			for (int i = 0; i < 3; i++) {
				EntityBasicItem item = getItem(position).get(i);
				txtList[i].setText(item.name);
				txtList[i].setTag(item.id);
				txtList[i].setSelected(isTxtHightLight(position, item.id));
				txtList[i]
						.setOnClickListener(position == 0 ? mListener1
								: mListener2);
			}

			// The warning text is shown only on the date row.
			convertView.findViewById(R.id.warn_course_time).setVisibility(
					position == 0 ? View.VISIBLE : View.GONE);

			return convertView;
		}

	};
}
