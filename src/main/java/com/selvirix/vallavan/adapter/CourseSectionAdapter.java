/*
 * Flattens a list of stadium groups, each with a list of course SKUs, into one ListView. By
 * default each group shows at most two rows until its footer is tapped. getCount walks the groups
 * to total the visible rows and rebuilds locationArray and positionGroupMap. getItem maps a flat
 * position to its group and also sets the shared fields posflag, showMore and showBlank. getView
 * calls getItem first and then reads those fields, so they describe only the most recent lookup.
 * Sold-out SKUs are drawn greyed and desaturated.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.entity.coach.EntityCoachLocation;
import com.selvirix.vallavan.entity.train2.EntityExcellentCourseList;
import com.selvirix.vallavan.lib.ui.BasicItem;
import com.selvirix.vallavan.lib.ui.LabelView;
import com.selvirix.vallavan.ui.course.CoureDetailFixedTimeLocationActivity;
import com.selvirix.vallavan.ui.findcoach.FixedPlaceMapActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.UIUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseSectionAdapter extends BaseAdapter {
    private Context mContext;
    private BitmapUtils mBitmapUtils;
    private int resource = R.layout.item_course_selection_list;

    private List<Object> mObjects = new ArrayList<>();

    private RadiusCornorBitmapLoadCallBack radiusCallback;
    /**
     * Index of the row inside its group, written by the last getItem call; -1 until the first
     * lookup.
     */
    private int posflag = -1;
    private boolean showMore = false;
    private boolean showBlank = false;
    private int disableColor = 0;
    private boolean isHideLine = true;  //默认隐藏自定义上下线
    private int mColorA5 = 0;
    private int mTransparentColor = 0;
    /**
     * Null until the first footer tap, and isShowMore treats that as true, so every group starts
     * collapsed.
     */
    private boolean[] showMoreRule;
    private EntityCoachLocation.EntityLocationObj[] locationArray;
    private ColorMatrixColorFilter filter;
    /**
     * Maps each flat row position to its group index. getCount fills it, and the header and footer
     * click handlers use it.
     */
    private Map<Integer, Integer> positionGroupMap = new HashMap<>();

    private static final int MAX_SHOWN_COUNT = 2;
    public CourseSectionAdapter(Context context, int resource,
                                List<Object> objects) {
        mContext = context;
        this.resource = resource;
        mObjects = objects;
        mBitmapUtils = BitmapHelp.getNewBitmapUtils(mContext);
        radiusCallback = new RadiusCornorBitmapLoadCallBack(UIUtils.dip2px(4));
        mColorA5 = mContext.getResources().getColor(R.color.color_a5);
        disableColor = mColorA5;
        mTransparentColor = mContext.getResources().getColor(R.color.color_transparent);
        ColorMatrix matrix = new ColorMatrix();
        // Zero saturation makes a grayscale filter, which is applied to the pictures of sold-out
        // SKUs.
        matrix.setSaturation(0f);
        filter = new ColorMatrixColorFilter(matrix);

    }
    @Override
    public Object getItem(int position) {
        // Example with collapsed groups of 3 and 1 SKUs, whose visible counts are 2 and 1.
        // Position 1 lands in group 0 with posflag 1, so showMore and showBlank are both true.
        // Position 2 lands in group 1 with posflag 0, where showBlank is false because that group
        // is last.
        int total = 0;
        int group = 0;
        for(Object obj : mObjects) {
            // Every element of mObjects must be an EntityItemSKUList, or this cast throws
            // ClassCastException.
            EntityExcellentCourseList.EntityItemSKUList item = (EntityExcellentCourseList.EntityItemSKUList)obj;
            int count = getGroupCount(group, item.data.size());
            if(position < total + count) {
                posflag = position - total;

                showMore = item.data.size() > MAX_SHOWN_COUNT  && (posflag == MAX_SHOWN_COUNT - 1) && isShowMore(group);
                showBlank = posflag == (count - 1);
                // The last group is found by reference, so only groups followed by another one get
                // the blank spacer.
                boolean hasNextContainer = obj != mObjects.get(mObjects.size() - 1);
                showBlank &= hasNextContainer;

                return item;
            }
            total +=count;
            group++;
        }
        // Returns null when the position is past the visible total.
        return null;
    }

    private int getGroupCount(int groupPos, int totalCount) {
        // A collapsed group shows min(size, 2) rows, e.g. 5 SKUs give 2 and 1 SKU gives 1; an
        // expanded group shows all of them.
        return isShowMore(groupPos) ? Math.min(totalCount, MAX_SHOWN_COUNT) : totalCount;
    }

    private boolean isShowMore(int groupPos) {
        boolean isShow = true;
        try {
            // Any failure here, whether a null array or an index past its end, leaves the default
            // true, which means collapsed.
            isShow = showMoreRule[groupPos];
        } catch (Exception e) {

        }
        return isShow;
    }

    @Override
    public int getCount() {
        int total = 0;
        int group = 0;
        // Rebuilt on every count pass with one single-entry location list per group, made from
        // that group's stadium name, coordinates and distance.
        locationArray = new EntityCoachLocation.EntityLocationObj[mObjects.size()];
        for(Object obj : mObjects) {
            EntityExcellentCourseList.EntityItemSKUList item = (EntityExcellentCourseList.EntityItemSKUList)obj;

            locationArray[group] = new EntityCoachLocation.EntityLocationObj();
            locationArray[group].location_list = new ArrayList<>();
            locationArray[group].location_list.add(new EntityCoachLocation.EntityCoachLocationItem(
                    item.stadium_name, item.lat, item.lon, item.distance
            ));

            // With visible counts 2 and 1, positions 0 and 1 map to group 0 and position 2 maps to
            // group 1.
            for(int i = total; i < total + getGroupCount(group, item.data.size()); i++){
                positionGroupMap.put(i, group);
            }

            total += getGroupCount(group, item.data.size());
            group++;
        }
        return total;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(resource, parent, false);
        }
        final BasicItem header = (BasicItem)v.findViewById(R.id.item_location);
        LinearLayout footer = (LinearLayout)v.findViewById(R.id.footer);
        View blank = v.findViewById(R.id.blank);
        // Must run before any read of posflag, showMore or showBlank below, because it is the call
        // that sets them.
        EntityExcellentCourseList.EntityItemSKUList item = (EntityExcellentCourseList.EntityItemSKUList)getItem(position);

        // posflag is 0 on the first row of every group, so each group gets its own header and
        // separator.
        if(position == 0 || posflag == 0) {
            header.setVisibility(View.VISIBLE);
            header.setTitle(item.stadium_name);
            header.setRightValue(item.distance);

            v.findViewById(R.id.x_seperator).setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
            v.findViewById(R.id.x_seperator).setVisibility(View.GONE);
        }
        //如果是多加的data改成footer的标志
        footer.setVisibility(showMore ? View.VISIBLE : View.GONE);
        blank.setVisibility(showBlank ? View.VISIBLE : View.GONE);
        final EntityExcellentCourseList.DataEntity obj = item.data.get(posflag);

        // A SKU with no stock left, zero or negative, is drawn in the disabled style.
        boolean isFull = obj.sub_stock_left <= 0;
        TextView title = (TextView)v.findViewById(R.id.title);
        title.setText(obj.spu_name);
        TextView subTitle = (TextView)v.findViewById(R.id.sub_title);
        // An empty participation count clears the subtitle so that a recycled row does not keep
        // old text.
        if (!TextUtils.isEmpty(obj.accu_buy_count)) {
            subTitle.setText(String.format("%s人参与过",obj.accu_buy_count));
        } else {
            subTitle.setText("");
        }
		ImageView img = (ImageView)v.findViewById(R.id.img);
        mBitmapUtils.display(img, obj.spu_pic_head, radiusCallback);
        TextView txtPrice = (TextView)v.findViewById(R.id.price);
        txtPrice.setText(obj.sub_price);
        LabelView mLable = (LabelView)v.findViewById(R.id.area_list);
        mLable.setDefColor(isFull ? disableColor : 0);
        mLable.initData(obj.sku_remark);
        mLable.setHideLines(isHideLine);
        // The view keeps the filter and applies it to whichever drawable the load sets later.
        img.setColorFilter(isFull ? filter : null);
        ImageView imgNoRest = (ImageView)v.findViewById(R.id.no_rest);
        imgNoRest.setVisibility(isFull ? View.VISIBLE : View.GONE);
        // Colors are set in both states because a recycled row may have shown a sold-out SKU
        // before.
        title.setTextColor(isFull ? disableColor : mContext.getResources().getColor(R.color.color_33));
        subTitle.setTextColor(isFull ? disableColor : mContext.getResources().getColor(R.color.color_a5));
        txtPrice.setTextColor(isFull ? disableColor : mContext.getResources().getColor(R.color.color_price));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("sku_id", obj.sku_id);
                CoureDetailFixedTimeLocationActivity.startIntent(mContext, bundle);
            }
        });
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array is created on the first tap with every group collapsed, so only the
                // tapped group then expands.
                if (showMoreRule == null || showMoreRule.length == 0) {
                    showMoreRule = new boolean[mObjects.size()];
                    for (int i = 0; i < showMoreRule.length; i++) {
                        showMoreRule[i] = true;
                    }
                }
                // Expands the tapped row's group. notifyDataSetChanged then makes getCount return
                // the group's full size and rebuild the position map.
                showMoreRule[positionGroupMap.get(position)] = false;
                notifyDataSetChanged();
            }
        });
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes this group's location entry, built in getCount, to the map screen as a
                // Serializable.
                bundle.putSerializable("loc_data", locationArray[positionGroupMap.get(position)]);

                CommonUtil.startIntent(mContext, bundle, FixedPlaceMapActivity.class);
            }
        });
        return v;
    }
}
