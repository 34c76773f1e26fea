/*
 * Shows a full-width bottom sheet for signing up to a custom course from an EntityFfitSkuInfo. The
 * header shows the title, a price and the first picture. Below it are radio-button rows for people
 * count, administrative area and date. Picking an area rebuilds the business-area row from that
 * zone's sub_list, and picking a date rebuilds the time-slot row from its time_range. Each
 * listener writes its choice into string fields, which onClick reads when Submit is tapped.
 * onClick checks the five fields in order, then starts the phone-binding screen or the order
 * screen with a Bundle of the choices.
 */
package com.selvirix.vallavan.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.vallavan.adapter.RadiusCornorBitmapLoadCallBack;
import com.selvirix.vallavan.entity.train2.EntityFfitSkuInfo;
import com.selvirix.vallavan.ui.course.OrderCourseActivity;
import com.selvirix.vallavan.ui.login.BindPhoneActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.VallaVanUtils;
import com.selvirix.vallavan.utils.UIUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SignCustomCourseDialog extends Dialog implements View.OnClickListener {
    /**
     * Raw cent string of the chosen people-count option, set together with sub_id and peopleSum.
     * onClick turns it into the total price.
     */
    private String sub_price;
    private String sub_id;
    /**
     * area_name comes from the administrative-area row and zone_name from the business-area row.
     * Both stay null or empty until chosen.
     */
    private String area_name, zone_name;
    /**
     * week_name comes from the date row and day_name from the time-slot row.
     */
    private String week_name, day_name;
    private String peopleSum;

    private Resources resources;
    /**
     * Pixel sizes converted once from 3, 13 and 15 dp. getRadioButton reads the vertical and
     * horizontal values for every button it builds.
     */
    private int verticalPadding, horizontalPadding, largePadding;
    private EntityFfitSkuInfo mData;
    private Context mContext;
    private LayoutInflater inflater;
    private TextView mPrice;
    /**
     * A single LayoutParams instance is given to every generated radio button. Its right margin of
     * horizontalPadding spaces the buttons along a row.
     */
    private RadioGroup.LayoutParams params;

    private RadioGroup rgPeopleSum;// 报名人数
    private RadioGroup rgAreaName;// 行政圈
    private RadioGroup rgBusinessArea;// 商圈
    private RadioGroup rgDate;// 日期
    private RadioGroup rgDayTime;// 每天的时间段
    private HorizontalScrollView hsBusinessArea, hsDayTime;
    /**
     * Kept so that later messages replace the text of one toast instead of creating new ones.
     */
    private Toast toast;


    public SignCustomCourseDialog(Context context, EntityFfitSkuInfo data) {
        super(context, R.style.custom_dialog2);
        // The layout must be set before initViews, which finds its views.
        setContentView(R.layout.layout_sign_custom);
        this.mContext = context;
        // data must be non-null and must have spu_info and at least one entry in spu_pic_list,
        // because initViews reads them outside its try block.
        this.mData = data;
        initViews();
        settingDialog();
    }

    private void initViews() {
        inflater = LayoutInflater.from(mContext);
        resources = mContext.getResources();
        params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        verticalPadding = UIUtils.dip2px(3);
        horizontalPadding = UIUtils.dip2px(13);
        largePadding = UIUtils.dip2px(15);
        params.setMargins(0, 0, horizontalPadding, 0);
        hsBusinessArea = (HorizontalScrollView) findViewById(R.id.hs_business_area);
        hsDayTime = (HorizontalScrollView) findViewById(R.id.hs_day_time);
        rgPeopleSum = (RadioGroup) findViewById(R.id.rg_people_sum);
        rgAreaName = (RadioGroup) findViewById(R.id.rg_area_name);
        rgBusinessArea = (RadioGroup) findViewById(R.id.rg_business_area);
        rgDate = (RadioGroup) findViewById(R.id.rg_date);
        rgDayTime = (RadioGroup) findViewById(R.id.rg_day_time);
        TextView mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(mData.spu_info.spu_name);
        mPrice = (TextView) findViewById(R.id.price);
        // Shows spu_info.sub_price as given. Choosing a people count later replaces it with the
        // yuan value converted from that option's cents.
        mPrice.setText(mData.spu_info.sub_price);
        BitmapUtils mBitmapUtils = BitmapHelp.getNewBitmapUtils(mContext);
        ImageView img = (ImageView) findViewById(R.id.img);
        // Loads the first picture with 4 dp rounded corners.
        mBitmapUtils.display(img, mData.spu_info.spu_pic_list.get(0), new RadiusCornorBitmapLoadCallBack(UIUtils.dip2px(4)));
        findViewById(R.id.tip).setVisibility(View.GONE);
        findViewById(R.id.submit).setOnClickListener(this);

        // A failure while building one row skips the rows after it; for example, an error in
        // initArea leaves the date row empty. The error is printed and reported to MobclickAgent,
        // and the dialog still opens.
        try {
            initPeopleSum();
            initArea();
            initDate();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(mContext, e);
        }
    }

    /**
     * 初始化报名人数
     */
    private void initPeopleSum() throws Exception {
        // One button per sub_info entry, tagged with its index. The group listener is set again on
        // each pass, and every pass installs the same behaviour.
        for (int i = 0; i < mData.sub_info.size(); i++) {
            final RadioButton radioButton = getRadioButton();
            radioButton.setTag(i);
            radioButton.setText(mData.sub_info.get(i).sub_name);
            rgPeopleSum.addView(radioButton);
            rgPeopleSum.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group,
                                             int checkedId) {
                    RadioButton mRadioButton = (RadioButton) group
                            .findViewById(checkedId);
                    // The tag maps the checked button back to its sub_info entry, so price, id and
                    // name always come from the same option.
                    int i = (Integer) mRadioButton.getTag();
                    sub_price = mData.sub_info.get(i).sub_price;
                    // Only the display is converted to yuan; sub_price keeps the raw cent string.
                    mPrice.setText(CommonUtil.buildYuanFromCentString(mData.sub_info.get(i).sub_price));
                    sub_id = mData.sub_info.get(i).sub_id;
                    peopleSum = mData.sub_info.get(i).sub_name;
                }
            });
        }
    }

    /**
     * 行政圈
     */
    private void initArea() throws Exception {
        for (int i = 0; i < mData.zone_info.size(); i++) {
            final RadioButton radioButton = getRadioButton();
            radioButton.setText(mData.zone_info.get(i).name);

            radioButton.setTag(i);
            rgAreaName.addView(radioButton);
            rgAreaName
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {
                            RadioButton mRadioButton = (RadioButton) group
                                    .findViewById(checkedId);
                            int i = (Integer) mRadioButton.getTag();
                            area_name = mData.zone_info.get(i).name;
                            // Clearing zone_name forces a new business-area choice after the zone
                            // changes, so an area picked under the old zone cannot pass Submit's
                            // check.
                            zone_name = "";
                            final List<EntityFfitSkuInfo.ZoneInfoEntity.SubListEntity> sub_list = mData.zone_info
                                    .get(i).sub_list;
                            // The business-area row becomes visible only after a first zone is
                            // picked. It is emptied and rebuilt from the chosen zone's sub_list
                            // each time.
                            hsBusinessArea.setVisibility(View.VISIBLE);
                            rgBusinessArea.removeAllViews();
                            for (int j = 0; j < sub_list.size(); j++) {
                                RadioButton radioButton = getRadioButton();
                                radioButton.setText(sub_list.get(j).name);
                                radioButton.setTag(j);
                                rgBusinessArea.addView(radioButton);
                                rgBusinessArea
                                        .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                                            @Override
                                            public void onCheckedChanged(
                                                    RadioGroup group,
                                                    int checkedId) {
                                                RadioButton mRadioButton = (RadioButton) group
                                                        .findViewById(checkedId);
                                                int i = (Integer) mRadioButton
                                                        .getTag();
                                                // sub_list is the final list captured for the zone
                                                // chosen when these buttons were built, so the tag
                                                // indexes into that same list.
                                                zone_name = sub_list
                                                        .get(i).name;
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * 日期
     */
    private void initDate() throws Exception {
        for (int i = 0; i < mData.time_info.size(); i++) {
            final RadioButton radioButton = getRadioButton();
            radioButton.setText(mData.time_info.get(i).name);
            radioButton.setTag(i);
            rgDate.addView(radioButton);
            rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group,
                                             int checkedId) {
                    RadioButton mRadioButton = (RadioButton) group
                            .findViewById(checkedId);
                    int i = (Integer) mRadioButton.getTag();
                    week_name = mData.time_info.get(i).name;
                    // Clearing day_name forces a new time-slot choice after the date changes.
                    day_name = "";
                    final List<String> timeRange = mData.time_info
                            .get(i).time_range;
                    // The time-slot row appears after the first date is picked and is rebuilt from
                    // that date's time_range on every change.
                    hsDayTime.setVisibility(View.VISIBLE);
                    rgDayTime.removeAllViews();
                    for (int j = 0; j < timeRange.size(); j++) {
                        RadioButton radioButton = getRadioButton();
                        radioButton.setText(timeRange.get(j));
                        radioButton.setTag(j);
                        rgDayTime.addView(radioButton);

                        rgDayTime
                                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                                    @Override
                                    public void onCheckedChanged(
                                            RadioGroup group,
                                            int checkedId) {
                                        RadioButton mRadioButton = (RadioButton) group
                                                .findViewById(checkedId);
                                        int i = (Integer) mRadioButton
                                                .getTag();
                                        // timeRange is the final list captured for the date chosen
                                        // when these buttons were built.
                                        day_name = timeRange.get(i);
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * setBackground needs API 16 (Jelly Bean), which this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @NonNull
    private RadioButton getRadioButton() {
        RadioButton radioButton = new RadioButton(mContext);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setTextColor(resources
                .getColorStateList(R.color.white_btn_text_selector_2_1));
        // An empty StateListDrawable hides the radio circle, so only the background selector shows
        // the checked state.
        radioButton.setButtonDrawable(new StateListDrawable());
        radioButton.setBackground(resources
                .getDrawable(R.drawable.selector_custom_button_bg));
        radioButton.setPadding(horizontalPadding, verticalPadding,
                horizontalPadding, verticalPadding);
        radioButton.setMaxLines(1);
        radioButton.setTextSize(13F);
        // Every button shares the same params object, so each one gets the same right margin.
        radioButton.setLayoutParams(params);
        return radioButton;
    }

    // 设置dialog底部弹出并且宽度占满屏幕
    private void settingDialog() {
        DisplayMetrics localMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(localMetrics);
        int width = localMetrics.widthPixels;
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        // x = 0 keeps the sheet at the horizontal centre.
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The sheet spans the full screen width, sits at the bottom with the height of its
        // content, and closes with Back or an outside tap.
        localLayoutParams.x = 0;
        localLayoutParams.y = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.width = width;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(localLayoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Only Submit is handled. The checks run in a fixed order: people count, administrative
        // area, business area, date, time slot. The first empty one shows its toast and returns
        // with the dialog still open.
        switch (v.getId()) {
            case R.id.submit:
                if (TextUtils.isEmpty(sub_id)) {
                    showToast("请选择报名人数");
                    return;
                }
                if (TextUtils.isEmpty(area_name)) {
                    showToast("请选择行政圈");
                    return;
                }
                if (TextUtils.isEmpty(zone_name)) {
                    showToast("请选择商圈");
                    return;
                }
                if (TextUtils.isEmpty(week_name)) {
                    showToast("请选择日期");
                    return;
                }
                if (TextUtils.isEmpty(day_name)) {
                    showToast("请选择时段");
                    return;
                }
                // Reached only when all five choices are non-empty. The dialog closes before the
                // next screen starts.
                dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("sub_id", sub_id);
                bundle.putString("area_name", area_name);
                bundle.putString("zone_name", zone_name);
                bundle.putString("week_name", week_name);
                bundle.putString("day_name", day_name);

                bundle.putString("courseName", mData.sku_name);
                bundle.putString("peopleSum", peopleSum);
                // Area and business area form the first line, and date and time slot the second.
                bundle.putString("timePlace", area_name + zone_name + "\n" + week_name
                        + day_name);
                bundle.putString(
                        "totalPrice",
                        CommonUtil.buildYuanFromCentString3(String.valueOf(sub_price)));
                // A logged-in user with no phone number goes to BindPhoneActivity with from = 1.
                // Users who are not logged in go straight to the order screen.
                bundle.putBoolean("fromCustomCourse", true);
                if (Constant.ISLOGIN && !VallaVanUtils.hasTelNumber()) {
                    bundle.putInt("from", 1);
                    CommonUtil.startIntent(mContext, bundle, BindPhoneActivity.class);
                    return;
                }
                // Reached both when the user is not logged in and when the logged-in user already
                // has a phone number.
                CommonUtil.startIntent(mContext, bundle, OrderCourseActivity.class);
                break;
        }
    }

    public void showToast(String content) {
        // The toast is created on first use and reused afterwards with new text and a short
        // duration.
        if (null == this.toast) {
            this.toast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
        } else {
            this.toast.setText(content);
            this.toast.setDuration(Toast.LENGTH_SHORT);
        }
        this.toast.show();
    }

}
