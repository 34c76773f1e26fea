/*
 * Keeps its own list of class entities and shows each one as a course row: name, weekday and a
 * date with start–end time worked out from second-based timestamps, place, description, and the
 * coach's picture, level and years of coaching. The coach picture loads through xUtils BitmapUtils
 * with a custom callback. Tapping the coach block opens the coach detail screen with the coach id
 * in a Bundle.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.entity.training.EntityClass;
import com.selvirix.vallavan.interfaces.CustomBitmapLoadCallBack;
import com.selvirix.vallavan.interfaces.SetListViewHeight;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.DateUtil;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseAdapter extends BaseAdapter {
    private Context context;
    private SetListViewHeight setListViewHeight;
    private ArrayList<EntityClass> list;
    private BitmapUtils bitmapUtils;

    public CourseAdapter(Context context) {
        this.context = context;
        // The context is kept as a SetListViewHeight only when it implements that interface;
        // otherwise the field stays null.
        if (context instanceof SetListViewHeight)
            setListViewHeight = (SetListViewHeight) context;
        list = new ArrayList<>();
        bitmapUtils = BitmapHelp.getBitmapUtils(context);
    }

    /**
     * The given items are copied into the adapter's own list, so later changes to the caller's
     * list do not show up until addAll is called again.
     */
    public void addAll(List<EntityClass> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            // Inflating against the parent without attaching it lets the row take the parent's
            // layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_info,
                    viewGroup, false);
        }

        final EntityClass entity = list.get(position);

        TextView tvCourseName = ViewHolder.get(convertView, R.id.tv_course_name);
        TextView tvWeekday = ViewHolder.get(convertView, R.id.tv_weekday);
        TextView tvTime = ViewHolder.get(convertView, R.id.tv_train_time);
        TextView tvPlace = ViewHolder.get(convertView, R.id.tv_train_place);
        TextView tvCourseDesc = ViewHolder.get(convertView, R.id.tv_course_desc);;
        ImageView ivHeadPic = ViewHolder.get(convertView, R.id.iv_item_coach_headpic);
        TextView tvCoachName= ViewHolder.get(convertView, R.id.tv_item_coach_name);
        TextView tvCoachLevel = ViewHolder.get(convertView, R.id.tv_item_coach_level);
        TextView tvTrainAge = ViewHolder.get(convertView, R.id.tv_item_train_age);
        LinearLayout llCoachInfo = ViewHolder.get(convertView, R.id.ll_coach_info);
        View viewTopLine = ViewHolder.get(convertView, R.id.view_top_line);

        tvCourseName.setText(entity.name);
        // start_time holds epoch seconds as a string. It is scaled to milliseconds here, and
        // parseLong throws if the string is not numeric.
        tvWeekday.setText(DateUtil.getWeekOfDate(new Date(Long.parseLong(entity.start_time) * 1000L)));

        // These DateUtil helpers take the millisecond value as a string, hence the empty-string
        // concatenation.
        String startHour = DateUtil.getHHmm("" + Long.parseLong(entity.start_time) * 1000L);
        String endHour = DateUtil.getHHmm("" + Long.parseLong(entity.end_time) * 1000L);
        String yyyyMMdd = DateUtil.getyyyyMMdd("" + Long.parseLong(entity.start_time) * 1000L);

        tvTime.setText(yyyyMMdd + "  " + startHour + "-" + endHour);
        tvPlace.setText(entity.location_desc);
        tvCourseDesc.setText(entity.class_desc);

        bitmapUtils.display(ivHeadPic, entity.coach_head_pic,
                new CustomBitmapLoadCallBack());
        tvCoachName.setText(entity.coach_name);
        tvCoachLevel.setText(LPUtils.getCoachLevel(entity.coach_level));
        tvTrainAge.setText("执教" + entity.coach_trian_age +"年");

        // Only the first row hides its top divider. Both branches set visibility because
        // convertView may come from another position.
        if(position == 0)
            viewTopLine.setVisibility(View.INVISIBLE);
        else
            viewTopLine.setVisibility(View.VISIBLE);

        // A new listener is attached on every bind so that it captures this row's entity. coach_id
        // is parsed only at tap time and throws there if it is not numeric.
        llCoachInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("COACH_ID", Integer.parseInt(entity.coach_id));
                bundle.putBoolean("COACH_DETAIL", false);
                CoachDetailActivity.startIntent(context, bundle);
            }
        });
        return convertView;
    }

}
