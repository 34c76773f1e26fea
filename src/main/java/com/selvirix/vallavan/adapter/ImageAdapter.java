/*
 * Supplies images for a Gallery, one ImageView per URL entry, each loaded from picFix followed by
 * the entry. addData swaps in the given list rather than appending to it, so the adapter then
 * reads the caller's list directly.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.selvirix.vallavan.interfaces.CustomBitmapLoadCallBack;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private List<String> picLength;
	private String picFix;

	public ImageAdapter(Context context) {
		mContext = context;
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		picLength = new ArrayList<String>();
	}

	public void setPicFix(String picFix) {
		this.picFix = picFix;
	}

	public void addData(List<String> data) {
		picLength = data;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return picLength.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the URL string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call builds a fresh ImageView.
		ImageView image = new ImageView(mContext);
		image.setAdjustViewBounds(true);
		image.setScaleType(ImageView.ScaleType.CENTER);
		Gallery.LayoutParams params = new Gallery.LayoutParams(
				Gallery.LayoutParams.WRAP_CONTENT,
				Gallery.LayoutParams.WRAP_CONTENT);
		image.setLayoutParams(params);
		// Padding is in raw pixels, 3 on each side, and is not scaled by screen density.
		image.setPadding(3, 3, 3, 3);
		// The URL is plain concatenation, so prefix P and entry a.jpg give Pa.jpg.
		bitmapUtils.display(image,picFix + picLength.get(position),
				new CustomBitmapLoadCallBack());
		return image;
	}
}
