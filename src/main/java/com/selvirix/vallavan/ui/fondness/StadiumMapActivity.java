/*
 * Shows one venue on a Baidu map with its name and address. Everything is read from the launching
 * intent in handleIntent before any view is set up, because the title bar and text views depend on
 * those values. showPoint centers the map and marks the venue only when both coordinate strings
 * parse as doubles. When the screen was not opened from course detail, a confirm button returns
 * the venue to the caller with result code 2, sending either the server venue id or the raw
 * coordinates and address. The MapView is driven through the activity's resume, pause and destroy
 * callbacks.
 */
package com.selvirix.vallavan.ui.fondness;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.selvirix.vallavan.system.BaseActivity;
import com.vallavan.reborn.R;

/**
 * 在地图上查看场馆位置。从课程详情进入(from_coursedetail)时只查看; 从选择地点进入时右上角"确定"以 resultCode 2 返回该场馆
 */
public class StadiumMapActivity extends BaseActivity {

	private MapView mapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);

	private boolean isFromCourseDetail;
	private String lon;
	private String lat;
	private String stadiumName;
	private String address;
	private String stadiumId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_stadium_map);
		// Must run before the right button is decided, because isFromCourseDetail is only set
		// here; the flag defaults to false, so a missing extra shows the confirm button.
		handleIntent();
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "场馆位置");
		if (!isFromCourseDetail) {
			addRightBtn(TITLE_TYPE_RIGHT_TXT, "确定");
		}
		mapView = (MapView) getView(R.id.mapview_stadium);
		TextView tvName = (TextView) getView(R.id.tv_stadium_name);
		TextView tvAddress = (TextView) getView(R.id.tv_stadium_address);
		tvName.setText(stadiumName);
		tvAddress.setText(address);
		// An empty or missing name or address hides its row instead of leaving a blank line.
		tvName.setVisibility(TextUtils.isEmpty(stadiumName) ? View.GONE : View.VISIBLE);
		tvAddress.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
		mBaiduMap = mapView.getMap();
		showPoint();
	}

	private void handleIntent() {
		Intent intent = getIntent();
		isFromCourseDetail = intent.getBooleanExtra("from_coursedetail", false);
		lon = intent.getStringExtra("lon");
		lat = intent.getStringExtra("lat");
		stadiumName = intent.getStringExtra("stadium_name");
		address = intent.getStringExtra("address");
		stadiumId = intent.getStringExtra("stadium_id");
	}

	private void showPoint() {
		LatLng point;
		try {
			// A null or non-numeric lat or lon throws here (NullPointerException or
			// NumberFormatException), and the catch leaves the map at its default view with no
			// marker.
			point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
		} catch (Exception e) {
			// 坐标缺失或无法解析时不标记
			return;
		}
		// Zoom level 17 is set first and the center is moved last, so the final status shows the
		// marker at street level.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17.0f));
		mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(icon).draggable(false));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	@Override
	public void onRightBtnClick(int type) {
		// 有场馆id的是服务器场馆, 否则是百度检索到的地点
		Intent intent = new Intent();
		// A venue with an empty or missing id is treated as a search result, and only then are the
		// coordinates and address sent back; lat and lon are passed on as the original strings.
		boolean isUsingBaiduAPI = TextUtils.isEmpty(stadiumId);
		intent.putExtra("isUsingBaiduAPI", isUsingBaiduAPI);
		intent.putExtra("stadium_name", stadiumName);
		if (isUsingBaiduAPI) {
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			intent.putExtra("address", address);
		} else {
			intent.putExtra("stadium_id", stadiumId);
		}
		setResult(2, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView has its own lifecycle and needs these calls forwarded to pause and resume
		// rendering.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Overlays are cleared before the map view is destroyed, and super.onDestroy runs only
		// after the map is torn down.
		mBaiduMap.clear();
		mapView.onDestroy();
		super.onDestroy();
	}
}
