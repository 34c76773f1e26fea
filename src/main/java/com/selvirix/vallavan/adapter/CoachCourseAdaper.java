/*
 * List adapter over a list of course SKU items that the caller supplies. The items are stored as
 * Object and cast back for each row, and each row uses the layout resource given to the
 * constructor. Each row sets a title, price, description and subtitle, then loads the SPU head
 * picture with corners rounded by 4dp.
 */
package com.selvirix.vallavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.entity.train2.EntitySKUList2;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.UIUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CoachCourseAdaper extends BaseAdapter {

    /**
     * This default is always replaced, because the only constructor assigns the resource argument.
     */
    private int resource = R.layout.item_custom_course_2;
    private List<Object> mObjects = new ArrayList<Object>();
    private Context mContext;
    private BitmapUtils mBitmapUtils;
    private RadiusCornorBitmapLoadCallBack radiusCallback;

    public CoachCourseAdaper(Context context, int resource, List<Object> objects) {
        this.mContext = context;
        this.resource = resource;
        // The caller's list is kept by reference, so changes to it show after notifyDataSetChanged
        // is called.
        this.mObjects = objects;
        mBitmapUtils = BitmapHelp.getNewBitmapUtils(mContext);
        // One callback instance is shared by all rows; its radius is 4dp converted to pixels.
        radiusCallback = new RadiusCornorBitmapLoadCallBack(UIUtils.dip2px(4));
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resource, null);
        }
        // Every element must be an EntitySKUItem, otherwise this cast throws ClassCastException.
        EntitySKUList2.EntitySKUItem obj = (EntitySKUList2.EntitySKUItem) mObjects.get(position);

        // A null text field is shown as empty text. Any other exception is only logged, and the
        // remaining text fields in this block are skipped.
        try {
            TextView title = ((TextView) convertView.findViewById(R.id.title));
            title.setText(obj.sub_name);

            TextView mPrice = (TextView) convertView.findViewById(R.id.price);
            mPrice.setText(obj.sub_price == null ? "" : obj.sub_price.trim());

            TextView mDesc = (TextView) convertView.findViewById(R.id.desc);
            mDesc.setText(obj.desc == null ? "" : obj.desc.trim());


            TextView mSubtitle = (TextView) convertView.findViewById(R.id.sub_title);
            mSubtitle.setText(obj.sub_title == null ? "" : obj.sub_title.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView img = ((ImageView) convertView.findViewById(R.id.img));
        // This call sits outside the try block, so the image still loads even if a text field
        // failed.
        mBitmapUtils.display(img, obj.spu_head_pic, radiusCallback);
        return convertView;
    }

}
