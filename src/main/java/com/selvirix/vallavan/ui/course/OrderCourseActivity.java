/*
 * Shows an order screen for one course: it fills its labels from intent extras, lets a logged-in
 * user apply either a coupon or account balance, requires one of two payment checkboxes (isAliPay
 * or isWXPay), and creates a training deal through the controller. Every onResume calls initData,
 * which reloads the coupon count and balance when logged in and chooses between the logged-in and
 * logged-out layouts. A logged-out user can request an SMS code, which starts a 60-second
 * countdown and stores the returned vssid, then log in with that code. Login stores the session,
 * fetches user info and switches the layout in place. onCheckedChanged keeps coupon and balance
 * mutually exclusive, recomputes the shown payable price and sets uw_amount, which the order
 * request reads later.
 */
package com.selvirix.vallavan.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityBaseWithBody;
import com.selvirix.vallavan.entity.EntityRegister;
import com.selvirix.vallavan.entity.coupon.EntityCouponList;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.entity.train2.EntityBalance;
import com.selvirix.vallavan.entity.training.EntityCreateDealBody;
import com.selvirix.vallavan.interfaces.IGetUserInfo;
import com.selvirix.vallavan.lib.ui.BasicItem;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.cardpack.CardpackActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.CourseDealDetailActivity;
import com.selvirix.vallavan.ui.payresult.AliPayAndH5EntryActivity;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.utils.CheckUtil;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.SharePreferenceUtils;
import com.selvirix.vallavan.utils.deal.PayMethodUtil;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

/**
 * 课程下单界面
 */
public class OrderCourseActivity extends BaseActivity implements
                                                      View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private BasicItem mBIcourseName;
    private TextView mTVTimePlace;
    private BasicItem mBIPeopleSum;
    private BasicItem mBItotalPrice;
    private TextView mTVCoupon;
    private CheckBox mCBCoupon;
    private BasicItem mBIpayPrice;
    private BasicItem mBIPhone;
    private TextView mTVPay;
    private String phone;
    private TextView mTVGetVcode;

    /**
     * Preference key under which the phone number is saved after a successful SMS login.
     */
    private static final String prefAccount = "USER_NAME";

    /**
     * Created with the activity on the main thread, so the countdown runnable updates views on
     * that thread; onDestroy clears it.
     */
    private Handler handler = new Handler();

    /**
     * Seconds left in the resend countdown; the runnable decrements it and resets it to 60 when it
     * reaches zero.
     */
    private int timer = 60;

    private String sub_id;
    private BasicItem mBIVcode;
    private TextView mTVVcodeLogin;
    private LinearLayout mLLWhenLogin;
    private LinearLayout mLLNormalLogin;
    private LinearLayout mLLNotLogin;
    /**
     * Value returned by the SMS request and sent back with the login request; it stays null if no
     * code was requested during this activity's life.
     */
    private String vssid;
    private CheckBox isWXPay, isAliPay;
    /**
     * Price in yuan after the chosen coupon, with a floor of 0.01; it stays 0 until
     * onActivityResult computes it.
     */
    private float realPrice;

    private TextView mETPhone;
    private String mCouponId;
    private TextView tvTotalPrice2;
    private CheckBox cbBalance;
    /**
     * Account balance in hundredths of the price unit, since it is compared against totalPrice ×
     * 100.
     */
    private int balance;
    /**
     * uw_amount is the balance amount (hundredths) sent with the order when the balance box is
     * checked; payPrice is the remaining amount in hundredths.
     */
    private double uw_amount, payPrice;
    /**
     * Static format string filled with the coupon count; initViews reloads it from resources each
     * time.
     */
    private static String COUPON_NUM_INFO;
    private String coupon_name;
    private String area_name;
    private String zone_name;
    private String week_name;
    private String day_name;
    private String courseName;
    private String timePlace;
    private String peopleSum;
    private String totalPrice;
    /**
     * When true, the pay button reads "提交" and submits without a payment method; otherwise pay()
     * runs.
     */
    private boolean fromCustomCourse;
    private GenericCallbackForObj<EntityCreateDealBody> callbackForObj;
    private String buy_count;
    private String dealId;
    /**
     * Set true once the loaded balance covers the full total; it is never reset to false within
     * the activity.
     */
    private boolean noneedPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate only builds views and reads extras; data loading waits for onResume so it also
        // reruns after returning from login or the coupon picker.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_order_course);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT, "报名课程");
        handleIntent();
        initViews();
    }

    /**
     * Every value is read as a string except fromCustomCourse; totalPrice must parse as a number
     * for the balance and price calculations below.
     */
    private void handleIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sub_id = bundle.getString("sub_id");
            area_name = bundle.getString("area_name");
            zone_name = bundle.getString("zone_name");
            week_name = bundle.getString("week_name");
            day_name = bundle.getString("day_name");
            courseName = bundle.getString("courseName");
            timePlace = bundle.getString("timePlace");
            peopleSum = bundle.getString("peopleSum");
            totalPrice = bundle.getString("totalPrice");
            fromCustomCourse = bundle
                .getBoolean("fromCustomCourse");
            buy_count = bundle.getString("buy_count");
        }
    }

    private void initViews() {
        // Must run before initData, because the coupon callback assigned at the end of this method
        // is used there.
        COUPON_NUM_INFO = getResources().getString(R.string.coupon_info);
        mBIcourseName = (BasicItem) getView(R.id.item_course_name);
        mTVTimePlace = (TextView) getView(R.id.tv_time_place);
        mBIPeopleSum = (BasicItem) getView(R.id.item_people_sum);
        mBItotalPrice = (BasicItem) getView(R.id.item_total_price);
        mTVCoupon = (TextView) getView(R.id.tv_coupon);
        mCBCoupon = (CheckBox) getView(R.id.cb_coupon);
        mBIpayPrice = (BasicItem) getView(R.id.item_pay_price);
        mBIPhone = (BasicItem) getView(R.id.item_phone);
        isWXPay =  (CheckBox) getView(R.id.isWXPay);
        isAliPay =  (CheckBox) getView(R.id.isAliPay);
        mTVPay = (TextView) getView(R.id.tv_pay);

        mLLWhenLogin = (LinearLayout) getView(R.id.ll_when_login);
        mLLNotLogin = (LinearLayout) getView(R.id.ll_not_login);
        mETPhone = (TextView) getView(R.id.et_my_phone);
        mTVGetVcode = (TextView) getView(R.id.tv_sms);
        mBIVcode = (BasicItem) getView(R.id.item_vcode);
        mTVVcodeLogin = (TextView) getView(R.id.tv_vcode_login);
        mLLNormalLogin = (LinearLayout) getView(R.id.ll_login);

        this.tvTotalPrice2 = (TextView) getView(R.id.order_tv_total_train_price2);
        this.cbBalance = (CheckBox) getView(R.id.cb_balance);

        mTVCoupon.setOnClickListener(this);
        isWXPay.setOnCheckedChangeListener(this);
        isAliPay.setOnCheckedChangeListener(this);
        ((View) isWXPay.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the row forwards to the checkbox, which toggles it and so fires
                // onCheckedChanged just like a direct tap.
                isWXPay.performClick();
            }
        });
        ((View) isAliPay.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isAliPay.performClick();
            }
        });
        mTVPay.setOnClickListener(this);
        mTVGetVcode.setOnClickListener(this);
        mTVVcodeLogin.setOnClickListener(this);
        mLLNormalLogin.setOnClickListener(this);

        mCBCoupon.setOnCheckedChangeListener(this);
        cbBalance.setOnCheckedChangeListener(this);

        // Handles the coupon list response: a total of 0 hides the coupon checkbox while keeping
        // its space, and the label shows the chosen coupon name if one was picked, else the
        // formatted count.
        callbackCoupon = new BaseCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                dismissProgDialog();
                EntityCouponList entity = GsonQuick.fromJsontoBean(response,
                                                                   EntityCouponList.class);
                int couponSum = Integer.parseInt(entity.body.sum);
                if (couponSum == 0) {
                    mCBCoupon.setVisibility(View.INVISIBLE);
                }
                mTVCoupon.setText(TextUtils.isEmpty(coupon_name) ?
                                  String.format(COUPON_NUM_INFO, couponSum) :
                                  coupon_name);
            }
        };


    }

    /**
     * Runs on every resume, so a login finished in LoginActivity or a coupon picked earlier is
     * reflected when the screen comes back.
     */
    private void initData() {
        if (Constant.ISLOGIN) {
            mController.getCouponList(null, null, 1, 1, 2, callbackCoupon);
            Type _type = new TypeToken<BaseEntityBody<EntityBalance>>() {}.getType();
            // Balance reply: zero disables the balance box; a balance below the total shows the
            // balance; a balance at or above it sets noneedPay and shows the total. Example:
            // totalPrice "50" gives 5000; balance 3000 shows 3000 formatted, balance 6000 sets
            // noneedPay.
            mController.getBalance(new GenericCallbackForObj<EntityBalance>(this, _type) {
                @Override
                public void onSuccessForObj(EntityBalance body) throws Exception {
                    balance = body.balance;
                    if (balance == 0) {
                        tvTotalPrice2.setHint("您没有账户余额");
                        cbBalance.setClickable(false);
                    } else {
                        cbBalance.setClickable(true);
                        if (balance < Double.parseDouble(totalPrice) * 100) {
                            tvTotalPrice2.setText(String.format("可用%s", CU.buildYuanFromCentString2("" + balance)));
                        } else {
                            noneedPay = true;
                            tvTotalPrice2.setText(String.format("可用%s", totalPrice+"元"));
                            // If the balance box is already checked when the balance arrives,
                            // rerunning its handler recomputes uw_amount and the shown price for
                            // full coverage.
                            if (cbBalance.isChecked()) {
                                onCheckedChanged(cbBalance, true);
                            }
                        }
                    }
                }
            });
        }
        mBIcourseName.setValue(courseName);
        mTVTimePlace.setText(timePlace);
        mBIPeopleSum.setValue(peopleSum);
        mBItotalPrice.setValue(totalPrice + "元");
        // Shows the coupon price only when one has been computed (realPrice above 0) and the
        // coupon box is checked; otherwise it shows the full total.
        mBIpayPrice.setValue(realPrice - 0.0f > 0 && mCBCoupon.isChecked() ? realPrice + "元" : totalPrice +"元");

        if (Constant.ISLOGIN) {
            setViewWhenLoginAll();
        } else {
            mLLWhenLogin.setVisibility(View.GONE);
            mLLNotLogin.setVisibility(View.VISIBLE);
            mBIPhone.setVisibility(View.GONE);
            mTVPay.setVisibility(View.GONE);
        }
    }

    private BaseCallback callbackCoupon;

    /**
     * Shared by initData and the post-login callback; a custom-course order hides both login
     * panels and turns the pay button into a submit button.
     */
    private void setViewWhenLoginAll() {
        setViewWhenLogin();
        if (fromCustomCourse) {
            mLLWhenLogin.setVisibility(View.GONE);
            mLLNotLogin.setVisibility(View.GONE);
            mTVPay.setText("提交");
        } else {
            mLLWhenLogin.setVisibility(View.VISIBLE);
            mLLNotLogin.setVisibility(View.GONE);
        }
    }

    private void setViewWhenLogin() {

        mBIPhone.setVisibility(View.VISIBLE);
        // userInfo may still be null right after login until getUserInfo fills it, so the phone
        // value is set only when it exists.
        if (mappcontext.userInfo != null) {
            mBIPhone.setValue(mappcontext.userInfo.tel);
        }
        mTVPay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_coupon: {
                Bundle couponBundle = new Bundle();
                couponBundle.putBoolean("isUsingCoupon", true);
                couponBundle.putInt("usage_type", 2);
                // Request code 1 is matched in onActivityResult, which reads coupon_id,
                // coupon_name and card_value from the result.
                Intent couponIntent = new Intent(this, CardpackActivity.class);
                couponIntent.putExtras(couponBundle);
                startActivityForResult(couponIntent, 1);
            }
                break;
            case R.id.tv_pay:
                //付款
                MobclickAgent.onEvent(OrderCourseActivity.this, "21023001");
                if (fromCustomCourse) {
                    submitCustomCourse();
                } else {
                    pay();
                }
                break;
            case R.id.ll_login:
                LoginActivity.startIntent(this, null);
                break;
            case R.id.tv_sms:
                getCheckNum();
                break;
            case R.id.tv_vcode_login:
                //登录
                login();
                break;
        }

    }

    /**
     * Unlike pay(), no payment method is required; coupon_id is always sent (empty when the box is
     * unchecked), along with the location and schedule names from the intent.
     */
    private void submitCustomCourse() {
        Type type = new TypeToken<BaseEntityBody<EntityCreateDealBody>>() {}.getType();
        RequestParams newParams = new RequestParams();
        newParams.addQueryStringParameter("sub_id", sub_id);
        newParams.addQueryStringParameter("coupon_id", mCBCoupon.isChecked() ? mCouponId : "");
        newParams.addQueryStringParameter("user_tel", mBIPhone.getValue());
        newParams.addQueryStringParameter("area_name", area_name);
        newParams.addQueryStringParameter("zone_name", zone_name);
        newParams.addQueryStringParameter("week_name", week_name);
        newParams.addQueryStringParameter("day_name",day_name);
        if (cbBalance.isChecked()) {
            // uw_amount is truncated to an int; it holds hundredths, for example 3000 for a
            // balance of 30.00.
            newParams.addQueryStringParameter("uw_amount", "" + (int) uw_amount);
        }
        mController.createTrainDeal_311(newParams, DealApi.fromWhere, new GenericCallbackForObj<EntityCreateDealBody>(this, type) {
            @Override
            public void onSuccessForObj(EntityCreateDealBody body) throws Exception {
                // The new deal's id is passed as a string to the detail screen, and this activity
                // finishes so Back does not return to the filled form.
                showDealDetail(body.deal_id);
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                super.onSuccessWithoutSuccessCode(entity);
                // Return code 110000 clears the global login flag and cached user info; any other
                // code just shows the server message.
                if (entity.head.retCode == 110000) {
                    Constant.ISLOGIN = false;
                    AppContext.getInstance().userInfo = null;
                } else {
                    showToast(entity.head.retMsg);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) throws Exception {
                super.onFailure(exception, message);
            }
        });
    }

    private void showDealDetail(int deal_id) {
        Bundle bundle = new Bundle();
        bundle.putString("deal_id", String.valueOf(deal_id));
        CourseDealDetailActivity.startIntent(this, bundle);
        finish();
    }

    /**
     * Rejects the order with a toast unless one payment checkbox is checked, then sets static
     * fields on CreateDealDialog before the request so later payment screens can read them.
     */
    private void pay() {
        if (isAliPay.isChecked() || isWXPay.isChecked()) {
            CreateDealDialog.setDealType(4);
            CreateDealDialog.course_name = courseName;
            CreateDealDialog.train_id = sub_id;
            CreateDealDialog.sub_id = sub_id;
            Type type = new TypeToken<BaseEntityBody<EntityCreateDealBody>>() {}.getType();
            callbackForObj = new GenericCallbackForObj<EntityCreateDealBody>(this, type) {
                @Override
                public void onSuccessForObj(EntityCreateDealBody body) throws Exception {
                    dealId = "" + body.deal_id;
                    // When the balance alone covers the total, no payment provider is needed; the
                    // result screen opens directly with result code 0. Otherwise PayMethodUtil
                    // receives the isAliPay flag and the deal id.
                    if (cbBalance.isChecked() && noneedPay) {
                        CreateDealDialog.dealId = dealId;
                        Intent intent = new Intent(OrderCourseActivity.this, AliPayAndH5EntryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ALIPAY_RESULT_CODE",
                                      0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        PayMethodUtil payMethodUtil = new PayMethodUtil();
                        payMethodUtil.checkPayMethod(isAliPay.isChecked(), dealId,
                                                     OrderCourseActivity.this);
                    }
                }

                @Override
                public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                    super.onSuccessWithoutSuccessCode(entity);
                    if (entity.head.retCode == 110000) {
                        Constant.ISLOGIN = false;
                        AppContext.getInstance().userInfo = null;
                    } else {
                        showToast(entity.head.retMsg);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) throws Exception {
                    super.onFailure(exception, message);
                }
            };
            RequestParams newParams = new RequestParams();
            newParams.addQueryStringParameter("sub_id", sub_id);
            // coupon_id is added only when the coupon box is checked, and uw_amount only when the
            // balance box is checked; the two boxes clear each other, so at most one is sent.
            if (mCBCoupon.isChecked()) {
                newParams.addQueryStringParameter("coupon_id", mCouponId);
            }
            if (cbBalance.isChecked()) {
                newParams.addQueryStringParameter("uw_amount", "" + (int) uw_amount);
            }
            newParams.addQueryStringParameter("user_tel", mBIPhone.getValue());
            newParams.addQueryStringParameter("buy_count", buy_count);
            mController.createTrainDeal_311(newParams, DealApi.fromWhere, callbackForObj);
        } else {
            showToast("请选择支付方式");
        }
    }

    /**
     * CheckUtil.validPhone returns the literal "success" for a valid number and an error message
     * otherwise, which is shown as a toast.
     */
    private void getCheckNum() {
        phone = mETPhone.getText().toString().trim();
        String message = CheckUtil.validPhone(phone);
        if (!TextUtils.equals("success", message)) {
            showToast(message);
        } else {
            // The countdown starts before the request returns, so the button is locked even if
            // sending fails.
            handler.post(runnable);
            HttpTools http = HttpTools.getInstance();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("tel", phone);
            params.addQueryStringParameter("from", "default");
            http.send(HttpRequest.HttpMethod.POST, "https://api.coursebooking.example/userinfo/sendRegSms", params,
                      new RequestCallBack<String>() {

                          @Override
                          public void onFailure(HttpException exception, String message) {
                              showToast("发送验证码失败");
                          }

                          @Override
                          public void onSuccess(ResponseInfo<String> responseInfo) {
                              dismissProgDialog();
                              String result = responseInfo.result;
                              LogUtils.i("result==" + result);
                              if (result != null) {
                                  dismissProgDialog();
                                  EntityBaseWithBody entity = GsonQuick.fromJsontoBean(
                                          result,
                                          EntityBaseWithBody.class);
                                  LogUtils.i("entity==" + result);
                                  if (entity != null && entity.head != null) {
                                      // Code 0 stores vssid for login(); 130001 shows a toast
                                      // saying the number is already registered; any other code
                                      // shows the server message.
                                      if (entity.head.retCode == 0) {
                                          vssid = "" + entity.body.vssid;
                                      } else if (130001 == entity.head.retCode) {
                                          showToast("该手机号已注册");
                                      } else {
                                          showToast(entity.head.retMsg);
                                      }
                                  }
                              }
                          }
                      });
        }
    }

    /**
     * Checks that the code and phone are non-empty, then sends phone, code, the stored vssid and a
     * fixed tag; the progress dialog is dismissed in the response handlers.
     */
    private void login() {
        if (TextUtils.isEmpty(mBIVcode.getValue())) {
            showToast("请输入验证码");
        } else {
            String phone = mETPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
            } else {
                RequestParams param = new RequestParams();
                param.addQueryStringParameter("tel", phone);
                param.addQueryStringParameter("vcode", mBIVcode.getValue());
                param.addQueryStringParameter("vssid", vssid);
                param.addQueryStringParameter("tag", "ad_reborn_vcode");
                showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
                requestRegister(param);
            }

        }
    }

    private void requestRegister(RequestParams param) {
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.POST, "https://api.coursebooking.example/userinfo/SmsLogin", param,
                  new RequestCallBack<String>() {

                      @Override
                      public void onFailure(HttpException exception, String message) {
                          showToast("登陆失败");
                          dismissProgDialog();
                      }

                      @Override
                      public void onSuccess(ResponseInfo<String> responseInfo) {

                          String result = responseInfo.result;
                          EntityRegister entity = GsonQuick.fromJsontoBean(result,
                                                                           EntityRegister.class);
                          if (result != null) {
                              dismissProgDialog();
                              // On success the uid and sid are saved to preferences, the global
                              // login flag is set, and two AppContext check flags are reset before
                              // user info is fetched.
                              if (entity.head.retCode == 0) {
                                  SharePreferenceUtils.saveString(getApplicationContext(),
                                                                  "uid", entity.body.uid);
                                  SharePreferenceUtils.saveString(getApplicationContext(),
                                                                  "sid", entity.body.sid);
                                  AppContext.getInstance().isBasicInfoChecked = false;
                                  AppContext.getInstance().isFondnessChecked = false;
                                  Constant.ISLOGIN = true;
                                  SharePreferenceUtils.saveString(getApplicationContext(),
                                                                  prefAccount,
                                                                  mETPhone.getText()
                                                                          .toString()
                                                                          .trim());
                                  getUserInfo();
                              } else {
                                  showToast(entity.head.retMsg);
                              }
                          }
                      }
                  });
    }

    /**
     * Runs after login: it stores the returned user info, recomputes AppContext's coach state,
     * reloads the coupon count and switches to the logged-in layout without leaving the activity.
     */
    private void getUserInfo() {
        IGetUserInfo mGetUserInfoCtrl = Controller.getInstant();
        BaseCallback mCallback = new BaseCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                EntityUserInfoBody mLogin = GsonQuick.fromJsontoBean(response,
                                                                     EntityUserInfoBody.class);
                AppContext.getInstance().userInfo = mLogin.body;
                AppContext.getInstance().isCoach();
                mController.getCouponList(null, null, 1, 1, 2, callbackCoupon);
                setViewWhenLoginAll();
            }

            @Override
            public void onFailure(HttpException exception, String message) throws Exception {
                super.onFailure(exception, message);
                dismissProgDialog();
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                super.onSuccessWithoutSuccessCode(entity);
                dismissProgDialog();
            }
        };
        mGetUserInfoCtrl.getUserInfo(mCallback);
    }

    /**
     * Posted once by getCheckNum and then reposted every second. The first run turns 60 into 59
     * and shows "59秒后重发"; after the run that shows 0, the next run resets to 60 and makes the
     * button clickable again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (timer > 0) {
                mTVGetVcode.setClickable(false);
                timer--;
                mTVGetVcode.setText(String.format("%d秒后重发", timer));
                handler.postDelayed(this, 1000);
                mTVGetVcode.setTextColor(getResources().getColor(
                                                 R.color.white));
                mTVGetVcode.setBackgroundDrawable(getResources()
                                                          .getDrawable(R.drawable.rectangle_half_gray_bg));
            } else {
                timer = 60;
                mTVGetVcode.setTextColor(getResources().getColor(
                                                 R.color.main_color));
                mTVGetVcode
                        .setBackgroundDrawable(getResources()
                                                       .getDrawable(
                                                               R.drawable.white_btn_bg_with_stroke));
                mTVGetVcode.setText(getString(R.string.checknum));
                mTVGetVcode.setClickable(true);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK, so the previous coupon choice
        // stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        mCouponId = bundle.getString("coupon_id");
                        coupon_name = bundle.getString("coupon_name");
                        String card_value = bundle.getString("card_value");
                        mTVCoupon.setText(coupon_name);
                        // Checking the box here goes through onCheckedChanged, which clears the
                        // balance box and shows the stored realPrice before it is recomputed
                        // below.
                        mCBCoupon.setChecked(true);
                        if (!TextUtils.isEmpty(totalPrice)) {
                            float totalPriceFloat = Float.parseFloat(totalPrice);
                            // card_value is in hundredths. Example: totalPrice "100" and
                            // card_value "2000" give 100 − 20 = 80; card_value "15000" would give
                            // −50, so realPrice becomes 0.01.
                            float cardPrice = Float.parseFloat(card_value) / 100;
                            realPrice = totalPriceFloat - cardPrice <= 0 ? 0.01f : totalPriceFloat - cardPrice;
                            mBIpayPrice.setValue(realPrice + "元");
                            mCBCoupon.setClickable(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // The coupon and balance cases clear each other; setChecked(false) on the other box
        // reenters this method, and each case sets its own price last so its value is what stays
        // on screen.
        switch (compoundButton.getId()) {
            case R.id.cb_coupon:
                if (isChecked) {
                    cbBalance.setChecked(false);
                }
                mBIpayPrice.setValue(isChecked ? realPrice + "元" : totalPrice +"元");
                break;
            case R.id.cb_balance:
                try {
                    if (isChecked) {
                        mCBCoupon.setChecked(false);
                        if (noneedPay) {
                            // Full coverage sends the whole total as uw_amount. Example:
                            // totalPrice "50" gives 5000 and payPrice 0.
                            uw_amount = Math.round(Double.parseDouble(totalPrice) * 100);
                            payPrice = 0;
                            mBIpayPrice.setValue("0元");
                        } else {
                            // Partial coverage uses all of the balance. Example: total 5000 and
                            // balance 3000 give uw_amount 3000 and payPrice 2000.
                            uw_amount = balance;
                            payPrice = Double.parseDouble(totalPrice) * 100 - balance;
                            mBIpayPrice.setValue(CU.buildYuanFromCentString3("" + payPrice) + "元");
                        }
                    } else {
                        uw_amount = 0;
                        payPrice = Double.parseDouble(totalPrice) * 100;
                        mBIpayPrice.setValue(totalPrice + "元");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.isAliPay:
                // Checking one payment box clears the other, but unchecking leaves both off, which
                // pay() rejects.
                if (isAliPay.isChecked()) {
                    isWXPay.setChecked(false);
                }
                break;
            case R.id.isWXPay:
                if (isWXPay.isChecked()) {
                    isAliPay.setChecked(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onLeftBtnClick(int type) {
        super.onLeftBtnClick(type);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending countdown so it cannot touch views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
