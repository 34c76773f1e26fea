/*
 * Shows user evaluations in a list, giving each row the user name, a five-slot star bar rebuilt
 * from star_level, a formatted time and the evaluation text. addAll appends items and refreshes
 * the list. The adapter owns its list, which starts empty.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.entity.EntityEvaluateList;
import com.selvirix.vallavan.utils.DateUtils;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends BaseAdapter {

	private List<EntityEvaluateList> mListData;
	private Context mContext;

	public EvaluateAdapter(Context context) {
		mContext = context;
		mListData = new ArrayList<EntityEvaluateList>();
	}

	public void addAll(List<EntityEvaluateList> data) {
		mListData.addAll(data);
		notifyDataSetChanged();
	}

	public void clear() {
		mListData.clear();
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData == null ? null : mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_lv_evaluate, null);
		}

		TextView tvName = ViewHolder.get(convertView, R.id.item_tv_name);
		LinearLayout linearStat = ViewHolder.get(convertView, R.id.linear_item_coach_star);
		TextView tvTime = ViewHolder.get(convertView, R.id.item_tv_time);
		TextView tvMsg = ViewHolder.get(convertView, R.id.item_tv_msg);

		EntityEvaluateList evaluate = mListData.get(position);
		// Star images are added afresh on every bind, so the ones left in a recycled row must be
		// removed first.
		linearStat.removeAllViews();
		int starIndex = -1;
		// star_level is parsed as a whole number, so the rounding below changes nothing, and a
		// non-numeric value throws NumberFormatException. For example, "4" gives four on-stars and
		// one off-star.
		float star = Long.parseLong(evaluate.star_level);
		for (int i = 0; i < (int) (star + 0.5); i++) {
			ImageView iv = new ImageView(mContext);
			iv.setBackgroundResource(R.drawable.icon_star_on);
			linearStat.addView(iv);
			starIndex = i;
		}

		// Off-stars fill the rest of five. With starIndex -1 (no on-stars) all five are off;
		// otherwise the count is 5 minus the on-stars. A rating above 5 yields no off-stars.
		int unstarIndex = (starIndex == -1 ? 5 : 5 - (starIndex + 1));
		for (int i = 0; i < unstarIndex; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setBackgroundResource(R.drawable.icon_star_no);
			linearStat.addView(iv);
		}

		tvName.setText(evaluate.user_name);
		// insert_time is multiplied by 1000 before formatting, so "1500000000" becomes
		// 1500000000000.
		tvTime.setText(DateUtils.transFromLong(Long.parseLong(evaluate.insert_time) * 1000));
		tvMsg.setText(evaluate.detail_eval);

		return convertView;
	}

}
