/*
 * Lets the user review and edit preferred cities, areas, zones and stadiums, starting from an
 * EntityUserPre passed in the launch bundle, and posts the edited set to the server. handleIntent
 * reads the bundle and flattens the area tree into display text, ";"-joined ID strings and the
 * nested maps mData and mChooseMap. It also collects stadiums into stadiumList, keyed by name.
 * initData renders rows from that state. The two edit buttons launch child screens with request
 * code 0, and their results update the state and re-render. The right title button packs
 * stadiumList into two strings and sends them with the area and zone IDs.
 */
package com.selvirix.vallavan.ui.fondness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntityBasicItem;
import com.selvirix.vallavan.entity.EntityPreArea;
import com.selvirix.vallavan.entity.EntityPreAreaType;
import com.selvirix.vallavan.entity.EntityPreStadium;
import com.selvirix.vallavan.entity.EntityUserPre;
import com.selvirix.vallavan.entity.coach.EntityAreaChoose;
import com.selvirix.vallavan.entity.coach.EntityCityChoose;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.HomeActivity;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LogUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 偏好设置
 */
public class FondnessAreaAndStadiumActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Cities are separated by ";", and each city name is followed by four spaces and its zone
	 * names joined by "、". Cities A (zones x, y) and B (zone z) give "A    x、y;B    z".
	 */
	private String strCityAndAzone = "";// 城市和区
	/**
	 * Area IDs of every city joined by ";", such as "3;7". Sent as area_type.
	 */
	private String strAreaID = "";// 区域ID
	/**
	 * Zone IDs of every area joined by ";". Sent as zone_type.
	 */
	private String strZoneID = "";// 区ID

	private LinearLayout llCityAndArea, llStadium;
	private TextView tvAreaSet, tvStadimAdd;

	private List<String> stadiumIDList = new ArrayList<String>();
	private List<String> stadiumNameList = new ArrayList<String>();
	// 格式如下：name+";"+lat+";"+lon+";"+address，用来从百度API中获取到智能教练，故需要全面的数据
	private List<String> stadiumInfoListFromBadiu = new ArrayList<String>();

	/**
	 * Maps stadium name to either a server stadium ID (no ";") or "name;lat;lon;address". Because
	 * the key is the name, a later stadium with the same name replaces the earlier one.
	 * dealStadiumStrToServer tells the two value kinds apart only by the ";".
	 */
	private Map<String, String> stadiumList = new HashMap<String, String>();

	private boolean isFirstInThis = false;
	/**
	 * Area IDs as they came in the launch preferences, one per area, before any edit.
	 */
	private List<String> areaListFromServer = new ArrayList<String>();

	/**
	 * stadium_id and stadium_list are filled by dealStadiumStrToServer just before the post.
	 * train_type comes from the launch bundle.
	 */
	private String stadium_id, stadium_list, train_type;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_fondness_area_stadium);

		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "设置偏好");
		addRightBtn(TITLE_TYPE_RIGHT_TXT, "完成");

		// handleIntent must run before initData, because the rows are built from the strings and
		// map it fills. initViews must also come first so the containers exist.
		handleIntent();
		initViews();
		initData();
	}

	/**
	 * Preferences from the launch bundle. The onSuccess handler later overwrites this with the
	 * parsed server reply.
	 */
	private EntityUserPre entityUserPre;

	private void handleIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras != null){
			String origin = extras.getString("ORIGIN");
			// The preference entity and train_type are read only when ORIGIN equals "SPORTS". Both
			// show methods below read entityUserPre.body.
			if ("SPORTS".equals(origin)) {
				entityUserPre = (EntityUserPre) extras
						.getSerializable("ENTITY_PRE");
				train_type = extras.getString("train_type");
			}
		}
		// 1.显示从服务器得到的区信息
		// 2.显示从服务器获得的体育馆信息
		showAreaInfoFromServer();
		showStadiumInfoFromServer();
	}

	// 1.显示从服务器得到的区信息
	private Map<Integer, Map<Integer, List<Integer>>> mData = new HashMap<Integer, Map<Integer, List<Integer>>>();
	/**
	 * Keyed by city ID. Each EntityCityChoose holds areaMap (area ID to EntityAreaChoose), and
	 * each of those holds zoneMap (zone ID to true). mData mirrors this as city ID to area ID to
	 * zone ID list. Both maps are passed to the area screen and replaced from its result.
	 */
	private Map<Integer, EntityCityChoose> mChooseMap = new HashMap<Integer, EntityCityChoose>();

	/**
	 * Walks city, then area, then zone, building the display string, both ID strings, mData and
	 * mChooseMap in one pass. Every choice built here is marked isStable.
	 */
	private void showAreaInfoFromServer() {
		List<EntityPreAreaType> area_type = entityUserPre.body.area_type;
		if (area_type != null && area_type.size() != 0) {
			for (int i = 0; i < area_type.size(); i++) {
				EntityPreAreaType entityPreAreaType = area_type.get(i);
				strCityAndAzone = strCityAndAzone + entityPreAreaType.city_name
						+ "    ";
				List<EntityPreArea> area_list = entityPreAreaType.area_list;
				Map<Integer, List<Integer>> areaMapSub = new HashMap<Integer, List<Integer>>();
				EntityCityChoose entityCityChoose = new EntityCityChoose();
				entityCityChoose.isStable = true;
				entityCityChoose.areaMap = new HashMap<Integer, EntityAreaChoose>();
				// The city key is derived from the city name through GlobalController.getCityId,
				// and the same key is used for mData.
				mChooseMap.put(GlobalController.getCityId(entityPreAreaType.city_name), entityCityChoose);
				if (area_list != null) {
					for (int j = 0; j < area_list.size(); j++) {
						EntityPreArea area = area_list.get(j);
						strAreaID = strAreaID + area.area_id + ";";
						List<Integer> oneAreaList = new ArrayList<Integer>();
						EntityAreaChoose entityAreaChoose = new EntityAreaChoose();
						entityAreaChoose.isStable = true;
						entityAreaChoose.zoneMap = new HashMap<Integer, Boolean>();
						entityCityChoose.areaMap.put(Integer.valueOf(area.area_id), entityAreaChoose);
						if (area != null && area.zone_list != null) {
							for (int k = 0; k < area.zone_list.size(); k++) {
								EntityBasicItem entityBasicItem = area.zone_list.get(k);
								oneAreaList.add(entityBasicItem.id);
								entityAreaChoose.zoneMap.put(entityBasicItem.id, true);
								strCityAndAzone = strCityAndAzone
										+ entityBasicItem.name + "、";
								strZoneID = strZoneID + entityBasicItem.id
										+ ";";
							}
						}
						// An area without zones still gets an mChooseMap entry and an ID in
						// strAreaID, but no mData entry.
						if (!oneAreaList.isEmpty()){
							areaMapSub.put(Integer.valueOf(area.area_id), oneAreaList);
						}
						areaListFromServer.add(area.area_id);
					}
				}
				// A city enters mData only if at least one of its areas had zones.
				if (!areaMapSub.isEmpty()) mData.put(GlobalController.getCityId(entityPreAreaType.city_name), areaMapSub);

				// Drops this city's trailing "、" and closes the city with ";", which
				// initCityAndArea later splits on.
				strCityAndAzone = removeLastSplitor(strCityAndAzone, "、");
				strCityAndAzone += ";";
			}
			// With no area types, all three strings stay as they were, initially empty.
			strCityAndAzone = removeLastSplitor(strCityAndAzone, ";");
			strAreaID = removeLastSplitor(strAreaID, ";");
			strZoneID = removeLastSplitor(strZoneID, ";");
		}
	}

	// 2.显示从服务器获得的体育馆信息
	private void showStadiumInfoFromServer() {
		List<EntityPreStadium> stadium_list = entityUserPre.body.stadium_list;
		if (stadium_list != null && stadium_list.size() != 0) {
			for (int i = 0; i < stadium_list.size(); i++) {
				EntityPreStadium entityPreStadium = stadium_list.get(i);
				// Server stadiums store their ID. The rest store the composite
				// "name;lat;lon;address" value, so they take the second path at upload.
				if (!TextUtils.isEmpty(entityPreStadium.stadium_id)) {
					stadiumList.put(entityPreStadium.stadium_name,
							entityPreStadium.stadium_id);
				} else {
					stadiumList.put(
							entityPreStadium.stadium_name,
							entityPreStadium.stadium_name + ";"
									+ entityPreStadium.lat + ";"
									+ entityPreStadium.lon + ";"
									+ entityPreStadium.address);
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 如果想要在从startIntent()获取到了数据之后，也通过getIntent()获取到数据，
		// 那么就要setIntent()，否就从startIntent()获取到了数据，再调用getIntent()获取到依然是null
		setIntent(intent);
	}

	private void initViews() {
		tvAreaSet = (TextView) getView(R.id.tv_area_set);
		tvStadimAdd = (TextView) getView(R.id.tv_stadium_add);
		llCityAndArea = (LinearLayout) getView(R.id.ll_city_and_area);
		llStadium = (LinearLayout) getView(R.id.ll_stadium);

		tvAreaSet.setOnClickListener(this);
		tvStadimAdd.setOnClickListener(this);
	}

	/**
	 * 初始化布局数据
	 */
	private void initData() {
		initCityAndArea();
		initStadium();
	}

	private void initCityAndArea() {
		if (!TextUtils.isEmpty(strCityAndAzone)) {
            llCityAndArea.removeAllViews();
			// Splitting on ";" gives one row per city, such as "A    x、y" and "B    z".
			String strs[] = strCityAndAzone.split(";");
			for (int i = 0; i < strs.length; i++) {
				TextView tvCityAndArea = (TextView) LayoutInflater.from(this)
						.inflate(R.layout.layout_city_and_area, null);
				tvCityAndArea.setText(strs[i]);
				llCityAndArea.addView(tvCityAndArea);
			}
		} else {
            llCityAndArea.removeAllViews();
		}
	}

	private void initStadium() {
		// Shared by every delete button. The tag holds the stadium name, so one click removes the
		// map entry (leaving it out of the upload) and the button's parent row.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				stadiumList.remove(view.getTag());
				llStadium.removeView((View) view.getParent());
			}
		};

		if (stadiumList.size() > 0) {
			// Rebuilds every row from the map. HashMap iteration means rows need not follow
			// insertion order.
			llStadium.removeAllViews();
			for (Map.Entry<String, String> entry : stadiumList.entrySet()) {
				LinearLayout llStadiumItem = (LinearLayout) LayoutInflater
						.from(this).inflate(R.layout.layout_stadium, null);
				TextView tvStadium = (TextView) llStadiumItem
						.findViewById(R.id.tv_stadium_name);
				TextView tvDelete = (TextView) llStadiumItem
						.findViewById(R.id.tv_delete);
				String key = entry.getKey();
				tvStadium.setText(key); // 显示体育馆名字
				tvDelete.setTag(key);
				tvDelete.setOnClickListener(listener);
				llStadium.addView(llStadiumItem);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// Both child screens use request code 0. Result code 0 carries area data and
				// result code 1 carries one stadium.
				if (requestCode == 0 && resultCode == 0) {
					isFirstInThis = bundle.getBoolean("isFirstInThis", false);
					strCityAndAzone = bundle.getString("CITY_AND_AREA");
					strAreaID = bundle.getString("AREA_ID");
					strZoneID = bundle.getString("ZONE_ID");

					Map<Integer, Map<Integer, List<Integer>>> mDataTemp = (Map<Integer, Map<Integer, List<Integer>>>) bundle
							.getSerializable("mData");
					// A missing or empty map keeps the previous mData or mChooseMap rather than
					// clearing it.
					if (mDataTemp != null && !mDataTemp.isEmpty()) mData = mDataTemp;

					Map<Integer, EntityCityChoose> mChooseMapTemp = (Map<Integer, EntityCityChoose>) bundle
							.getSerializable("mChooseMap");
					if (mChooseMapTemp != null && !mChooseMapTemp.isEmpty())
						mChooseMap = mChooseMapTemp;

					initCityAndArea();
				} else if (requestCode == 0 && resultCode == 1) {
					boolean isUsingBaiduAPI = data.getBooleanExtra(
							"isUsingBaiduAPI", false);
					String stadium_name = data.getStringExtra("stadium_name");
					if (!isUsingBaiduAPI) {
						// 返回数据中，没有从百度API里面添加，说明是从服务器端获取到的体育馆数据
						String stadium_id = data.getStringExtra("stadium_id");
						// Reusing a name overwrites the earlier entry for it.
						stadiumList.put(stadium_name, stadium_id);
					} else {
						// 返回数据中，是从百度API里面添加的体育馆数据
						String lat = data.getStringExtra("lat");
						String lon = data.getStringExtra("lon");
						String address = data.getStringExtra("address");
						String strStadiumListItem = stadium_name + ";" + lat
								+ ";" + lon + ";" + address;
						// Stored in the same composite format as stadiums from the launch data
						// that had no ID.
						stadiumList.put(stadium_name, strStadiumListItem);
					}
					initStadium();
				}
			}
		}
	}

	/**
	 * 如果以某个splitor结尾，将其去掉。如传入 "123;456;"和";"，则返回"123;456"
	 *
	 * @param str 原字符串
	 * @param str1 结尾的分隔符
	 * @return 去掉结尾分隔符后的字符串
	 */
	private String removeLastSplitor(String str, String str1) {
		// Removes at most one trailing separator: "a;;" with ";" gives "a;". Strings without it,
		// including "", come back unchanged.
		StringBuilder strBuilder = new StringBuilder(str);
		String strReset = strBuilder.toString();
		if (strReset.endsWith(str1)) {
			strBuilder.delete(strBuilder.length() - str1.length(),
					strBuilder.length());
		}
		return strBuilder.toString();
	}

	/**
	 * Opens this screen with an optional bundle. For the preference data to load, the bundle must
	 * carry ORIGIN "SPORTS" and ENTITY_PRE.
	 */
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// 清除栈中位于该Activity之上的Activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, FondnessAreaAndStadiumActivity.class);
		if (bundle != null){
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_area_set:
			Bundle bundle = new Bundle();
			// 如果点击区域设置按钮，把已经存在的区ID和区信息传给ExtFondnessAreaActivity
			bundle.putString("AREA_ID", strAreaID);
			bundle.putString("ZONE_ID", strZoneID);
			bundle.putSerializable("mData", (Serializable) mData);
			bundle.putSerializable("mChooseMap", (Serializable) mChooseMap);
			Intent intent = new Intent(this, ExtFondnessAreaActivity.class);
			intent.putExtras(bundle);
			// Request code 0, answered with result code 0 in onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_stadium_add:
			Intent intent2 = new Intent(this, FondnessStadiumActivity.class);
			// Same request code. The stadium screen answers with result code 1.
			startActivityForResult(intent2, 0);
			break;
		}
	}

	@Override
	public void onRightBtnClick(int rightIndex) {
		super.onRightBtnClick(rightIndex);
		// 请求服务器，上传信息并更改偏好
		dealStadiumStrToServer();
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
		HttpUtils http = HttpTools.getInstance();
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("train_type", train_type);
		param.addQueryStringParameter("area_type", strAreaID);
		param.addQueryStringParameter("stadium_id", stadium_id);
		param.addQueryStringParameter("stadium_list", stadium_list);
		param.addQueryStringParameter("zone_type", strZoneID);
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.fitness-app.example/preference/userpreference/UpdateUserPreference",
				param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only the dialog closes, and the user stays here with edits
						// kept.
						dismissProgDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgDialog();
						String result = responseInfo.result;
						LogUtils.d(result);
						if (result != null) {
							entityUserPre = GsonQuick.fromJsontoBean(
									result, EntityUserPre.class);
							// retCode 0 goes to HomeActivity, and 110000 forces a new login. Any
							// other code only closes the dialog.
							if (entityUserPre.head.retCode == 0) {
                                HomeActivity.startIntent(FondnessAreaAndStadiumActivity.this, null);
							} else if (entityUserPre.head.retCode == 110000){
                                failAndToLogin();
                            }
						}
					}
				});
	}

	/**
	 * Values without ";" are server IDs joined by ";". The others are joined by "||". For example,
	 * {A→"12", C→"15", B→"B;1.0;2.0;x"} yields stadium_id "12;15" or "15;12" and stadium_list
	 * "B;1.0;2.0;x".
	 */
	private void dealStadiumStrToServer() {
		StringBuilder sbStadiumID = new StringBuilder();
		StringBuilder sbStadiumList = new StringBuilder();
		for (Map.Entry<String, String> entry : stadiumList.entrySet()) {
			String strStadiumListItem = String.valueOf(entry.getValue());
			// 判断其是否有";"，有的，就说明是从百度API中获取到的。格式为name+";"+lat+";"+lon+";"+address
			if (!strStadiumListItem.contains(";")) {
				// 服务器端得到的stadiumID
				sbStadiumID.append(strStadiumListItem).append(";");
			} else {
				// 从百度API得到的stadiumList
				sbStadiumList.append(strStadiumListItem).append("||");
			}
		}
		stadium_id = removeLastSplitor(sbStadiumID.toString(), ";");
		stadium_list = removeLastSplitor(sbStadiumList.toString(), "||");
	}

	/**
	 * Clears the login flag and the cached user before opening the login screen.
	 */
	private void failAndToLogin() {
        Constant.ISLOGIN = false;
        AppContext.getInstance().userInfo = null;
        LoginActivity.startIntent(this, null);
    }

	@Override
	public void onLeftBtnClick(int leftIndex) {
		super.onLeftBtnClick(leftIndex);
		// Leaves without posting, so unsent edits are dropped.
		finish();
	}
}
