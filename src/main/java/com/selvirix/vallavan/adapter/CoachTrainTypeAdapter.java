/*
 * Adapter that lists sport type names, built on CommonAdapter's mContext and mData. A type whose
 * type field equals "1" is drawn in the body text color, and any other type is drawn in the main
 * color.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirix.vallavan.entity.coach.EntityCoachTrainType;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;

/***
 * 教练运动类型的adapter
 */
public class CoachTrainTypeAdapter extends CommonAdapter<EntityCoachTrainType.EntityMainType> {

    public CoachTrainTypeAdapter(Context mContext) {
        super(mContext);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = null==convertView ? LayoutInflater.from(mContext).inflate(R.layout.item_coach_traintype, null):convertView;
        EntityCoachTrainType.EntityMainType entityMainType = mData.get(position);
        TextView tvTypeName = ViewHolder.get(convertView,R.id.tv_type_name);
        tvTypeName.setText(entityMainType.name);
        // Putting the constant first means a null type counts as not "1" instead of throwing; both
        // branches set a color, so a recycled row never keeps the wrong one.
        if("1".equals(entityMainType.type)){//教练自己的运动类型,灰色显示
            tvTypeName.setTextColor(mContext.getResources().getColor(R.color.body_text));
        }else{
            tvTypeName.setTextColor(mContext.getResources().getColor(R.color.main_color));
        }
        return convertView;
    }
}
