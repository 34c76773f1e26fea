/*
 * Shows the user's training course deals as list rows, one per EntityMyTrainingCourse in an
 * internal ArrayList that addAll and clear change before refreshing the list. Each row's status
 * text and action button depend on deal_state: state 2 offers payment through CreateDealDialog,
 * and state 4 offers a review through SureCourseDealActivity. Tapping a row's more-info area opens
 * CourseDealDetailActivity for a result, but only when the context is an AppointListActivity. That
 * tap also records the row's position, so setItemCanceled can later change that single row in
 * place.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.entity.training.EntityMyTrainingCourse;
import com.selvirix.vallavan.ui.mineledong.appointment.AppointListActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.CourseDealDetailActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.SureCourseDealActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 我的训练adapter!
 */
public class MyTrainingAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EntityMyTrainingCourse> list;
    /**
     * Starts at 0, so calling setItemCanceled before any more-info tap changes the first row.
     */
    private int mToRemoveIndex;//点击查看详情的item的index，详情页返回后使用

    public MyTrainingAdapter(Context context) {
        this.context = context;
        list = new ArrayList<EntityMyTrainingCourse>();
    }

    public void addAll(List<EntityMyTrainingCourse> data) {
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        this.list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int index) {
        return list.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_lv_training, null);
        }
        final EntityMyTrainingCourse data = list.get(position);
        LinearLayout llMoreInfo = (LinearLayout) contentView.findViewById(R.id.ll_more_info);
        TextView tvTrainName = ViewHolder.get(contentView, R.id.tv_train_name);
        tvTrainName.setText(data.sku_name);
        TextView tvInfo = ViewHolder.get(contentView, R.id.tv_info);
        tvInfo.setText(data.class_hour + "课时" + "  总价" + CommonUtil.buildYuanFromCentString(data.pay_price));
        TextView tvPayOrEval = ViewHolder.get(contentView, R.id.tv_pay);
        TextView tvState = ViewHolder.get(contentView, R.id.tv_couse_state);
        // The button is hidden first so a recycled row never keeps the button of an earlier row;
        // only states 2 and 4 make it visible again.
        tvPayOrEval.setVisibility(View.GONE);
        //状态6：退款完成
        if ("6".equals(data.deal_state))
            tvState.setText("退款完成");
        else {
            // For every state except 6, the status text and style come from LPUtils.
            LPUtils.setUserDealStateNoStroke(tvState, data.deal_state);
            if ("2".equals(data.deal_state)) {
                tvPayOrEval.setVisibility(View.VISIBLE);
                tvPayOrEval.setText("去支付");
                tvPayOrEval.setBackgroundResource(R.drawable.white_btn_bg_with_stroke);
                tvPayOrEval.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The static DealApi.fromWhere records where the deal flow started, and it
                        // is set before the dialog is built.
                        DealApi.fromWhere = "m_ad_training_dealInfo";
                        CreateDealDialog createDealDialog = new CreateDealDialog(context, CreateDealDialog.TRAIN_DEAL, data.pay_price, "", data.deal_id
                                , CreateDealDialog.TRAIN_FROM_APPOINT_LIST);
                        createDealDialog.show();
                        createDealDialog.checkAndSetCouponName(data.coupon_name);
                    }
                });
            } else {
                tvPayOrEval.setVisibility(View.GONE);
            }
        }

        // This check runs after the block above, so for state 4 its text replaces what LPUtils set
        // and the button becomes a review link.
        if ("4".equals(data.deal_state)) {
            tvState.setText("已上课");
            tvPayOrEval.setVisibility(View.VISIBLE);
            tvPayOrEval.setBackgroundResource(R.drawable.white_btn_bg_with_stroke);
            tvPayOrEval.setText("去评价");
            tvPayOrEval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle pjBundle = new Bundle();
                    pjBundle.putString("deal_id", data.deal_id);
                    pjBundle.putString("sku_name", data.sku_name);
                    CommonUtil.startIntent(context, pjBundle, SureCourseDealActivity.class);
                }
            });
        }
        // A new bundle is built on each bind, so the detail page always gets this row's train_id
        // and deal_id even when the view is recycled.
        final Bundle bundle = new Bundle();
        bundle.putString("train_id", data.train_id);
        bundle.putString("deal_id",data.deal_id);
        //显示更多内容
        llMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CourseDealDetailActivity.class);
                intent.putExtras(bundle);
                DealApi.fromWhere = "m_ad_training_dealInfo_skuDetail";
                // From any other context the tap only sets fromWhere and opens nothing; the
                // activity receives the result under request code 100.
                if (context instanceof AppointListActivity) {
                    // position is captured at bind time, so it is the index this row had when it
                    // was last drawn.
                    mToRemoveIndex = position;
                    ((AppointListActivity) context).startActivityForResult(intent, 100);
                }
            }
        });
        return contentView;
    }

    /**
     * 把最后点击的item设置为已取消，只更新这一项，保持index不变
     */
    public void setItemCanceled() {
        // The item stays in the list. State 7 matches none of 2, 4 or 6, so the redrawn row shows
        // LPUtils' text and no button.
        list.get(mToRemoveIndex).deal_state = "7";
        notifyDataSetChanged();
    }

}
