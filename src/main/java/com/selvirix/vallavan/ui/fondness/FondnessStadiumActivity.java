/*
 * Screen that searches nearby places with Baidu PoiSearch as the user types and returns the tapped
 * place to the caller. Each text change resets the page index and starts a new search.
 * onGetPoiResult replaces the list for page 0 and appends for later pages. Pull-to-load-more
 * fetches the next page with the same key, and refresh starts again from page 0. The chosen row
 * goes back as extras with result code 1.
 */
package com.selvirix.vallavan.ui.fondness;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.selvirix.vallavan.adapter.StadiumAdapter;
import com.selvirix.vallavan.entity.EntityStadiumInfo;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.ui.AppContext;
import com.vallavan.reborn.R;

import me.maxwin.view.XListView;

/**
 * 偏好设置: 搜索并添加场馆。选中后以 resultCode 1 返回 FondnessAreaAndStadiumActivity
 */
public class FondnessStadiumActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener,
		XListView.IXListViewListener, TextWatcher {

	protected EditText etStadium;
	protected TextView tvCancel;
	protected XListView lvStadium;
	protected StadiumAdapter adapter;

	private PoiSearch mPoiSearch;
	/** 百度Poi搜索页码 */
	private int baiduIndex = 0;
	/**
	 * The total page count reported with the first page. It decides whether load-more stays
	 * enabled.
	 */
	private int m_iPageCount;
	private String searchKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_fondness_stadium);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "添加场馆");
		initViews();
	}

	protected void initViews() {
		etStadium = (EditText) getView(R.id.etSearch);
		tvCancel = (TextView) getView(R.id.tv_search_cancel);
		lvStadium = (XListView) getView(R.id.lv_stadium);

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		tvCancel.setOnClickListener(this);
		adapter = new StadiumAdapter(this);
		adapter.setFromBaidu(true);
		lvStadium.setAdapter(adapter);
		lvStadium.setPullLoadEnable(false);
		lvStadium.setPullRefreshEnable(false);
		lvStadium.setXListViewListener(this);
		etStadium.addTextChangedListener(this);

		lvStadium.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0行是XListView的头
				if (position < 1 || position > adapter.getCount()) {
					return;
				}
				Object object = adapter.getItem(position - 1);
				Intent intent = new Intent();
				// Rows may be EntityStadiumInfo or Baidu PoiInfo. The isUsingBaiduAPI extra tells
				// the caller which extras to read: stadium_id for the first kind, or lat, lon and
				// address for the second.
				if (object instanceof EntityStadiumInfo) {
					EntityStadiumInfo info = (EntityStadiumInfo) object;
					intent.putExtra("isUsingBaiduAPI", false);
					intent.putExtra("stadium_name", info.stadium_name);
					intent.putExtra("stadium_id", info.stadium_id);
				} else {
					PoiInfo info = (PoiInfo) object;
					intent.putExtra("isUsingBaiduAPI", true);
					intent.putExtra("stadium_name", info.name);
					// Coordinates are sent as strings, made by appending to an empty string.
					intent.putExtra("lat", info.location.latitude + "");
					intent.putExtra("lon", info.location.longitude + "");
					intent.putExtra("address", info.address);
				}
				setResult(1, intent);
				finish();
			}
		});
	}

	private void search() {
		// Refresh and load-more call this without checking the key, so a null key is turned into
		// an empty one first.
		if (TextUtils.isEmpty(searchKey)) {
			searchKey = "";
		}
		// Searches around the location last stored in AppContext, which is 0,0 before any fix,
		// with a radius of 2000000. baiduIndex is the page number, counted from 0.
		mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(searchKey)
				.location(new LatLng(AppContext.Latitude, AppContext.Longitude)).pageNum(baiduIndex).radius(2000000));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		searchKey = s.toString();
		// Every edit restarts at page 0, so the next result replaces the list instead of being
		// appended to it.
		baiduIndex = 0;
		// Clearing the text empties the list and turns off both pull gestures instead of
		// searching.
		if (TextUtils.isEmpty(searchKey)) {
			adapter.clear();
			lvStadium.setPullLoadEnable(false);
			lvStadium.setPullRefreshEnable(false);
		} else {
			search();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// Once isFinishCalled is set, late results are dropped without touching the views.
		if (isFinishCalled) {
			return;
		}
		// Both pull indicators are stopped, whichever gesture started the search.
		lvStadium.stopLoadMore();
		lvStadium.stopRefresh();
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			// Page 0 replaces the list and records the page count, while later pages only append.
			if (baiduIndex <= 0) {
				m_iPageCount = poiResult.getTotalPageNum();
				adapter.clear();
			}
			adapter.addAllUseBaidu(poiResult.getAllPoi());
			// The next search asks for the following page. With 3 pages, baiduIndex is 3 after
			// pages 0, 1 and 2 have arrived, and load-more is then turned off.
			baiduIndex++;
			lvStadium.setPullRefreshEnable(true);
			lvStadium.setPullLoadEnable(baiduIndex < m_iPageCount);
		} else {
			// A failed first page empties the list, while a failed later page keeps the rows
			// already shown.
			if (baiduIndex <= 0) {
				adapter.clear();
			}
			lvStadium.setPullLoadEnable(false);
			showToast("没有找到检索结果");
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}

	@Override
	public void onXListRefresh() {
		// Refresh repeats the current key from page 0.
		baiduIndex = 0;
		search();
	}

	@Override
	public void onLoadMore() {
		// Load-more reuses baiduIndex, which onGetPoiResult moved past the page it last received.
		search();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_cancel:
			// Setting the text to empty fires onTextChanged, which clears the list.
			etStadium.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
			mPoiSearch = null;
		}
		super.onDestroy();
	}
}
