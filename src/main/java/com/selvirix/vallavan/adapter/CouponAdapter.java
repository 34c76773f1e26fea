/*
 * Binds a list of coupon entities to item_coupon rows and shows each coupon's amount, usable range
 * and expiry date. Types 1 and 3 show "￥" before card_value divided by 100. Type 2 shows
 * card_value divided by 10 before "折". The number's printed length sets a horizontal text squeeze
 * so that long amounts fit. expire_time is read as seconds since the epoch by both the row date
 * and isExpired.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.entity.coupon.EntityCoupon;
import com.selvirix.vallavan.utils.DimenUtils;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private Context mContext;
    private List<EntityCoupon> mData;
    private boolean isUsingCoupon;
    /**
     * Renders the expiry date as year.month.day with dot separators; one instance is reused for
     * every row.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");

    public CouponAdapter(Context context, List<EntityCoupon> data) {
        mContext = context;
        mData = data;
    }

    public void setIsUsingCoupon(boolean isUsingCoupon) {
        this.isUsingCoupon = isUsingCoupon;
    }

    /**
     * Appends rather than replaces, and duplicates are not filtered. The list handed to the
     * constructor is the one that grows, so it must be mutable.
     */
    public void updateData(List<EntityCoupon> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public boolean isExpired(int position) {
        EntityCoupon data = mData.get(position);
        // expire_time is in seconds, so it is scaled to milliseconds before the comparison in
        // isTimeExpired.
        long effectiveTime = data.expire_time * 1000L;
        return isTimeExpired(effectiveTime);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public EntityCoupon getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntityCoupon data = mData.get(position);
        // Both fields are parsed on every bind, so a non-numeric card_type or card_value throws
        // NumberFormatException here.
        int type = Integer.parseInt(data.card_type);
        int value = Integer.parseInt(data.card_value);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, null);
        }
        LinearLayout holder = ViewHolder.get(convertView, R.id.coupon_holder);
        TextView coupon_text_left = ViewHolder.get(convertView, R.id.item_coupon_txt_left);
        TextView coupon_text_right = ViewHolder.get(convertView, R.id.item_coupon_txt_right);
        TextView coupon_name = ViewHolder.get(convertView, R.id.item_coupon_name);
        TextView coupon_use_range = ViewHolder.get(convertView, R.id.item_coupon_use_range);
        TextView coupon_effective_time = ViewHolder.get(convertView, R.id.item_coupon_effective_time);
        ImageView iv_expire = ViewHolder.get(convertView, R.id.iv_expire);

        // Stays 0 for any type other than 1, 2 or 3, which leaves the scale at 1 and keeps
        // whatever texts the recycled view last held.
        int valueLen = 0;

        switch (type) {
            case 1:
            case 3:
                //满减
                coupon_text_left.setText("￥");
                // Whole amounts drop the decimal, e.g. 2500 shows "25" (length 2), while 2550
                // shows "25.5" (length 4).
                if(value % 100 == 0){
                    coupon_text_right.setText(value / 100 + "");
                    valueLen = (value / 100 + "").length();
                } else
                {
                    coupon_text_right.setText(value / 100f + "");
                    valueLen = (value / 100f + "").length();
                }

                // Sizes, boldness and padding are set on both views in each branch because a
                // recycled row may have been laid out for the other type.
                coupon_text_left.setTextSize(19);
                coupon_text_right.setTextSize(42);
                coupon_text_left.getPaint().setFakeBoldText(false);
                coupon_text_right.getPaint().setFakeBoldText(true);

                coupon_text_left.setPadding(0, 0, 0, DimenUtils.dipToPixel(mContext,5));
                coupon_text_right.setPadding(0,0,0,0);

                break;
            case 2:
                //打折
                if(value % 10 == 0){
                    coupon_text_left.setText(value / 10 + "");
                    valueLen = (value / 10 + "").length();
                } else {
                    coupon_text_left.setText(value / 10f + "");
                    valueLen = (value / 10f + "").length();
                }
                coupon_text_right.setText("折");

                coupon_text_left.setTextSize(42);
                coupon_text_right.setTextSize(19);
                coupon_text_left.getPaint().setFakeBoldText(true);
                coupon_text_right.getPaint().setFakeBoldText(false);

                coupon_text_left.setPadding(0, 0, 0, 0);
                coupon_text_right.setPadding(0,0,0,DimenUtils.dipToPixel(mContext,5));
                break;
        }
        // The same factor goes on both views, e.g. "25.5" has length 4 and gives 0.8.
        coupon_text_left.setTextScaleX(getTextScale(valueLen));
        coupon_text_right.setTextScaleX(getTextScale(valueLen));

        long effectiveTime = data.expire_time * 1000L;
        Date effectiveDate = new Date(effectiveTime);
        String range = mContext.getResources().getString(R.string.coupon_use_range);
        // A blank or whitespace-only limit_desc falls back to a fixed default range text.
        if (data.limit_desc != null && data.limit_desc.trim().length() != 0) {
            range += data.limit_desc.trim();
        } else {
            range += "找教练、找陪练";
        }
        String time =  mContext.getResources().getString(R.string.coupon_effective_time) +
                formatter.format(effectiveDate);

        coupon_name.setText(data.card_name);
        coupon_use_range.setText(range);
        coupon_effective_time.setText(time);

        return convertView;
    }



    /**
     * @return true 过期
     *         false 没过期
     */
    private boolean isTimeExpired(long time){
        // Both sides are cut to whole seconds, so a time within the current second still counts as
        // not expired.
        return (time/1000 < (new Date()).getTime()/1000);
    }
	/**
     * 返回文字水平缩放
     * @param len 长度
     */
    private float getTextScale(int len) {
        // Lengths up to 2 keep full width, and each longer length narrows by 5% per character: 3
        // gives 0.85 and 5 gives 0.75.
        float size = 1;
        if (len > 2) {
            size = 1 - 0.05f * len;
        }
        return size;
    }

}
