/*
 * Shows the SKU items of one product as rows with name, place, distance, deadline, current and
 * struck-through old price, a coloured zone tag and a sign-up button. Each getView call inflates a
 * new row and attaches two click handlers. The sign-up button opens ordering, or phone binding
 * first for a logged-in user with no phone number; the rest of the row opens SKUDetailActivity.
 * Both handlers log an analytics event, and the row handler also writes the static
 * DealApi.fromWhere before starting the detail screen.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.entity.train2.EntitySKUList;
import com.selvirix.vallavan.ui.course.OrderCourseActivity;
import com.selvirix.vallavan.ui.course.SKUDetailActivity;
import com.selvirix.vallavan.ui.login.BindPhoneActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.VallaVanUtils;
import com.vallavan.reborn.R;
import com.umeng.analytics.MobclickAgent;

public class SKUInSPUAdapter extends CommonAdapter<EntitySKUList.EntitySKUItem> {

    public SKUInSPUAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not used, so nothing from
        // another item carries over.
        View view = mInflater.inflate(R.layout.item_sku_inspu, null);
        final EntitySKUList.EntitySKUItem item = mData.get(position);
        TextView tvName = ((TextView) view.findViewById(R.id.tv_rr_name));
        TextView tvTag = ((TextView) view.findViewById(R.id.tv_tag));
        TextView tvDistance = ((TextView) view.findViewById(R.id.tv_distance));
        TextView tvLocation = ((TextView) view.findViewById(R.id.tv_location));
        TextView tvDeadline = ((TextView) view.findViewById(R.id.tv_signup_deadline));
        TextView tvNewPrice = ((TextView) view.findViewById(R.id.tv_rr_new_price));
        TextView tvOldPrice = ((TextView) view.findViewById(R.id.tv_rr_old_price));
        TextView tvSignup = ((TextView) view.findViewById(R.id.tv_signup));
        tvName.setText(item.title);
        tvLocation.setText(item.location);
        tvDistance.setText(item.distance);
        tvDeadline.setText(item.time_desc);
        tvNewPrice.setText(CommonUtil.buildYuanFromCentString(String.valueOf(item.price)));
        // setFlags replaces the paint's whole flag set, which is why anti-aliasing is set here
        // alongside strike-through.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvOldPrice.setText(CommonUtil.buildYuanFromCentString(String.valueOf(item.raw_price)));
        // is_full 1 greys the button and makes it unclickable, and 0 enables it with the sign-up
        // handler. Any other value leaves the layout's defaults and attaches no handler.
        if (1 == item.is_full) {
            tvSignup.setBackgroundResource(R.color.support_text);
            tvSignup.setClickable(false);
        } else if (item.is_full == 0) {
            tvSignup.setBackgroundResource(R.drawable.btn_radius_bg);
            tvSignup.setClickable(true);
            tvSignup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "21021008");
                    Bundle bundle = new Bundle();
                    bundle.putString("sub_id", item.sku_id);
                    bundle.putString("courseName", item.title);
                    // The order screen gets place and deadline as two lines joined by a newline.
                    // The price is formatted by buildYuanFromCentString3.
                    bundle.putString("timePlace", item.location + "\n" + item.time_desc);
                    bundle.putString("totalPrice", CommonUtil.buildYuanFromCentString3(String.valueOf(item.price)));
                    // The user goes to phone binding, with from=1, only when Constant.ISLOGIN is
                    // true and VallaVanUtils.hasTelNumber is false.
                    if (Constant.ISLOGIN && !VallaVanUtils.hasTelNumber()) {
                        bundle.putInt("from", 1);
                        CommonUtil.startIntent(mContext, bundle, BindPhoneActivity.class);
                    } else {
                        CommonUtil.startIntent(mContext, bundle, OrderCourseActivity.class);
                    }
                }
            });
        }
        TextView tvZone = (TextView) view.findViewById(R.id.tv_zone);
        if (item.zone_info != null) {
            tvZone.setVisibility(View.VISIBLE);
            try {
                // Removes the first "0x" or "0X" and the first "#", reads the rest as hex, and ORs
                // in 0xff000000 to force full opacity. For example "#33AAFF" gives 0xFF33AAFF, and
                // the alpha digits of an eight-digit value are overwritten. Any failure, including
                // a null color_2, is swallowed, and the tag stays visible with its layout
                // background and text.
                long color = 0xff000000 | Long.parseLong(item.zone_info.color_2.replaceFirst(
                        "0[xX]", "").replaceFirst("#", ""), 16);
                tvZone.setBackgroundColor((int) color);
                tvZone.setText(item.zone_info.name);
            } catch (Exception ex) {
            }
        } else {
            tvZone.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "21021009");
                // fromWhere is a static field, and it is written here before SKUDetailActivity
                // starts.
                DealApi.fromWhere = "m_ad_training_spuDetail_skuDetail";
                Bundle bundle = new Bundle();
                bundle.putString("sku_id", item.sku_id);
                SKUDetailActivity.startIntent(mContext, bundle);
            }
        });
        return view;
    }
}
