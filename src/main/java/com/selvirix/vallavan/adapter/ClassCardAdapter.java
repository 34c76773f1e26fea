/*
 * Adapter for class cards, built on CommonAdapter's mContext and mData. Each row is first styled
 * by voucher_state. A value of "1" gets the main color, the usable divider and the use-now label;
 * any other value gets muted colors and the expired badge. The row then shows the coach head
 * picture, a "1对N" card title, the coach name with sport type, the remaining hours and the limit
 * text.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntityClassCard;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

/**我是私教-次卡 adapter
 */
public class ClassCardAdapter extends CommonAdapter<EntityClassCard> {
    private BitmapUtils bitmapUtils;
    private int mainColor;
    private int desireColor;
    private int bodyColor;

    public ClassCardAdapter(Context mContext) {
        super(mContext);
        bitmapUtils = BitmapHelp.getNewBitmapUtils(mContext,R.drawable.pic_default_head);
        // Colors are resolved once here rather than on every getView call.
        mainColor = mContext.getResources().getColor(R.color.main_color);
        desireColor =  mContext.getResources().getColor(R.color.color_ce);
        bodyColor =   mContext.getResources().getColor(R.color.body_text);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; both branches of the state check set every
        // styled view, so a reused row never keeps the previous card's look.
        convertView = null==convertView ? LayoutInflater.from(mContext).inflate(R.layout.item_class_card, null):convertView;
        EntityClassCard classCard = mData.get(position);
        LinearLayout llTop = ViewHolder.get(convertView, R.id.ll_top);
        ImageView ivHead = ViewHolder.get(convertView, R.id.iv_item_coach_headpic);
        TextView tvCardName = ViewHolder.get(convertView, R.id.tv_cardname);
        TextView tvCoachNameType = ViewHolder.get(convertView, R.id.tv_coachname_type);
        TextView tvLefttime = ViewHolder.get(convertView, R.id.tv_lefttime);
        TextView tv_use_now = ViewHolder.get(convertView, R.id.tv_use_now);
        TextView tvDesire = ViewHolder.get(convertView, R.id.tv_desire_time);
        ImageView ivCouponExpire = ViewHolder.get(convertView, R.id.iv_expire);
        View view = ViewHolder.get(convertView, R.id.view_line);

        //以下均来自服务器
        if (classCard.voucher_state.equals("1")) {//可用
            ivCouponExpire.setVisibility(View.GONE);
            llTop.setBackgroundColor(mainColor);
            view.setBackgroundResource(R.drawable.pic_not_desire);
            tv_use_now.setVisibility(View.VISIBLE);
            tvLefttime.setTextColor(mainColor);
        } else {//过期或者使用完
            ivCouponExpire.setVisibility(View.VISIBLE);
            llTop.setBackgroundColor(desireColor);
            view.setBackgroundResource(R.drawable.pic_desire);
            tv_use_now.setVisibility(View.GONE);
            tvLefttime.setTextColor(bodyColor);
        }
        bitmapUtils.display(ivHead, classCard.coach_head_pic_url);
        //1对3    综合课程
        tvCardName.setText(String.format("1对%s   %s", classCard.person_num , classCard.card_name));
        // train_flag must hold decimal digits, because Integer.parseInt throws
        // NumberFormatException on null, empty or non-numeric text; for example "3" parses to 3,
        // which is then looked up as a sport type id.
        String traintype= GlobalController.SportTypes.getSportTypeFromId(Integer.parseInt(classCard.train_flag));

        tvCoachNameType.setText(String.format("%s    %s教练", classCard.coach_name, traintype));
        // For example, a voucher_stock_hour of "5" gives "剩余5小时".
        tvLefttime.setText(String.format("剩余%s小时", classCard.voucher_stock_hour));
        tvDesire.setText(classCard.limit);
        return convertView;
    }
}
