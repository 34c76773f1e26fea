/*
 * Lists daily recommendation items with an image, main title, description and subtitle, and opens
 * the item's url in H5Activity when a row is tapped. mContext and mData come from CommonAdapter;
 * this class only supplies the row binding.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.entity.EntityEveryRecommand;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

public class EvertydayRecommendAdapter extends CommonAdapter<EntityEveryRecommand.EntityRecommandItem> {

	private BitmapUtils bitmapUtils;

	public EvertydayRecommendAdapter(Context mContext) {
		super(mContext);
		// This adapter builds its own BitmapUtils with the default_banner drawable instead of
		// sharing one loader.
		bitmapUtils = BitmapHelp.getNewBitmapUtils(mContext, R.drawable.default_banner);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_everyday_recommand, null);
		}
		final EntityEveryRecommand.EntityRecommandItem item = mData.get(position);
		ImageView img = ViewHolder.get(convertView, R.id.iv);
		TextView title = ViewHolder.get(convertView, R.id.tv_title);
		TextView desc = ViewHolder.get(convertView, R.id.tv_desc);
		TextView subtitle = ViewHolder.get(convertView, R.id.tv_subtitle);
		bitmapUtils.display(img, item.pic_url);
		title.setText(item.main_title);
		desc.setText(item.desc);
		subtitle.setText(item.sub_title);
		// The listener is rebound on each call and captures the final item, so a recycled row
		// opens the url of the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("url", item.url);
				H5Activity.startIntent(mContext, bundle);
			}
		});
		return convertView;
	}

}
