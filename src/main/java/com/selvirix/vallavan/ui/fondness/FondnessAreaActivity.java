/*
 * Lets the user pick cities and, within each city, the areas they frequent, then hands the choice
 * back as the activity result. The city list is fetched when the activity is created. The first
 * tap on a city fetches that city's areas and caches them in allCityAreaList, with one checked
 * flag per area in allCityAreaCheckedList; both lists are indexed by the city's position in
 * city_list. Area check boxes write straight into those flag lists. Save turns the flags into a
 * display string and an area ID string, and returns both cached lists so a later entry can restore
 * them through handleIntent.
 */
package com.selvirix.vallavan.ui.fondness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;

import com.selvirix.vallavan.entity.EntityArea;
import com.selvirix.vallavan.entity.EntityAreaBody;
import com.selvirix.vallavan.entity.EntityCity;
import com.selvirix.vallavan.entity.EntityCityBody;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FondnessAreaActivity extends BaseActivity {
	private GridView gvCity; // 城市按钮区
	private FondnessCityAdapter cityAdapter;
	private GridView gvArea; // 区域选择按钮区
	private FondnessAreaAdapter areaAdapter;
	// 城市请求回来的城市列表
	private List<EntityCityBody> city_list;
	// 当前选择的城市
	private int checkedCityPosition;
	// 是否为进入此Activity是点击的首次每个城市选择
	private List<Boolean> isCityFristCheckList = new ArrayList<Boolean>();
	// 所有城市的区域列表集合对象
	private List<List<EntityAreaBody>> allCityAreaList = new ArrayList<List<EntityAreaBody>>();
	// 所有城市的区域选择状态集合
	private List<List<Boolean>> allCityAreaCheckedList = new ArrayList<List<Boolean>>();
	// 是否为首次进入界面--》#因为可能会有用户已选区域
	private boolean isFirstInThis;
	// 从服务器获取或者上一个界面回退回来的区域ID集合
	private List<String> areaListFromServer = new ArrayList<String>();
	/**
	 * Set by getCityAndAreaStr to the checked area IDs joined by ';', for example "3;7;9", and put
	 * in the result under AREA_ID.
	 */
	private String strAreaID;
	private String strZoneID;// 单个区域Id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_fondness_area);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "常在区域");
		addRightBtn(TITLE_TYPE_RIGHT_TXT, "保存");
		// handleIntent must run before initData so that restored lists are in place before the
		// city callback pads them to the city count.
		handleIntent();
		initViews();
		initData();
	}

	private void handleIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// These extras come from a bundle built by onRightBtnClick on an earlier save. The
			// casts are unchecked, so entries of the wrong type would only fail when they are
			// read.
			List<List<Boolean>> checkedAreaList = (List<List<Boolean>>) bundle
					.getSerializable("CHECKED_AREA_LIST");
			List<List<EntityAreaBody>> allAreaList = (List<List<EntityAreaBody>>) bundle
					.getSerializable("ALL_AREA_LIST");
			// True only when the caller sets it; a save always passes false, so a return visit
			// does not re-seed checks from the ID list.
			isFirstInThis = bundle.getBoolean("isFirstInThis", false) ? true
					: false;
			if (isFirstInThis) {
				// These area IDs are pre-checked the first time each city's areas load.
				areaListFromServer = (List<String>) bundle
						.getSerializable("areaListFromServer");
			}

			// Restored lists replace the empty defaults, and their indexes must match the city
			// order that getcitylist returns.
			if (checkedAreaList != null)
				allCityAreaCheckedList = checkedAreaList;
			if (allAreaList != null)
				allCityAreaList = allAreaList;
		}

	}

	private void initViews() {
		gvCity = (GridView) getView(R.id.gv_city);
		gvArea = (GridView) getView(R.id.gv_area);

		cityAdapter = new FondnessCityAdapter(this);
		gvCity.setAdapter(cityAdapter);

		areaAdapter = new FondnessAreaAdapter(this);
		gvArea.setAdapter(areaAdapter);
		initListener();
	}

	private void initListener() {

	}

	private void initData() {
		initCityList();
	}

	// 初始化城市列表
	private void initCityList() {
		// The dialog is dismissed in both callbacks.
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.sportsapp.example/position/getcitylist",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgDialog();
						showToast(arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						dismissProgDialog();
						String result = resp.result;
						// On an empty body the dialog closes and nothing else happens, so
						// city_list stays null and the save produces empty strings.
						if (!TextUtils.isEmpty(result)) {
							EntityCity city = GsonQuick.fromJsontoBean(result,
									EntityCity.class);
							if (city == null) {
								showToast("信息更新失败");
								return;
							}
							cityAdapter.add(city.body.city_list);
							city_list = city.body.city_list;
							// Each city gets a first-tap flag of true. The area and flag lists are
							// padded with null up to the city count, so get(i) works for every
							// city. Restored lists that are already long enough are left as they
							// are, while three cities and empty lists give [null, null, null].
							for (int i = 0; i < city_list.size(); i++) {
								isCityFristCheckList.add(true);
								if (allCityAreaList.size() < city_list.size()) {
									allCityAreaList.add(null);
								}
								if (allCityAreaCheckedList.size() < city_list
										.size()) {
									allCityAreaCheckedList.add(null);
								}
							}
						}

					}
				});
	}
	//初始化区域列表
	private void initAreaList() {
		// The first-tap flags are rebuilt for every activity instance, so even cities restored
		// from the bundle are fetched again on their first tap.
		boolean isFirstChecked = isCityFristCheckList.get(checkedCityPosition);
		if (isFirstChecked) {// 对该城市首次点击
			showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
			String cityId = city_list.get(checkedCityPosition).city_id + "";
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("city_id", cityId);
			HttpTools http = HttpTools.getInstance();
			http.send(HttpRequest.HttpMethod.GET,
					"http://api.sportsapp.example/position/getarealist", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> resp) {
							dismissProgDialog();
							LogUtils.i("json:" + resp.result);
							EntityArea entity = GsonQuick
									.fromJsontoBean(resp.result,
											EntityArea.class);
							if (entity != null) {
								// retCode 0 is treated as success; any other code shows retMsg and
								// leaves the city marked as not yet loaded.
								if (entity.head.retCode == 0) {
									// A fresh adapter replaces the old one so the grid shows only
									// this city's areas and not those of the city shown before.
									areaAdapter = new FondnessAreaAdapter(
											FondnessAreaActivity.this);
									gvArea.setAdapter(areaAdapter);
									areaAdapter.add(entity.body.area_list);
									isCityFristCheckList
											.set(checkedCityPosition, false);

									// A cached or restored area list is kept; the response fills
									// the slot only when it is still null.
									if (allCityAreaList
											.get(checkedCityPosition) == null)
										allCityAreaList.set(checkedCityPosition,
												entity.body.area_list);
									// The flag list is built once per city, so checks restored
									// from the bundle or made earlier survive later fetches.
									if (allCityAreaCheckedList
											.get(checkedCityPosition) == null) {
										// One entry per area, in area_list order, so check index j
										// always refers to area j of the same city. On the first
										// entry an area starts checked when the server ID list holds it.
										List<Boolean> checkedList = new ArrayList<Boolean>();
										for (int i = 0; i < entity.body.area_list
												.size(); i++) {
											checkedList.add(isFirstInThis
													&& areaListFromServer.contains(entity.body.area_list
															.get(i).area_id + ""));
										}
										allCityAreaCheckedList.set(
												checkedCityPosition,
												checkedList);
									}
								} else {
									showToast(entity.head.retMsg);
								}
							} else {
								showToast("信息更新失败");
							}
						}

						@Override
						public void onFailure(HttpException exc, String msg) {
							dismissProgDialog();
							showToast(msg);
						}
					});
		} else {
			// Cached path: no request is made, and checkedCityPosition, which the caller already
			// set, picks the stored list.
			areaAdapter = new FondnessAreaAdapter(this);
			gvArea.setAdapter(areaAdapter);
			areaAdapter.add(allCityAreaList.get(checkedCityPosition));
		}

	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, the activities
		// above it are cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, FondnessAreaActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int id) {
		super.onLeftBtnClick(id);
		// It finishes without setResult, so the caller gets no extras from this path.
		finish();
	}

	@Override
	public void onRightBtnClick(int id) {
		super.onRightBtnClick(id);
		Bundle bundle = new Bundle();
		// This must run before the AREA_ID puts because it is what assigns strAreaID.
		String strCityAndArea = getCityAndAreaStr();
		bundle.putBoolean("isFirstInThis", false);
		bundle.putString("CITY_AND_AREA", strCityAndArea);
		bundle.putString("AREA_ID", strZoneID);
		bundle.putString("AREA_ID", strAreaID);
		// The cast works because both lists are ArrayLists. Passing them back lets the next
		// startIntent restore the cache and the checks.
		bundle.putSerializable("CHECKED_AREA_LIST",
				(Serializable) allCityAreaCheckedList);
		bundle.putSerializable("ALL_AREA_LIST",
				(Serializable) allCityAreaList);
		Intent intent = new Intent(FondnessAreaActivity.this,
				FondnessAreaAndStadiumActivity.class);
		intent.putExtras(bundle);
		// Result code 0 has the same value as Activity.RESULT_CANCELED, and the data travels in
		// the intent's extras.
		setResult(0, intent);
		finish();
	}
	//获取信息{城市+"   地区1、地区2、地区3;"城市+"   地区1、地区2、地区3;"《全部》
	private String getCityAndAreaStr() {
		StringBuilder sbCityArea = new StringBuilder();
		StringBuilder sbAreaID = new StringBuilder();
		// If the city request failed, city_list is null and the loop is skipped, which yields
		// empty strings.
		for (int i = 0; city_list != null && i < city_list.size(); i++) {
			List<Boolean> checkedList = allCityAreaCheckedList.get(i);
			// Cities never tapped still hold null and are skipped, as are tapped cities with
			// nothing checked.
			if (checkedList != null && allCityAreaList.get(i) != null
					&& checkedList.contains(true)) {
				sbCityArea.append(city_list.get(i).city_name+"   ");
				List<EntityAreaBody> areaBodyList = allCityAreaList.get(i);
				// Index j is the same area in checkedList and in areaBodyList, because both follow
				// area_list order.
				for (int j = 0; j < checkedList.size(); j++) {
					if (checkedList.get(j)) {
						sbCityArea.append(areaBodyList.get(j).area_name + "、");
						sbAreaID.append(areaBodyList.get(j).area_id + ";");
					}
				}
				// Only the trailing "、" is dropped. With city A and areas X and Y checked this
				// gives "A   X、Y;", and adding city B with area Z gives "A   X、Y;B   Z;".
				if (sbCityArea.toString().endsWith("、"))
					sbCityArea.deleteCharAt(sbCityArea.length() - 1);
				sbCityArea.append(";");
			}
		}

		// A trailing ';' is removed once at the end, so three IDs give "3;7;9".
		if (sbAreaID.toString().endsWith(";"))
			sbAreaID.deleteCharAt(sbAreaID.length() - 1);
		strAreaID = sbAreaID.toString();
		return sbCityArea.toString();
	}

	/**
	 * Shows one toggle per city. Toggling one reloads the area grid for that city and unchecks the
	 * other visible toggles.
	 */
	public class FondnessCityAdapter extends BaseAdapter {
		private Context mContext;
		private List<EntityCityBody> mData;
		// 代码中修改选中状态时为false，避免回调重复处理
		private boolean isFromUser = true;

		public FondnessCityAdapter(Context context) {
			this.mContext = context;
			this.mData = new ArrayList<EntityCityBody>();
		}

		public void add(List<EntityCityBody> data) {
			mData.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_fondness_city, null);
			final EntityCityBody entity = mData.get(position);
			CompoundButton rbCity = (CompoundButton) ViewHolder.get(convertView,
					R.id.cb_city);
			rbCity.setText(entity.city_name);
			// A new listener is set on every bind so that a recycled view reports its current
			// position.
			rbCity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The setChecked calls in the loop below fire this listener again; isFromUser
					// being false makes those calls do nothing.
					if (isFromUser) {
						checkedCityPosition = position;
						// This runs on uncheck events as well as check events, so tapping a
						// checked city again still reloads its areas.
						initAreaList();
						if (isChecked) {
							isFromUser = false;
							// Only the visible children are walked. Child i is at adapter position
							// getFirstVisiblePosition() + i, so with the first visible position at
							// 4, child 2 is position 6.
							for (int i = 0; i < gvCity.getChildCount(); i++) {
								CompoundButton rb = ((CompoundButton) gvCity
										.getChildAt(i).findViewById(
												R.id.cb_city));
								rb.setChecked(gvCity.getFirstVisiblePosition() + i == position ? true : false);
							}
							isFromUser = true;
						}
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Shows the current city's areas as check boxes tied to that city's flag list.
	 */
	public class FondnessAreaAdapter extends BaseAdapter {
		private Context mContext;
		private List<EntityAreaBody> mData;

		public FondnessAreaAdapter(Context context) {
			this.mContext = context;
			this.mData = new ArrayList<EntityAreaBody>();
		}

		public void add(List<EntityAreaBody> data) {
			mData.addAll(data);
			notifyDataSetChanged();
		}

		public void clear() {
			mData.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_fondness_area, null);
			EntityAreaBody entity = mData.get(position);
			CheckBox cbArea = (CheckBox) ViewHolder.get(convertView,
					R.id.cb_area);
			cbArea.setText(entity.area_name);
			cbArea.setTag(entity.area_id);
			// This is the flag list of the city selected when the view binds. Binding happens
			// after initAreaList has filled that city's slot.
			final List<Boolean> checkedList = allCityAreaCheckedList
					.get(checkedCityPosition);
			// The stored state is shown. On the first entry checkedList was seeded from the
			// server's area ID list when it was created.
			cbArea.setOnCheckedChangeListener(null);
			// The old listener is detached just above so that restoring state on a recycled view
			// does not write into the slot of the position the view showed before.
			cbArea.setChecked(checkedList.get(position));
			cbArea.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The flag is written into the shared list itself, so getCityAndAreaStr and
					// the saved bundle see it directly.
					checkedList.set(position, isChecked);
				}
			});
			return convertView;
		}

	}

}
