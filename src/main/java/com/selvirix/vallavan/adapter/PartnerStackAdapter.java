/*
 * Supplies card views for a stack of coaches, drawing each EntityCoach in mData with a large
 * picture, name, gender, age, sport name, price, place line, optional signature and five-slot star
 * row. The place is the door-to-door area when is_d2d is 1, or else the fixed location when
 * enable_fixed is "1", or else empty. In both place fields, "||" separators become three spaces.
 * addAll and clear change mData and refresh the stack.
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
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 新的陪练内容的adapter
 */


public class PartnerStackAdapter extends BaseAdapter {
    private Context mContext;
    private List<EntityCoach> mData;
    private BitmapUtils mBitmapUtils;

    public PartnerStackAdapter(Context mContext) {
        this.mContext = mContext;
        mData = new ArrayList<EntityCoach>();
        mBitmapUtils = BitmapHelp.getBitmapUtils(this.mContext);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加所有，增加数据
     *
     * @param data
     */
    public void addAll(List<EntityCoach> data) {
        mData.addAll(data);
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
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_stack_partner, null);
        }

        ImageView mBigPic = ViewHolder.get(contentView, R.id.iv_big_pic);
        TextView mName = ViewHolder.get(contentView, R.id.tv_name);
        TextView mGender = ViewHolder.get(contentView, R.id.tv_gender);
        TextView mAge = ViewHolder.get(contentView, R.id.tv_age);
        TextView mSportType = ViewHolder.get(contentView, R.id.tv_sport_type);
        TextView mPrice = ViewHolder.get(contentView, R.id.tv_price);
        TextView mPlace = ViewHolder.get(contentView, R.id.tv_place);
        TextView mSignature = ViewHolder.get(contentView, R.id.tv_signature);
        LinearLayout linearStat = ViewHolder.get(contentView, R.id.linear_item_coach_star);

        EntityCoach coach = mData.get(position);
        mName.setText(coach.name);
        // gender is trimmed before the compare, so " 1" counts as 男; gender must not be null.
        mGender.setText(coach.gender.trim().equals("1") ? "男" : "女");
        mAge.setText(coach.age + "岁");
        // train_flag must parse as an int before LPUtils maps it to a sport name.
        mSportType.setText(LPUtils.getSportNameFromID(Integer.parseInt(coach.train_flag)));
        // The integer division drops the remainder, so 15099 shows as 150.
        mPrice.setText(Integer.parseInt(coach.price_1v1) / 100 + " ");
        // place starts empty, so a recycled card shows nothing when neither branch applies.
        String place = "";
        // Without braces, the final else-if pairs with this is_d2d test, so the fixed location is
        // used only for coaches who are not door-to-door.
        if (coach.is_d2d == 1)
            if (coach.d2d_location.contains("||")) {
                String d2dStr = coach.d2d_location.replaceAll("\\|\\|", "   ");
                place = d2dStr;
            } else {
                place = coach.d2d_location;
            }
        else if (coach.enable_fixed.trim().equals("1")) {
            if (coach.fixed_location.contains("||")) {
                place = coach.fixed_location.replaceAll("\\|\\|", "   ");
            } else {
                place = coach.fixed_location;
            }
        }
        mPlace.setText(place);
        // Both branches set visibility, so a recycled card never keeps the signature of an earlier
        // coach.
        if (TextUtils.isEmpty(coach.signature)) {
            mSignature.setVisibility(View.GONE);
        } else {
            mSignature.setVisibility(View.VISIBLE);
            mSignature.setText(coach.signature);
        }

        float star = coach.star;
        linearStat.removeAllViews();
        int starIndex = -1;
        // Rounds the rating half up, so 4.5 gives five filled stars and the loop below adds no
        // empty ones.
        for (int i = 0; i < (int) (star + 0.5); i++) {
            ImageView iv = new ImageView(mContext);
            iv.setBackgroundResource(R.drawable.icon_star_on);
            linearStat.addView(iv);
            starIndex = i;
        }
        int j;
        if (starIndex == -1) {
            j = 5;
        } else {
            j = 5 - (starIndex + 1);
        }
        for (int i = 0; i < j; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setBackgroundResource(R.drawable.icon_star_no);
            linearStat.addView(iv);
        }

        // The head picture is loaded with no callback, unlike PartnerAdapter.
        mBitmapUtils.display(mBigPic, coach.head_pic_url_full_path);

        return contentView;
    }

}
