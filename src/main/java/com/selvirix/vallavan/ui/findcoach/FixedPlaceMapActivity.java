/*
 * Shows places on a Baidu map together with a swipeable ViewPager of cards, one card per place
 * that has both coordinates. The intent's pos chooses the starting card. initAdapter fills
 * mListViews and mMapLocList side by side, so a card's index is also its place's index. updateData
 * clears the map, puts one marker at the selected place and centers the map on it. Swiping
 * triggers onPageSelected, which updates pos and redraws the marker. The MapView is driven through
 * resume, pause and destroy, and the shared marker icon is recycled on destroy.
 */
package com.selvirix.vallavan.ui.findcoach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.selvirix.vallavan.entity.coach.EntityCoachLocation;
import com.selvirix.vallavan.entity.coach.EntityCoachLocation.EntityCoachLocationItem;
import com.selvirix.vallavan.entity.coach.EntityCoachLocation.EntityLocationObj;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.utils.UIUtils;
import com.vallavan.reborn.R;

import java.util.ArrayList;
import java.util.List;

public class FixedPlaceMapActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	private ArrayList<EntityCoachLocation.EntityCoachLocationItem> mLocList = new ArrayList<EntityCoachLocationItem>();
	/** The places with coordinates, one per card; pos indexes this list. */
	private ArrayList<EntityCoachLocationItem> mMapLocList = new ArrayList<EntityCoachLocationItem>();
	private Context mContext;
	/**
	 * One descriptor is shared by every marker and recycled in onDestroy.
	 */
	private BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
	/**
	 * Index into mMapLocList and mListViews, which line up one to one.
	 */
	private int pos;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private ViewPager mViewPager;
	public List<View> mListViews;
	private PagerAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		addCenter(TITLE_TYPE_CENTER_TXT, "查看位置");
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		setContentLayout(R.layout.fix_place_map);
		mapView = (MapView)getView(R.id.mapview_fixed_place);
		// handleIntent has to run before initAdapter, which reads mLocList, and initAdapter has to
		// run before the mListViews size check below.
		handleIntent();
		initAdapter();
		mBaiduMap = mapView.getMap();
		// The zoom is set once; updateData only moves the center, so the zoom level stays.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f); 
		mBaiduMap.setMapStatus(msu); 
		
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// With several cards, the page margin and clipToPadding=false let neighbouring cards show
		// at the edges, and an offscreen limit of 3 keeps up to 3 cards on each side attached. A
		// single card loses its padding so it fills the width.
		if(mListViews.size()>1){
			mViewPager.setOffscreenPageLimit(3);
			mViewPager.setPageMargin(UIUtils.dip2px(10));
			mViewPager.setClipToPadding(false);
		}else{
			mViewPager.setPadding(0, 0, 0, 0);
		}
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(pos);
		// Called directly so the marker for the starting pos is drawn whether or not
		// setCurrentItem fires onPageSelected.
		updateData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		icon.recycle();
		super.onDestroy();
	}

	private void initAdapter(){
		mListViews = new ArrayList<View>();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Places missing either coordinate get no card and no entry in mMapLocList.
		for(EntityCoachLocationItem item:mLocList){
			if(item.lat == null || item.lon == null){
				continue;
			}else{
				LinearLayout tmp = (LinearLayout) mInflater.inflate(R.layout.fix_place_map_viewpager, null);
				((TextView)tmp.getChildAt(0)).setText(item.name);
				((TextView)tmp.getChildAt(1)).setText(item.distance);
				mListViews.add(tmp);
				mMapLocList.add(item);
			}
		}
		
		mAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return mListViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(View arg0, int arg1) {
				((ViewPager)arg0).addView(mListViews.get(arg1), 0);
				// The same View objects are reused each time; the pager adds them at child index
				// 0.
				return mListViews.get(arg1);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is only detached from the pager and stays in mListViews, so
				// instantiateItem can add it again later.
				View v = mListViews.get(position);
				((ViewGroup)(v.getParent())).removeView(v);
			}
		};
	}
	
	private void updateData(){
		// Removes the previous marker so that only the selected place is marked.
		mBaiduMap.clear();
		// Defaults used when the selected place cannot be read.
		Double doubleLon = 116.46;
		Double doubleLat = 39.92;
		// An out-of-range pos or an unparsable value is caught here. If lon parses but lat fails,
		// the parsed lon is kept with the default lat.
		try{
			doubleLon = Double.parseDouble(mMapLocList.get(pos).lon);
			doubleLat = Double.parseDouble(mMapLocList.get(pos).lat);
		}catch(Exception e){
		}
		LatLng point = new LatLng(doubleLat, doubleLon);
		OverlayOptions ooA = new MarkerOptions().position(point).icon(icon)  
				.draggable(false);  
		mBaiduMap.addOverlay(ooA); 
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.setMapStatus(u);
		
	}

	private void handleIntent(){
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if(b!=null){
			try{
				// pos defaults to 0 when the extra is absent.
				pos = b.getInt("pos", 0);
				EntityLocationObj mLocObj = (EntityLocationObj) b.getSerializable("loc_data"); 
				mLocList = mLocObj.location_list;
				if(mLocList == null){
					mLocList = new ArrayList<EntityCoachLocation.EntityCoachLocationItem>();
				}
			}catch(NullPointerException e){
				mLocList = new ArrayList<EntityCoachLocation.EntityCoachLocationItem>();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {// 滚动了。重新设置地图
		// The page index maps directly to mMapLocList because both lists were filled in the same
		// loop.
		pos = position;
		updateData();
	}

}
