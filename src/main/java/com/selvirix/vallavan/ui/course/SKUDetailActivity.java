/*
 * Shows the detail screen for one SKU, whose id comes in as the "sku_id" extra. onCreate builds
 * the title bar and a one-tab TabHost, reads the id, binds the views and adapters, then asks
 * mController for the SKU info. The success callback fills every section from that one response:
 * the parent SPU row, description link, media, student avatars, class plan, coaches, notices,
 * related SKUs, prices and the enroll button. sku_info, sku_name, picTextUrl, home_page_pic_thumb
 * and courseState are set there and read later by the click handlers, so the enroll, consult and
 * picture-text actions only carry real data after a successful load. A failed load shows a retry
 * layout whose click calls initData again, and the share button makes its own request before
 * opening a share dialog.
 */
package com.selvirix.vallavan.ui.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.SKUClassPlanAdapter;
import com.selvirix.vallavan.adapter.SKUListAdapter;
import com.selvirix.vallavan.adapter.SPUListAdapter;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.chatui.ExtChatActivity;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.coach.EntityCoachShareInfo;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.entity.train2.EntitySKUInfo;
import com.selvirix.vallavan.entity.train2.EntitySPUInfo;
import com.selvirix.vallavan.lib.ui.BasicItem;
import com.selvirix.vallavan.lib.ui.ExtListView;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.h5.ShareDialog;
import com.selvirix.vallavan.ui.login.BindPhoneActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.VallaVanUtils;
import com.selvirix.vallavan.utils.UIUtils;
import com.selvirix.vallavan.utils.VideoPicUtil;
import com.selvirix.vallavan.views.CircleImageView;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the click listener for the ask-about, picture-text and course-state
 * views, and onClick tells them apart by view id.
 */
public class SKUDetailActivity extends BaseActivity implements OnClickListener {

    //数据
    private String sku_id;

    //view

    private BasicItem mBIPicText;

    private TabHost tabHost;

    /**
     * The same list instances are handed to the two adapters in initViews, and the success
     * callback adds to them and then calls notifyDataSetChanged.
     */
    private ArrayList<Object> spuItems = new ArrayList<Object>();
    private ArrayList<Object> skuItems = new ArrayList<Object>();

    private SPUListAdapter spuListAdapter;
    private SKUListAdapter skuListAdapter;
    private SKUClassPlanAdapter classAdapter;

    private LinearLayout mLLBuyerPoints;
    private LinearLayout ll_all;
    private LinearLayout mLLRelated;
    private LinearLayout mLLUserPic;
    private LinearLayout mLLCoachInfoList;

    private TextView mTVSKUName;
    private TextView mTVDescSeeMore;
    private TextView mTVCourseState;
    private TextView mTVAskAbout;
    private TextView mTVStudentDesc;
    //底部那一块报名区域

    private TextView txtPrice;
    private TextView txtPriceTop;
    private TextView txtRawPrice;
    private TextView txtRawPrice_top;

    private TextView mTVUserCount;
    private LayoutInflater mInflater;

    /**
     * Null until the first successful load; the enroll branch of onClick dereferences it and is
     * gated only by courseState being 2, which is set from this same response.
     */
    private EntitySKUInfo.EntitySKUDetailInfo sku_info;
    private String sku_name;
    private String picTextUrl;
    private String home_page_pic_thumb;

    private ExtListView spuList;
    private ExtListView skuList;
    private ExtListView classList;

    private HorizontalScrollView hs_usr_pic;
    private View user_count_separator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_sku_detail);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT, "详情");
        addRightBtn(TITLE_TYPE_RIGHT_IV_SHARE, R.drawable.share_on_title);
        tabHost = (TabHost) findViewById(R.id.tabhost);

        // A TabHost not hosted by a TabActivity must have setup() called before any tab is added.
        tabHost.setup();
        // Only one tab exists, and its content is the rl_content view from the layout.
        tabHost.addTab(tabHost.newTabSpec("textdesc").setIndicator("Scrollview页").setContent(R.id.rl_content));
        // handleIntent has to run before initData, which sends sku_id. initViews has to run before
        // it too, because the callback writes into the adapters and views it creates.
        handleIntent();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Empties and drops both item lists when the activity is destroyed.
        if (spuItems != null) {
            spuItems.clear();
            spuItems = null;
        }
        if (skuItems != null) {
            skuItems.clear();
            skuItems = null;
        }
        super.onDestroy();
    }

    /**
     * Parsed from sku_info.state in initCourseState. It stays 0 until then, and the enroll click
     * does nothing unless it is 2.
     */
    private int courseState;

    /**
     * With no extras, sku_id stays null and is passed to the request as is.
     */
    private void handleIntent() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            sku_id = bundle.getString("sku_id");
        }
    }

    private void initViews() {

        ll_all = (LinearLayout) getView(R.id.ll_all);
        mLLRelated = (LinearLayout) getView(R.id.ll_related_recommend);

        spuList = (ExtListView) getView(R.id.list);
        skuList = (ExtListView) getView(R.id.sku_list);
        classList = (ExtListView) getView(R.id.class_list);
        mLLUserPic = (LinearLayout) getView(R.id.ll_usr_pic);
        mTVSKUName = (TextView) getView(R.id.tv_sku_name);
        mTVUserCount = (TextView) getView(R.id.tv_user_count);
        mTVStudentDesc = (TextView) getView(R.id.tv_student_desc);
        mLLCoachInfoList = (LinearLayout) getView(R.id.ll_coach_info_all);
        mLLBuyerPoints = (LinearLayout) getView(R.id.ll_buyer_points);
        //底部那一块报名区域

        txtPrice = (TextView) getView(R.id.price);
        txtPriceTop = (TextView) getView(R.id.price_top);
        txtRawPrice = (TextView) getView(R.id.raw_price);
        txtRawPrice_top = (TextView) getView(R.id.raw_price_top);

        mTVCourseState = (TextView) getView(R.id.tv_course_state);
        mTVAskAbout = (TextView) getView(R.id.ask_about);
        hs_usr_pic = (HorizontalScrollView) getView(R.id.hs_usr_pic);
        user_count_separator = getView(R.id.user_count_separator);

        mTVDescSeeMore = (TextView) getView(R.id.tv_desc_seemore);
        mBIPicText = (BasicItem) getView(R.id.bi_pictext);

        mInflater = LayoutInflater.from(this);
        classAdapter = new SKUClassPlanAdapter(this);
        classList.setAdapter(classAdapter);

        mTVCourseState.setOnClickListener(this);
        mTVAskAbout.setOnClickListener(this);

        //课程列表
        skuListAdapter = new SKUListAdapter(this, skuItems, R.layout.item_related_sku_list);
        skuListAdapter.setHideLines(false);
        // An empty header view is added before setAdapter, so ListView item-click positions count
        // this header as position 0 ahead of the adapter's rows.
        skuList.addHeaderView(new View(this));
        skuList.setAdapter(skuListAdapter);
        skuList.setOnItemClickListener(skuListAdapter);

        spuListAdapter = new SPUListAdapter(this, spuItems, R.layout.item_spu_list);
        spuListAdapter.setShowPrice(false);
        spuListAdapter.setShowOtherCount(true);
        spuListAdapter.setHideLines(false);
        // Same empty-header arrangement as the related SKU list, so positions here are offset by
        // one as well.
        spuList.addHeaderView(new View(this));
        spuList.setAdapter(spuListAdapter);
        spuList.setOnItemClickListener(spuListAdapter);

        requestFocus();
    }

    private void initData() {
        // Gson needs the full generic type BaseEntityBody<EntitySKUInfo>, which erasure would
        // lose, so it is captured through an anonymous TypeToken subclass.
        Type skuinfo_type = new TypeToken<BaseEntityBody<EntitySKUInfo>>() {}.getType();
        mController.getSKUInfo(sku_id, new GenericCallbackForObj<EntitySKUInfo>(SKUDetailActivity.this, skuinfo_type) {
            @Override
            public void onSuccessForObj(EntitySKUInfo body) throws Exception {
                requestFocus();
                sku_info = body.sku_info;
                sku_name = sku_info.sku_name;
                home_page_pic_thumb = sku_info.spu_info.home_page_pic_thumb;
                // The list gets exactly one element, the SKU's parent SPU, shown as a single row.
                spuItems.add(sku_info.spu_info);
                spuListAdapter.notifyDataSetChanged();
                initCourseDesc(sku_info.spu_info.train_info);
                mTVSKUName.setText(sku_info.sku_name);
                // VideoPicUtil is given the activity's root content view and fills it from the
                // response's video and picture lists.
                VideoPicUtil videoPicUtil = new VideoPicUtil(SKUDetailActivity.this, (ViewGroup) getView(android.R.id.content));
                videoPicUtil.initVideoPic(sku_info.video_list, sku_info.pic_list);
                //学生信息
                mTVUserCount.setText(sku_info.student_info);
                //头像列表
                initUserPic(sku_info.user_head_pic_list);
                //学生信息描述
                mTVStudentDesc.setText(sku_info.student_desc);
                // The class plan goes straight into its adapter. The coach and notice sections are
                // built as views by the helpers below.
                classAdapter.addAll(sku_info.class_list);
                initCoachInfo(sku_info.coach_list);
                initNotice(sku_info.notice, mLLBuyerPoints);
                // The related section is hidden when sku_list is null or empty. The null check is
                // repeated before addAll, and the adapter is notified in either case.
                if (sku_info.sku_list == null || sku_info.sku_list.size() == 0) {
                    mLLRelated.setVisibility(View.GONE);
                }
                if (sku_info.sku_list != null) {
                    skuItems.addAll(sku_info.sku_list);
                }
                skuListAdapter.notifyDataSetChanged();
                //底部那一块报名区域
                String price = CommonUtil.buildYuanFromCentString(sku_info.price);
                // Both price strings come from CommonUtil.buildYuanFromCentString, and the same
                // text goes to the bottom bar and the top price views.
                txtPrice.setText(price);
                String rawPrice = CommonUtil.buildYuanFromCentString(sku_info.raw_price);
                txtRawPrice.setText(rawPrice);
                // Paint.setFlags replaces the paint's whole flag set with the strike-through flag
                // rather than adding it to the existing flags.
                txtRawPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                txtPriceTop.setText(price);
                txtRawPrice_top.setText(rawPrice);
                txtRawPrice_top.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Runs after the prices are set. A state that Integer.parseInt rejects throws here
                // and skips the final requestFocus.
                initCourseState(sku_info.state);
                requestFocus();
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                // The server answered without a success code, so the same retry layout as a
                // network failure is shown.
                super.onSuccessWithoutSuccessCode(entity);
                showErrorLayoutTip("请点击重试");
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) throws Exception {
                super.onFailure(arg0, arg1);
                showErrorLayoutTip("请点击重试");
            }
        });
    }

    //秘笈、规则
    private void initCourseDesc(EntitySPUInfo.EntityTrainInfo train_info) {
        // An empty or null url hides the picture-text row. Otherwise the url is stored for
        // onClick, and the click listener is only attached in this case.
        if (TextUtils.isEmpty(train_info.url)) {
            mBIPicText.setVisibility(View.GONE);
        } else {
            picTextUrl = train_info.url;
            mBIPicText.setOnClickListener(this);
        }
        // "See more" expands the notice area in place and then hides itself, so it works only
        // once.
        mTVDescSeeMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // initNotice adds a title TextView and a body TextView for each notice. With 3
                    // notices the layout holds 6 children, and this loop makes all 6 visible with
                    // up to 50 lines each; the cast relies on every child being a TextView.
                    for (int i = 0; i < mLLBuyerPoints.getChildCount(); i++) {
                        TextView child = (TextView) mLLBuyerPoints.getChildAt(i);
                        child.setVisibility(View.VISIBLE);
                        child.setMaxLines(50);
                    }
                    mTVDescSeeMore.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initCourseState(String state) {
        //""+"1开售2正在报名3报名成功4报名截止5失败6开售前7已报满8 支付失败9已报名"
        courseState = Integer.parseInt(state);
        // Only states 2, 4, 6, 7 and 9 change the button; any other value leaves the layout's
        // default text and color. State 2 gets main_color and is the only state onClick lets
        // through, while the rest use support_text.
        switch (courseState) {
            case 2:
                mTVCourseState.setText("马上报名");
                mTVCourseState.setBackgroundColor(getResources().getColor(R.color.main_color));
                break;
            case 4:
                mTVCourseState.setText("报名已结束");
                mTVCourseState.setBackgroundColor(getResources().getColor(R.color.support_text));
                break;
            case 6:
                mTVCourseState.setText("报名未开始");
                mTVCourseState.setBackgroundColor(getResources().getColor(R.color.support_text));
                break;
            case 7:
                mTVCourseState.setText("课程已报满");
                mTVCourseState.setBackgroundColor(getResources().getColor(R.color.support_text));
                break;
            case 9:
                mTVCourseState.setText("用户已报名");
                mTVCourseState.setBackgroundColor(getResources().getColor(R.color.support_text));
                break;
        }
    }

    /**
     * A null or empty list hides the count, the avatar strip and its separator, then returns.
     * Otherwise each URL becomes one avatar, so 4 URLs give 4 views appended to mLLUserPic.
     */
    private void initUserPic(List<String> user_head_pic_list) {
        if (user_head_pic_list == null || user_head_pic_list.size() == 0) {
            mTVUserCount.setVisibility(View.GONE);
            hs_usr_pic.setVisibility(View.GONE);
            user_count_separator.setVisibility(View.GONE);

            return;
        }
        BitmapUtils bitmapUtils = BitmapHelp.getNewBitmapUtils(this);
        // Avatars are 29dp squares with a 6dp right margin, and this single LayoutParams object is
        // shared by every avatar.
        int dip95 = UIUtils.dip2px(29);//29dp
        LinearLayout.LayoutParams llp95 = new LinearLayout.LayoutParams(dip95, dip95);
        llp95.setMargins(0, 0, UIUtils.dip2px(6), 0);
        for (int i = 0; i < user_head_pic_list.size(); i++) {
            if (i < user_head_pic_list.size()) {
                CircleImageView circleImageView = (CircleImageView) mInflater.inflate(R.layout.sku_detail_userpic, null);
                circleImageView.setLayoutParams(llp95);
                mLLUserPic.addView(circleImageView);
                bitmapUtils.display(circleImageView, user_head_pic_list.get(i));
            }
        }
    }

    private void initCoachInfo(List<EntitySKUInfo.EntityCoach> body) {
        BitmapUtils bitmapUtils = BitmapHelp.getNewBitmapUtils(this);
        // Clears earlier coach rows first, so a repeated call replaces them instead of appending.
        mLLCoachInfoList.removeAllViews();
        // One listener serves every coach row and reads the coach id back from the clicked row's
        // tag.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋页面（固定）
                MobclickAgent.onEvent(SKUDetailActivity.this, "21022005");

                Bundle bundle = new Bundle();
                // The tag is the coach_id String set below, so it must parse as an int or the
                // click throws.
                bundle.putInt("COACH_ID", Integer.parseInt((String) v.getTag()));
                // The static DealApi.fromWhere is set just before the coach screen is launched.
                DealApi.fromWhere="m_ad_coach_trainingInfo";
                CoachDetailActivity.startIntent(SKUDetailActivity.this, bundle);
            }
        };
        // body.size() is called with no null check, so coach_list must be non-null here.
        for (int i = 0; i < body.size(); i++) {
            EntitySKUInfo.EntityCoach coach = body.get(i);
            String coachId = coach.coach_id;
            LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_coach_info, null);
            ll.setTag(coachId);
            ImageView ivHeadPic = (ImageView) ll.findViewById(R.id.iv_item_coach_headpic);
            TextView tvCoachName = (TextView) ll.findViewById(R.id.tv_item_coach_name);
            TextView tvTrainAge = (TextView) ll.findViewById(R.id.tv_item_train_age);
            bitmapUtils.display(ivHeadPic, coach.head_pic);
            tvCoachName.setText(coach.coach_name);
            tvTrainAge.setText(coach.coach_desc);
            ll.setOnClickListener(listener);
            mLLCoachInfoList.addView(ll);
        }
    }

    private void initNotice(List<EntitySKUInfo.EntityNotice> notice, LinearLayout llayout) {
        // One params object with pixel margins (10 top, 15 bottom) is shared by every title view.
        // Body views get no explicit params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 15;
        params.topMargin = 10;
        // With no notices the whole container is hidden and nothing is added.
        if (notice == null || notice.size() == 0) {
            llayout.setVisibility(View.GONE);
            return;
        }
        try {
            // Each notice appends its title and then its body. That order gives the alternating
            // title/body children that the see-more loop walks.
            for (int i = 0; i < notice.size(); i++) {
                EntitySKUInfo.EntityNotice item = notice.get(i);
                TextView title = new TextView(SKUDetailActivity.this);
                title.setText(item.title);
                title.setLayoutParams(params);
                title.setTextColor(getResources().getColor(R.color.support_text));
                llayout.addView(title);
                //#每个子item
                TextView subInfo = new TextView(SKUDetailActivity.this);
                // The notice's sub_list is joined into one string by CommonUtil.getStringFromList.
                subInfo.setText(CommonUtil.getStringFromList(item.sub_list));
                subInfo.setTextColor(getResources().getColor(R.color.body_text));
                llayout.addView(subInfo);
                if (i == 0) { // only the first notice is shown until "see more" is clicked
                    subInfo.setMaxLines(3);
                    title.setVisibility(View.VISIBLE);
                    subInfo.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                    subInfo.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers put the SKU id in the bundle under "sku_id". FLAG_ACTIVITY_CLEAR_TOP makes Android
     * finish any activities above an existing instance of this one in the task.
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, SKUDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * The retry layout reruns the whole load.
     */
    @Override
    public void onErrorClick(View v) {
        super.onErrorClick(v);
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_about:
                goConsult();
                break;
            case R.id.bi_pictext: {
                //埋页面（固定）
                MobclickAgent.onEvent(this, "21021002");

                // The url stored by initCourseDesc is opened in H5Activity.
                Bundle picTextBundle = new Bundle();
                picTextBundle.putString("url", picTextUrl);
                H5Activity.startIntent(this, picTextBundle);
            }

            break;
            case R.id.tv_course_state:
                // Any course state other than 2 makes this click do nothing.
                if (courseState == 2) {//可以报名
                    //埋页面（固定）
                    MobclickAgent.onEvent(this, "21022008");

                    Bundle bundle = new Bundle();
                    bundle.putString("sub_id", sku_id);
                    bundle.putString("courseName", sku_name);
                    // timePlace is the location and the time description joined by a newline.
                    bundle.putString("timePlace", sku_info.location + "\n" + sku_info.time_desc);
                    // The total is formatted with buildYuanFromCentString3, not the formatter used
                    // for the price labels.
                    bundle.putString("totalPrice", CommonUtil.buildYuanFromCentString3(String.valueOf(sku_info.price)));
                    // A logged-in user without a phone number is sent to BindPhoneActivity with
                    // "from" set to 1, and the return stops the order screen from opening. Users
                    // who are not logged in go straight to OrderCourseActivity.
                    if (Constant.ISLOGIN && !VallaVanUtils.hasTelNumber()) {
                        bundle.putInt("from", 1);
                        CommonUtil.startIntent(this, bundle, BindPhoneActivity.class);
                        return;
                    }
                    CommonUtil.startIntent(this, bundle, OrderCourseActivity.class);
                }
                break;
        }
    }

    private void goConsult() {
        //埋页面（固定）
        MobclickAgent.onEvent(this, "21022007");

        // Users who are not logged in get the login screen instead of the chat.
        if (!Constant.ISLOGIN) {
            CommonUtil.startIntent(this, null, LoginActivity.class);
        } else {
            Intent i = new Intent(this, ExtChatActivity.class);
            // Any exception in this block, such as a null userInfo or a non-numeric gender, is
            // swallowed. The chat then still opens, carrying only the extras added before the
            // failure plus userId.
            try {
                EntityUserInfoBody.UserInfoBody userInfo = AppContext.getInstance().userInfo;
                String name = userInfo.name;
                String uid = userInfo.uid;
                String phone = userInfo.tel;
                String email = userInfo.email;
                int gender = Integer.parseInt(userInfo.gender);
                // Gender 1 gives "男" and any other number gives "女", followed by a comma and the
                // city name.
                String description = ((gender == 1) ? "男" : "女") + "," + userInfo.city_name;
                i.putExtra("weichat", CommonUtil.buildWeiChatExt(uid, name, phone, email, description).toString());
                {
                    String title = sku_name;
                    // The value passed in the price position of the track message and the default
                    // message is sku_id.
                    String price = sku_id;
                    String picUrl = home_page_pic_thumb;
                    // The course page link is built by appending sku_id as the train_id query
                    // parameter.
                    String url = "http://m.sports-app.example/m/classes/getClassInfo?showwxpaytitle=1&train_id=" + sku_id;
                    String description2 = "";
                    description2 += "v1.2.2";
                    // The device part reads "(" + brand + " " + model + ";Android " + release +
                    // ";)" and follows the fixed prefix.
                    description2 += ("(" + Build.BRAND + " " + Build.MODEL + ";Android " + Build.VERSION.RELEASE + ";)");

                    i.putExtra("msgtype", CommonUtil.buildTrackExt(title, description2, price, picUrl, url).toString());
                    // The prefilled message is three lines: the SKU name, sku_id, and the client
                    // and device description.
                    i.putExtra("defMsg", title +"\n"+ price +"\n"+ description2);
                }
            } catch (Exception e) {
            }
            // Every consult chat is opened with the same fixed target user id.
            i.putExtra("userId", "support_assistant");
            startActivity(i);
        }
    }

    @Override
    public void onLeftBtnClick(int type) {
        super.onLeftBtnClick(type);
        finish();
    }

    @Override
    public void onRightBtnClick(int type) {
        super.onRightBtnClick(type);
        goShare();
    }

    private void goShare() {
        //埋页面（固定）
        MobclickAgent.onEvent(SKUDetailActivity.this, "21022001");

        // The share info comes from a separate request made each time the share button is tapped,
        // not from the loaded SKU info.
        Type _type = new TypeToken<BaseEntityBody<EntityCoachShareInfo>>() {}.getType();
        mController.getFfitTrainShareInfo(sku_id, new GenericCallbackForObj<EntityCoachShareInfo>(SKUDetailActivity.this, _type) {

            @Override
            public void onSuccessForObj(EntityCoachShareInfo body) throws Exception {
                // The response fields are put under the keys that ShareDialog receives: webUrl,
                // title, desc and imageUrl.
                Map<String, String> map = new HashMap<String, String>();
                map.put("webUrl", body.url);//webview的链接地址
                map.put("title", body.title);//分享的标题
                map.put("desc", body.detail);//分享的描述
                map.put("imageUrl", body.head_pic_url);//分享的图片url
                ShareDialog shareDialog = new ShareDialog(SKUDetailActivity.this, map);
                shareDialog.show();

            }

            @Override
            public void onFailure(HttpException e, String s) throws Exception {
                // On failure the transport message is shown as a toast; a non-success reply shows
                // the server's retMsg instead.
                showToast(s);
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) {
                showToast(entity.head.retMsg);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * The null check guards calls made before initViews has bound ll_all.
     */
    private void requestFocus() {
        if (ll_all != null) {
            ll_all.requestFocus();
        }
    }
}
