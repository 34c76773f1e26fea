/*
 * Binds EntitySKUList.EntitySKUItem rows with title, subtitle or location, distance, rounded
 * cover, current and struck-through raw price, and labels. The whole row is greyed when an item is
 * full. getView reuses or inflates a row and passes it to bindView, which sets every child on each
 * call so recycled rows carry nothing over. onItemClick picks an analytics event and a static
 * DealApi.fromWhere value from the kind of activity holding the list. It then opens
 * SKUDetailActivity for the item at position minus one. clear and addAll change the caller's list
 * in place.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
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

import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.entity.train2.EntitySKUList;
import com.selvirix.vallavan.lib.ui.LabelView;
import com.selvirix.vallavan.ui.course.CourseSKUListActivity;
import com.selvirix.vallavan.ui.course.SKUDetailActivity;
import com.selvirix.vallavan.ui.course.SatSportDayActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.UIUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SKUListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private BitmapUtils mBitmapUtils;
	/**
	 * The caller's own list, held by reference. Each element must be an
	 * EntitySKUList.EntitySKUItem, or the cast in bindView throws.
	 */
	private List<Object> mData;
	private int resource;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * A colour filter with saturation 0 that turns the cover grey for full items.
	 */
	private ColorMatrixColorFilter filter;
	private int disableColor = 0;
	private RadiusCornorBitmapLoadCallBack radiusCallback;
	/**
	 * This value is read on every bind, so a change through setHideLines reaches rows only as they
	 * are bound again.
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

	public SKUListAdapter(Context c, List<Object> mData) {
		this(c, mData, R.layout.item_sku_list);
	}

	public SKUListAdapter(Context c, List<Object> mData, int resource) {
		super();
		this.mContext = c;
		this.mData = mData;
		this.resource = resource;
		this.mBitmapUtils = BitmapHelp.getNewBitmapUtils(c);
		this.mBitmapUtils.configDefaultLoadingImage(R.drawable.def_course);
		this.mBitmapUtils.configDefaultLoadFailedImage(R.drawable.def_course);
		disableColor = mContext.getResources().getColor(R.color.color_ce);
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		filter = new ColorMatrixColorFilter(matrix);
		radiusCallback = new RadiusCornorBitmapLoadCallBack(UIUtils.dip2px(4));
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
		EntitySKUList.EntitySKUItem obj = (EntitySKUList.EntitySKUItem) mData.get(position);
		// Only is_full 1 counts as full; every other value is treated as open.
		boolean isFull = (obj.is_full == 1);

		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(obj.title);

		TextView subTitle = (TextView) v.findViewById(R.id.sub_title);
		// An empty or null sub_title falls back to the location.
		if (!TextUtils.isEmpty(obj.sub_title)) {
			subTitle.setText(obj.sub_title);
		} else {
			subTitle.setText(obj.location);
		}

		TextView mDistance = (TextView) v.findViewById(R.id.distance);
		// Both visibility states are set, because a recycled row may still hold its last item's
		// state.
		if(TextUtils.isEmpty(obj.distance)){
			mDistance.setVisibility(View.GONE);
		}else{
			mDistance.setVisibility(View.VISIBLE);
		mDistance.setText(obj.distance);
		}

		ImageView img = (ImageView) v.findViewById(R.id.img);
		mBitmapUtils.display(img, obj.home_page_pic_thumb, radiusCallback);

		TextView txtPrice = (TextView) v.findViewById(R.id.price);
		// The price string comes from CommonUtil.buildYuanFromCentString and is sized 17dp. It is
		// teal #50D2C2 when open and the disabled colour when full.
		String price = CommonUtil.buildYuanFromCentString(obj.price);
		Spannable span = new SpannableString(price);
		span.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(17)), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (isFull) {
			span.setSpan(new ForegroundColorSpan(disableColor), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#50D2C2")), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		txtPrice.setText(span);

		TextView txtRawPrice = (TextView) v.findViewById(R.id.raw_price);
		// The raw price is sized 15dp and grey #ABABAB, or the disabled colour when the item is
		// full.
		String rawPrice = CommonUtil.buildYuanFromCentString(obj.raw_price);
		Spannable spanRaw = new SpannableString(rawPrice);
		spanRaw.setSpan(new AbsoluteSizeSpan(UIUtils.dip2px(15)), 0, rawPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (isFull) {
			spanRaw.setSpan(new ForegroundColorSpan(disableColor), 0, rawPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spanRaw.setSpan(new ForegroundColorSpan(Color.parseColor("#ABABAB")), 0, rawPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		txtRawPrice.setText(spanRaw);
		// setFlags replaces the paint's whole flag set, so strike-through is the only flag left on
		// it.
		txtRawPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		title.setTextColor(isFull?disableColor:mContext.getResources().getColor(R.color.color_33));
		subTitle.setTextColor(isFull?disableColor: mContext.getResources().getColor(R.color.color_a5));
		mDistance.setTextColor(isFull?disableColor:mContext.getResources().getColor(R.color.color_a5));

		LabelView mLable = (LabelView) v.findViewById(R.id.area_list);
		mLable.setDefColor(isFull?disableColor:0);
		// An exception from initData is dropped, so a bad label_list still leaves the rest of the
		// row bound.
		try {
			mLable.initData(obj.label_list);
		} catch (Exception ex) {
		}
		
		mLable.setHideLines(isHideLine);
		
		//课程已满显示
		img.setColorFilter(isFull?filter:null);
		// Clearing the filter with null for open items matters on a recycled row that last showed
		// a full item. The no_rest marker follows the same flag.
		ImageView imgNoRest = (ImageView) v.findViewById(R.id.no_rest);
		imgNoRest.setVisibility(isFull ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is never an item: position n opens mData.get(n-1), so a tap on position 2
		// opens the second item.
		if(position >=1){
			// The context's class chooses the event id and the source tag. A context that is none
			// of these four logs nothing and leaves fromWhere as it was.
			if (mContext instanceof CourseSKUListActivity) {
				MobclickAgent.onEvent(mContext,"21020006");
				DealApi.fromWhere = "m_ad_training_trainingList_skuDetail";
			}else if (mContext instanceof SKUDetailActivity) {
				MobclickAgent.onEvent(mContext, "21022006");
				DealApi.fromWhere = "m_ad_training_skuRecommend";
			}else if (mContext instanceof SatSportDayActivity) {
				MobclickAgent.onEvent(mContext,"21025003");
				DealApi.fromWhere = "m_ad_training_saturdaySport";
			}else if (mContext instanceof CoachDetailActivity){
				MobclickAgent.onEvent(mContext,"21008019");
				DealApi.fromWhere = "m_ad_training_coach_detail";
			}
			
			try {
				// Any failure here, such as an index past the end of mData, is dropped silently,
				// and no screen opens.
				EntitySKUList.EntitySKUItem obj = (EntitySKUList.EntitySKUItem) mData.get(position -1);
				
				Bundle bundle = new Bundle();
				bundle.putString("sku_id", obj.sku_id);
				Intent intent = new Intent(mContext, SKUDetailActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}catch (Exception ex) {
			}
		}
	}
	
	public void setHideLines(boolean isHideLine) {
		this.isHideLine = isHideLine;
		
	}
}
