/*
 * Renders coach entries from the shared list adapter base as rows with a banner image, name,
 * sport-type label and character text. The label comes from looking up the numeric train_flag in
 * the global sport-type table. Images load through the one BitmapUtils instance made at
 * construction.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * 超级明星教练Adapter
 *
 */
public class SuperStarCoachAdapter extends CommonAdapter<EntityCoach> {

	private BitmapUtils mBitmapUtils;

	public SuperStarCoachAdapter(Context mContext) {
		super(mContext);
		mBitmapUtils = BitmapHelp.getBitmapUtils(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_superstar_coach, null);

		EntityCoach entity = mData.get(position);

		ImageView iv = ViewHolder.get(convertView, R.id.iv_coach);
		TextView tvCoachName = ViewHolder
				.get(convertView, R.id.tv_coach_name);
		TextView tvTrainType = ViewHolder
				.get(convertView, R.id.tv_train_type);
		TextView tvCharacter = ViewHolder.get(convertView, R.id.tv_coach_character);

		mBitmapUtils.display(iv, entity.coach_banner_img);
		tvCoachName.setText(entity.name);
		// train_flag is parsed as an int here, so a null or non-numeric value throws
		// NumberFormatException out of getView.
		tvTrainType.setText(GlobalController.SportTypes
				.getSportTypeFromId(Integer.parseInt(entity
						.train_flag)));
		tvCharacter.setText(entity.coach_character);

		return convertView;
	}

}
