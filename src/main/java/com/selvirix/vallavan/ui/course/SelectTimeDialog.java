/*
 * Bottom-sheet dialog for picking a time slot and a head count for a course before ordering. The
 * constructor lists the slots in data that have stock left, binds the header, and starts an async
 * fetch whose result is kept for later. Picking a row hides the list and shows that slot. It also
 * stores sub_id and sub_price, sets the picker limits and reprices. The location item swaps
 * between data's slots and the fetched slots. Submit needs a picked slot and starts either phone
 * binding or the order screen with a bundle.
 */
package com.selvirix.vallavan.ui.course;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.vallavan.adapter.RadiusCornorBitmapLoadCallBack;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.train2.EntityFfitSkuInfo;
import com.selvirix.vallavan.entity.train2.EntitySubList;
import com.selvirix.vallavan.lib.ui.BasicItem;
import com.selvirix.vallavan.lib.ui.MaxHeightListView;
import com.selvirix.vallavan.lib.ui.SimpleNumberPicker;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.login.BindPhoneActivity;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.VallaVanUtils;
import com.selvirix.vallavan.utils.UIUtils;
import com.selvirix.vallavan.views.CircleImageView;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The picked slot is held in sub_id, sub_price and time. These stay null or empty until a row is
 * clicked and are read by pricing and submit.
 */
public class SelectTimeDialog extends Dialog implements android.view.View.OnClickListener, SimpleNumberPicker.NumberChangeListener {

    private SimpleNumberPicker mNumPicker;
    private MaxHeightListView mTime;
    private BaseAdapter mAdapter;
    private Context mContext;
    private TextView mPrice;
    private EntityFfitSkuInfo mData;
    /**
     * Holds the slot names shown by the list. Index i matches timeSubs index i, because both lists
     * are always added to and cleared together.
     */
    private final List timeList = new ArrayList();
    private final List<EntityFfitSkuInfo.SubInfoEntity> timeSubs = new ArrayList<>();
    private BasicItem itemLocation;
    /**
     * Name of the picked slot, joined with the stadium name into the bundle's timePlace.
     */
    private String time;
    private LayoutInflater mInflater;
    /**
     * Id of the picked slot. It is null before any pick and set to empty whenever the list is
     * shown again. Either state blocks submit.
     */
    private String sub_id;
    private LinearLayout mLLUserPic;
    private TextView mTVUserCount;
    private HorizontalScrollView hs_usr_pic;
    private LinearLayout mCourseContainer;
    private Toast toast;
    /**
     * Tracks whether the location item is on. The constructor turns it on for the slots passed in
     * data.
     */
    private boolean isLocSelected = false;

    public SelectTimeDialog(Context context, EntityFfitSkuInfo data) {
        super(context, R.style.custom_dialog2);
        setContentView(R.layout.layout_select_course_time);
        mContext = context;
        mData = data;

        // An exception here, such as a null field in data, skips the rest of the binding.
        // settingDialog still runs afterwards.
        try {

            // Only slots with sub_stock_left above zero are listed. Others are left out of both
            // lists.
            for (EntityFfitSkuInfo.SubInfoEntity item : mData.sub_info) {
                if (item.sub_stock_left > 0) {
                    timeList.add(item.time_info.name);
                    timeSubs.add(item);
                }
            }

            mNumPicker = ((SimpleNumberPicker) findViewById(R.id.number_picker));
            mNumPicker.setNumberChangeListener(this);

            ((TextView) findViewById(R.id.title)).setText(mData.spu_info.spu_name);
            mPrice = (TextView) findViewById(R.id.price);
            mPrice.setText(mData.spu_info.sub_price);

            itemLocation = ((BasicItem) findViewById(R.id.item_location));
            itemLocation.setTitle(mData.stadium_info.stadium_name);
            itemLocation.setValue(mData.stadium_info.distance);
            isLocSelected = true;
            itemLocation.setSelected(isLocSelected);
            itemLocation.setOnClickListener(this);

            BitmapUtils mBitmapUtils = BitmapHelp.getNewBitmapUtils(mContext);
            RadiusCornorBitmapLoadCallBack radiusCallback = new RadiusCornorBitmapLoadCallBack(UIUtils.dip2px(4));
            ImageView img = (ImageView) findViewById(R.id.img);
             mBitmapUtils.display(img, mData.spu_info.spu_head_pic,radiusCallback);

            findViewById(R.id.submit).setOnClickListener(this);
            mTime = ((MaxHeightListView) findViewById(R.id.lv_time));

            // The adapter reads timeList directly, so every change to it needs
            // notifyDataSetChanged. Recycled rows only get their title reset.
            mAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return timeList.size();
                }

                @Override
                public Object getItem(int position) {
                    return timeList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    if (convertView == null)
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.select_time_dialog, null);
                    final String time = (String) timeList.get(position);
                    ((TextView) convertView.findViewById(R.id.title_item)).setText(time);
                    return convertView;
                }
            };
            mTime.setAdapter(mAdapter);
            mTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes timeSubs because it is kept parallel to timeList. The coach
                    // line comes from the clicked slot when the fetched slots are in use,
                    // otherwise from data's own coach_info.
                    EntityFfitSkuInfo.SubInfoEntity data;
                    EntityFfitSkuInfo.CoachInfoEntity mCoachInfo;
                    if (useSubListEntity) {
                        data = timeSubs.get(position);
                        mCoachInfo = ((EntitySubList.SubInfoEntity) data).coach_info;
                        ((TextView) mCourseContainer.findViewById(R.id.coach_info)).setText(mCoachInfo.name + " " + mCoachInfo.train_type + " 执教" + mCoachInfo.train_age + "年");
                    } else {
                        data = timeSubs.get(position);
                        ((TextView) mCourseContainer.findViewById(R.id.coach_info)).setText(mData.coach_info.name + " " + mData.coach_info.train_type + " 执教" + mData.coach_info.train_age + "年");
                    }

                    sub_id = data.sub_id;
                    mTime.setVisibility(View.GONE);
                    // The picker range follows this slot's min_count and max_count.
                    mNumPicker.setNumberLimit(data.min_count, data.max_count);
                    mCourseContainer.setVisibility(View.VISIBLE);
                    mCourseContainer.findViewById(R.id.left_img).setVisibility(View.GONE);
                    time = data.time_info.name;
                    ((TextView) mCourseContainer.findViewById(R.id.title_item)).setText(data.time_info.name);
                    mCourseContainer.setSelected(true);
                    initUserPic(data.user_head_pic_list);

                    ((TextView) mCourseContainer.findViewById(R.id.tv_left_user_count)).setText(mContext.getResources().getString(R.string.left_count) + data.sub_stock_left);
                    // sub_price must be set before onNumberChanged, which only prices while mTime
                    // is hidden, as it is now.
                    sub_price = data.sub_price;
                    onNumberChanged(mNumPicker.getVal());
                }
            });

            mInflater = LayoutInflater.from(mContext);
            mLLUserPic = (LinearLayout) findViewById(R.id.ll_usr_pic);
            mTVUserCount = (TextView) findViewById(R.id.tv_user_count);
            mLLUserPic = (LinearLayout) findViewById(R.id.ll_usr_pic);
            hs_usr_pic = (HorizontalScrollView) findViewById(R.id.hs_usr_pic);

            mCourseContainer = (LinearLayout) findViewById(R.id.course_container);
            // Clicks on the container's first child go through onClick. The container stays hidden
            // until a slot is picked.
            mCourseContainer.getChildAt(0).setOnClickListener(this);
            mCourseContainer.setVisibility(View.GONE);

            AppContext mAppContext = AppContext.getInstance();
            Type type = new TypeToken<BaseEntityBody<EntitySubList>>() {
            }.getType();
            // Fetches the sub list for the current city, this SPU and the device coordinates. The
            // result is only stored, and it is read when the location item is turned back on.
            Controller.getInstant().getSpuSubList("" + GlobalController.mCitiID, mData.spu_id, "" + mAppContext.Latitude, "" + mAppContext.Longitude,
                    new GenericCallbackForObj<EntitySubList>(mContext, type) {
                        @Override
                        public void onSuccessForObj(EntitySubList body) throws Exception {
                            mSubListEntity = body;
                        }
                    });

            // Runs trySmothScroll 500 ms after the constructor queues it, not during setup.
            mTime.postDelayed(new Runnable() {
                @Override
                public void run() {
                    trySmothScroll();
                }
            }, 500L);

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        settingDialog();
    }
    
    /**
     * Pins the window to the bottom at full screen width with content height. Back and outside
     * taps cancel it.
     */
    private void settingDialog() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; 
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        localLayoutParams.x = 0;
        localLayoutParams.y = -2;
        localLayoutParams.width = width;
        localLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(localLayoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Returns from the picked slot to the list and clears sub_id, so submit refuses until a
        // slot is picked again.
        case R.id.mld_layout_my_certification:
            sub_id = "";
            mCourseContainer.setSelected(false);
            mCourseContainer.setVisibility(View.GONE);
            mTime.setVisibility(View.VISIBLE);
            break;
        case R.id.item_location:
            // While a slot is shown, tapping the location only returns to the list and leaves the
            // on/off state alone.
            if (mTime.getVisibility() == View.GONE) {
                sub_id = "";
                mCourseContainer.setSelected(false);
                mCourseContainer.setVisibility(View.GONE);
                mTime.setVisibility(View.VISIBLE);
                break;
            }

            // Turning the location off empties both lists and sub_id, leaving nothing to pick.
            if (isLocSelected) {
                sub_id = "";
                timeList.clear();
                timeSubs.clear();
                mAdapter.notifyDataSetChanged();
                isLocSelected = false;
                itemLocation.setSelected(isLocSelected);
            } else {
                try {
                    // Turning it back on loads slots from the fetched list. If the fetch has not
                    // arrived, the exception is caught, the list stays empty, and the location
                    // stays unselected.
                    for (EntityFfitSkuInfo.SubInfoEntity item : mSubListEntity.sub_list.get(0).sub_info) {
                        if (item.sub_stock_left > 0) {
                            timeList.add(item.time_info.name);
                            timeSubs.add(item);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    useSubListEntity = true;
                    isLocSelected = true;
                    itemLocation.setSelected(isLocSelected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            break;
        case R.id.submit:
            // Covers both a null sub_id (never picked) and an empty one (went back). The prompt is
            // shown and the dialog stays open.
            if (TextUtils.isEmpty(sub_id)) {
                showToast("请选择地点和时间");
                break;
            }
            dismiss();
            Bundle bundle = new Bundle();
            bundle.putString("sub_id", sub_id);
            bundle.putString("courseName", mData.sku_name);
            bundle.putString("peopleSum", mNumPicker.getVal() + "人");
            bundle.putString("timePlace", mData.stadium_info.stadium_name + "\n" + time);
            bundle.putString("totalPrice",
                    CommonUtil.buildYuanFromCentString3(String.valueOf(Integer.parseInt(sub_price) * mNumPicker.getVal())));
            bundle.putString("buy_count", String.valueOf(mNumPicker.getVal()));
            // With ISLOGIN set and no phone number, the bundle goes to BindPhoneActivity with
            // from=1. Otherwise it goes to OrderCourseActivity with fromCustomCourse false.
            if (Constant.ISLOGIN && !VallaVanUtils.hasTelNumber()) {
            	bundle.putInt("from", 1);
            	CommonUtil.startIntent(mContext, bundle, BindPhoneActivity.class);
            } else {
				bundle.putBoolean("fromCustomCourse", false);
				CommonUtil.startIntent(mContext, bundle, OrderCourseActivity.class);
            }
            break;
        }

    }

    /**
     * Filled only by the getSpuSubList callback and null until it arrives.
     */
    private EntitySubList mSubListEntity;
    /**
     * Set true once the fetched slots fill the list. It decides where the coach line is read from.
     */
    private boolean useSubListEntity = false;
    /**
     * Price string of the picked slot, parsed as an integer in both price calculations.
     */
    private String sub_price = "";

    private static final int DURATION = 750;

    /**
     * Asks the list to scroll to its last row. 100 ms later it scrolls by minus the overflow plus
     * 300 px over DURATION ms. For example, a total height of 1000 and a measured height of 400
     * give -(600 + 300) = -900.
     */
    private void trySmothScroll() {
        mTime.smoothScrollToPosition(mTime.getCount() - 1);

        final int scrollHeight = -(mTime.getTotalHeight() - mTime.getMeasuredHeight() + 300);

        if (scrollHeight != 0) {
            mTime.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTime.smoothScrollBy(scrollHeight, DURATION);
                }
            }, 100);
            
        }
    }

    private void initUserPic(List<String> user_head_pic_list) {
        // A null or empty list hides the count and the avatar strip and returns before clearing
        // the old avatars. A non-empty list makes them visible again.
        if (user_head_pic_list == null || user_head_pic_list.size() == 0) {
            mTVUserCount.setVisibility(View.GONE);
            hs_usr_pic.setVisibility(View.GONE);
            return;
        }
        mTVUserCount.setVisibility(View.VISIBLE);
        hs_usr_pic.setVisibility(View.VISIBLE);
        mLLUserPic.removeAllViews();

        // Each URL becomes a 29dp circular avatar with a 6dp right margin, added and loaded in
        // list order.
        BitmapUtils bitmapUtils = BitmapHelp.getNewBitmapUtils(mContext);
        int dip95 = UIUtils.dip2px(29);
        LinearLayout.LayoutParams llp95 = new LinearLayout.LayoutParams(dip95, dip95);
        llp95.setMargins(0, 0, UIUtils.dip2px(6), 0);

        for (int i = 0; i < user_head_pic_list.size(); i++) {
            CircleImageView circleImageView = (CircleImageView) mInflater.inflate(R.layout.sku_detail_userpic, null);
            circleImageView.setLayoutParams(llp95);
            mLLUserPic.addView(circleImageView);
            bitmapUtils.display(circleImageView, user_head_pic_list.get(i));
        }
    }

    @Override
    public void onNumberChanged(int value) {
        // Pricing only happens while a slot is shown. Before that, the header keeps
        // spu_info.sub_price. For example, a count of 2 at "1500" gives 3000 for the formatter.
        if (mTime.getVisibility() == View.GONE) {
            final int totalVal = value * Integer.parseInt(sub_price);
            mPrice.setText("" + CU.buildYuanFromCentString("" + totalVal));
        }

    }

    /**
     * Reuses one Toast, so a new message replaces the current text instead of queuing another
     * toast.
     */
    public void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
