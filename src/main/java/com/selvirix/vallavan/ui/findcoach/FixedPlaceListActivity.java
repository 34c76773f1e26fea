/*
 * Lists a coach's fixed places, each with its name and distance, taken from a serialized location
 * object passed under "loc_data". The first row gets a "nearest" icon, and rows missing either
 * coordinate hide their map button. Tapping a row that has both coordinates opens the map screen
 * with the same object. It also passes the row's index within the subset of rows that have
 * coordinates, because that is how the map screen indexes its cards.
 */
package com.selvirix.vallavan.ui.findcoach;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirix.vallavan.entity.coach.EntityCoachLocation;
import com.selvirix.vallavan.entity.coach.EntityCoachLocation.EntityCoachLocationItem;
import com.selvirix.vallavan.entity.coach.EntityCoachLocation.EntityLocationObj;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FixedPlaceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private BaseAdapter mAdapter;
	private Context mContext;
	private ArrayList<EntityCoachLocation.EntityCoachLocationItem> mLocList = new ArrayList<EntityCoachLocationItem>();
	private ListView mList;
	private EntityLocationObj mLocObj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		addCenter(TITLE_TYPE_CENTER_TXT, "驻场地点");
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		setContentLayout(R.layout.list_content);
		mList = (ListView)getView(android.R.id.list);
		mAdapter = initAdapter();
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		
		// The adapter reads the mLocList field on every call, so replacing the list here after
		// setAdapter is still picked up by the first layout.
		handleIntent();
	}
	
	private void handleIntent(){
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if(b!=null){
			try{
				// A missing "loc_data" makes mLocObj null, so the next line throws the
				// NullPointerException that is caught below and leaves an empty list.
				mLocObj = (EntityLocationObj) b.getSerializable("loc_data"); 
				mLocList = mLocObj.location_list;
				if(mLocList == null){
					mLocList = new ArrayList<EntityCoachLocation.EntityCoachLocationItem>();
				}
			}catch(NullPointerException e){
				mLocList = new ArrayList<EntityCoachLocation.EntityCoachLocationItem>();
			}
		}
	}
	
	private BaseAdapter initAdapter(){
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return mLocList.size();
			}

			@Override
			public EntityCoachLocationItem getItem(int position) {
				return mLocList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if(convertView==null){
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fixed_place, null);
				}
				EntityCoachLocationItem item = mLocList.get(position);
				TextView mName = (TextView) ViewHolder.get(convertView, R.id.name);
				mName.setText(item.name);
				TextView mDist = (TextView) ViewHolder.get(convertView, R.id.dist);
				mDist.setText(item.distance);
				// Only the row at position 0 gets the nearest icon.
				if(position == 0){
					Drawable d = getResources().getDrawable(R.drawable.nearest);
					// setCompoundDrawables draws using the drawable's bounds, so the bounds are
					// set here to its minimum size.
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					mDist.setCompoundDrawables(d, null, null, null);
				}else{//清除背景，放置复用错乱
					// A recycled convertView may come from row 0, so its icon has to be removed
					// here.
					mDist.setCompoundDrawables(null, null, null, null);
				}
				View mMap = ViewHolder.get(convertView, R.id.btn_map);
				// Both coordinates are required; the map screen skips the same rows.
				if(item.lon == null || item.lat == null){
					mMap.setVisibility(View.GONE);
				}else{
					mMap.setVisibility(View.VISIBLE);
				}
				return convertView;
			}
		};
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Sends an analytics event for the tap.
		MobclickAgent.onEvent(this, "21008016");
		EntityCoachLocationItem item = (EntityCoachLocationItem) mAdapter.getItem(position);
		if(item.lon != null && item.lat != null){
			// 地图页只包含有坐标的地点，需换算位置
			int pos = position;
			for(int i=0;i<position;++i){
				EntityCoachLocationItem tmp = (EntityCoachLocationItem) mAdapter.getItem(i);
				if(tmp.lon == null || tmp.lat == null){
					pos--;
				}
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("loc_data", mLocObj);
			bundle.putInt("pos", pos);
			CommonUtil.startIntent(mContext, bundle, FixedPlaceMapActivity.class);
		}
	}

}
