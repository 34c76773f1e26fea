/*
 * Backs a stadium list view from one of two sources, the app's own stadium entities or Baidu map
 * POI results. A flag picks which list every count, item lookup, clear and row render reads.
 * Callers set the flag with setFromBaidu before filling the matching list through addAll or
 * addAllUseBaidu, because rows always come from whichever list the flag points at when they are
 * drawn.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.selvirix.vallavan.entity.EntityStadiumInfo;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 场馆列表适配器
 *
 */
public class StadiumAdapter extends BaseAdapter {

	private List<EntityStadiumInfo> mData;
	private List<PoiInfo> poiList;
	private Context context;
	private boolean isUsingBaiduAPI;// 判断是否是从「百度地图API」请求返回的数据

	public StadiumAdapter(Context context) {
		this.context = context;
		mData = new ArrayList<>();
		poiList = new ArrayList<>();
	}

	public void setFromBaidu(boolean isUsingBaiduAPI) {
		this.isUsingBaiduAPI = isUsingBaiduAPI;
	}

	public void addAll(List<EntityStadiumInfo> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	public void addAllUseBaidu(List<PoiInfo> poiList) {
		this.poiList.addAll(poiList);
		notifyDataSetChanged();
	}

	/**
	 * Only the list chosen by the current flag is emptied. The other list keeps its items, so
	 * switching the flag back later shows them again.
	 */
	public void clear() {
		if (!isUsingBaiduAPI) {
			mData.clear();
		} else {
			poiList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return !isUsingBaiduAPI ? mData.size() : poiList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the active list is empty; a position outside a non-empty list still
		// throws from the list itself.
		return getCount() == 0 ? null : (!isUsingBaiduAPI ? mData.get(position)
				: poiList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated layout, and only its two texts are overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lv_stadium, null);
		}

		// 场馆名
		TextView tvStadiumName = ViewHolder
				.get(convertView, R.id.tv_stadium_name);

		// 场馆地址
		TextView tvStadiumAddress = ViewHolder.get(convertView,
				R.id.tv_stadium_address);

		if (!isUsingBaiduAPI) {
			EntityStadiumInfo info = mData.get(position);
			tvStadiumName.setText(info.stadium_name);
			tvStadiumAddress.setText(info.address);
		} else {
			PoiInfo info = poiList.get(position);
			tvStadiumName.setText(info.name);
			tvStadiumAddress.setText(info.address);
		}

		return convertView;
	}

}
