/*
 * List adapter for coaches. Each row shows a head picture, the name, a starting price with the
 * number enlarged and bold, a row of colored label chips, the coach description, and a stats line
 * with booking and course counts plus an optional distance on the right. Because rows are
 * recycled, getView first strips the views it added on the previous bind and then rebuilds them:
 * the chips after the first child of the label row, and everything in rows two and three. Data
 * changes only through addAll and clear, and both calls notify the list.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.interfaces.CustomBitmapLoadCallBack;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CoachAdapter extends BaseAdapter {
    public boolean showSportType = false;
    private Context mContext;
    private List<EntityCoach> mData;
    private BitmapUtils mBitmapUtils;
    private String mFixPic;
    private boolean isSuperCoach;

    public CoachAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<EntityCoach>();
        mBitmapUtils = BitmapHelp.getBitmapUtils(context);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setFixPic(String fixUrl) {
        mFixPic = fixUrl;
    }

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
        // Returns null for an empty list instead of letting ArrayList throw; when the list has
        // entries, position must still be in range.
        return mData.size() == 0 ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coach_list, null);
        }
        EntityCoach c = mData.get(position);
        ImageView pic = (ImageView) ViewHolder.get(convertView, R.id.iv_item_coach_headpic);
        // Uses the full-path URL and falls back to head_pic_url when the full path is null or
        // empty.
        mBitmapUtils.display(pic, TextUtils.isEmpty(c.head_pic_url_full_path) ? c.head_pic_url : c.head_pic_url_full_path, new CustomBitmapLoadCallBack());
        TextView name = ViewHolder.get(convertView, R.id.name);
        TextView price = ViewHolder.get(convertView, R.id.price);
        name.setText(c.name);

        // 放大并加粗价格数字部分（去掉首字符和末尾的"起"）
        SpannableString spannableString = new SpannableString(CommonUtil.buildYuanFromCentString(c.price_1v1) + "起");
        // Worked example: if the built string is "X200", the text is "X200起" with length 5, so
        // both spans cover indices 1 up to 4 exclusive, which is "200".
        spannableString.setSpan(new RelativeSizeSpan((float) 1.5), 1, spannableString.length() - 1, 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, spannableString.length() - 1, 0);
        price.setText(spannableString);

        LinearLayout mCoachInfo = ViewHolder.get(convertView, R.id.coach_detail_info);
        // The code depends on this layout structure: the first child of coach_detail_info is a
        // group whose first child is the label row, and its second and third children are
        // RelativeLayouts. Any other structure makes these casts throw ClassCastException.
        LinearLayout mRow1 = (LinearLayout) ((ViewGroup) mCoachInfo.getChildAt(0)).getChildAt(0);
        RelativeLayout mRow2 = (RelativeLayout) mCoachInfo.getChildAt(1);
        RelativeLayout mRow3 = (RelativeLayout) mCoachInfo.getChildAt(2);

        //初始化view的item
        if(true){
            // Removes children from the last one down to index 1 and keeps child 0; counting down
            // keeps the remaining indices valid while views are removed.
            for(int i=mRow1.getChildCount()-1;i>0;i--){

                View chilerenmView = mRow1.getChildAt(i);
                mRow1.removeView(chilerenmView);
            }
        }

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int padding = 8;
        param.setMargins(padding, 0, padding, 0);
        if (c != null && c.lable != null) {
            // k visits every label, while j is the insert index. j starts at 1, right after the
            // kept child, and moves forward only for labels that have text. For example, labels
            // "A", "" and "B" land at indices 1 and 2.
            for (int k = 0, j = 1; k < c.lable.size(); k++) {
                EntityCoach.LabelObject obj = c.lable.get(k);
                if (!TextUtils.isEmpty(obj.desc)) {
                    TextView tmp = getTextView(mContext, obj.desc, obj.color, R.color.white);
                    tmp.setLayoutParams(param);
                    tmp.setPadding(padding, 0, padding, 0);
                    tmp.setTextSize(15);
                    mRow1.addView(tmp, j++);
                }
            }
        }
        // Rows two and three are cleared completely because all of their content is built on each
        // bind.
        mRow2.removeAllViews();
        mRow2.addView(getTextView(mContext, c.coach_desc, ""), 0);
        mRow3.removeAllViews();
        // Each part is left out when its count is empty. For example, counts "12" and "3" give
        // "12人约过  3个课程", and an empty booking count gives "  3个课程".
        mRow3.addView(getTextView(mContext, (TextUtils.isEmpty(c.coach_eval_count) ? "" : c.coach_eval_count + "人约过") + "  " + (TextUtils.isEmpty(c.sku_count) ? "" : c.sku_count + "个课程"), "", R.color.support_text), 0);
        // A booking count of exactly "0" after trimming hides the whole stats text, including the
        // course count.
        if(!TextUtils.isEmpty(c.coach_eval_count)&&c.coach_eval_count.trim().equals("0")){
            mRow3.getChildAt(0).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(c.distance)) {
            TextView tmp = getTextView(mContext, c.distance, "", R.color.support_text);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tmp.setLayoutParams(lp);
            // The distance goes at index 1, after the stats text, and is pinned to the parent's
            // right edge.
            mRow3.addView(tmp, 1);
        }
        return convertView;
    }

    private TextView getTextView(Context c, String txt, String bgColor) {
        return getTextView(c, txt, bgColor, 0);
    }

    /**
     * A txtcolor of 0 selects the main_text color; any other value is used as a color resource id.
     */
    private TextView getTextView(Context c, String txt, String bgColor, int txtcolor) {
        TextView tv = new TextView(c);
        tv.setTextSize(13);
        tv.setTextColor(mContext.getResources().getColor(txtcolor == 0 ? R.color.main_text : txtcolor));
        if (!TextUtils.isEmpty(txt)) {
            tv.setText(txt);
        }
        if (!TextUtils.isEmpty(bgColor)) {
            // bgColor is hex with an optional 0x or 0X prefix, and non-hex text makes parseLong
            // throw NumberFormatException. It is parsed as a long, so values above 0x7FFFFFFF do
            // not overflow, and the OR then sets the alpha byte to FF so the color is fully
            // opaque. For example, "0x3A8FE0" becomes 0xFF3A8FE0.
            long color = Long.parseLong(bgColor.replaceFirst("0[xX]", ""), 16);
            color |= 0x00000000ff000000;
            tv.setBackgroundColor((int) color);
        }
        return tv;
    }

    public void setIsSuperCoach(boolean isSuperCoach) {
        this.isSuperCoach = isSuperCoach;
    }
}
