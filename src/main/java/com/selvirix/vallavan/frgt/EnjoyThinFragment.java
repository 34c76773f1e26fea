/*
 * Builds a diet and exercise home page for the current city from one server response, and rebuilds
 * it on every refresh. onResume, pull-to-refresh, a city change and some action taps all call
 * onRefresh, which runs initData; initData requests the page through mController.getThinMainPage
 * and lets page_type pick a layout. Type 1 shows a single full-width picture, while types 2 and 3
 * inflate a fuller layout and fill its sections in turn. The sections share state: mFoodData backs
 * the grid adapter, punch_tips and food_punch_state go into every FoodPunchActivity bundle, and
 * mValTmp lets a Mi step refresh update a banner value.
 */
package com.selvirix.vallavan.frgt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.SBAdapter;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.thin.EntityMiStep;
import com.selvirix.vallavan.entity.thin.EntityThinMainPage;
import com.selvirix.vallavan.frgt.base.CityFragment;
import com.selvirix.vallavan.lib.ui.ExceptionImageView;
import com.selvirix.vallavan.lib.ui.ExtGridView;
import com.selvirix.vallavan.lib.ui.ExtPullToRefreshScrollView;
import com.selvirix.vallavan.lib.ui.FixScrollView;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.mineledong.NotificationsActivity;
import com.selvirix.vallavan.ui.punch.FoodPunchActivity;
import com.selvirix.vallavan.util.BadgeUtils;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.utils.third_part.XiaoMiUtil;
import com.selvirix.vallavan.views.HealthPointView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EnjoyThinFragment extends CityFragment implements AdapterView.OnItemClickListener {
    protected LayoutInflater inflater;
    /**
     * Found again in handleType1Data, because initData removes the views that onCreateView
     * inflated and inflates a fresh copy.
     */
    protected ExceptionImageView defImg;
    /**
     * Assigned only in handleType2Data, so it stays null until a type 2 or 3 page has loaded;
     * every request callback checks it for null first.
     */
    protected ExtPullToRefreshScrollView mScrollView;
    protected Context mContext;
    /**
     * Passed to BadgeUtils.hideBadgeView when the my-trend link is tapped.
     */
    protected BadgeView bgUnread;

    /**
     * The adapter and mFoodData share one list instance, so handleTodayFood refills that list in
     * place instead of replacing it.
     */
    protected TodayFoodAdapter mFoodAdapter;
    protected List<Object> mFoodData;

    /**
     * Picture URL last given to Picasso for a type 1 page.
     */
    protected String webLoadUrl = "";

    protected TextView tvMyData;
    protected TextView tvMyLog;
    protected ExtGridView mFoodGrid;
    protected TextView mTVAdd;// 早 中 晚 加餐 饮食打卡
    /**
     * Copied from the response in handleType2Data and forwarded with every FoodPunchActivity
     * launch.
     */
    protected String punch_tips;
    /**
     * Stays "0" until the first type 2 or 3 page arrives.
     */
    protected String food_punch_state = "0";
    /**
     * Value and bind views of the second banner item, index 1, remembered so a Mi step refresh can
     * write the new step count into the banner.
     */
    protected TextView mValTmp;
    protected TextView mBindTmp;
    protected ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts with the default layout as the root; onResume right away swaps its children for
        // the layout that the response asks for.
        rootView = inflater.inflate(R.layout.layout_default_thin, container,
            false);
        mContext = getActivity();
        defImg = (ExceptionImageView) rootView.findViewById(R.id.def_img);
        // Created only here, so the adapter built next keeps pointing at the same list across
        // every reload.
        mFoodData = new ArrayList<Object>();
        mFoodAdapter = new TodayFoodAdapter(mContext, mFoodData,
            R.layout.item_today_food);
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the whole page each time the fragment resumes, so returning from
        // FoodPunchActivity or an H5 page shows fresh server data.
        onRefresh();
    }
    
    protected void onRefresh() {
        // The root view is the container whose children initData replaces.
        initData((ViewGroup) rootView);
    }
    
    protected void initData(final ViewGroup container) {

        // The anonymous TypeToken subclass keeps the full generic type, which is handed to the
        // callback to describe the response body.
        Type _type = new TypeToken<BaseEntityBody<EntityThinMainPage>>() {}.getType();

        // The city id is turned into a string by appending it to an empty string.
        mController.getThinMainPage(GlobalController.mCitiID + "", "1", new GenericCallbackForObj<EntityThinMainPage>(mContext, _type) {
            
            @Override
            public void onSuccessForObj(EntityThinMainPage body) throws Exception {
                // Ends the pull-to-refresh animation whether or not this page type has a scroll
                // view.
                if (EnjoyThinFragment.this.mScrollView != null) {
                    EnjoyThinFragment.this.mScrollView.onRefreshComplete();
                }
                
                // Case 2 has no statements and falls through to case 3, so both build the same
                // page; any other type leaves the current views in place.
                switch (body.page_type) {
                case 1:
                    // View.inflate with a parent attaches the new layout to it, so the old
                    // children are removed first to keep layouts from stacking up.
                    container.removeAllViews();
                    View.inflate(mContext, R.layout.layout_default_thin,
                        container);
                    handleType1Data(container, body);
                    break;
                case 2:
                    
                case 3:
                    container.removeAllViews();
                    View.inflate(mContext, R.layout.layout_thin,
                        container);
                    // handleType2Data runs first because it binds mScrollView and attaches
                    // mFoodAdapter to the grid, which handleTodayFood then refills and notifies.
                    handleType2Data(container, body);
                    handleTopMessage(container, body);
                    handleBanner(container, body);
                    handleTodaySportData(container, body);
                    handleTodayFood(container, body);
                    handleCalorie(container, body);
                    
                    break;
                default:
                    break;
                }
            }
            
            @Override
            public void onFailure(HttpException exception, String message)
                                                                    throws Exception {
                // Failure and non-success replies also end the refresh animation, so the spinner
                // does not stay on screen.
                super.onFailure(exception, message);
                if (EnjoyThinFragment.this.mScrollView != null) {
                    EnjoyThinFragment.this.mScrollView.onRefreshComplete();
                }
            }
            
            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity)
                                                                      throws Exception {
                super.onSuccessWithoutSuccessCode(entity);
                if (EnjoyThinFragment.this.mScrollView != null) {
                    EnjoyThinFragment.this.mScrollView.onRefreshComplete();
                }
            }
            
        });
    }
    
    /**
     * Fills the calorie-out and calorie-in bars, then sizes a row of segments under the calorie-in
     * bar by layout weight. progressV1 gets the best intake, progressTV3 the gap from best to
     * total, and progressV5 any excess over total. Example: total 1800, best 1500, intake 2000
     * gives weights 1500, 300 and 200; with an intake of 1600 the excess weight is 0.
     */
    protected void handleCalorie(final ViewGroup container,
                                 final EntityThinMainPage body) {
        TextView tvCalInStr = (TextView) getView(container, R.id.tv_cal_in_str);
        ProgressBar pbCalIn = (ProgressBar) getView(container, R.id.pb_cal_in);
        TextView tvCalOutStr = (TextView) getView(container, R.id.tv_cal_out_str);
        ProgressBar pbCalOut = (ProgressBar) getView(container, R.id.pb_cal_out);
        
        TextView calSubName = (TextView) getView(container, R.id.cal_sub_name);
        TextView tvCalSubNameExt = (TextView) getView(container, R.id.tv_cal_sub_name_ext);
        
        View progressV1 = getView(container, R.id.progress_v1);
        getView(container, R.id.progress_v2);
        TextView progressTV3 = (TextView) getView(container, R.id.progress_v3_text);
        getView(container, R.id.progress_v4);
        View progressV5 = getView(container, R.id.progress_v5);// 摄入超标
        
        tvCalOutStr.setText(body.cal_info.cal_out_str);
        // The counts arrive as strings; a non-numeric value makes parseInt throw, which ends this
        // method before the remaining bars are set.
        pbCalOut.setMax(Integer.parseInt(body.cal_info.total_cal_out));
        pbCalOut.setProgress(Integer.parseInt(body.cal_info.cal_out));
        
        calSubName.setText(body.cal_info.cal_sub_name);
        tvCalSubNameExt.setText(body.cal_info.cal_sub_name_ext);
        
        tvCalInStr.setText(body.cal_info.cal_in_str);
        
        int total_cal_in = Integer.parseInt(body.cal_info.total_cal_in);
        int cal_in = Integer.parseInt(body.cal_info.cal_in);
        int cal_in_best = Integer.parseInt(body.cal_info.cal_in_best);
        
        // Negative differences are clamped to weight 0 by the helper, so a best value above total
        // gives progressTV3 no share.
        LinearLayout.LayoutParams params_v1 = getWeightLayoutParmas(cal_in_best);
        LinearLayout.LayoutParams params_tv3 = getWeightLayoutParmas(total_cal_in
            - cal_in_best);
        
        progressV1.setLayoutParams(params_v1);
        progressTV3.setLayoutParams(params_tv3);
        
        if (!TextUtils.isEmpty(body.cal_info.cal_out_color)) {
            // A leading "0x"/"0X" and then a "#" are stripped before the hex parse, and OR-ing
            // 0xFF000000 makes it opaque. For example, "0x4CAF50" becomes 0xFF4CAF50.
            int color = Integer.parseInt(body.cal_info.cal_out_color.replaceFirst("0[xX]", "")
                                                                    .replaceFirst("#",
                                                                        ""), 16) | 0xFF000000;
            DrawableCompat.setTint(pbCalOut.getProgressDrawable(), color);
        }
        
        // Same colour rule as the calorie-out bar: strip a "0x" prefix and then a "#", parse as
        // hex, and force it opaque.
        if (!TextUtils.isEmpty(body.cal_info.cal_in_color)) {
            int color = Integer.parseInt(body.cal_info.cal_in_color.replaceFirst("0[xX]", "")
                                                                   .replaceFirst("#",
                                                                       ""), 16) | 0xFF000000;
            DrawableCompat.setTint(pbCalIn.getProgressDrawable(), color);
        }
        
        pbCalIn.setMax(total_cal_in);
        pbCalIn.setProgress(cal_in);
        
        // Only intake above the total gets a visible overflow segment; otherwise its weight is 0.
        if (cal_in <= total_cal_in) {
            LinearLayout.LayoutParams params_v5 = getWeightLayoutParmas(0);
            progressV5.setLayoutParams(params_v5);
        } else {
            LinearLayout.LayoutParams params_v5 = getWeightLayoutParmas(cal_in - total_cal_in);
            progressV5.setLayoutParams(params_v5);
        }
    }
    
    /**
     * Shows up to three banner items, matching list index i to banner_item_{i+1}; entries past the
     * third are ignored. Each item's children are read by position: 0 is the name, 1 the value, 2
     * the sub name and 3 the bind prompt. The list entry is stored as the item's tag so the click
     * listener can read it back.
     */
    protected void handleBanner(final ViewGroup container,
                                final EntityThinMainPage body) throws Exception {
        TextView mTitle = (TextView) getView(container, R.id.banner_title);
        mTitle.setText(body.banner.title);
        
        LinearLayout[] mBannerItems = new LinearLayout[] { (LinearLayout) getView(container, R.id.banner_item_1),
                                                          (LinearLayout) getView(container, R.id.banner_item_2),
                                                          (LinearLayout) getView(container, R.id.banner_item_3) };
        for (int i = 0; i < 3; i++) {
            // With a list of size 2, only i = 2 fails the check, so only the third slot is hidden.
            if (body.banner.list.size() < i + 1) {
                mBannerItems[i].setVisibility(View.GONE);
            } else {
                mBannerItems[i].setTag(body.banner.list.get(i));
                ((TextView) mBannerItems[i].getChildAt(0)).setText(body.banner.list.get(i).name);
                
                final TextView mVal = (TextView) mBannerItems[i].getChildAt(1);
                final TextView mBind = (TextView) mBannerItems[i].getChildAt(3);
                // Only the second slot is remembered; with fewer than two entries, mValTmp and
                // mBindTmp keep whatever they held before.
                if (i == 1) {
                    mValTmp = mVal;
                    mBindTmp = mBind;
                }
                // Only Mi and WeCoach types swap the value for a bind prompt, with click handlers
                // taken from XiaoMiUtil; other types show their value in either state.
                if (body.banner.list.get(i).state != 1) { // 未激活时显示绑定
                    if (body.banner.list.get(i).type == CU.TYPE_MI) { // 绑定小米
                        mVal.setVisibility(View.GONE);
                        mBind.setVisibility(View.VISIBLE);
                        mBind.setText("绑定小米手环");
                        mBind.setOnClickListener(new XiaoMiUtil(getActivity()).getBindXiaomiListener());
                        
                    } else if (body.banner.list.get(i).type == CU.TYPE_WECOACH) { // 绑定
                                                                     // wecoach
                        mVal.setVisibility(View.GONE);
                        mBind.setVisibility(View.VISIBLE);
                        mBind.setText("绑定WeCoach");
                        mBind.setOnClickListener(new XiaoMiUtil(getActivity()).getBindWeCoachListener());
                        
                    } else {
                        mVal.setVisibility(View.VISIBLE);
                        mBind.setVisibility(View.GONE);
                        mVal.setText(body.banner.list.get(i).val);
                    }
                } else {
                    mVal.setVisibility(View.VISIBLE);
                    mBind.setVisibility(View.GONE);
                    mVal.setText(body.banner.list.get(i).val);
                    
                }
                
                // A click listener is set only on items that have a sub name, so items without one
                // get no tap handler here.
                if (TextUtils.isEmpty(body.banner.list.get(i).sub_name)) {
                    mBannerItems[i].getChildAt(2).setVisibility(View.GONE);
                } else {
                    ((TextView) mBannerItems[i].getChildAt(2)).setText(body.banner.list.get(i).sub_name);
                    mBannerItems[i].setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            try {
                                // Reads the entry stored with setTag above; any exception from
                                // opening the page is caught and printed.
                                EntityThinMainPage.BannerEntity.ListEntity mData = (EntityThinMainPage.BannerEntity.ListEntity) v.getTag();
                                H5Activity.startIntent(mContext, mData.url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                
            }
        }
        
    }
    
    /**
     * Fills the food card titles and links, then refills the meal grid. The extra title carries
     * its URL as a tag, which is read back when tapped. The food-info name and its parent row both
     * open food_info.url in H5Activity through a Bundle under the "url" key.
     */
    protected void handleTodayFood(final ViewGroup container,
                                   final EntityThinMainPage body) {
        
        TextView mTitle = (TextView) getView(container, R.id.food_title);
        mTitle.setText(body.today_food.name);
        
        mTitle = (TextView) getView(container, R.id.food_sub_title);
        mTitle.setText(body.today_food.sub_name);
        
        TextView mFoodExtTitle = (TextView) getView(container,
            R.id.food_ext_title);
        mFoodExtTitle.setText(body.today_food.ext_name);
        mFoodExtTitle.setTag(body.today_food.ext_url);
        mFoodExtTitle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                try {
                    H5Activity.startIntent(mContext, (String) v.getTag());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final TextView tvFoodInfoName = (TextView) getView(container,
            R.id.tv_food_info_name);
        tvFoodInfoName.setText(body.food_info.name);
        
        tvFoodInfoName.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", body.food_info.url);
                H5Activity.startIntent(mContext, bundle);
            }
        });
        ((View) tvFoodInfoName.getParent()).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", body.food_info.url);
                H5Activity.startIntent(mContext, bundle);
            }
        });
        
        // Cleared and refilled in place because the adapter holds this exact list;
        // notifyDataSetChanged then redraws the grid.
        mFoodData.clear();
        mFoodData.addAll(body.today_food.list);
        mFoodAdapter.notifyDataSetChanged();
        
    }
    
    /**
     * Hides the top message bar when either the message or its name is null. Otherwise the "more"
     * link opens NotificationsActivity, and the message text opens top_msg.url.
     */
    protected void handleTopMessage(final ViewGroup container,
                                    final EntityThinMainPage body) {
        LinearLayout llTopMsg = (LinearLayout) getView(container,
            R.id.ll_top_msg);
        TextView tvTopMsg = (TextView) getView(container, R.id.tv_top_msg);
        TextView tv_more_top_msg = (TextView) getView(container,
            R.id.tv_more_top_msg);
        
        if (body.top_msg == null || body.top_msg.name == null) {
            llTopMsg.setVisibility(View.GONE);
        } else {
            llTopMsg.setVisibility(View.VISIBLE);
            tvTopMsg.setText(body.top_msg.name);
            
            tv_more_top_msg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    NotificationsActivity.startIntent(mContext, null);
                    
                }
            });
            tvTopMsg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", body.top_msg.url);
                    H5Activity.startIntent(mContext, bundle);
                }
            });
        }
        
    }
    
    protected void handleType1Data(final ViewGroup container,
                                   final EntityThinMainPage body) {
        // Looked up again because initData has just inflated a fresh layout into the container.
        defImg = (ExceptionImageView) rootView.findViewById(R.id.def_img);
        webLoadUrl = "";
        // With webLoadUrl just set to empty, this check passes whenever defImg is found.
        if (defImg != null && (TextUtils.isEmpty(body.pic_url) || !webLoadUrl.equals(body.pic_url))) {
            if (TextUtils.isEmpty(body.pic_url)) {
                // Picasso rejects an empty path, so an empty URL is replaced by the non-empty
                // string "default".
                body.pic_url = "default";
            }
            webLoadUrl = body.pic_url;
            try {
                // A parent of another type throws ClassCastException here; it is caught, which
                // skips only the sizing and still loads the picture.
                FixScrollView mScroll = (FixScrollView) defImg.getParent();
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int w = size.x;
                // Scales the height to keep the picture's aspect ratio at full screen width.
                // Example: a 750x1334 picture on a 1080-pixel-wide screen gives 1334 / 750 * 1080
                // = 1920.96, which the int cast turns into 1920.
                int h = (int) ((1.0F * body.pic_height / body.pic_width) * w);
                mScroll.setWH(w, h);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Picasso.with(mContext).load(body.pic_url).into(defImg);
            defImg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // An empty val sends the user to the login screen; otherwise val is opened as
                    // an H5 page.
                    if (TextUtils.isEmpty(body.val)) {
                        LoginActivity.startIntent(mContext, null);
                    } else {
                        H5Activity.startIntent(mContext, body.val);
                    }
                }
            });
        }
    }
    
    /**
     * Copies the punch state into fields, then wires pull-to-refresh to a full reload, sets the
     * my-data and my-trend links, and attaches the food adapter and this fragment as item listener
     * to the grid. The my-trend link is hidden when the response has no trend URL.
     */
    protected void handleType2Data(final ViewGroup container,
                                   final EntityThinMainPage body) {
        food_punch_state = body.food_punch_state;
        punch_tips = body.punch_tips;
        mScrollView = (ExtPullToRefreshScrollView) getView(container,
            R.id.sl_all);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                EnjoyThinFragment.this.onRefresh();
                
            }
        });
        
        tvMyData = (TextView) getView(container, R.id.my_data);
        tvMyData.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                H5Activity.startIntent(mContext, body.my_data);
            }
        });
        tvMyLog = (TextView) getView(container, R.id.my_log);
        
        if (TextUtils.isEmpty(body.my_trend)) {
            tvMyLog.setVisibility(View.GONE);
        } else {
            tvMyLog.setVisibility(View.VISIBLE);
            tvMyLog.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Hides the unread badge before opening the trend page.
                    BadgeUtils.hideBadgeView(bgUnread);
                    H5Activity.startIntent(mContext, body.my_trend);
                }
            });
        }
        
        mFoodGrid = (ExtGridView) getView(container, R.id.today_food);
        mFoodGrid.setAdapter(mFoodAdapter);
        mFoodGrid.setOnItemClickListener(this);
        
    }
    
    /**
     * Fills the sport card and adds one row per plan entry to the container, which is emptied
     * first so reloads do not duplicate rows. WeCoach rows hide the finish mark and action and
     * show a bind prompt when the state is not 1. Mi rows hide the finish mark, show a bind prompt
     * when the state is not 1, and use the action to refresh steps. Other rows either keep the
     * finish mark when the state is 1 or show an action that punches or reloads.
     */
    protected void handleTodaySportData(final ViewGroup container,
                                        final EntityThinMainPage body) {
        TextView mTitle = (TextView) getView(container, R.id.sport_title);
        mTitle.setText(body.today_plan.name);
        
        mTitle = (TextView) getView(container, R.id.sport_sub_title);
        mTitle.setText(body.today_plan.sub_name);
        
        mTVAdd = (TextView) getView(container, R.id.tv_add_forg);
        // This fragment handles the tap in onClick, which opens an extra-meal punch; the parent
        // row shares the same handler.
        mTVAdd.setOnClickListener(this);
        ((LinearLayout) mTVAdd.getParent()).setOnClickListener(this);
        
        TextView mSportExtTitle = (TextView) getView(container,
            R.id.sport_ext_title);
        mSportExtTitle.setText(body.today_plan.ext_name);
        mSportExtTitle.setTag(body.today_plan.ext_url);
        mSportExtTitle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                try {
                    H5Activity.startIntent(mContext, (String) v.getTag());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        LinearLayout mSpoartContainer = (LinearLayout) getView(container,
            R.id.container);
        mSpoartContainer.removeAllViews();
        
        for (EntityThinMainPage.TodayPlanEntity.ListEntity mItem : body.today_plan.list) {
            final View v = View.inflate(mContext, R.layout.layout_today_exercise, null);
            final TextView mBindNow = (TextView) getView(v, R.id.tv_bind_now);
            if (TextUtils.isEmpty(mItem.pic_url)) {
                // Picasso rejects an empty path, so a placeholder string is used; a failed load
                // shows punch_no_pic.
                mItem.pic_url = "default";
            }
            Picasso.with(mContext).load(mItem.pic_url).error(R.drawable.punch_no_pic).into((ImageView) getView(v,
                R.id.iv_left_image));
            
            CU.setViewVal((TextView) getView(v, R.id.tv_name), mItem.name);
            CU.setViewVal((TextView) getView(v, R.id.tv_sub_name), mItem.sub_name);
            
            CU.setViewVal((TextView) getView(v, R.id.tv_tips), mItem.tips);
            
            final TextView mAction = (TextView) getView(v, R.id.tv_action);
            if (mItem.type == CU.TYPE_WECOACH) { // wecoach
                getView(v, R.id.iv_already_finish).setVisibility(View.GONE);
                mAction.setVisibility(View.GONE);
                if (mItem.state != 1) {
                    mBindNow.setVisibility(View.VISIBLE);
                    mBindNow.setOnClickListener(new XiaoMiUtil(getActivity()).getBindWeCoachListener());
                }
            } else if (mItem.type == CU.TYPE_MI) {
                getView(v, R.id.iv_already_finish).setVisibility(View.GONE);
                if (mItem.state != 1) {
                    mBindNow.setVisibility(View.VISIBLE);
                    mBindNow.setOnClickListener(new XiaoMiUtil(getActivity()).getBindXiaomiListener());
                }
                
                mAction.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(final View vv) {
                        // Clears the row's sub name while the step request runs. On success the
                        // row gets the returned sub name, and the second banner's value gets the
                        // step count. The callback parameter hides the loop's mItem.
                        CU.setViewVal((TextView) EnjoyThinFragment.this.getView(v, R.id.tv_sub_name), "");
                        Type _type = new TypeToken<BaseEntityBody<EntityMiStep>>() {}.getType();
                        EnjoyThinFragment.this.mController.refreshMiStep(new GenericCallbackForObj<EntityMiStep>(EnjoyThinFragment.this.mContext, _type) {
                            
                            @Override
                            public void onSuccessForObj(final EntityMiStep mItem) throws Exception {
                                CU.setViewVal((TextView) EnjoyThinFragment.this.getView(v, R.id.tv_sub_name), mItem.sub_name);
                                if (EnjoyThinFragment.this.mValTmp != null) {
                                    EnjoyThinFragment.this.mValTmp.setText(mItem.step);
                                }
                            }
                        });
                        
                    }
                });
            } else {
                
                if (mItem.state == 1) {
                    mAction.setVisibility(View.GONE);
                } else {
                    getView(v, R.id.iv_already_finish).setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mItem.punch_id)) {
                        mAction.setText("打卡");
                        // The entry travels as the tag and is put into the bundle under "exercise"
                        // when tapped.
                        mAction.setTag(mItem);
                        mAction.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("exercise",
                                    (Serializable) mAction.getTag());
                                bundle.putBoolean("isExercise", true);
                                bundle.putString("punch_tips", punch_tips);
                                bundle.putString("food_punch_state",
                                    food_punch_state);
                                Intent intent = new Intent(mContext,
                                    FoodPunchActivity.class);
                                intent.putExtras(bundle);
                                // Request codes 20, 30 and 40 tell food, exercise and extra-meal
                                // punches apart. onActivityResult only calls super, and the
                                // onResume reload refreshes the page after the punch screen
                                // closes.
                                startActivityForResult(intent, 30);
                                
                            }
                        });
                    }else {
                        mAction.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // With no punch id, tapping the action only reloads the page.
                                onRefresh();
                            }
                        });
                    }
                }
            }
            mSpoartContainer.addView(v);
        }
        
    }
    
    /**
     * Width 0 plus a weight lets a LinearLayout parent split its space in proportion. A weight of
     * 0 or below becomes 0, so -300 gives the view no share.
     */
    private LinearLayout.LayoutParams getWeightLayoutParmas(float weight) {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
            weight <= 0 ? 0 : weight);
    }
    
    private LinearLayout.LayoutParams getWidthHeightLayoutParmas(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }
    
    /**
     * A city change reloads the page, and initData reads the current GlobalController.mCitiID.
     */
    @Override
    public void handleCityUpdate() throws Exception {
        onRefresh();
    }
    
    /**
     * Both add-meal ids open FoodPunchActivity in extra-meal mode with request code 40; other ids
     * are handled only by the superclass.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.add_forg: // 饮食打卡加餐
        case R.id.tv_add_forg:
            Bundle bundle = new Bundle();
            bundle.putBoolean("isAddForg", true);
            bundle.putString("punch_tips", punch_tips);
            bundle.putString("food_punch_state", food_punch_state);
            Intent intent = new Intent(mContext, FoodPunchActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 40);
            break;
        }
    }
    
    /**
     * The position indexes mFoodData directly. A state of 1 opens the item's URL; any other state
     * opens the punch screen with the item, its type and the current punch state, using request
     * code 20.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        EntityThinMainPage.TodayFoodEntity.ListEntity item = ((EntityThinMainPage.TodayFoodEntity.ListEntity) mFoodData.get(position));
        if (item.state == 1) {
            H5Activity.startIntent(mContext, item.url);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("food", item);
            bundle.putBoolean("isFood", true);
            bundle.putString("punch_tips", punch_tips);
            bundle.putString("type", item.type);
            bundle.putString("food_punch_state", food_punch_state);
            Intent intent = new Intent(mContext, FoodPunchActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 20);
        }
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
    }
    
    /**
     * Binds meal entries to grid cells. The fixed arrays are indexed by min(position, 3):
     * positions 0 to 3 map to breakfast, lunch, dinner and extra meal, and any later position
     * reuses index 3.
     */
    private static class TodayFoodAdapter extends SBAdapter {
        public static final String[] DINNER_NAME = new String[] { "早餐", "午餐",
                                                                 "晚餐", "加餐" };
        public static final int[] DEFUALT_DINNER_BG = new int[] {
                                                                 R.color.breakfast,
                                                                 R.color.lunch,
                                                                 R.color.dinner,
                                                                 R.color.addmeal };
        public static final int[] SCORE_IMG = new int[] {
                                                         R.drawable.health_point_1,
                                                         R.drawable.health_point_2,
                                                         R.drawable.health_point_3,
                                                         R.drawable.health_point_4,
                                                         R.drawable.health_point_5 };
        
        public TodayFoodAdapter(Context c, List<Object> mData, int resource) {
            super(c, mData, resource);
        }
        
        @Override
        public int getCount() {
            return mData.size();
            
        }
        
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A recycled cell is reused as is and its views are overwritten below.
            if (v == null) {
                v = mInflater.inflate(resource, null);
            }
            EntityThinMainPage.TodayFoodEntity.ListEntity item = ((EntityThinMainPage.TodayFoodEntity.ListEntity) mData.get(position));
            
            final TextView mDinner = (TextView) v.findViewById(R.id.tv_dinner);
            LinearLayout mLLMaxPoint = (LinearLayout) v.findViewById(R.id.ll_max_point);
            TextView mMaxPoint = (TextView) v.findViewById(R.id.tv_max_point);
            TextView mTips = (TextView) v.findViewById(R.id.tv_tips);
            ImageView mImage = (ImageView) v.findViewById(R.id.iv_dinner);
            HealthPointView mScore = (HealthPointView) v.findViewById(R.id.iv_finsh);
            ImageView mDefImage = (ImageView) v.findViewById(R.id.iv_def_dinner);
            final View view = v.findViewById(R.id.view_mask);
            // Position 5 uses index 3, so a sixth cell gets the extra-meal name and colour.
            int min = Math.min(position, 3);
            // A null entry shows only the default meal name, with tips and score hidden.
            if (item == null) {
                // 显示默认的 早餐 中餐 晚餐 加餐
                
                mDinner.setText(DINNER_NAME[min]);
                mTips.setVisibility(View.GONE);
                mScore.setVisibility(View.GONE);
            } else {
                
                // 显示每餐具体数据
                if (TextUtils.isEmpty(item.name)) {
                    mDinner.setText(DINNER_NAME[min]);
                } else {
                    mDinner.setText(item.name);
                }
                if (TextUtils.isEmpty(item.max_point)) {
                    mLLMaxPoint.setVisibility(View.INVISIBLE);
                } else {
                    mLLMaxPoint.setVisibility(View.VISIBLE);
                    mMaxPoint.setText(item.max_point);
                }
                try {
                    if (!TextUtils.isEmpty(item.point)) {
                        mScore.setVisibility(View.VISIBLE);
                        mScore.setPointText(item.point);
                        // A score of 0 shows the "none" image, and 1 to 5 map to SCORE_IMG[score -
                        // 1]. Any other score throws on the array index, and the catch below hides
                        // the score view.
                        if (item.score == 0) {
                            mScore.setPointImg(mContext.getResources().getDrawable(R.drawable.health_point_none));
                        } else {
                            mScore.setPointImg(mContext.getResources().getDrawable(SCORE_IMG[item.score - 1]));
                        }
                        view.setVisibility(View.VISIBLE);
                        
                    } else {
                        mScore.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mScore.setVisibility(View.GONE);
                }
                
                CU.setViewVal(mTips, item.tips);
                // Without a picture, the meal colour is both placeholder and error image and the
                // default icon is shown. With a picture, a failed load shows def_image.
                if (TextUtils.isEmpty(item.pic_url)) {
                    String url = "default";
                    Picasso.with(mContext).load(url).error(
                        DEFUALT_DINNER_BG[min]).placeholder(
                        DEFUALT_DINNER_BG[min]).into(mImage);
                    mDefImage.setVisibility(View.VISIBLE);
                } else {
                    Picasso.with(mContext).load(item.pic_url).error(
                        R.drawable.def_image).placeholder(
                        DEFUALT_DINNER_BG[min]).into(mImage);
                    mDefImage.setVisibility(View.GONE);
                }
                
            }
            return v;
        }
        
    }
    
}
