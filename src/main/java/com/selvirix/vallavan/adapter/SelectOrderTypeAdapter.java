/*
 * Fills each sport-type row from the EntitySportID at its position: the type text goes into the
 * name view and the icon URL is handed to this adapter's own BitmapUtils. Data arrives through
 * add, which appends and refreshes the list.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.entity.EntitySportID;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 直接订课 sport types: icon and name per row. The list's item click reads the entity back
 * through getItem.
 */
public class SelectOrderTypeAdapter extends CommonAdapter<EntitySportID> {
	private BitmapUtils bitmapUtils;

	public SelectOrderTypeAdapter(Context context) {
		super(context);
		// Each adapter gets its own BitmapUtils, built by BitmapHelp.getNewBitmapUtils with the
		// icon_preference_train drawable.
		bitmapUtils = BitmapHelp.getNewBitmapUtils(context, R.drawable.icon_preference_train);
	}

	public void add(List<EntitySportID> data) {
		addAll(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so text and icon are set again below for every position.
			convertView = mInflater.inflate(R.layout.item_select_order_type, null);
		}
		EntitySportID entity = mData.get(position);
		ImageView ivIcon = ViewHolder.get(convertView, R.id.iv_icon);
		TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
		tvName.setText(entity.type);
		// Called on every bind, so a recycled row does not keep the previous row's icon.
		bitmapUtils.display(ivIcon, entity.icon);
		return convertView;
	}
}
