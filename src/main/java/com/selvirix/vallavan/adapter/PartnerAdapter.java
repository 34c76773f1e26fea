/*
 * Fills list rows with coaches from EntityCoach entries in mData, which addAll and clear change
 * before refreshing the list. Each row shows the name, the price_1v1 value divided by 100,
 * door-to-door and fixed-place tags, a row of star views and a head picture loaded by xUtils
 * BitmapUtils. Tags and stars are reset on every bind so recycled rows carry nothing over from a
 * previous coach.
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

import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.interfaces.CustomBitmapLoadCallBack;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 新的陪练内容的adapter
 */


public class PartnerAdapter extends BaseAdapter {
    private Context mContext;
    private List<EntityCoach> mData;
    private BitmapUtils mBitmapUtils;
    private String mFixPic;


    public PartnerAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
        // The BitmapUtils instance comes from BitmapHelp for this context and is reused for every
        // row.
        mBitmapUtils = BitmapHelp.getBitmapUtils(mContext);
    }

    public void clear() {
        this.mData.clear();
        notifyDataSetChanged();
    }

    public void setFixPic(String fixUrl) {
        this.mFixPic = fixUrl;
    }

    /**
     * 添加所有，增加数据
     *
     * @param data
     */
    public void addAll(List<EntityCoach> data) {
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mData.size();
    }

    @Override
    public Object getItem(int index) {
        return this.mData.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_partner, null);
        }

        ImageView headPic = ViewHolder.get(contentView, R.id.iv_item_coach_headpic);
        LinearLayout linearStat = ViewHolder.get(contentView, R.id.linear_item_coach_star);
        TextView tvName = ViewHolder.get(contentView, R.id.tv_item_coach_name);
        TextView tvTime = ViewHolder.get(contentView, R.id.tv_item_coach_time);
        TextView tvLevel = ViewHolder.get(contentView, R.id.tv_item_coach_level);
        TextView tvMoney = ViewHolder.get(contentView, R.id.tv_item_coach_money);
        TextView tvTrainAge = ViewHolder.get(contentView, R.id.tv_item_train_age);
        TextView btnD2DTag = ViewHolder.get(contentView, R.id.btn_d2d_tag);
        TextView btnFixTag = ViewHolder.get(contentView, R.id.btn_fix_tag);


        EntityCoach entry = mData.get(position);
        tvName.setText(entry.name);
        // price_1v1 must be a decimal integer string, or parseInt throws NumberFormatException;
        // integer division drops the remainder, so 12050 shows as 120.
        tvMoney.setText(Integer.parseInt(entry.price_1v1) / 100 + " ");
        // Both tags are made visible first, and the checks below hide the ones that do not apply.
        btnFixTag.setVisibility(View.VISIBLE);
        btnD2DTag.setVisibility(View.VISIBLE);
        if (entry.is_d2d == 0) {
            btnD2DTag.setVisibility(View.GONE);
        }
        // An empty or "0" fixed_location means there is no fixed place, so the tag is hidden.
        if (TextUtils.isEmpty(entry.fixed_location) || "0".equals(entry.fixed_location)) {
            btnFixTag.setVisibility(View.GONE);
        }
        float star = entry.star;
        // Old star views are removed because a recycled row still holds the stars of its earlier
        // coach.
        linearStat.removeAllViews();
        int starIndex = -1;
        int i;
        // Adding 0.5 before the int cast rounds non-negative ratings half up: 3.6 gives 4 filled
        // stars and 2.4 gives 2.
        for (i = 0; i < (int) (star + 0.5); i++) {
            ImageView iv = new ImageView(mContext);
            iv.setBackgroundResource(R.drawable.icon_star_on);
            linearStat.addView(iv);
            starIndex = i;
        }
        int j;
        // starIndex is the last filled index, so starIndex + 1 stars are filled and the rest of
        // five are empty; with 4 filled, j is 1. Above five filled, j is negative and no empty
        // stars are added.
        if (starIndex == -1) {
            j = 5;
        } else {
            j = 5 - (starIndex + 1);
        }
        for (i = 0; i < j; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setBackgroundResource(R.drawable.icon_star_no);
            linearStat.addView(iv);
        }


        // CustomBitmapLoadCallBack is given the result of each head picture load.
        mBitmapUtils.display(headPic, entry.head_pic_url_full_path, new CustomBitmapLoadCallBack());

        return contentView;
    }

}
