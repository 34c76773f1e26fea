/*
 * Binds a list of course SKU entries to list rows, filling in title, participation count, image,
 * price and a label strip, and makes each row open a course detail screen. The list is held by
 * reference as List<Object>, but getView casts every element to EntityCustomCourse.SkulistEntity,
 * so callers must only put that type in it. All rows share one BitmapUtils instance and one load
 * callback for their images.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.entity.course.EntityCustomCourse;
import com.selvirix.vallavan.lib.ui.LabelView;
import com.selvirix.vallavan.ui.course.CoureDetailFixedTimeLocationActivity;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.UIUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class CustomCourseAdapter extends BaseAdapter {
	/**
	 * ARGB value 0x00000000 is fully transparent. It is handed to the label strip as its default
	 * color on every bind.
	 */
	private int disableColor = 0x00000000;
	private boolean isHideLine = true;
	
	private Context mContext;
	private List<Object> mData;
	private LayoutInflater mInflater;
	private int resource;
	private RadiusCornorBitmapLoadCallBack radiusCallback;
	private BitmapUtils mBitmapUtils;
	private int mColorA5 = 0;
	
	public CustomCourseAdapter(Context c, List<Object> list, int layout) {
		mContext = c;
		mData = list;
		resource = layout;
		mBitmapUtils = BitmapHelp.getNewBitmapUtils(mContext);
		// The callback is created once, with 4 dp converted to pixels, and reused for every row's
		// image load.
		radiusCallback = new RadiusCornorBitmapLoadCallBack(UIUtils.dip2px(4));
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.item_custom_course, null);
		}
		final EntityCustomCourse.SkulistEntity obj = (EntityCustomCourse.SkulistEntity) mData.get(position);
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(obj.spu_name);
		TextView subTitle = (TextView) v.findViewById(R.id.sub_title);
		// Recycled rows keep their old text, so the empty branch clears it. For example, "12"
		// gives "12人参与过", while null or "" gives a blank line.
		if (!TextUtils.isEmpty(obj.accu_buy_count)) {
			subTitle.setText(String.format("%s人参与过", obj.accu_buy_count));
		} else {
			subTitle.setText("");
		}
		ImageView img = (ImageView) v.findViewById(R.id.img);
		mBitmapUtils.display(img, obj.spu_pic_head, radiusCallback);
		TextView txtPrice = (TextView) v.findViewById(R.id.price);
		txtPrice.setText(obj.sub_price);
		
		LabelView mLable = (LabelView) v.findViewById(R.id.area_list);
		mLable.setDefColor(disableColor);
		mLable.initData(obj.sku_remark);
		mLable.setHideLines(isHideLine);
		
		// The listener is replaced on each bind, so a recycled row opens the detail for the entry
		// it now shows. It passes that entry's sku_id under the key "sku_id".
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("sku_id", obj.sku_id);
				CU.startIntent(mContext, bundle, CoureDetailFixedTimeLocationActivity.class);
			}
		});
		return v;
	}

}
