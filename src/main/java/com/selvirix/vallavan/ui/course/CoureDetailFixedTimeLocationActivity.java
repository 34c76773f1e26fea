/*
 * Shows the detail page for one course item whose sku_id arrives in the launching intent. onCreate
 * reads that id, wires the views, then sends one request whose response fills the
 * video-and-picture carousel, title, price, stock state, venue and a single evaluation. The
 * response also sets the shared state mData, isFull, isCustom and spu_id, which the click handlers
 * read later to open the booking dialog, chat, share sheet, evaluation list or H5 detail page.
 * Until the response succeeds, that state keeps its defaults (null, false, false and the empty
 * string).
 */
package com.selvirix.vallavan.ui.course;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.selvirix.vallavan.adapter.ExtPagerAdapter;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.chatui.ExtChatActivity;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.dialog.SignCustomCourseDialog;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.coach.EntityCoachShareInfo;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.entity.train2.EntityFfitSkuInfo;
import com.selvirix.vallavan.entity.train2.EntitySPUEval;
import com.selvirix.vallavan.entity.train2.EntitySPUInfo;
import com.selvirix.vallavan.lib.ui.BasicItem;
import com.selvirix.vallavan.lib.ui.SimpleFlowLayout;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.h5.H5_Style2_Activity;
import com.selvirix.vallavan.ui.h5.ShareDialog;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.DateUtils;
import com.selvirix.vallavan.utils.UIUtils;
import com.selvirix.vallavan.utils.VideoPicUtil;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * 课程固定时间地点 详情
 */
public class CoureDetailFixedTimeLocationActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Image loader with a default placeholder; created in initViews and reused for the carousel,
     * the reviewer avatar and the evaluation thumbnails. It is set to null in onDestroy.
     */
    protected BitmapUtils mBitmapUtils;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ImageView mIVBack, mIVShare;

    protected AutoScrollViewPager mViewPager;// 头部viewpager
    protected CirclePageIndicator mIndicator; // viewpager 指示器

    protected Type _type;
    /**
     * Response body from initData; null until the request succeeds. onClick, goConsult and
     * selectTime read it without their own null check.
     */
    protected EntityFfitSkuInfo mData;
    protected String price, time_desc;
    /**
     * Read from the intent extras by handleIntent and sent with both the detail request and the
     * share request; it stays null when the intent has no extras.
     */
    protected String sku_id;
    /**
     * True when the response's sku_type equals "2". In that case the venue row is hidden and
     * selectTime opens SignCustomCourseDialog instead of SelectTimeDialog.
     */
    private boolean isCustom;

    /**
     * The order matters: handleIntent must set sku_id and initViews must create mBitmapUtils,
     * mInflater and the pager before initData issues the request that uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(getLayout());
        mContext = this;
        handleIntent();
        initViews();
        initData();
    }

    public int getLayout() {
        return R.layout.course_detail_fixed_time_location;
    }

    @Override
    protected void onDestroy() {
        mBitmapUtils = null;
        super.onDestroy();
    }

    /**
     * Pulls only "sku_id" from the extras; startIntent callers must put it in their bundle under
     * that key.
     */
    protected void handleIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sku_id = bundle.getString("sku_id");
        }
    }

    /**
     * Binds the header controls and registers this activity as click listener for back, share,
     * detail, time, consult and signup. The evaluation-count listener is added later, in initEval.
     */
    protected void initViews() {
        mBitmapUtils = BitmapHelp.getNewBitmapUtils(this,
                R.drawable.pic_train_default);
        mInflater = LayoutInflater.from(this);

        mIVBack = (ImageView) getView(R.id.coach_iv_left);
        mIVShare = (ImageView) getView(R.id.share);
        mViewPager = (AutoScrollViewPager) getView(R.id.vp_header);
        mIndicator = (CirclePageIndicator) getView(R.id.indicator);
        mIVBack.setOnClickListener(this);
        mIVShare.setOnClickListener(this);
        getView(R.id.btn_detail).setOnClickListener(this);
        getView(R.id.item_time).setOnClickListener(this);
        getView(R.id.ask_about).setOnClickListener(this);
        getView(R.id.signup).setOnClickListener(this);
    }

    /**
     * Requests the item for the current city and location. The city id, latitude and longitude are
     * turned into strings by concatenating them with "".
     */
    protected void initData() {
        Type _type = new TypeToken<BaseEntityBody<EntityFfitSkuInfo>>() {
        }.getType();
        // The Type token tells the callback how to parse the BaseEntityBody wrapper around
        // EntityFfitSkuInfo.
        mController.getFfitSkuInfo("" + GlobalController.mCitiID, "" + mappcontext.Latitude,
                "" + mappcontext.Longitude, sku_id, new GenericCallbackForObj<EntityFfitSkuInfo>(this, _type) {
                    @Override
                    public void onSuccessForObj(EntityFfitSkuInfo body) throws Exception {
                        mData = body;
                        try {
                            // The share icon is shown only when share_state is 1; a missing field
                            // just leaves the icon as it is.
                            if (mData.share_state == 1)
                                getView(R.id.share).setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                        // Everything below runs inside one try, so an exception at any step skips
                        // the remaining binding, including setting spu_id and calling initEval.
                        try {
                            if (!TextUtils.isEmpty(mData.spu_info.detail_url))
                                getView(R.id.btn_detail).setVisibility(View.VISIBLE);

                            try {
                                // Adds up sub_stock_left over every sub item, e.g. 0 + 0 gives 0,
                                // so the item is full, while 2 + (-1) gives 1 and stays open. If
                                // sub_info is null, the inner catch leaves isFull false.
                                int size = mData.sub_info.size();
                                int left = 0;
                                for (int i = 0; i < size; i++) {
                                    left += mData.sub_info.get(i).sub_stock_left;
                                }
                                isFull = left <= 0;
                                // A full item gets its signup button relabelled "已报满" and greyed
                                // out; the click handler separately blocks booking through isFull.
                                if (isFull) {
                                    TextView mSignup = (TextView) getView(R.id.signup);
                                    mSignup.setText("已报满");
                                    int grayColor = getResources().getColor(R.color.color_ce);
                                    int grayTextColor = getResources().getColor(R.color.color_a5);

                                    mSignup.setBackgroundDrawable(new ColorDrawable(grayColor));
                                    mSignup.setTextColor(grayTextColor);
                                }
                            } catch (Exception e) {
                            }
                            isCustom = "2".equals(mData.sku_type);

                            List<String> mVideoList;
                            try {
                                // Videos come as one string split on "||". When the string is
                                // null, split throws and the catch falls back to an empty list.
                                mVideoList = Arrays.asList(body.spu_info.spu_video_list.split("\\|\\|"));
                                if (mVideoList == null) {
                                    mVideoList = new ArrayList<>();
                                }
                            } catch (Exception e) {
                                mVideoList = new ArrayList<>();
                            }
                            List<String> spu_pic_list = body.spu_info.spu_pic_list;
                            List<String> mPicList;
                            try {
                                mPicList = body.spu_info.spu_pic_list;
                                if (mPicList == null) {
                                    mPicList = new ArrayList<>();
                                }
                            } catch (Exception e) {
                                mPicList = new ArrayList<>();
                            }
                            VideoPicUtil videoPicUtil = new VideoPicUtil(CoureDetailFixedTimeLocationActivity.this);
                            List<RelativeLayout> mAllPicList = new ArrayList<>();
                            // The index i is shared by both loops, so picture tags continue after
                            // the video tags. With 2 videos and 3 pictures, the tags are 0 and 1
                            // for the videos and 2, 3 and 4 for the pictures. The click listener
                            // from VideoPicUtil receives both lists, so these tags locate the
                            // tapped item across them.
                            int i = 0;
                            if (mVideoList != null)
                                for (i = 0; i < mVideoList.size(); i++) {
                                    // Each video entry is split on ";" and element 1 is used as
                                    // its thumbnail URL; an entry with fewer parts throws, and the
                                    // catch skips that view.
                                    String[] tmp = mVideoList.get(i).split(";");
                                    //缩略图
                                    try {
                                        RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.layout_video_image_view, null);
                                        view.setTag(i);
                                        mBitmapUtils.display(view.findViewById(R.id.img), tmp[1]);
                                        view.findViewById(R.id.vid_icon).setVisibility(View.VISIBLE);
                                        mAllPicList.add(view);
                                    } catch (Exception e) {
                                    }
                                }
                            for (String pic : mPicList) {
                                RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.layout_video_image_view, null);
                                view.setTag(i++);
                                mBitmapUtils.display(view.findViewById(R.id.img), pic);
                                // Pictures hide the play icon that video thumbnails show.
                                view.findViewById(R.id.vid_icon).setVisibility(View.GONE);
                                mAllPicList.add(view);
                            }
                            mViewPager.setAdapter(new ExtPagerAdapter<>(mAllPicList, videoPicUtil.getOnClickListener(mVideoList, mPicList)));
                            // Starts the carousel rotating every 3000 ms and attaches the dot
                            // indicator, which follows the adapter's page count.
                            mViewPager.setInterval(3000);
                            mViewPager.startAutoScroll();
                            mIndicator.setViewPager(mViewPager);

                            // The accu_buy_count string resource is used as a format pattern for
                            // the purchase count.
                            String buyCount = String.format(
                                    getString(R.string.accu_buy_count),
                                    body.spu_info.accu_buy_count);
                            ((TextView) getView(R.id.accu_buy_count))
                                    .setText(buyCount);
                            ((TextView) getView(R.id.title))
                                    .setText(body.spu_info.spu_name);

                            ((TextView) getView(R.id.price))
                                    .setText(body.spu_info.sub_price);
                            // Without a subtitle, both the subtitle view and the quot view are
                            // hidden; otherwise only the text is set.
                            if (TextUtils.isEmpty(body.spu_info.spu_sub_name)) {
                                ((TextView) getView(R.id.sub_title)).setVisibility(View.GONE);
                                ((TextView) getView(R.id.quot)).setVisibility(View.GONE);
                            } else
                                ((TextView) getView(R.id.sub_title))
                                        .setText(body.spu_info.spu_sub_name);

                            // Custom items hide the venue row and its separator. For other items,
                            // the row shows the stadium name and distance, and stadium_info must
                            // be present or the outer catch ends the binding here.
                            if (isCustom) {
                                getView(R.id.x_seperator_2).setVisibility(View.GONE);
                                getView(R.id.item_location).setVisibility(View.GONE);
                            } else {
                                ((BasicItem) getView(R.id.item_location))
                                        .setTitle(body.stadium_info.stadium_name);
                                ((BasicItem) getView(R.id.item_location))
                                        .setRightValue(body.stadium_info.distance);
                            }
                            // spu_id is stored only after all the binding above succeeded;
                            // otherwise it stays "".
                            spu_id = body.spu_id;
                            initEval(body.eval_info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                        super.onSuccessWithoutSuccessCode(entity);
                        showErrorLayoutTip("请点击重试");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) throws Exception {
                        super.onFailure(error, msg);
                        showErrorLayoutTip("请点击重试");
                    }
                });
    }

    /**
     * A null eval_info hides the whole evaluation block and its separator. Otherwise each
     * impression label becomes a "name(count)" tag, the total count becomes a clickable link, and
     * the first evaluation is shown. If eval_list is empty, get(0) throws into the catch in
     * initData.
     */
    protected void initEval(EntityFfitSkuInfo.EvalInfoEntity eval_inf) {
        if (eval_inf == null) {
            getView(R.id.ll_evaluation).setVisibility(View.GONE);
            getView(R.id.x_seperator).setVisibility(View.GONE);
        } else {
            SimpleFlowLayout eval_tag = (SimpleFlowLayout) getView(R.id.eval_tag);
            // setHideLines(false) is called on the tag flow layout before any tags are added.
            eval_tag.setHideLines(false);
            LayoutInflater inflater = LayoutInflater.from(this);
            for (EntitySPUInfo.EntityLabel label :
                    eval_inf.impress) {
                TextView tv = (TextView) inflater.inflate(R.layout.tag_tv, null);
                tv.setText(String.format("%s(%s)", label.name, label.count));
                eval_tag.addView(tv);
            }
            ((TextView) getView(R.id.tv_evaluate_sum)).setText(
                    String.format("查看全部%d条评价", eval_inf.eval_num));
            // Registered only here, so the evaluation-list link responds only after data has
            // loaded.
            getView(R.id.tv_evaluate_sum).setOnClickListener(this);
            // 显示一个评价
            initOneEval(eval_inf.eval_list.get(0));
        }
    }

    /**
     * Fills the single-review card: avatar, stars, name, time, text, course name with a location
     * icon, and optional thumbnails that open a full-screen gallery.
     */
    protected void initOneEval(final EntitySPUEval.EntitySPUEvalItem mEvaluateItem) {


        if (mEvaluateItem != null) {
            ImageView ivhead = (ImageView) getView(R.id.iv_head);
            TextView tvName = (TextView) getView(R.id.item_tv_name);
            LinearLayout coachlinearStat = (LinearLayout) getView(R.id.linear_item_coach_star);
            HorizontalScrollView hsPic = (HorizontalScrollView) getView(R.id.item_hs);
            TextView tvTime = (TextView) getView(R.id.item_tv_time);
            TextView tvMsg = (TextView) getView(R.id.item_tv_msg);
            LinearLayout mContainer = (LinearLayout) getView(R.id.pic_container);
            final TextView tvSKUName = (TextView) getView(R.id.tv_sku_name);

            mBitmapUtils.display(ivhead, mEvaluateItem.user_head_pic_url);
            CommonUtil.setStar(this,
                    coachlinearStat, mEvaluateItem.star_level);

            tvName.setText(mEvaluateItem.user_name);

            // insert_time is a seconds string multiplied by 1000 for milliseconds, e.g. "60"
            // becomes 60000 ms. A non-numeric value throws NumberFormatException.
            tvTime.setText(DateUtils.transFromLong(
                    Long.parseLong(mEvaluateItem.insert_time) * 1000));

            tvMsg.setText(mEvaluateItem.detail_eval);

            tvSKUName.setText(mEvaluateItem.train_name);

            Drawable mDrawable = getResources().getDrawable(R.drawable.icon_location_gray);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its intrinsic minimum size first.
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());

            tvSKUName.setCompoundDrawables(mDrawable, null, null, null);
            tvSKUName.setCompoundDrawablePadding(UIUtils.dip2px(3));

            // Review pictures are one string split on "||"; an empty or null string hides the
            // horizontal strip.
            if (TextUtils.isEmpty(mEvaluateItem.pic_list_full_path)) {
                hsPic.setVisibility(View.GONE);
            } else {
                List<String> mPicList = Arrays.asList(mEvaluateItem.pic_list_full_path.split("\\|\\|"));
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped thumbnail's tag is its index in mPicList, so the gallery
                        // opens at that picture, e.g. tapping the third thumbnail shows page 2.
                        final int pos = (int) v.getTag();
                        final Dialog dialog = new Dialog(mContext, R.style.FullScrennDialog);
                        GalleryViewPager galleryViewPager = (GalleryViewPager) mInflater.inflate(R.layout.layout_big_pic, null);
                        UrlPagerAdapter urlPagerAdapter = new UrlPagerAdapter(mContext, mPicList);
                        galleryViewPager.setAdapter(urlPagerAdapter);
                        galleryViewPager.setCurrentItem(pos);
                        // Tapping any page closes the full-screen dialog.
                        galleryViewPager.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
                            @Override
                            public void onItemClicked(View view, int position) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setContentView(galleryViewPager);
                        dialog.show();
                    }
                };
                // Clears previous thumbnails so the container holds only the current review's
                // pictures.
                mContainer.removeAllViews();
                // Every thumbnail shares one LayoutParams: a 95dp square with a 5dp right margin.
                int dip95 = UIUtils.dip2px(95);
                LinearLayout.LayoutParams llp95 = new LinearLayout.LayoutParams(dip95,
                        dip95);
                llp95.setMargins(0, 0, UIUtils.dip2px(5), 0);
                for (int i = 0; i < mPicList.size(); i++) {
                    ImageView iv = (ImageView) mInflater
                            .inflate(R.layout.layout_coursedetail_piclist,
                                    null);
                    iv.setLayoutParams(llp95);
                    iv.setTag(i);
                    mBitmapUtils.display(iv, mPicList.get(i));
                    iv.setOnClickListener(listener);
                    mContainer.addView(iv);
                }
            }
        }
    }

    /**
     * Set from the summed stock in initData. It stays false until a response arrives, so a tap
     * before loading goes straight to selectTime.
     */
    private boolean isFull = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Signup and the time row share one branch. A full item shows a toast, and anything
            // else opens the booking dialog that matches isCustom.
            case R.id.coach_iv_left:
                finish();
                break;
            case R.id.ask_about:
                goConsult();
                break;
            case R.id.tv_evaluate_sum:
                Bundle evalBundle = new Bundle();
                // Passes mData.spu_id under "spu_id" to the evaluation list.
                evalBundle.putString("spu_id", mData.spu_id);
                CourseEvalActivity.startIntent(this, evalBundle);
                break;
            case R.id.share:
                goShare();
                break;
            case R.id.signup:
            case R.id.item_time:
                if (isFull)
                    showToast("课程已报满！");
                else
                    selectTime();
                break;
            case R.id.btn_detail:
                Bundle bundle = new Bundle();
                // The detail button becomes visible only when detail_url is non-empty, and that
                // URL is forwarded to the H5 page.
                bundle.putString("url", mData.spu_info.detail_url);
                H5_Style2_Activity.startIntent(mContext, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Logged-out users go to the login screen. Logged-in users get a chat screen addressed to
     * "service_helper", with their own profile and the current item attached as extras.
     */
    protected void goConsult() {
        if (!Constant.ISLOGIN) {
            CommonUtil.startIntent(this, null, LoginActivity.class);
        } else {
            Intent i = new Intent(this, ExtChatActivity.class);
            // Any exception while building the extras (e.g. a null userInfo, a non-numeric gender
            // or an empty picture list) skips the rest of the extras, but the chat screen still
            // opens with userId set.
            try {
                EntityUserInfoBody.UserInfoBody userInfo = AppContext
                        .getInstance().userInfo;

                String name = userInfo.name;
                String uid = userInfo.uid;
                String phone = userInfo.tel;
                String email = userInfo.email;
                // A gender of 1 maps to "男", any other number to "女", and the city name is
                // appended after a comma.
                String description = (Integer.parseInt(userInfo.gender) == 1 ? "男"
                        : "女")
                        + "," + userInfo.city_name;
                i.putExtra("weichat", CommonUtil.buildWeiChatExt(uid, name,
                        phone, email, description).toString());

                String trackTitle = mData.spu_info.spu_name;
                // The price field of the track card carries the item's spu_id and the city name in
                // parentheses.
                String trackPrice = mData.spu_id + "("
                        + GlobalController.getCityName() + ")";

                String trackIcon = mData.spu_info.spu_pic_list.get(0);

                String trackItem = "http://m.shop.example/m/classes/getSpuClassInfo?spu_id=" + spu_id + "&city_id=" + GlobalController.mCitiID;

                // The description records the device brand, model and Android release from Build.
                String trackDesc = "";
                trackDesc += "v1.2.2("
                        + Build.BRAND + " " + Build.MODEL + ";" + "Android "
                        + Build.VERSION.RELEASE + ";)";
                i.putExtra(
                        "msgtype",
                        CommonUtil.buildTrackExt(trackTitle, trackDesc,
                                trackPrice, trackIcon, trackItem)
                                .toString());
                // The default message joins title, price and description with newlines.
                i.putExtra("defMsg", trackTitle + "\n" + trackPrice + "\n"
                        + trackDesc);
            } catch (Exception e) {
            }
            i.putExtra("userId", "service_helper");
            startActivity(i);
        }
    }

    /**
     * Logs an analytics event, then fetches share content for sku_id. The url, title, detail and
     * head_pic_url fields go into a ShareDialog under the keys webUrl, title, desc and imageUrl.
     */
    protected void goShare() {
        MobclickAgent.onEvent(this, "21021001");
        Type _type = new TypeToken<BaseEntityBody<EntityCoachShareInfo>>() {
        }.getType();
        mController.getFfitTrainShareInfo(sku_id, new GenericCallbackForObj<EntityCoachShareInfo>(this, _type) {
            @Override
            public void onSuccessForObj(EntityCoachShareInfo body) throws Exception {
                Map<String, String> map = new HashMap<String, String>();
                map.put("webUrl", body.url);
                map.put("title", body.title);
                map.put("desc", body.detail);
                map.put("imageUrl", body.head_pic_url);

                ShareDialog shareDialog = new ShareDialog(
                        CoureDetailFixedTimeLocationActivity.this, map);
                shareDialog.show();
            }

            @Override
            public void onFailure(HttpException e, String s) throws Exception {
                showToast(s);
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) {
                // 显示服务端返回的错误消息
                showToast(entity.head.retMsg);
            }
        });
    }

    /**
     * Both dialogs receive the full mData, so this must run only after loading, as the isFull gate
     * in onClick assumes.
     */
    public void selectTime() {
        if (isCustom) {
            SignCustomCourseDialog customCourseDialog = new SignCustomCourseDialog(this, mData);
            customCourseDialog.show();
        } else {
            SelectTimeDialog shareDialog = new SelectTimeDialog(this, mData);
            shareDialog.show();
        }
    }

    /**
     * Starts this screen with FLAG_ACTIVITY_CLEAR_TOP. A null bundle adds no extras, so sku_id
     * stays null.
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context,
                CoureDetailFixedTimeLocationActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Starts as the empty string and is replaced with body.spu_id once the response has been fully
     * bound. goConsult builds its item link from this field.
     */
    protected String spu_id = "";

}
