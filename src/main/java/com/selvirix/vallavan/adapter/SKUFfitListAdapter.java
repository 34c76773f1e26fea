/*
 * Binds EntityFfitSKUList.EntitySKUItem rows into a list showing name, buyer count, cover image,
 * price and remark labels. A tap opens either a web page or a course detail screen. getView
 * inflates or reuses a row and hands it to bindView, which looks up each child by id on every
 * call. onItemClick maps list position n to mData index n-1, so position 0 is never an item. clear
 * and addAll change the caller's list in place and then refresh the list.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.entity.train2.EntityFfitSKUList;
import com.selvirix.vallavan.lib.ui.LabelView;
import com.selvirix.vallavan.ui.course.CoureDetailFixedTimeLocationActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.UIUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class SKUFfitListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private BitmapUtils mBitmapUtils;
	/**
	 * This is the list passed to the constructor itself, so clear and addAll change the caller's
	 * list too. Every element must be an EntitySKUItem, or bindView's cast throws.
	 */
	private List<Object> mData;
	private int resource;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * A colour filter with saturation 0, which turns an image grey; bindView applies it only when
	 * a row is full.
	 */
	private ColorMatrixColorFilter filter;
	private int disableColor = 0;
	private int mColorA5 = 0;
	private RadiusCornorBitmapLoadCallBack radiusCallback;
	/**
	 * Passed to LabelView.setHideLines on each bind. setHideLines below does not refresh the list,
	 * so rows already on screen keep the old value until they are bound again.
	 */
	private boolean isHideLine = true;

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	public void addAll(ArrayList<? extends Object> objList) {
		mData.addAll(objList);
		notifyDataSetChanged();
	}

	public SKUFfitListAdapter(Context c, List<Object> mData) {
		this(c, mData, R.layout.item_ffit_sku_list);
	}

	public SKUFfitListAdapter(Context c, List<Object> mData, int resource) {
		super();
		this.mContext = c;
		this.mData = mData;
		this.resource = resource;
		// Each adapter gets its own BitmapUtils, and def_course is shown both while an image loads
		// and when the load fails.
		this.mBitmapUtils = BitmapHelp.getNewBitmapUtils(c);
		this.mBitmapUtils.configDefaultLoadingImage(R.drawable.def_course);
		this.mBitmapUtils.configDefaultLoadFailedImage(R.drawable.def_course);
		disableColor = mContext.getResources().getColor(R.color.color_ce);
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		filter = new ColorMatrixColorFilter(matrix);
		// The corner radius for loaded images is 4dp, converted to pixels by UIUtils.dip2px.
		radiusCallback = new RadiusCornorBitmapLoadCallBack(UIUtils.dip2px(4));
		mColorA5 = mContext.getResources().getColor(R.color.color_a5);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = mInflater.inflate(resource, parent, false);
		} else {
			v = convertView;
		}
		bindView(position, v);
		return v;
	}

	protected void bindView(int position, View v) {
		EntityFfitSKUList.EntitySKUItem obj = (EntityFfitSKUList.EntitySKUItem) mData.get(position);
		// isFull stays false here, so each branch on it below takes its normal-colour side and
		// clears the grey filter and the full marker.
		boolean isFull = false;

		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(obj.spu_name);

		TextView subTitle = (TextView) v.findViewById(R.id.sub_title);
		subTitle.setText(obj.accu_buy_count + "人参与过");

		TextView mDistance = (TextView) v.findViewById(R.id.distance);
		// A recycled row may carry the previous item's visibility, so both states are set here.
		if(TextUtils.isEmpty(obj.distance)){
			mDistance.setVisibility(View.GONE);
		}else{
			mDistance.setVisibility(View.VISIBLE);
			mDistance.setText(obj.distance);
		}
		mDistance.setVisibility(View.GONE);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		mBitmapUtils.display(img, obj.spu_pic_head, radiusCallback);

		TextView txtPrice = (TextView) v.findViewById(R.id.price);
		String price = obj.sub_price;
		// One span covers the whole sub_price string. It sets a 17dp size and colours the text red
		// unless the row is full.
		Spannable span = new SpannableString(price);
		span.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(17)), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (isFull) {
			span.setSpan(new ForegroundColorSpan(disableColor), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_new_red)), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		txtPrice.setText(span);

		TextView txtRawPrice = (TextView) v.findViewById(R.id.raw_price);
		txtRawPrice.setVisibility(View.GONE);
		title.setTextColor(isFull?disableColor:mContext.getResources().getColor(R.color.color_33));
		subTitle.setTextColor(isFull?disableColor: mContext.getResources().getColor(R.color.color_a5));
		mDistance.setTextColor(isFull?disableColor:mContext.getResources().getColor(R.color.color_a5));

		LabelView mLable = (LabelView) v.findViewById(R.id.area_list);
		mLable.setDefColor(isFull?disableColor:0);
		// Any exception from parsing sku_remark is dropped, so one bad remark still leaves the
		// rest of the row bound.
		try {
			mLable.initData(obj.sku_remark);
		} catch (Exception ex) {
		}
		mLable.setHideLines(isHideLine);
		//课程已满显示
		img.getDrawable().mutate().setColorFilter(isFull?filter:null);
		// The filter above is applied to a mutate()d drawable so that the grey stays off other
		// images sharing the same drawable state. The no_rest marker shows only for full rows.
		ImageView imgNoRest = (ImageView) v.findViewById(R.id.no_rest);
		imgNoRest.setVisibility(isFull ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped and later positions shift down by one, so a tap on position 3
		// opens mData.get(2).
		if(position >=1){
			try {
				EntityFfitSKUList.EntitySKUItem obj = (EntityFfitSKUList.EntitySKUItem) mData.get(position -1);
				// skip_type 1 with a non-empty skip_url opens H5Activity with that url and
				// returns. Any other item opens the fixed-time course detail screen with its
				// sku_id.
				if(obj.skip_type == 1 && !TextUtils.isEmpty(obj.skip_url)){
					Bundle bundle = new Bundle();
					bundle.putString("url", obj.skip_url);
					H5Activity.startIntent(mContext, bundle);
					return;
				}

				Class<?> clazz = CoureDetailFixedTimeLocationActivity.class;

				Bundle bundle = new Bundle();
				bundle.putString("sku_id", obj.sku_id);
				Intent intent = new Intent(mContext, clazz);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public void setHideLines(boolean isHideLine) {
		this.isHideLine = isHideLine;
		
	}
}
