/*
 * Builds coach cards for a home list: name, level label, sport type, last action time, 1v1 price,
 * coaching years, star bar, head picture, evaluation count, training text, and fixed-location and
 * door-to-door location lines. addAll grows the data and clear empties it, and both refresh the
 * list. The public showTip flag controls whether the first row also shows a tip. Each bind resets
 * every field of a recycled row, so no values from an earlier coach remain.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.interfaces.CustomBitmapLoadCallBack;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeCoachAdapter extends BaseAdapter {

	private List<EntityCoach> mData;
	private Context mContext;
	private String mFixPic;
	private BitmapUtils mBitmapUtils;
	/**
	 * 是否在第一行显示提示
	 */
	public boolean showTip = true;

	public HomeCoachAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<EntityCoach>();
		mBitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	public void setFixPic(String fixUrl) {
		mFixPic = fixUrl;
	}

	public void addAll(List<EntityCoach> data) {
		this.mData.addAll(data);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.new_item_lv_coach_home, null);
		}
		ImageView headPic = ViewHolder.get(convertView, R.id.iv_item_coach_headpic);
		TextView tvType = ViewHolder.get(convertView, R.id.tv_item_coach_type);
		LinearLayout linearStat = ViewHolder.get(convertView, R.id.linear_item_coach_star);
		TextView tvName = ViewHolder.get(convertView, R.id.tv_item_coach_name);
		TextView tvTime = ViewHolder.get(convertView, R.id.tv_item_coach_time);
		TextView tvLevel = ViewHolder.get(convertView, R.id.tv_item_coach_level);
		TextView tvMoney = ViewHolder.get(convertView, R.id.tv_item_coach_money);
		TextView tvTrainAge = ViewHolder.get(convertView, R.id.tv_item_train_age);
		TextView tvD2DTag = ViewHolder.get(convertView, R.id.btn_d2d_tag);
		TextView tvFixTag = ViewHolder.get(convertView, R.id.btn_fix_tag);
		LinearLayout llD2DLoc = ViewHolder.get(convertView, R.id.ll_d2d_loc);
		TextView tvD2DLoc = ViewHolder.get(convertView, R.id.tv_d2d_location);
		LinearLayout llFixedLoc = ViewHolder.get(convertView, R.id.ll_fixed_loc);
		TextView tvFixedLoc = ViewHolder.get(convertView, R.id.tv_fixed_location);
		TextView coach_eval_count = ViewHolder.get(convertView, R.id.tv_evaluate_sum);
		TextView train_attr = ViewHolder.get(convertView, R.id.train_attr);
		TextView tip = ViewHolder.get(convertView, R.id.tip);
		LinearLayout layout = ViewHolder.get(convertView, R.id.ll);
		// Only position 0 can show the tip. The else branch hides it again on recycled views that
		// were row 0 before.
		if (position == 0 && showTip) {
			tip.setVisibility(View.VISIBLE);
		} else {
			tip.setVisibility(View.GONE);

		}
		
		EntityCoach coach = mData.get(position);
		
		tvName.setText(coach.name);
		String level = "";
		// coach_level is parsed outside any try, so a non-numeric value throws. Numbers other than
		// 1 to 4 leave level empty, and the label then reads just "教练".
		switch (Integer.parseInt(coach.coach_level)) {
		case 1:
			level = "陪练";
			break;
		case 2:
			level = "初级";
			break;
		case 3:
			level = "中级";
			break;
		case 4:
			level = "高级";
			break;
		default:
			break;
		}
		
		tvLevel.setText(level + "教练");
		
		// Unlike coach_level, a bad train_flag or a failed lookup is caught here and only clears
		// the type text.
		try {
			int id = Integer.parseInt(coach.train_flag);
			tvType.setText(GlobalController.SportTypes.getSportTypeFromId(id));
		} catch (Exception e) {
			tvType.setText("");
		}
		tvTime.setText(coach.last_action_time);
		// Integer division drops the remainder, so "12345" becomes "123 ".
		tvMoney.setText(Integer.parseInt(coach.price_1v1) / 100 + " ");

		tvTrainAge.setText("执教" + coach.train_age + "年");
		
		float star = coach.star;
		linearStat.removeAllViews();
		int starIndex = -1;
		// The float rating is rounded half-up: 3.5 gives four on-stars and 3.4 gives three. The
		// second loop pads the bar to five.
		for (int i = 0; i < (int) (star + 0.5); i++) {
			ImageView iv = new ImageView(mContext);
			iv.setBackgroundResource(R.drawable.icon_star_on);
			linearStat.addView(iv);
			starIndex = i;
		}

		int unstarIndex = (starIndex == -1 ? 5 : 5 - (starIndex + 1));
		for (int i = 0; i < unstarIndex; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setBackgroundResource(R.drawable.icon_star_no);
			linearStat.addView(iv);
		}

		mBitmapUtils.display(headPic, coach.head_pic_url_full_path, new CustomBitmapLoadCallBack());

		// Both location rows are made visible first and hidden below as needed, so a row hidden
		// for a previous coach shows again when recycled.
		llD2DLoc.setVisibility(View.VISIBLE);
		llFixedLoc.setVisibility(View.VISIBLE);

		// An empty or null fixed_location is caught by isEmpty, so contains is never called on
		// null.
		if ("0".equals(coach.fixed_location) || TextUtils.isEmpty(coach.fixed_location)) {
			llFixedLoc.setVisibility(View.GONE);
		} else {
			String fixedLoc = coach.fixed_location;
			// Each "||" separator becomes three spaces, so "A||B" shows as "A   B".
			if (coach.fixed_location.contains("||")) {
				fixedLoc = coach.fixed_location.replaceAll("\\|\\|", "   ");
			}
			tvFixedLoc.setText(fixedLoc);
		}
		
		if (!"0".equals(coach.coach_eval_count)) {
			coach_eval_count.setText(coach.coach_eval_count + "人评价");
		} else {
			coach_eval_count.setText("");
		}
		
		train_attr.setText(coach.train_desc);
		
		// The door-to-door row is hidden when is_d2d is "0" or d2d_location is empty. Both checks
		// run before contains, so a null location never reaches it.
		if ("0".equals(coach.is_d2d) || TextUtils.isEmpty(coach.d2d_location)) {
			llD2DLoc.setVisibility(View.GONE);
		} else {
			if (coach.d2d_location.contains("||")) {
				String d2dStr = coach.d2d_location.replaceAll("\\|\\|", "   ");
				tvD2DLoc.setText(d2dStr);
			} else {
				tvD2DLoc.setText(coach.d2d_location);
			}
		}
		return convertView;
	}
}
