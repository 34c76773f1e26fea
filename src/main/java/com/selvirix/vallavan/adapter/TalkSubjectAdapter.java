/*
 * Renders square topic banners: each row loads its picture through a BitmapUtils set up with the
 * banner drawable and shows the title. Tapping the picture opens the entry's link in the in-app
 * web page and records an analytics event.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.entity.square.EntitySquare;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 广场话题横幅适配器
 *
 */
public class TalkSubjectAdapter extends CommonAdapter<EntitySquare.TopicBannerEntity> {

	private BitmapUtils mBitmapUtils;

	public TalkSubjectAdapter(Context mContext) {
		super(mContext);
		this.mBitmapUtils = BitmapHelp.getNewBitmapUtils(mContext, R.drawable.bg_banner);
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_square_topbanner, null);
		}
		final EntitySquare.TopicBannerEntity entity = mData.get(position);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		mBitmapUtils.display(iv, entity.pic_url);
		// A fresh listener is attached on every bind. A recycled row's listener therefore captures
		// the entity now shown at this position, not the one the row held before.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				String url = entity.url;
				// The web page activity reads the link from the bundle under the "url" key.
				bundle.putString("url", url);
				H5Activity.startIntent(mContext, bundle);
				MobclickAgent.onEvent(mContext,"3_square_topic");
			}
		});
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		tv.setText(entity.title);
		return convertView;
	}

}
