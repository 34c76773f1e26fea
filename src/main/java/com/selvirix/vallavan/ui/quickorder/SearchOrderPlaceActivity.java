/*
 * Lets the user search for a place by keyword near the app's stored position and pick one to send
 * back to QuickOrderCoachActivity. Each text change restarts a PoiSearch at page 0. Results arrive
 * in onGetPoiResult, which fills StadiumAdapter page by page and turns XListView's load-more on or
 * off using baiduIndex and m_iPageCount. Tapping a row opens StadiumMapActivity for request 1.
 * When that returns result code 2, the chosen place is repacked into an intent and returned with
 * result code 1.
 */
package com.selvirix.vallavan.ui.quickorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.selvirix.vallavan.ui.fondness.FondnessAreaAndStadiumActivity;
import com.selvirix.vallavan.ui.fondness.StadiumMapActivity;
import com.vallavan.reborn.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import me.maxwin.view.XListView;

/** 直接订单时选择运动地点*/
public class SearchOrderPlaceActivity extends BaseActivity implements View.OnClickListener,OnGetPoiSearchResultListener, XListView.IXListViewListener, TextWatcher {

	private Map<String,String> params=new HashMap<String, String>();
	private EditText etStadium;
	private ImageView ivBack;
	private PoiSearch mPoiSearch;
	/** 百度Poi搜索页码 */
	private int baiduIndex =0;
	/**
	 * 每次查询的场馆数量
	 */
	private int m_iPageSize = 10;
	/**
	 * 百度总查询次数
	 */
	private int m_iPageCount;

	private StadiumAdapter adapter;
	private XListView lvStadium;
	private TextView tvCancel;
	private String searchKey;

	private PoiNearbySearchOption poiNearbySearchOption;

	/**是否使用百度
	 */
	private boolean isUsingBaiduApi;

	private Toast toast;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stadium);
		params.put("page", baiduIndex+ "");
		params.put("num", m_iPageSize+"");
		initViews();
		initData();
	}

	private void initViews() {
		etStadium = (EditText) findViewById(R.id.etSearch);
		lvStadium = (XListView) findViewById(R.id.lv_stadium);
		ivBack = (ImageView)this.findViewById(R.id.base_iv_left);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);


		mPoiSearch = PoiSearch.newInstance();		
		// The listener must be set before any search is made, because all results come back
		// through onGetPoiResult.
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		ivBack.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		adapter= new StadiumAdapter(this);
		lvStadium.setAdapter(adapter);
		// Load-more stays off until the first successful page arrives.
		lvStadium.setPullLoadEnable(false);
		lvStadium.setPullRefreshEnable(true);
		lvStadium.setXListViewListener(this);

		etStadium.addTextChangedListener(this);

		lvStadium.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// XListView puts its pull header at position 0, so list positions are shifted
					// by one against adapter items.
					Object object = adapter.getItem(position-1);
					// A row holds either an EntityStadiumInfo or a PoiInfo; only the first has a
					// stadium_id, and PoiInfo coordinates are turned into strings to match.
					if(object instanceof EntityStadiumInfo){
						EntityStadiumInfo info = (EntityStadiumInfo) adapter.getItem(position - 1);
							Intent intent = new Intent(SearchOrderPlaceActivity.this, StadiumMapActivity.class);
							intent.putExtra("lon", info.lon);
							intent.putExtra("lat", info.lat);
							intent.putExtra("stadium_name", info.stadium_name);
							intent.putExtra("address", info.address);
							intent.putExtra("stadium_id", info.stadium_id);
							startActivityForResult(intent, 1);
					}else{
						PoiInfo info = (PoiInfo) adapter.getItem(position - 1);
							Intent intent = new Intent(SearchOrderPlaceActivity.this, StadiumMapActivity.class);
							intent.putExtra("lon", info.location.longitude+"");
							intent.putExtra("lat", info.location.latitude+"");
							intent.putExtra("stadium_name", info.name);
							intent.putExtra("address",info.address);
								startActivityForResult(intent, 1);
	
					}

				} catch (Exception e) {
					// Any exception here, such as a failed cast or a missing location, is printed
					// and reported through MobclickAgent, and no page is opened.
					e.printStackTrace();
					MobclickAgent.reportError(SearchOrderPlaceActivity.this, e);
				}
			}

		});

	}
	
	
	//从地图页返回时
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// The FondnessAreaAndStadiumActivity intent is never started; it only carries the data
		// handed to setResult. Its result code 1 is what QuickOrderCoachActivity checks under
		// request code 0.
		if (requestCode ==1 && resultCode==2) {
			Intent intent = new Intent(this,
					FondnessAreaAndStadiumActivity.class);
			// When the extra is absent this defaults to false, so the stadium_id branch is taken.
			boolean isUsingBaiduAPI = data.getBooleanExtra("isUsingBaiduAPI", false);
			String stadium_name = data.getStringExtra("stadium_name");

			if (!isUsingBaiduAPI) {
				String stadium_id = data.getStringExtra("stadium_id");
				
				intent.putExtra("stadium_id", stadium_id);

			} else {
				String lat = data.getStringExtra("lat");
				String lon = data.getStringExtra("lon");
				String address = data.getStringExtra("address");
				intent.putExtra("lat",lat);
				intent.putExtra("lon", lon);
				intent.putExtra("address", address);
			}
			
			intent.putExtra("isUsingBaiduAPI", isUsingBaiduAPI);
			intent.putExtra("stadium_name", stadium_name);
			
			setResult(1,intent);
            finish();
		}
	};

	private void initData() {
		

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every keystroke drops back to page 0; empty text clears the list and turns off both
		// pulls instead of searching.
		String stadium_name = s.toString();
		searchKey = stadium_name;
		baiduIndex=0;
		params.put("page",baiduIndex+"");
		isUsingBaiduApi = true;
		adapter.setFromBaidu(isUsingBaiduApi);
		if(TextUtils.isEmpty(stadium_name)){
			adapter.clear();
			lvStadium.setPullLoadEnable(false);
			lvStadium.setPullRefreshEnable(false);
		}else{
			initData(params);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void initData(Map<String, String> param) {
		
		// A null key, e.g. when the user pulls to refresh before typing anything, is searched as
		// an empty string.
		if(TextUtils.isEmpty(searchKey)){
			searchKey="";
		}
		adapter.setFromBaidu(isUsingBaiduApi);
		// The centre is the position stored in AppContext, and the page comes from baiduIndex.
		poiNearbySearchOption = new PoiNearbySearchOption()
		.keyword(searchKey)
		.location(new LatLng(AppContext.getInstance().Latitude,AppContext.getInstance().Longitude))
		.pageNum(baiduIndex)
		.radius(2000000);
		mPoiSearch.searchNearby(poiNearbySearchOption);

	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// Error values other than these two leave the list and the pull states as they were.
		if (poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			lvStadium.setPullLoadEnable(false);
			lvStadium.setPullRefreshEnable(false);
			showToast("没有找到检索结果");
		} else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			// Example with 3 total pages: page 0 clears the list, stores 3 and advances to 1 (2>3
			// false); page 1 advances to 2 (3>3 false); page 2 advances to 3, and 4>3 turns
			// load-more off.
			baiduIndex = poiResult.getCurrentPageNum();
			if (baiduIndex <= 0) {
				m_iPageCount = poiResult.getTotalPageNum();
				adapter.clear();
			}
			adapter.addAllUseBaidu(poiResult.getAllPoi());
			lvStadium.setPullLoadEnable(true);
			baiduIndex++;
			stopLoad();
			if (baiduIndex+1 > m_iPageCount) {
				lvStadium.setPullLoadEnable(false);
			}
		}

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}

	@Override
	public void onXListRefresh() {
		// Going back to page 0 makes the next result replace the list instead of adding to it.
		baiduIndex = 0;
		params.put("page", baiduIndex+ "");
		params.put("num", m_iPageSize+"");
		initData(params);
	}

	@Override
	public void onLoadMore() {
		// baiduIndex has already been moved to the next page by onGetPoiResult.
		params.put("page", baiduIndex+"");
		params.put("num", m_iPageSize+"");
		initData(params);
	}

	/** 停止刷新和加载的状态*/
	private void stopLoad() {
		lvStadium.stopLoadMore();
		lvStadium.stopRefresh();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// Clearing the text fires onTextChanged with an empty string, which empties the list.
			etStadium.setText("");
			break;
		case R.id.base_iv_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A single Toast is reused with the application context, so quick messages replace each other
	 * instead of queueing.
	 */
	public void showToast(String message){
	    if (toast == null) {
	        toast = Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT);
	    } else {
	        toast.setText(message);
	        toast.setDuration(Toast.LENGTH_SHORT);
	    }
	    toast.show();
	}
	
	
	/*****intent 跳转************/
	public static void startIntent(Context context, Bundle bundle){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, SearchOrderPlaceActivity.class);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

}
