/*
 * Builds the order confirmation screen for booking a coach with a class card. initView reads the
 * coach, date, hours and places from the launching Intent's extras and fills the views. The place
 * picker, insurance picker and card pack are started for results with request codes 0, 1 and 2.
 * onActivityResult stores what each returns in m_iServiceOption, all_insure/deal_insure and
 * voucher_id, and updates the screen. The pay button sends those fields with the stored date and
 * hours to mController's deal-creation call. On success it opens the order detail and closes this
 * screen.
 */
package com.selvirix.vallavan.ui.mineledong.appointment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.coach.EntityCoachLocation;
import com.selvirix.vallavan.entity.training.EntityCreateDealBody;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.BaseMessageActivity;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.cardpack.CardpackActivity;
import com.selvirix.vallavan.ui.findcoach.AddInsuActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.ui.findcoach.SelectPositionActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.LPUtils;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

/**
 * getView, showToast, mController and the title-bar helpers are not declared here, so they come
 * from BaseMessageActivity; this single onClick serves every clickable view on the screen.
 */
public class FFitOrderCoachActivity extends BaseMessageActivity implements View.OnClickListener {
    /**
     * The annotated fields are filled by ViewUtils.inject in onCreate and stay null until then.
     */
    @ViewInject(R.id.iv_item_coach_headpic)
    private ImageView headPic;
    @ViewInject(R.id.tv_item_coach_name)
    private TextView tvName;
    @ViewInject(R.id.tv_sport_name)
    private TextView tvSportName;
    @ViewInject(R.id.tv_item_coach_type)
    private ImageView typePic;
    @ViewInject(R.id.tv_item_train_age)
    private TextView tvTrainAge;
    @ViewInject(R.id.tv_item_coach_level)
    private TextView tvLevel;
    @ViewInject(R.id.rl_item_coach_coachinfo)
    private RelativeLayout rlCoachInfo;
    private BitmapUtils bitmapUtils;
    /**
     * Holds the coach's fixed training places from the "location" extra; it may be null, which
     * initView checks and onClick's inner try absorbs.
     */
    private EntityCoachLocation.EntityLocationObj mLocObj = null;

    private Button btnTopayTop;
    private TextView tvDealDate;
    private TextView tvTrainNum;
    private TextView tvTrainPlace;
    /**
     * The booked span is m_iStartTime to m_iEndTime; for start 9 and end 11, hour_num becomes 2
     * and end_hour is sent as 10.
     */
    private int m_iEndTime;
    private int m_iStartTime;
    private String m_strTime;
    /**
     * Set only when the "d2d_location" extra is non-empty, so it can stay null and is passed to
     * the place picker as-is.
     */
    private String[] m_arrD2dLocation;
    /**
     * Booking date in milliseconds, sent to the server in seconds.
     */
    private long m_lTime;
    private boolean m_bIsD2d;

    private RelativeLayout rlInsuExplain;
    private RelativeLayout rlInsu;
    private RelativeLayout mInsuAgreeItem;

    private ImageView ivInsuranceExplain;
    private TextView tvAddInsu;

    /**
     * Flipped by insu_agree_item; deal_insure is only sent while this is true.
     */
    private boolean isInsuSelected = false;

    private LinearLayout llInsuPeople;
    private int checkedNum;

    private Context mContext;
    public String sub_id;
    private String coach_id;

    private int m_iServiceOption = 0;// 选择服务方式。0：固定场地，1：上门服务
    /**
     * These three stay null until their picker returns RESULT_OK, and are then sent with the deal
     * request unchanged.
     */
    private String all_insure;
    private String deal_insure;
    private String voucher_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.ffit_order_coach_detail);
        mContext = this;
        // Must run before initView, which calls methods on the injected rlCoachInfo, headPic,
        // tvName and tvSportName.
        ViewUtils.inject(this);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT, "订单详情");
        addRightBtn(TITLE_TYPE_RIGHT_TXT, "客服");
        initView();
    }

    /**
     * Listeners are wired before the extras are read. If the extras are absent or "is_d2d" is not
     * a number, the exception stops the rest of the try block. The place list, date and hours then
     * keep their defaults.
     */
    public void initView() {
        this.bitmapUtils =  BitmapHelp.getBitmapUtils(this.getApplicationContext());
        btnTopayTop = (Button)getView(R.id.order_btn_topay_top);

        tvDealDate = (TextView)getView(R.id.order_tv_dealdate);
        tvTrainNum = (TextView)getView(R.id.order_tv_train_person_num);
        tvTrainPlace = (TextView)getView(R.id.order_tv_train_place);

        rlCoachInfo.setOnClickListener(this);
        btnTopayTop.setOnClickListener(this);

        llInsuPeople = (LinearLayout) findViewById(R.id.ll_insurance_people);
        rlInsuExplain = (RelativeLayout) findViewById(R.id.rl_insurance_explain);
        // 选择是否需要保险
        mInsuAgreeItem = (RelativeLayout) findViewById(R.id.insu_agree_item);
        rlInsu = (RelativeLayout) findViewById(R.id.rl_insurance);
        mInsuAgreeItem.setOnClickListener(this);
        ivInsuranceExplain = (ImageView) findViewById(R.id.iv_insurance_explain);
        tvAddInsu = (TextView) findViewById(R.id.coach_tv_add_insurance);

        ivInsuranceExplain.setOnClickListener(this);
        tvAddInsu.setOnClickListener(this);

        getView(R.id.tv_card_info).setOnClickListener(this);

        try
        {
            Bundle bundle = this.getIntent().getExtras();
            this.sub_id = bundle.getString("sub_id");
            this.coach_id = bundle.getString("coach_id");
            String headUrl = bundle.getString("coach_pic");
            String coach_name = bundle.getString("coach_name");
            String prof = bundle.getString("coach_info");
            this.mLocObj = (EntityCoachLocation.EntityLocationObj)bundle.getSerializable("location");
            // Only the string "1" sets door-to-door; a null extra makes parseInt throw into the
            // catch below.
            this.m_bIsD2d = Integer.parseInt(bundle.getString("is_d2d")) == 1;
            String strD2D = bundle.getString("d2d_location");

            if (!TextUtils.isEmpty(strD2D))
                m_arrD2dLocation = strD2D.split("\\|\\|");

            this.m_strTime = bundle.getString("COACH_TIME");
            ((TextView)getView(R.id.order_tv_dealdate)).setText(m_strTime);

            this.bitmapUtils.display(headPic, headUrl);

            this.tvName.setText(coach_name);
            this.tvSportName.setText(prof);

            // The first fixed place is shown as the default training place until the picker
            // returns another.
            if (mLocObj !=null&&mLocObj.location_list!=null&&mLocObj.location_list.size()!=0)
                this.tvTrainPlace.setText(mLocObj.location_list.get(0).name);

            getView(R.id.order_tv_train_place_container).setOnClickListener(this);

            // userInfo is null while logged out; the phone is then not prefilled.
            String myTel = AppContext.getInstance().userInfo == null ? null : AppContext.getInstance().userInfo.tel;
            if (!TextUtils.isEmpty(myTel))
                ((EditText)getView(R.id.coach_tv_phone)).setText(myTel);

            // These are read last, so an earlier exception in this block leaves m_lTime,
            // m_iStartTime and m_iEndTime at 0.
            this.m_lTime = bundle.getLong("COACH_TIME_LONG");
            this.m_iStartTime = bundle.getInt("COACH_START");
            this.m_iEndTime = bundle.getInt("COACH_END");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of this screen, if one
     * is in the task; a null bundle starts it without extras.
     */
    public static void startIntent(Context context, Bundle bundle){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, FFitOrderCoachActivity.class);
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onLeftBtnClick(int resId) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Opens the card pack for class-card use, passing the coach and booked hour count;
                // the chosen card returns under request code 2.
                case R.id.tv_card_info:
                    Bundle card_bundle = new Bundle();
                    card_bundle.putBoolean("isUsingClasscard", true);
                    card_bundle.putInt("usage_type", 1);
                    card_bundle.putString("coach_id", coach_id);
                    card_bundle.putInt("hour_num", m_iEndTime - m_iStartTime);

                    Intent couponIntent = new Intent(this, CardpackActivity.class);
                    couponIntent.putExtras(card_bundle);
                    startActivityForResult(couponIntent, 2);

                    break;
                case R.id.order_tv_train_place_container:
                    Bundle bundle =new Bundle();
                    // Stays an empty array when mLocObj or its list is null, because the loop's
                    // exception is swallowed.
                    String[] fixLocation = new String[0];

                    try
                    {
                        int size = mLocObj.location_list.size();
                        fixLocation = new String[size];
                        for (int i = 0; i < size; i++)
                            fixLocation[i] = mLocObj.location_list.get(i).name;
                    }
                    catch (Exception e)
                    {
                    }

                    bundle.putStringArray("COACH_FIXED", fixLocation);
                    bundle.putStringArray("COACH_D2D_ARR",m_arrD2dLocation);
                    // Sends the place currently shown, whichever mode produced it.
                    bundle.putString("COACH_D2D", tvTrainPlace.getText().toString());
                    bundle.putBoolean("COACH_ISD2D", m_bIsD2d);

                    Intent intent =new Intent(this,SelectPositionActivity.class);
                    intent.putExtras(bundle);
                    // The result is applied only when the picker answers with resultCode 1, not
                    // RESULT_OK.
                    startActivityForResult(intent, 0);
                    break;

                case R.id.coach_tv_add_insurance:
                    MobclickAgent.onEvent(this, "21009006");
                    Bundle bundle2 = new Bundle();
                    // Insurance is always requested for one person here.
                    bundle2.putString("person_num", "1");
                    bundle2.putString("all_insure", all_insure);
                    Intent it = new Intent(this, AddInsuActivity.class);
                    it.putExtras(bundle2);
                    startActivityForResult(it, 1);
                    break;

                case R.id.iv_insurance_explain:
                    MobclickAgent.onEvent(this, "21009007");
                    Bundle insuranceBundle = new Bundle();
                    insuranceBundle
                            .putString("url", "http://m.coachbooking.example/m/app/secureProtocal");
                    H5Activity.startIntent(this, insuranceBundle);
                    break;

                case R.id.insu_agree_item:
                    // The selected state, the insurance row and the insured-people list all follow
                    // this one flag.
                    isInsuSelected = !isInsuSelected;

                    mInsuAgreeItem.setSelected(isInsuSelected);

                    rlInsu.setVisibility(isInsuSelected ? View.VISIBLE : View.GONE);

                    llInsuPeople.setVisibility(isInsuSelected ? View.VISIBLE : View.GONE);
                    break;

                case R.id.rl_item_coach_coachinfo:
                    Bundle bundle1 = new Bundle();
                    // A null or non-numeric coach_id throws here, and the outer catch reports it
                    // instead of opening the detail screen.
                    bundle1.putInt("COACH_ID", Integer.parseInt(coach_id));
                    bundle1.putBoolean("COACH_DETAIL", true);
                    CoachDetailActivity.startIntent(this, bundle1);
                    break;

                case R.id.order_btn_topay_top:
                    // When not logged in, the login screen opens and no request is sent.
                    if (Constant.ISLOGIN) {
                        // Logged in but with no user info, the tap does nothing.
                        if (AppContext.getInstance().userInfo==null)
                            return;

                        DealApi.fromWhere = "m_ad_coach_classCard";

                        RequestParams params = new RequestParams();
                        params.addQueryStringParameter("sub_id", sub_id);
                        params.addQueryStringParameter("location", tvTrainPlace.getText().toString());
                        params.addQueryStringParameter("is_d2d", m_iServiceOption + "");
                        // Milliseconds to seconds; for example 1500000000000 becomes 1500000000.
                        params.addQueryStringParameter("train_date", (m_lTime / 1000) + "");
                        params.addQueryStringParameter("start_hour", m_iStartTime + "");
                        // The last booked hour, not the end boundary: for hours 9 to 11 the server
                        // gets start 9, end 10.
                        params.addQueryStringParameter("end_hour", (m_iEndTime - 1) + "");
                        params.addQueryStringParameter("all_insure", all_insure);
                        // Insured people are dropped from the request when insurance is switched
                        // off, even if they were picked earlier.
                        params.addQueryStringParameter("deal_insure", isInsuSelected ? deal_insure : null);
                        params.addQueryStringParameter("voucher_id", voucher_id);

                        // The anonymous TypeToken subclass keeps the generic type so the response
                        // body can be parsed as BaseEntityBody<EntityCreateDealBody>.
                        Type type = new TypeToken<BaseEntityBody<EntityCreateDealBody>>() {
                        }.getType();

                        mController.createTrainDeal_311(params, DealApi.fromWhere,
                                new GenericCallbackForObj<EntityCreateDealBody>(this, type) {
                                    @Override
                                    public void onSuccessForObj(EntityCreateDealBody dealBody) throws Exception {
                                        showDealDetail(dealBody.deal_id);
                                    }

                                    @Override
                                    public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                                        super.onSuccessWithoutSuccessCode(entity);
                                        // Code 110000 clears the login flag and user info; any
                                        // other non-success code shows the server's message.
                                        if (entity.head.retCode == 110000) {
                                            Constant.ISLOGIN = false;
                                            AppContext.getInstance().userInfo = null;
                                        } else
                                            showToast(entity.head.retMsg);
                                    }

                                    @Override
                                    public void onFailure(HttpException exception, String msg)
                                            throws Exception {
                                        super.onFailure(exception, msg);
                                    }
                                });
                    } else
                        toLogin();
                    break;
            }
        } catch (Exception e) {
            // Any exception from a click is printed and also sent to the analytics error report.
            e.printStackTrace();
            MobclickAgent.reportError(this, e);
        }
    }

    /**
     * The deal id is passed as a string, and finish() keeps this form from reappearing when the
     * user goes back from the order detail.
     */
    private void showDealDetail(int deal_id) {
        Bundle dealBundle = new Bundle();
        dealBundle.putString("deal_id", String.valueOf(deal_id));
        OrderDetailActivity.startIntent(this, dealBundle);
        finish();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 服务方式
        if (requestCode == 0 && resultCode == 1) {//选择服务方式，场地，or上门
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // 0 shows the chosen fixed place; any other value shows the customer's
                // door-to-door address.
                m_iServiceOption = bundle.getInt("SERVICE_OPTION");
                if (m_iServiceOption == 0)
                    tvTrainPlace.setText(bundle.getString("FIXED_LOCATION"));
                else
                    tvTrainPlace.setText(bundle.getString("CUSTOMER_D2D_LOCATION"));

            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {// 添加的保险
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                all_insure = bundle.getString("all_insure");
                deal_insure = bundle.getString("deal_insure");
                // Rebuilds the visible list of insured people from the new deal_insure.
                showInsuPeople();
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {//课程卡
            Bundle bundle = data.getExtras();

            if (bundle != null) {
                // The card's name replaces the card row's label so the user sees which card will
                // be used.
                voucher_id = bundle.getString("voucher_id");
                String card_name = bundle.getString("card_name");

                ((TextView) getView(R.id.tv_card_info)).setText(card_name);
            }
        }
    }

    private void showInsuPeople() {
        // Clearing first keeps repeated picker results from stacking duplicate rows.
        llInsuPeople.removeAllViews();

        if (!TextUtils.isEmpty(deal_insure)) {
            // Entries are separated by ";" and each holds a name and an ID number split by ":", so
            // "A:1;B:2" gives two rows.
            String[] checkedPeoples = deal_insure.split(";");

            checkedNum = checkedPeoples.length;

            for (int i = 0; i < checkedPeoples.length; i++) {
                LinearLayout llPeople = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_insu_people, null);
                TextView tvName = (TextView) llPeople.findViewById(R.id.tv_name);
                TextView tvIDCard = (TextView) llPeople.findViewById(R.id.tv_idcard);

                String[] peopleInfos = checkedPeoples[i].split(":");

                tvName.setText("                   " + peopleInfos[0]);
                tvIDCard.setText("                   " + peopleInfos[1]);

                llInsuPeople.addView(llPeople);
            }
        }
    }

    @Override
    public void onRightBtnClick(int resId) {
        super.onRightBtnClick(resId);

        MobclickAgent.onEvent(this, "21010001");
        // Dials the customer service number stored in the string resources.
        LPUtils.callPhone(this, getResources().getString(R.string.custom_service_number));
    }

    private void toLogin(){
        Intent intent = new Intent(this, LoginActivity.class);
        // Shares request code 1 with the insurance picker.
        startActivityForResult(intent, 1);
    }
}
