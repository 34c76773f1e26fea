package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.selvirix.vallavan.entity.EntityCityBody;

import java.util.List;

/**
 * City grid of the select-city page. Each cell is a plain TextView with the city name; the grid's
 * item click reads the city back through getItem.
 */
public class CityAdapter extends CommonAdapter<EntityCityBody> {

	public CityAdapter(Context context) {
		super(context);
	}

	public void add(List<EntityCityBody> data) {
		addAll(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			float scale = mContext.getResources().getDisplayMetrics().density;
			tv = new TextView(mContext);
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (40 * scale + 0.5f)));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(15);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setBackgroundColor(Color.WHITE);
			tv.setSingleLine();
		}
		tv.setText(mData.get(position).city_name);
		return tv;
	}
}
