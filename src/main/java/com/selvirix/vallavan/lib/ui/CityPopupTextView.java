/*
 * Extends BasicPopupTextView into a two-list picker that shows cities on one side and the zones of
 * the pending city on the other. A city tap goes through the base listener in city style, which
 * sets preType and asks CityItemClickCallback for zones that are expected to arrive through
 * setCityData. A zone tap commits the zone id as type, updates the text, calls handleClick and
 * closes the popup. preType therefore holds the city and type holds the zone, and a city with no
 * zones commits type -1. When isShowZone is false, taps are passed to the base single-list
 * behaviour.
 */
package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvirix.vallavan.entity.EntityBasicItem;
import com.selvirix.vallavan.lib.R;

import java.util.ArrayList;
import java.util.List;

public class CityPopupTextView extends BasicPopupTextView {
	public CityPopupTextView(Context context) {

		super(context);
		init();
	}

	public CityPopupTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CityPopupTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	/**
	 * Runs after the base constructor has set everything up, switching this view to city style.
	 */
	protected void init(){
		setStyle(STYLE_CITY);
	}
	
	public void setCityCallback(CityItemClickCallback callback) {
		mCityCallback = callback;
	}

	protected LinearLayout cityLayout;
	private MaxHeightListView lvCity;
	protected boolean isShowZone=true;
	protected PopupWindow mCityPopWin;
	private BaseAdapter mCityAdapter;
	private AdapterView.OnItemClickListener mCityListner;

	/**
	 * Inflated once; the base lv field is pointed at the city list here, so setData's adapter and
	 * listener drive the city column.
	 */
	private void initPopupViews() {
		cityLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_city_popup, null);
		
		lv = (MaxHeightListView) cityLayout.findViewById(R.id.lv_popup);
		lvCity = (MaxHeightListView) cityLayout.findViewById(R.id.lv_popup_zone);
		configStyle(lvCity);		
		
		mCityListner = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				EntityBasicItem item = (EntityBasicItem) mCityAdapter.getItem(postion);
				String showTxt = item.name;
				
				// id<=0 表示全部区域,显示所选城市的名称
				if (item.id <= 0){ 
					for (EntityBasicItem x : mData) {
						if (x.id.intValue() == preType.intValue()) {
							showTxt = x.name;
						}
					}
				}

				// A name ending in "区" has its first "全部" removed before it is shown.
				if (showTxt.endsWith("区")) {
					CityPopupTextView.this.setText(showTxt.replaceFirst("全部", ""));
				} else {
					CityPopupTextView.this.setText(showTxt);
				}

				// type is set before the refresh so the zone list highlights the new choice, and
				// the callback then receives the same value.
				type = item.id;
				mCityAdapter.notifyDataSetChanged();
				mCallback.handleClick(CityPopupTextView.this, type);
				mCityPopWin.dismiss();
			}
		};

	}

	/**
	 * Adapters are rebound on every open because setCityData may have replaced mCityAdapter since
	 * the last one.
	 */
	public void initPopup() {
		if (cityLayout == null) {
			initPopupViews();
		}
		lvCity.setOnItemClickListener(mCityListner);		
		lvCity.setAdapter(mCityAdapter);
		
		lv.setOnItemClickListener(mListner);
		lv.setAdapter(mAdapter);
		
		createPopup();
	}

	@Override
	protected void createPopup() {
		// Wraps its content width, unlike the base popup, which spans the full width.
		mCityPopWin = new PopupWindow(cityLayout, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mCityPopWin.setBackgroundDrawable(new BitmapDrawable());
		mCityPopWin.showAsDropDown((View)getParent(),0,dp2px);
	}
	
	@Override
	public void setData(final List<? extends EntityBasicItem> mData) {	 		
		
		super.setData(mData);
		// Views are created here as well, so lv exists before the base adapter is bound to it.
		if(cityLayout==null){
			initPopupViews();
		}
		
		lv.setAdapter(mAdapter);
	}

	/**
	 * Clears the zone column with an adapter whose count is zero, so getView is never asked for a
	 * row; any exception thrown here is discarded.
	 */
	public void setCityEmptyData(){
		if (!isShowZone) {
			return;
		}
		
		try {
			final List<EntityBasicItem> mData = new ArrayList<EntityBasicItem>();
			mCityAdapter = new BaseAdapter() {
				public int getCount() {
					return mData.size();
				}

				public EntityBasicItem getItem(int position) {
					return mData.get(position);
				}

				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					return null;
				}
			};
			
			lvCity.setAdapter(mCityAdapter);
		} catch (Exception e) {}
	}
	
	public void setCityData(final List<? extends EntityBasicItem> mData) {	  	
		if(cityLayout==null){
			initPopupViews();
		}		
		
		if (!isShowZone) {
			return;
		}
		
		//没有区域数据时,直接选中所选城市
		if (mData==null || mData.size()==0) {
			String tmp=EntityBasicItem.getNameFromId(this.mData, preType);
			
			if (tmp.endsWith("区")) {
				CityPopupTextView.this.setText(tmp.replaceFirst("全部", ""));
			} else {
				CityPopupTextView.this.setText(tmp);
			}			
			
			type=-1;
			mCallback.handleClick(this, type);	
			
			if (mCityPopWin !=null) {
				mCityPopWin.dismiss();
			}			
		}

		mCityAdapter = new BaseAdapter() {
			public int getCount() {
				return mData == null ? 0 : mData.size();
			}

			public EntityBasicItem getItem(int position) {
				return mData.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.basic_popup_type, null);

				}
				// 显示区域名称
				TextView tv = (TextView) convertView.findViewById(R.id.text1);
				tv.setText(mData.get(position).name);

				int txtColorHight = getResources().getColor(R.color.main_color);
				int color1 = getResources().getColor(R.color.body_text);
				// A zone is highlighted when its id equals the committed type, not preType.
				boolean isSelectedItem = getItem(position).id.equals(type);
				tv.setTextColor(isSelectedItem ? txtColorHight : color1);
				
				// 隐藏选择图标
				ImageView img = (ImageView) convertView.findViewById(R.id.image1);
				img.setVisibility(View.GONE);
				
				TextView tv2 = (TextView) convertView.findViewById(R.id.text2);//用于显示项的数量
				
				int id=getItem(position).id;	 	
				// Zone counts are keyed by city and zone ids, for example preType 3 and zone 12
				// give "3-12".
				Integer count=mCountMap.get(preType+"-"+id);
				
				if (isShowCount) {
					tv2.setText(count==null?("0"):(""+count));
				}				
				
				int txtColorA5 = CityPopupTextView.this.getResources().getColor(R.color.color_a5);	
				tv2.setTextColor(isSelectedItem ? txtColorHight:txtColorA5);
				
				return convertView;
			}
		};

		if (isShowCount) {
			// Refreshes the city column so its counts are redrawn at the same time as the new zone
			// list.
			mAdapter.notifyDataSetChanged();
		}		
		
		lvCity.setAdapter(mCityAdapter);
	}

	
	@Override
	public synchronized void onClick(View v) {
		// When zones are hidden, the style is switched to common and the tap is handed to the base
		// class.
		if (!isShowZone) {
			setStyle(BasicPopupTextView.STYLE_COMMON);
			super.onClick(v);
		} else {

			if (mCallback != null) {
				mCallback.staticticClick(this);
			}

			// Unlike the base class, preType is not reset here, so the pending city stays
			// highlighted between openings.
			initPopup();

			mCityPopWin.update();
			onShowPopup(mCityPopWin);			
		}
		
	}

	public void setFirstType(Integer type) {
		// Sets the pending city, which both the highlight and the whole-city name lookup depend
		// on.
		this.preType = type;
	}
	
	public Integer getFirstType(){
		return preType;
	}
	
	public String getFirstTypeText(){
		return ""+getFirstType();
	}	
	public String vv(){
		return getFirstTypeText();
	}
	

	public void setShowZone(boolean isShowZone) {
		this.isShowZone = isShowZone;
	}
	
}
