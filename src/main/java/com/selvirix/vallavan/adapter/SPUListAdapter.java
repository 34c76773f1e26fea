/*
 * Feeds a list of course SPU items, each drawn as a row with a rounded thumbnail, title, price,
 * two label groups and an optional "other classes" count. An item whose is_full is 1 is drawn in
 * the disabled colour with a grayscale image and a "no rest" badge. The adapter also acts as the
 * list's item-click listener: it skips position 0 and maps each later position to data index
 * position-1. Before opening SPUDetailActivity with the item's id and the stored area/zone values,
 * it logs an analytics event and sets DealApi.fromWhere according to which activity hosts it. The
 * display flags are read only at bind time and their setters do not refresh the list, so they
 * should be set before rows are drawn.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.entity.train2.EntitySPUList;
import com.selvirix.vallavan.lib.ui.LabelView;
import com.selvirix.vallavan.ui.course.CourseSPUListActivity;
import com.selvirix.vallavan.ui.course.SKUDetailActivity;
import com.selvirix.vallavan.ui.course.SPUDetailActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.UIUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程spu列表适配器
 * 
 */
public class SPUListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so clear and addAll change the caller's list too; every element must be
	 * an EntitySPUListItem or bindView's cast fails.
	 */
	private List<Object> mData;
	private int resource;
	/**
	 * Zero-saturation matrix, which turns the thumbnail grayscale for full items.
	 */
	private ColorMatrixColorFilter filter;
	private RadiusCornorBitmapLoadCallBack radiusCallback;
	private BitmapUtils mBitmapUtils;
	/**
	 * Colour used for the title, price and labels of full items.
	 */
	private int disableColor = 0;
	
	private boolean showPrice = true;
	private boolean showOtherCount = false;
	/**
	 * Passed to both label views on every bind.
	 */
	private boolean isHideLine = true;//是否隐藏标签第一行之外的行
	/**
	 * These three are copied into the detail page's bundle on click; they stay empty until
	 * setAreaZone is called.
	 */
	private String sArea = "";
	private String sZone = "";
	private String sZoneStr = "";
	public SPUListAdapter(Context c, List<Object> mData) {
		this(c, mData, R.layout.item_spu_list);
	}

	public SPUListAdapter(Context c, List<Object> mData, int resource) {
		mContext = c;
		this.mData = mData;
		this.resource = resource;
		mBitmapUtils = BitmapHelp.getNewBitmapUtils(c);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.def_course);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.def_course);
		
		disableColor = mContext.getResources().getColor(R.color.color_ce);

		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);

		filter = new ColorMatrixColorFilter(matrix);
		// 4dp圆角处理
		radiusCallback = new RadiusCornorBitmapLoadCallBack(UIUtils.dip2px(4));
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	public void addAll(ArrayList<? extends Object> objList) {
		mData.addAll(objList);
		notifyDataSetChanged();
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
			// Passing parent with false applies the parent's layout params without attaching the
			// row, which the list does itself.
			v = mInflater.inflate(resource, parent, false);
		} else {
			v = convertView;
		}

		bindView(position, v);

		return v;
	}

	protected void bindView(int position, View v) {
		EntitySPUList.EntitySPUListItem obj = (EntitySPUList.EntitySPUListItem) mData.get(position);
		// Any is_full value other than 1 counts as available.
		boolean isFull = obj.is_full == 1;

		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(obj.title);

		ImageView img = (ImageView) v.findViewById(R.id.img);
		mBitmapUtils.display(img, obj.home_page_pic_thumb, radiusCallback);

		TextView txtPrice = (TextView) v.findViewById(R.id.price);
		String price = CommonUtil.buildYuanFromCentString(obj.price_min);
		if (showPrice) {
			txtPrice.setVisibility(View.VISIBLE);

			// Price "12.5" gives "12.5起"; the 17dp size span covers indices 0 to 4, only the
			// number.
			Spannable span = new SpannableString(price + "起");
			span.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(17)), 0,
					price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			if (isFull) {
				// For full items the grey span runs to length+1, so it also covers the trailing 起.
				span.setSpan(new ForegroundColorSpan(disableColor), 0,
						price.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// Available items colour only the number, leaving 起 in the view's own colour.
				span.setSpan(new ForegroundColorSpan(Color.parseColor("#50D2C2")), 0,
						price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			txtPrice.setText(span);
		} else {
			txtPrice.setVisibility(View.GONE);
		}

		title.setTextColor(isFull ? disableColor : mContext.getResources().getColor(R.color.color_33));

		LabelView mLable = (LabelView) v.findViewById(R.id.area_list);
		// 0 is passed for available items and the disabled colour for full ones.
		mLable.setDefColor(isFull ? disableColor : 0);
		mLable.initData(obj.label_list);
		mLable.setHideLines(isHideLine);

		LabelView mSubLable = (LabelView) v.findViewById(R.id.sub_list);
		mSubLable.setDefColor(isFull ? disableColor : 0);
		mSubLable.initData(obj.sub_lable_list);
		mSubLable.setHideLines(isHideLine);
		// Only the sub labels get these two colour resources.
		mSubLable.setTextColor(R.color.color_a5, R.color.white);

		// Setting the filter on the view keeps it on whatever drawable is loaded later and off
		// other views that share the same drawable state. Passing null clears the filter left
		// over from a full item on a recycled row.
		img.setColorFilter(isFull ? filter : null);

		ImageView imgNoRest = (ImageView) v.findViewById(R.id.no_rest);
		// The badge shows only for full items and is hidden again on recycled rows.
		imgNoRest.setVisibility(!isFull ? View.GONE : View.VISIBLE);

		TextView txtOtherCount = (TextView) v.findViewById(R.id.tv_other_count);
		// Hidden when the flag is off or when the count is the string "0"; the comparison is on
		// text, not a number.
		if (showOtherCount && !"0".equals(obj.other_sku_count)) {
			txtOtherCount.setVisibility(View.VISIBLE);
			txtOtherCount.setText(String.format("其他%s个班",
					obj.other_sku_count));
		} else {
			txtOtherCount.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 never navigates; a tap at position 3 opens data item 2.
		if (position >= 1) {
			// If the host is none of these three activities, no event is logged and the static
			// fromWhere keeps whatever value it had.
			if (this.mContext instanceof CourseSPUListActivity) {
				MobclickAgent.onEvent(mContext, "21020006");
				DealApi.fromWhere = "m_ad_training_trainingList_spuDetail";
			} else if (this.mContext instanceof SPUDetailActivity) {
				MobclickAgent.onEvent(mContext, "21021011");
				DealApi.fromWhere = "m_ad_training_spuRecommend";
			} else if (this.mContext instanceof SKUDetailActivity) {
				MobclickAgent.onEvent(mContext, "21022002");
				DealApi.fromWhere = "m_ad_training_skuDetail_spuDetail";
			}
			EntitySPUList.EntitySPUListItem obj = (EntitySPUList.EntitySPUListItem) mData.get(position
					- 1);
			Bundle bundle = new Bundle();
			bundle.putString("spu_id", obj.spu_id);
			bundle.putString("area", sArea);
			bundle.putString("zone", sZone);
			bundle.putString("zone_str", sZoneStr);
			
			Intent intent = new Intent(mContext, SPUDetailActivity.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * None of these setters calls notifyDataSetChanged, so rows already drawn keep the old setting
	 * until they are rebound.
	 */
	public void setShowPrice(boolean showPrice) {
		this.showPrice = showPrice;
	}

	public void setShowOtherCount(boolean showOtherCount) {
		this.showOtherCount = showOtherCount;
	}
	
	public void setHideLines(boolean isHideLine){
		this.isHideLine=isHideLine;
	}

	public void setAreaZone(String sArea, String sZoneId, String sZoneStr) {
		this.sArea = sArea;
		this.sZone = sZoneId;
		this.sZoneStr = sZoneStr;
	}
}
