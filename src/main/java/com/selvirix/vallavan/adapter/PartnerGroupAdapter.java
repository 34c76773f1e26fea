/*
 * Binds EntityPartner entries from CommonAdapter's mData to partner rows. Each row shows a banner
 * and head picture through BitmapUtils, a name, gender and age line, a price, the sport type with
 * any door-to-door locations, a booking count, a training description and a five-slot star row.
 * Numeric fields here arrive as strings and are parsed during binding, so a malformed value throws
 * from getView.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.partner.EntityPartner;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * <p/>
 * 新的陪练内容的adapter
 */

public class PartnerGroupAdapter extends CommonAdapter<EntityPartner> {

    private BitmapUtils mBitmapUtils;


    public PartnerGroupAdapter(Context mContext) {
        super(mContext);
        mBitmapUtils = BitmapHelp.getBitmapUtils(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_partner_group, null);
        }
        ImageView iv_course_detail = ViewHolder.get(convertView, R.id.iv_course_detail);
        ImageView iv_coach_headpic = ViewHolder.get(convertView, R.id.iv_coach_headpic);
        TextView tv_name_gender_age = ViewHolder.get(convertView, R.id.tv_name_gender_age);
        TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
        TextView tv_sporttype_d2dloc = ViewHolder.get(convertView, R.id.tv_sporttype_d2dloc);
        TextView btn_d2d_equipment = ViewHolder.get(convertView, R.id.btn_d2d_equipment);
        TextView tv_arrangement_sum = ViewHolder.get(convertView, R.id.tv_arrangement_sum);
        LinearLayout linearStat = ViewHolder.get(convertView, R.id.linear_item_coach_star);

        EntityPartner entry = mData.get(position);
        mBitmapUtils.display(iv_course_detail, entry.banner_img_url);
        mBitmapUtils.display(iv_coach_headpic, entry.head_pic_url_full_path);
        // A gender of "1" gives 男 and any other value gives 女; gender must not be null.
        tv_name_gender_age.setText(entry.name + " " + (entry.gender.equals("1") ? "男" : "女") + " " + entry.age + "岁");
        // The integer division drops the remainder, so "9900" shows as ￥99.
        tv_price.setText("￥" + Integer.parseInt(entry.price_1v1) / 100);

        // setText here also clears the location text that a recycled row appended earlier.
        tv_sporttype_d2dloc.setText(GlobalController.SportTypes.getSportTypeFromId(Integer.parseInt(entry.train_flag)));
        // Without braces, this test guards only the nested location check.
        if ("1".equals(entry.is_d2d))
            if (!TextUtils.isEmpty(entry.d2d_location)) {
                if (entry.d2d_location.contains("||")) {
                    // Locations separated by "||" are spread out with three spaces, so "A||B"
                    // becomes "A   B".
                    String d2dStr = entry.d2d_location.replaceAll("\\|\\|", "   ");
                    tv_sporttype_d2dloc.append(" " + d2dStr);
                } else {
                    tv_sporttype_d2dloc.append(" " + entry.d2d_location);
                }
            }

        tv_arrangement_sum.setText(entry.student_count + "人约过");
        btn_d2d_equipment.setText(entry.train_desc);

        // star is a string on this entity and must parse as a float; rounding and the empty-slot
        // count then follow the PartnerAdapter scheme.
        float star = Float.parseFloat(entry.star);
        linearStat.removeAllViews();
        int starIndex = -1;
        for (int i = 0; i < (int) (star + 0.5); i++) {
            ImageView iv = new ImageView(mContext);
            iv.setBackgroundResource(R.drawable.icon_star_on);
            linearStat.addView(iv);
            starIndex = i;
        }
        int j;
        // With n filled stars, 5 - n empty stars follow, and none are added when n is more than 5.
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



        return convertView;
    }
}
