/*
 * Shows training course cards in one of two layouts chosen by type. Hot courses (0) show the apply
 * end date; type 1 shows the apply start date plus a remind toggle button. Items are cast to
 * EntityTrainList.EntityTrainItem whatever T is, so any other element type throws
 * ClassCastException. The data list is the caller's ArrayList, which addData and clearData change
 * in place. A remind-button listener can be set once and is attached to each button as it is
 * bound.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.entity.train.EntityTrainList;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Date;

public class HotCourseAdapter<T> extends BaseAdapter {

	private ArrayList<T> mData;
	private Context mContext;
	/**
	 * This array is indexed by type, so type must be 0 or 1. Any other value throws
	 * ArrayIndexOutOfBoundsException when a row is first inflated.
	 */
	private static final int[] LAYOUT_WITH_TYPE = { R.layout.item_course_layout, R.layout.item_course_layout2 };
	private int type;
	public static final int TYPE_HOT_COURSE = 0;
	public static final int TYPE_PREVIOUS_CONCERN = 1;
	private BitmapUtils oneBitmapUtils;
	private View.OnClickListener mListener;

	public HotCourseAdapter(Context c, ArrayList<T> data, int type) {
		this.mContext = c;
		this.mData = data;
		this.type = type;
		oneBitmapUtils = BitmapHelp.getNewBitmapUtils(mContext, R.drawable.my_chulian_bg);
	}

	public void setWarnRegisterListener(View.OnClickListener listener) {
		this.mListener = listener;
	}

	public void addData(ArrayList<T> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Calls notifyDataSetChanged, so the list refreshes as soon as the data is cleared.
	 */
	public void clearData() {
		mData.clear();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(LAYOUT_WITH_TYPE[type], null);
		}
		final EntityTrainList.EntityTrainItem item = (EntityTrainList.EntityTrainItem) mData.get(position);
		TextView topRightTxt = (TextView) convertView.findViewById(R.id.txt_top_right);
		ImageView imgFull = (ImageView) convertView.findViewById(R.id.img_register_full); // "已报满"图标

		long deadline = Long.parseLong(item.apply_end_time);
		long current = new Date().getTime() / 1000;
		int left = Integer.parseInt(item.student_left);
		// When no places remain (student_left "0" or below), the date text hides and the full icon
		// shows; "3" shows the date and hides the icon. student_left must be numeric or parseInt
		// throws.
		topRightTxt.setVisibility(left <= 0 ? View.GONE : View.VISIBLE);
		imgFull.setVisibility(left <= 0 ? View.VISIBLE : View.GONE);
		if (type == TYPE_HOT_COURSE) {
			topRightTxt.setText("报名截止" + CommonUtil.buildDateFromS(item.apply_end_time, "MM.dd"));
		} else {
			topRightTxt.setText("报名开始" + CommonUtil.buildDateFromS(item.apply_start_time, "MM.dd"));
		}

		// The course picture is loaded into the row view itself, not into a child ImageView.
		oneBitmapUtils.display(convertView, item.home_page_pic);

		TextView tvAreaName = (TextView) convertView.findViewById(R.id.tv_area_name);
		tvAreaName.setText(item.area_name);

		TextView tvTitle = (TextView) convertView.findViewById(R.id.txt_top_left);
		tvTitle.setText(String.format("%s %s %s", item.main_type, item.sub_type, item.class_level));

		TextView title = (TextView) convertView.findViewById(R.id.title);// 标题
		title.setText(item.name);

		TextView tvDesc = (TextView) convertView.findViewById(R.id.desc);// 课程描述
		tvDesc.setText(String.format("%s %s", item.train_character, item.student_type));

		TextView tvCoursePeriod = (TextView) convertView.findViewById(R.id.train_hour);// 课程周期
		tvCoursePeriod.setText(item.train_hour + "课时");

		TextView descPrice = (TextView) convertView.findViewById(R.id.desc_price);// 价格
		descPrice.setText(CommonUtil.buildYuanFromCentString(item.price));

		TextView rawDescPrice = (TextView) convertView.findViewById(R.id.raw_desc_price);// 原价
		rawDescPrice.setText(CommonUtil.buildYuanFromCentString(item.raw_price));
		// setPaintFlags replaces all existing flags, so only strike-through and anti-aliasing
		// remain set.
		rawDescPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 原价需要画线

		TextView tvBottomLeft = (TextView) convertView.findViewById(R.id.txt_bottom_left); // 班级时间
		tvBottomLeft.setText(String.format("%s %s", item.time_lable, item.location));
		
		TextView tvDistance = (TextView) convertView.findViewById(R.id.tv_distance); // 距离
		// An empty or null distance hides the view; otherwise the distance shows in parentheses,
		// so "1.2km" appears as "(1.2km)".
		if (TextUtils.isEmpty(item.distance)) {
			tvDistance.setVisibility(View.GONE);
		} else {
			tvDistance.setVisibility(View.VISIBLE);
			tvDistance.setText(String.format("(%s)", item.distance));
		}

		if (1 == type) {
			// 预定上架
			TextView mWarnRegister = (TextView) convertView.findViewById(R.id.txt_warn_register);
			// The item is stored as the tag so the single shared listener can tell which course's
			// button was tapped.
			mWarnRegister.setTag(item);
			// If no listener was set before binding, the button gets none. A listener set later
			// reaches only rows bound after that.
			if (mListener != null) {
				mWarnRegister.setOnClickListener(mListener);
			}
			// is_remind 1 selects the button and shows the remove text; any other value shows the
			// add text.
			mWarnRegister.setSelected(item.is_remind == 1);
			mWarnRegister.setText(item.is_remind == 1 ? R.string.del_warn_register : R.string.add_warn_register);
		}
		return convertView;
	}
}
