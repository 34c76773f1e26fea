/*
 * Shows training class items from CommonAdapter's mData as rows with name, class time text, place,
 * coach name and distance. Tapping the distance opens StadiumMapActivity with the item's longitude
 * and latitude as string extras, plus a from_coursedetail flag. The tap does nothing when either
 * coordinate is empty.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirix.vallavan.entity.train.EntityTrainInfo;
import com.selvirix.vallavan.ui.fondness.StadiumMapActivity;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;

public class CoursePlanAdapter extends CommonAdapter<EntityTrainInfo.EntityClassItem> {

    public CoursePlanAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_plan, null);
        }
        final EntityTrainInfo.EntityClassItem entity = mData.get(position);
        TextView courseNmae = ViewHolder.get(convertView, R.id.tv_course_name);
        TextView tvWeekday = ViewHolder.get(convertView, R.id.tv_weekday);
        TextView tvPlace = ViewHolder.get(convertView, R.id.tv_train_place);
        TextView tvCoachName = ViewHolder.get(convertView, R.id.tv_coach_name);
        TextView tvDistance = ViewHolder.get(convertView, R.id.tv_distance);
        courseNmae.setText(entity.name);
        tvWeekday.setText(entity.class_time);
        tvPlace.setText(entity.location_desc);
        tvCoachName.setText(entity.coach_name);
        tvDistance.setText(entity.distance);
        // The listener is rebuilt on every bind so that it refers to the entity now shown in this
        // possibly recycled row.
        tvDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both coordinates must be non-empty, or the map screen is not opened.
                if (!TextUtils.isEmpty(entity.lon) && !TextUtils.isEmpty(entity.lat)) {
                    Intent intent = new Intent(mContext, StadiumMapActivity.class);
                    intent.putExtra("lon", entity.lon);
                    intent.putExtra("lat", entity.lat);
                    intent.putExtra("from_coursedetail", true);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
