/*
 * Holds the course list's filter choices as public strings and drives three popup selectors (area,
 * training project, class type) found inside a root view. Call handleIntent first to preset
 * filter_attr and train_type from a parameter string. Then call initFilterView, which fills the
 * selectors from the GlobalController config and applies the preset train type. Each selection
 * comes back through handleClick, which copies the chosen ids into the strings with the "-1"
 * all-entry removed. Picking a project also resets and refills the type selector.
 */
package com.selvirix.vallavan.ui.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.selvirix.vallavan.api.common.GlobalConfApi;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntityBasicItem;
import com.selvirix.vallavan.entity.train2.EntityFilterTrainConf;
import com.selvirix.vallavan.lib.ui.BasicPopupTextView;
import com.selvirix.vallavan.lib.ui.CityPopupTextView;
import com.vallavan.reborn.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 筛选策略类
 */
public class CoursePopupGroup implements BasicPopupTextView.ItemClickCallback {

	/** 全局变量 **/
	public String sDate = "";
	public String sWeekTime = "";
	public String sSort = "";
	public String sKeyWord = "";
	public String sSpuId = "";

	public String sArea = "";
	/** 二级类别 **/
	public String sTrainType = "";
	public String sSubTrainType = "";
	public String sClassLevel = "";
	public String sSubClassLevel = "";

	/** 二级-城区 **/
	public String sZoneId = "";
	/**
	 * Set only from filter_attr in handleIntent.
	 */
	public String sFilter = "";

	protected CityPopupTextView mCity;// 城区

	protected CityPopupTextView mProject;// 培训项目

	protected CityPopupTextView mType;// 培训类别

	private View rootView;

	/**
	 * Captured when the object is built, so sDate reflects that moment, not the time
	 * initFilterView runs.
	 */
	private Date today = new Date();
	private Calendar cal = Calendar.getInstance();

	public void handleIntent(Bundle bundle) {
		if (bundle != null) {
			String value = bundle.getString("value", "");
			if (!TextUtils.isEmpty(value)) {
				if (value.contains("filter_attr=")) {
					// Keeps only the digits after "filter_attr=", e.g. "a=1&filter_attr=23&b=4"
					// gives "23"; if no digit follows, the pattern does not match and the whole
					// value is kept unchanged.
					sFilter = value.replaceAll("^.*filter_attr=(\\d+).*$", "$1");
				}
				if (value.contains("train_type=")) {
					// Same extraction as above, e.g. "x&train_type=7" gives "7".
					sTrainType = value.replaceAll("^.*train_type=(\\d+).*$", "$1");
				}
			}
		}
	}

	public void initFilterView(View v) {
		rootView = v;
		sArea = GlobalController.mCitiID + "";
		sZoneId = "";
		// Milliseconds divided by 1000 with integer division, so 5,123 ms becomes "5".
		sDate = today.getTime() / 1000 + "";

		cal.setTime(today);

		mCity = (CityPopupTextView) getPopupTextView(R.id.layout_area);
		mCity.setShowCount(true);// 是否显示数量
		mCity.setShowZone(GlobalController.isShowZone);
		mCity.setType(GlobalController.mCitiID);
		mCity.setCityCallback(new BasicPopupTextView.CityItemClickCallback() {

			@Override
			public void setZoneData(Integer id) {
				// Loads the second-level list for the clicked area id, keyed by the current city.
				mCity.setCityData(GlobalConfApi.getDistrictFromAreaCode(GlobalController.mCitiID + "", id + ""));
			}
		});
		mCity.setData(GlobalConfApi.getAreaListFromCity(GlobalController.mCitiID + ""));

		mProject = (CityPopupTextView) getPopupTextView(R.id.layout_project);
		mProject.setShowCount(true);
		mProject.setShowZone(true);
		mProject.setType(0);
		mProject.setCityCallback(new BasicPopupTextView.CityItemClickCallback() {

			@Override
			public void setZoneData(Integer id) {
				mProject.setCityData(GlobalConfApi.getSubListFromTrainCode(id));
			}
		});
		List<EntityFilterTrainConf.EntitySubBasicItem> tmp1=new ArrayList<EntityFilterTrainConf.EntitySubBasicItem>();
		// Any exception, such as a null config, is swallowed and leaves tmp1 empty; the "全部" entry
		// is added only when the copy succeeds.
		try {
			tmp1.addAll(GlobalController.mFilterTrainConf.train_type_list);
			// The id -1 marks "all"; handleClick strips "-1", so picking it gives an empty filter.
			tmp1.add(0, new EntityFilterTrainConf().new EntitySubBasicItem(-1, "全部"));
		} catch (Exception e) {
		}
		mProject.setData(tmp1);

		// 培训类别
		mType = (CityPopupTextView) getPopupTextView(R.id.layout_type);
		((View) mType.getParent()).setVisibility(View.GONE);
		mType.setShowCount(false);
		mType.setShowZone(true);
		mType.setType(0);
		mType.setCityCallback(new BasicPopupTextView.CityItemClickCallback() {

			@Override
			public void setZoneData(Integer id) {
				// Throws if the project's first-type text is not numeric.
				List<EntityBasicItem> train_type_list = GlobalConfApi.getSpecialTrainListFromTrainCode(Integer
						.parseInt(mProject.getFirstTypeText()));
				// Only id 5, the "专项训练" entry added in handleClick, opens a second level; any
				// other id gets an empty list.
				if (id == 5) {
					List<EntityBasicItem> tmp2=new ArrayList<EntityBasicItem>();
					tmp2.add(0, new EntityBasicItem(-1, "全部"));
					tmp2.addAll(train_type_list);
					mType.setCityData(tmp2);
				} else {
					mType.setCityData(new ArrayList<EntityBasicItem>());
				}
			}
		});
		List<EntityBasicItem> tmp2=new ArrayList<EntityBasicItem>();
		try{
			tmp2.addAll(GlobalController.mFilterTrainConf.class_type_list);
			tmp2.add(0, new EntityBasicItem(-1, "全部"));
		}catch(Exception e){
			
		}
		mType.setData(tmp2);

		// 初始化标签
		initValues();
	}

	private void initValues() {
		// Applies the preset train type as if the user had chosen it: it selects the project,
		// shows its name and calls handleClick so the type selector is rebuilt. A non-numeric
		// value or a missing config is swallowed, leaving the defaults.
		if (!TextUtils.isEmpty(sTrainType)) {
			try {
				int preType = Integer.parseInt(sTrainType);
				mProject.setFirstType(preType);
				for (EntityFilterTrainConf.EntitySubBasicItem item1 : GlobalController.mFilterTrainConf.train_type_list) {
					if (item1.id == preType) {
						mProject.setText(item1.name);
						break;
					}
				}
				handleClick(mProject, preType); // 设置子分类
				return;
			} catch (Exception e) {
			}
		}
	}

	protected BasicPopupTextView getPopupTextView(int parentId) {
		// The popup must be the first child of the LinearLayout with this id; rootView must
		// already be set, and this object becomes the popup's click callback.
		BasicPopupTextView mTextView = (BasicPopupTextView) ((LinearLayout) rootView.findViewById(parentId)).getChildAt(0);
		mTextView.setCallback(this);
		return mTextView;
	}

	@Override
	public void handleClick(BasicPopupTextView v, Integer id) {
		if (v == mCity) {
			// replaceAll removes each "-1" substring, so the all-entry "-1" becomes "" while "12"
			// is unchanged.
			sArea = mCity.getFirstTypeText().replaceAll("-1", "");
			sZoneId = mCity.getTypeText().replaceAll("-1", "");
		} else if (v == mProject) {
			sTrainType = mProject.getFirstTypeText().replaceAll("-1", "");
			sSubTrainType = mProject.getTypeText().replaceAll("-1", "");
			// 重置子类别
			sClassLevel = "";
			sSubClassLevel = "";
			// The type selector goes back to its -1 "all" state before it is refilled for the new
			// project.
			mType.setFirstType(-1);
			mType.setType(-1);
			mType.setText("类型");
			mType.setCityEmptyData();

			List<EntityBasicItem> data=new ArrayList<EntityBasicItem>();
			if(GlobalController.mFilterTrainConf.class_type_list!=null){
				data.addAll(GlobalController.mFilterTrainConf.class_type_list);
				data.add(0, new EntityBasicItem(-1, "全部"));
			}
			List<EntityBasicItem> train_type_list = GlobalConfApi.getSpecialTrainListFromTrainCode(Integer
					.parseInt(mProject.getFirstTypeText()));
			// The id 5 entry is appended only when the chosen project has special-training items;
			// that is the id the type selector's callback expands.
			if (train_type_list != null && train_type_list.size() > 0) {
				data.add(new EntityBasicItem(5, "专项训练"));
			}
			mType.setData(data);
		} else if (v == mType) {
			sClassLevel = mType.getFirstTypeText().replaceAll("-1", "");
			sSubClassLevel = mType.getTypeText().replaceAll("-1", "");
		}
	}

	@Override
	public void staticticClick(BasicPopupTextView v) {

	}
}
