/*
 * List adapter for appointment order entries. It keeps its own list, and each row shows the
 * coach's head picture, name, training type, training time, deal state and the paid price
 * converted from cents to yuan. Callers change the data only through addAll, clearData and
 * removeItem, and each of these calls notifyDataSetChanged so the attached list redraws.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.entity.course.EntityCoachDeal;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**我是私教_待确定约课
 */
public class AppointAdapter extends BaseAdapter {
    private Context context;
    private List<EntityCoachDeal.BodyEntity.ListEntity> ordList;
    private BitmapUtils bitmapUtils;

    public AppointAdapter(Context context) {
        this.context = context;
        // Starts empty, so getCount returns 0 until addAll is called.
        ordList = new ArrayList<EntityCoachDeal.BodyEntity.ListEntity>();
        bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext());
        // The default head picture is shown both while the image loads and when it fails, and
        // RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
        bitmapUtils.configDefaultLoadingImage(R.drawable.pic_default_head);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.pic_default_head);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    public void addAll(List<EntityCoachDeal.BodyEntity.ListEntity> ordList) {
        // Appends after the current entries; only the elements are copied, so the caller's list
        // object is not kept.
        this.ordList.addAll(ordList);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.ordList.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        // pos must be in 0..size-1, otherwise ArrayList throws IndexOutOfBoundsException.
        this.ordList.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ordList.size();
    }

    @Override
    public Object getItem(int position) {
        return ordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift for later rows after removeItem.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when none is recycled; on a reused row every field below
            // is overwritten, so no data from the previous order remains.
            convertView = LayoutInflater.from(context).inflate(R.layout.mine_appointment_slv_item, null);
        }
        ImageView ivSportPic = ViewHolder.get(convertView, R.id.mineord_slv_item_iv_sportpic);
        TextView tvName = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_name);
        TextView tvDate = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_date);
        TextView tvDealState = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_deal_state);
        TextView tvTotalPrice = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_total_price);
        TextView tvTrainType = ViewHolder.get(convertView, R.id.tv_sport_name);

        EntityCoachDeal.BodyEntity.ListEntity appOrder = ordList.get(position);
        // coach_info is read without a check, so every entry must carry a non-null coach_info.
        bitmapUtils.display(ivSportPic, appOrder.coach_info.coach_head_pic_url);
        tvName.setText(appOrder.coach_info.coach_name);
        tvTrainType.setText(appOrder.train_type);
        tvDate.setText(appOrder.train_time);
        LPUtils.setUserDealState(tvDealState, appOrder.deal_state);
        // pay_price holds cents, and CommonUtil turns it into a yuan string for display.
        tvTotalPrice.setText(CommonUtil.buildYuanFromCentString(appOrder.pay_price));
        return convertView;
    }


}
