/*
 * Shows one course booking in detail and lets the user act on it according to its state. onCreate
 * binds views and reads the deal_id extra through initView. Every onResume posts that id to the
 * deal-info endpoint, and the callback stores the parsed body in dealDetail and calls initData,
 * which fills the text fields and picks buttons and progress markers by deal_state. The click
 * handlers read dealDetail, so they act on whatever the last successful response held. Cancel,
 * delete and class-confirmation requests each end either by refreshing the detail again or by
 * closing the screen with RESULT_OK.
 */
package com.selvirix.vallavan.ui.mineledong.appointment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.coupon.CouponApi;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityDetailEval;
import com.selvirix.vallavan.entity.coach.EntityCoachDeal;
import com.selvirix.vallavan.entity.resp.EntityUserCancelDealBody;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.BaseMessageActivity;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetail2Activity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.DateUtils;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.LogUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;

/**
 * 订单详情
 * 1.等待确认
 * 2.待支付
 * 3.待开课
 * 4.已完成
 * 7-已取消
 * 8-交易失败
 * 10-待协商
 */
public class OrderDetailActivity extends BaseMessageActivity implements View.OnClickListener {

    /**
     * Body of the last successful deal-info response: null until the first one arrives, and
     * replaced on each refresh. initData, requestOrderEval and every click handler except cancel
     * and insurance read it.
     */
    private EntityCoachDeal.BodyEntity dealDetail;
    private long leftTime;
    /**
     * Image loader from BitmapHelp, used for the coach head picture in initData.
     */
    private BitmapUtils bitmapUtils;

    private TextView tvCoachPhone;
    private TextView tvDealDate;
    private TextView tvTrainNum;
    private TextView tvTotalPrice;
    private TextView tvUWPrice;
    private TextView tvTrainPlace;
    private TextView tvDealState;
    private TextView tvLeftTime;
    private Button btnTopayTop;
    private Timer timer;
    /**
     * Taken from the deal_id extra in initView and sent with the detail, cancel, delete and
     * payment actions; requestOrderEval uses dealDetail.deal_id instead.
     */
    private String dealId;
    private RelativeLayout rlCoachPhone; //教练联系方式
    private TextView mCancel;            //取消申请
    private TextView mTVClasscardInfo;
    private String mDealPrice;
    private String mTotalPrice;
    /**
     * Set only by updateCouponInfo, together with the coupon text.
     */
    private String mCouponId = null;
    /**
     * Shared Controller instance, used here only for the class-confirmation request.
     */
    private Controller mController = Controller.getInstant();
    /**
     * Progress row of four numbered markers; initData hides it for states 7, 8, 10 and any
     * unlisted state.
     */
    @ViewInject(R.id.ll_state)
    private LinearLayout mState;
    @ViewInject(R.id.btn_delete)
    private Button mBtnDelete;

    /**
     * Circle and label pairs for the four progress steps. initData fills the circles up to the
     * current step and colors only the current step's label with main_color, earlier ones with
     * support_and_navigation_text.
     */
    @ViewInject(R.id.tv_state_number_dqr)
    private TextView mStateNumDQR;
    @ViewInject(R.id.tv_state_number_dzf)
    private TextView mStateNumDZF;
    @ViewInject(R.id.tv_state_number_dsk)
    private TextView mStateNumDSK;
    @ViewInject(R.id.tv_state_number_ysk)
    private TextView mStateNumYSK;
    @ViewInject(R.id.tv_state_text_dqr)
    private TextView mStateTextDQR;
    @ViewInject(R.id.tv_state_text_dzf)
    private TextView mStateTextDZF;
    @ViewInject(R.id.tv_state_text_dsk)
    private TextView mStateTextDSK;
    @ViewInject(R.id.tv_state_text_ysk)
    private TextView mStateTextYSK;

    @ViewInject(R.id.iv_item_coach_headpic)
    private ImageView headPic;

    @ViewInject(R.id.tv_item_coach_name)
    private TextView tvName;

    @ViewInject(R.id.tv_item_coach_type)
    private ImageView typePic;

    @ViewInject(R.id.tv_item_coach_level)
    private TextView tvLevel;

    @ViewInject(R.id.rl_item_coach_coachinfo)
    private RelativeLayout rlCoachInfo;

    @ViewInject(R.id.coupon_tv_info_item)
    private RelativeLayout tvCouponInfoItem;

    @ViewInject(R.id.coupon_tv_info)
    private TextView tvCouponInfo;

    @ViewInject(R.id.coupon_tv_real_price)
    private TextView tvCouponRealPrice;

    @ViewInject(R.id.tv_sport_name)
    private TextView tvSportName;
    private float mRealPrice;
    @ViewInject(R.id.tv_item_train_age)
    private TextView tvTrainAge;
    // 保险说明
    @ViewInject(R.id.rl_insurance_explain)
    private RelativeLayout rlInsuExplain;

    @ViewInject(R.id.ll_insurance_people)
    private LinearLayout llInsuPeople;

    @ViewInject(R.id.iv_insurance_explain)
    private ImageView ivInsuranceExplain;

    // 评价
    @ViewInject(R.id.item_rl_eval)
    RelativeLayout rlEval;
    @ViewInject(R.id.ll_orderdetail_star)
    LinearLayout llStar;
    @ViewInject(R.id.item_tv_time)
    TextView tvEvalEvalTime;
    @ViewInject(R.id.item_tv_msg)
    TextView tvMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils.inject must run after the layout is set, so the @ViewInject fields find their
        // views, and before initView, which attaches listeners to several of those injected
        // fields.
        setContentLayout(R.layout.activity_order_detail);
        ViewUtils.inject(this);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT, "订单详情");
        addRightBtn(TITLE_TYPE_RIGHT_TXT, "客服");
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timer != null) {
            timer.cancel();
        }
        // 每次回到页面时刷新订单详情
        btnTopayTop.setVisibility(View.GONE);
        requestUserDealDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * init view
     */
    public void initView() {
        bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
        // Requires a Bundle with a deal_id string: getExtras() returns null when the activity was
        // started with no extras, so startIntent callers must pass one.
        dealId = getIntent().getExtras().getString("deal_id");
        tvDealState = (TextView) getView(R.id.orddel_tv_deal_state);
        tvLeftTime = (TextView) getView(R.id.orddel_tv_left_time);
        btnTopayTop = (Button) getView(R.id.orddel_btn_topay_top);
        tvCoachPhone = (TextView) getView(R.id.orddel_tv_coachphone);
        tvDealDate = (TextView) getView(R.id.orddel_tv_dealdate);
        tvTrainNum = (TextView) getView(R.id.orddel_tv_train_person_num);
        tvTotalPrice = (TextView) getView(R.id.orddel_tv_total_train_price);
        tvUWPrice = (TextView) getView(R.id.orddel_tv_total_uw_price);
        tvTrainPlace = (TextView) getView(R.id.orddel_tv_train_place);
        mCancel = (TextView) getView(R.id.orddel_tv_cancel);
        rlCoachPhone = (RelativeLayout) getView(R.id.orddel_layout_coachphone);
        mTVClasscardInfo = (TextView) getView(R.id.classcard_tv_info);
        rlCoachInfo.setOnClickListener(this);
        rlCoachPhone.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        btnTopayTop.setOnClickListener(this);
        ivInsuranceExplain.setOnClickListener(this);
        // COUPON_USED_INFO is static and is filled here; updateCouponInfo formats with it, so it
        // must not run before initView.
        COUPON_USED_INFO = getResources().getString(R.string.coupon_used_info);

    }


    /**
     * 进行数据初始化
     */
    @SuppressLint("NewApi")
    public void initData() {
        // Nothing is drawn until dealDetail has been loaded. coach_train_age is written only when
        // non-empty, so otherwise the layout's text stays.
        if (dealDetail != null) {
            tvName.setText(dealDetail.coach_info.coach_name);
            tvSportName.setText(dealDetail.train_type);
            if (!TextUtils.isEmpty(dealDetail.coach_info.coach_train_age)) {
                tvTrainAge.setText(dealDetail.coach_info.coach_train_age);
            }
            bitmapUtils.display(headPic, dealDetail.coach_info.coach_head_pic_url);
            tvCoachPhone.setText(dealDetail.coach_info.coach_tel);
            tvTrainNum.setText(dealDetail.apply_count);

            // The three prices come from sub_price, uw_price and pay_price and all pass through
            // the same CommonUtil formatter; uw_price is shown behind a 已使用 prefix.
            tvTotalPrice.setText(CommonUtil.buildYuanFromCentString2(dealDetail.sub_price));
            tvUWPrice.setText(String.format("已使用%s", CommonUtil.buildYuanFromCentString2(dealDetail.uw_price)));
            tvCouponRealPrice.setText(CommonUtil.buildYuanFromCentString2(dealDetail.pay_price));
            tvTrainPlace.setText(dealDetail.location.name);
            tvDealDate.setText(String.format("%s  共%s", dealDetail.train_time, dealDetail.class_info));

            /**
             * 显示保险说明
             */
            if (dealDetail.insure_info == null || dealDetail.insure_info.size() == 0) {
                // A null or empty insure_info hides both the explanation row and the people list.
                rlInsuExplain.setVisibility(View.GONE);
                llInsuPeople.setVisibility(View.GONE);
            } else {
                rlInsuExplain.setVisibility(View.VISIBLE);
                llInsuPeople.setVisibility(View.VISIBLE);
                showInsuPeople(dealDetail.insure_info);
            }

            // The state label is written for every state. The chain below then matches deal_state
            // as a string against 1, 2, 3, 4, 7 or 8, and 10; any other value only hides the
            // timer, the pay button and the progress row.
            tvDealState.setText(LPUtils.getUserDealStateDesc(dealDetail.deal_state));


            // State 1: only the first marker is filled and cancel is offered; the coach phone row
            // is hidden here and in state 2.
            if (String.valueOf(1).equals(dealDetail.deal_state)) {
                mCancel.setVisibility(View.VISIBLE);
                rlCoachPhone.setVisibility(View.GONE);
                mBtnDelete.setVisibility(View.GONE);
                mStateNumDQR.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_state_oval_red));
                mStateTextDQR.setTextColor(getResources().getColor(R.color.main_color));
            } else if (String.valueOf(2).equals(dealDetail.deal_state)) {
                // State 2: the first two markers are filled and the top button keeps its layout
                // text; onClick sends state 2 to the payment dialog.
                mCancel.setVisibility(View.VISIBLE);
                btnTopayTop.setVisibility(View.VISIBLE);
                rlCoachPhone.setVisibility(View.GONE);
                mBtnDelete.setVisibility(View.GONE);
                mStateNumDQR.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_state_oval_red));
                mStateNumDZF.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_state_oval_red));
                mStateTextDQR.setTextColor(getResources().getColor(R.color.support_and_navigation_text));
                mStateTextDZF.setTextColor(getResources().getColor(R.color.main_color));
            } else if (String.valueOf(3).equals(dealDetail.deal_state)) {
                // State 3: cancel becomes INVISIBLE and so keeps its space, and the top button
                // turns into class confirmation, which onClick sends to
                // Controller.confirmTrainDeal.
                mCancel.setVisibility(View.INVISIBLE);
                btnTopayTop.setText("确认上课");
                btnTopayTop.setVisibility(View.VISIBLE);
                mBtnDelete.setVisibility(View.GONE);
                mStateNumDQR.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_state_oval_red));
                mStateNumDZF.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_state_oval_red));
                mStateNumDSK.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_state_oval_red));
                mStateTextDQR.setTextColor(getResources().getColor(R.color.support_and_navigation_text));
                mStateTextDZF.setTextColor(getResources().getColor(R.color.support_and_navigation_text));
                mStateTextDSK.setTextColor(getResources().getColor(R.color.main_color));
            } else if (String.valueOf(4).equals(dealDetail.deal_state)) {
                // State 4: the evaluation embedded in the deal is drawn at once. requestOrderEval
                // then fetches it separately and redraws the same views if a body comes back, and
                // the top button opens the evaluation screen.
                initEval(dealDetail.deal_eval);
                requestOrderEval();
                btnTopayTop.setVisibility(View.VISIBLE);
                btnTopayTop.setText("立即评价");
                tvLeftTime.setVisibility(View.GONE);
                mBtnDelete.setVisibility(View.GONE);
                mStateNumDQR.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_state_oval_red));
                mStateNumDZF.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_state_oval_red));
                mStateNumDSK.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_state_oval_red));
                mStateNumYSK.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_state_oval_red));
                mStateTextDQR.setTextColor(getResources().getColor(R.color.support_and_navigation_text));
                mStateTextDZF.setTextColor(getResources().getColor(R.color.support_and_navigation_text));
                mStateTextDSK.setTextColor(getResources().getColor(R.color.support_and_navigation_text));
                mStateTextYSK.setTextColor(getResources().getColor(R.color.main_color));
            } else if (String.valueOf(8).equals(dealDetail.deal_state)
                    || String.valueOf(7).equals(dealDetail.deal_state)) {
                // Cancelled or failed deals drop the progress row and offer deletion. The listener
                // is attached here rather than in initView, so the delete button does nothing
                // until a state 7 or 8 deal has been drawn.
                tvLeftTime.setVisibility(View.GONE);
                btnTopayTop.setVisibility(View.GONE);
                mState.setVisibility(View.GONE);
                mBtnDelete.setVisibility(View.VISIBLE);
                mBtnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestDelUserDeal();
                    }
                });
            } else if (String.valueOf(10).equals(dealDetail.deal_state)) {
                // State 10 reuses the date field for the server's deal_tip, falling back to a
                // fixed message when the tip is empty.
                tvLeftTime.setVisibility(View.GONE);
                btnTopayTop.setVisibility(View.GONE);
                mState.setVisibility(View.GONE);
                mBtnDelete.setVisibility(View.GONE);
                tvDealDate.setText(TextUtils.isEmpty(dealDetail.deal_tip) ? "订单处理中，客服会尽快与您联系协商时间" : dealDetail.deal_tip);
            } else {
                tvLeftTime.setVisibility(View.GONE);
                btnTopayTop.setVisibility(View.GONE);
                mState.setVisibility(View.GONE);
            }

            // A non-empty voucher_name replaces the class-card line with the voucher text in
            // body_text color; otherwise the layout's text is kept.
            if (!TextUtils.isEmpty(dealDetail.voucher_name)) {
                mTVClasscardInfo.setText(String.format("已使用%s", dealDetail.voucher_name));
                mTVClasscardInfo.setTextColor(getResources().getColor(R.color.body_text));
            }

        }
    }

    public void requestDelUserDeal() {
        // Posts the same deal_id used for the detail request; delUserDealCallBack closes the
        // progress dialog on either outcome.
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deal_id", dealId);
        final HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.POST, "https://api.coachapp.example/deal2/userdeal/DeleteDeal", params, delUserDealCallBack);
    }

    private RequestCallBack<String> delUserDealCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            dismissProgDialog();
            EntityUserCancelDealBody delDealBody = GsonQuick.fromJsontoBean(responseInfo.result, EntityUserCancelDealBody.class);
            // Only a parsed head with a nonzero retCode stops here and shows its message. Any
            // other response is taken as success, so the caller receives RESULT_OK and this screen
            // closes.
            if (delDealBody != null && delDealBody.head != null && delDealBody.head.retCode != 0) {
                showToast(delDealBody.head.retMsg);
                return;
            }
            Intent intent = new Intent(OrderDetailActivity.this, AppointListActivity.class);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onFailure(HttpException exc, String msg) {
            // A network failure leaves the screen open and shows the library's message.
            dismissProgDialog();
            showToast(msg);
        }
    };

    /**
     * Format string read from resources in initView; updateCouponInfo passes it two arguments: the
     * value with its unit, then the coupon type name.
     */
    private static String COUPON_USED_INFO;

    /**
     * Builds the coupon line from type and value strings. Types 1 and 3 divide the value by 100
     * and add 元, so "500" shows 5.0元; type 2 divides by 10 and adds 折, so "85" shows 8.5折. The
     * type also selects CouponApi.COUPON_TYPE[type - 1]. Other types leave the text unchanged,
     * non-numeric strings throw NumberFormatException, and mCouponId is stored whenever parsing
     * did not throw.
     */
    private void updateCouponInfo(String couponId, String cardValue, String cardType) {

        float fCardValue;
        int cardTypeIdx = Integer.parseInt(cardType);
        switch (cardTypeIdx) {
            case 1:
                fCardValue = Integer.parseInt(cardValue) / 100F;
                tvCouponInfo.setText(String.format(COUPON_USED_INFO, fCardValue + "元", CouponApi.COUPON_TYPE[cardTypeIdx - 1]));
                break;
            case 2:
                fCardValue = Integer.parseInt(cardValue) / 10F;
                tvCouponInfo.setText(String.format(COUPON_USED_INFO, fCardValue + "折", CouponApi.COUPON_TYPE[cardTypeIdx - 1]));
                break;
            case 3:
                fCardValue = Integer.parseInt(cardValue) / 100F;
                tvCouponInfo.setText(String.format(COUPON_USED_INFO, fCardValue + "元", CouponApi.COUPON_TYPE[cardTypeIdx - 1]));
                break;
        }
        this.mCouponId = couponId;

    }

    /**
     * 显示保险人信息
     *
     * @param friendsName
     */

    private void showInsuPeople(List<EntityCoachDeal.BodyEntity.EntitySingleInsure> friendsName) {
        // Cleared first because onResume reloads the deal each time and would otherwise append a
        // second copy of every row.
        llInsuPeople.removeAllViews();
        for (int i = 0; i < friendsName.size(); i++) {
            LinearLayout llPeople = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_insu_people, null);
            TextView tvName = (TextView) llPeople.findViewById(R.id.tv_name);
            TextView tvIDCard = (TextView) llPeople.findViewById(R.id.tv_idcard);
            // pol_no goes into the name view and pol_id into the ID view, each behind the same run
            // of leading spaces.
            tvName.setText("                   " + friendsName.get(i).pol_no);
            tvIDCard.setText("                   " + friendsName.get(i).pol_id);

            llInsuPeople.addView(llPeople);
        }
    }

    /**
     * init eval
     */
    private void initEval(EntityCoachDeal.BodyEntity.EntityDealEval evaluate) {
        // A null evaluation leaves the evaluation block as it was.
        if (evaluate != null) {
            rlEval.setVisibility(View.VISIBLE);

            // Cleared so repeated refreshes and the second draw from requestOrderEval do not stack
            // stars.
            llStar.removeAllViews();
            int starIndex = -1;
            // star_level is parsed as a decimal number, so a value such as "4.5" is rounded.
            float star = Float.parseFloat(evaluate.star_level);
            // Adding 0.5 and casting rounds to the nearest count: "4" gives 4 lit stars and "4.5"
            // gives 5. starIndex ends as the last lit index, or -1 if none
            // were drawn.
            for (int i = 0; i < (int) (star + 0.5); i++) { //强制转换为int
                ImageView iv = new ImageView(this);
                iv.setBackgroundResource(R.drawable.icon_star_on);
                llStar.addView(iv);
                starIndex = i;
            }
            // Pads the row to five stars. starIndex + 1 stars were filled, so a rating of 3 gives
            // starIndex 2 and 5 - 3 = 2 empty stars, while a rating of 0 leaves starIndex at -1
            // and draws 5 empty ones. A rating above 5 fills more than five stars and adds no
            // empty ones.
            int unstarIndex;
            if (starIndex == -1) { //评星为0
                unstarIndex = 5;
            } else {
                unstarIndex = 5 - (starIndex + 1);
            }
            for (int i = 0; i < unstarIndex; i++) { //不足5星则用默认星补齐
                ImageView iv = new ImageView(this);
                iv.setBackgroundResource(R.drawable.icon_star_no);
                llStar.addView(iv);
            }
            // insert_time is read as whole seconds and multiplied by 1000 for DateUtils; a
            // non-numeric value throws NumberFormatException.
            tvEvalEvalTime.setText(DateUtils.transFromLong(Long.parseLong(evaluate.insert_time) * 1000));
            tvMsg.setText(evaluate.detail_eval);
        }
    }

    /**
     * 订单评价信息
     */
    private void requestOrderEval() {
        // Called only from the state-4 branch of initData, after dealDetail is set, so
        // dealDetail.deal_id is available here.
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
        final HttpTools http = HttpTools.getInstance();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deal_id", dealDetail.deal_id);
        http.send(HttpRequest.HttpMethod.GET, "https://api.coachapp.example/evaluation/queryDealEval", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exc, String msg) {
                dismissProgDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgDialog();
                String result = responseInfo.result;
                LogUtils.d(result);
                if (!TextUtils.isEmpty(result)) {
                    EntityDetailEval entity = GsonQuick.fromJsontoBean(result, EntityDetailEval.class);
                    // Same star and text drawing as initEval, applied to the separately fetched
                    // evaluation; an empty result or a null body leaves what initEval drew in
                    // place.
                    if (entity.body != null) {


                        rlEval.setVisibility(View.VISIBLE);

                        llStar.removeAllViews();
                        int starIndex = -1;
                        float star = Float.parseFloat(entity.body.star_level);
                        for (int i = 0; i < (int) (star + 0.5); i++) { //强制转换为int
                            ImageView iv = new ImageView(OrderDetailActivity.this);
                            iv.setBackgroundResource(R.drawable.icon_star_on);
                            llStar.addView(iv);
                            starIndex = i;
                        }
                        int unstarIndex;
                        if (starIndex == -1) { //评星为0
                            unstarIndex = 5;
                        } else {
                            unstarIndex = 5 - (starIndex + 1);
                        }
                        for (int i = 0; i < unstarIndex; i++) { //不足5星则用默认星补齐
                            ImageView iv = new ImageView(OrderDetailActivity.this);
                            iv.setBackgroundResource(R.drawable.icon_star_no);
                            llStar.addView(iv);
                        }
                        tvEvalEvalTime.setText(DateUtils.transFromLong(Long.parseLong(entity.body.insert_time) * 1000));
                        tvMsg.setText(entity.body.detail_eval);
                    }

                }
            }
        });
    }

    /**
     * 获取订单详细信息
     */
    public void requestUserDealDetail() {
        // Called from onResume and again after a successful cancel or class confirmation, each
        // time re-rendering the screen through userDealDetailCallBack.
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deal_id", dealId);
        final HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.POST, "https://api.coachapp.example/deal2/userdeal/GetDealInfo", params, userDealDetailCallBack);
    }

    private RequestCallBack<String> userDealDetailCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // When isFinishCalled is set, the response is dropped entirely, including the dialog
            // dismissal, so no views are touched.
            if (!isFinishCalled) {
                dismissProgDialog();
                EntityCoachDeal dealDetailBody = GsonQuick.fromJsontoBean(responseInfo.result, EntityCoachDeal.class);
                if (dealDetailBody != null && dealDetailBody.head != null) {
                    // retCode 0 replaces dealDetail and re-renders. Any other code keeps the
                    // previous data and shows retMsg, and an unparsable body or a missing head
                    // does nothing beyond closing the dialog.
                    if (dealDetailBody.head.retCode == 0) {
                        dealDetail = dealDetailBody.body;
                        initData();
                    } else {
                        showToast(dealDetailBody.head.retMsg);
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException exc, String msg) {
            if (!isFinishCalled) {
                dismissProgDialog();
            }
        }

    };

    /**
     * 取消订单申请
     */
    public void requestCancelUserDeal() {
        // Triggered by the cancel text, which initData shows only in states 1 and 2.
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deal_id", dealId);
        final HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.POST, "https://api.coachapp.example/deal2/userdeal/CancelDeal", params, cancelUserDealCallBack);
    }

    private RequestCallBack<String> cancelUserDealCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if (!isFinishCalled) {
                dismissProgDialog();
                String msg = "";
                EntityUserCancelDealBody cancelDealBody = GsonQuick.fromJsontoBean(responseInfo.result, EntityUserCancelDealBody.class);
                // On retCode 0 the detail is re-requested so the new state is drawn, and cancel is
                // hidden at once; otherwise the server's retMsg becomes the toast.
                if (cancelDealBody.head.retCode == 0) {
                    msg = "订单取消成功";
                    requestUserDealDetail();
                    mCancel.setVisibility(View.GONE);
                } else {
                    msg = cancelDealBody.head.retMsg;
                }
                showToast(msg);
            }
        }

        @Override
        public void onFailure(HttpException exc, String msg) {
            dismissProgDialog();

        }
    };

    /**
     * start intent
     *
     * @param c
     * @param b
     */
    public static void startIntent(Context c, Bundle b) {
        // If an OrderDetailActivity already sits in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
        // activities above it. The bundle should carry deal_id, which initView reads
        // unconditionally.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(c, OrderDetailActivity.class);
        if (b != null) {
            intent.putExtras(b);
        }
        c.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The title-bar back button also arrives here through onLeftBtnClick, and the timer is
        // cancelled on the way out.
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }

    @Override
    public void onLeftBtnClick(int id) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every branch runs inside this try. An exception, for example from parsing coach_id or
        // from reading dealDetail before the first response, is printed and reported to analytics
        // instead of crashing.
        try {

            switch (v.getId()) {
                case R.id.iv_insurance_explain:
                    Bundle insuranceBundle = new Bundle();
                    insuranceBundle.putString("url", "https://m.coachapp.example/m/app/secureProtocal");
                    H5Activity.startIntent(this, insuranceBundle);
                    break;

                case R.id.orddel_btn_topay_top:
                    // The top button's action follows dealDetail.deal_state, not its label: 2
                    // opens the payment dialog, 3 confirms the class, 4 opens the evaluation
                    // screen, and any other state does nothing.
                    if (dealDetail.deal_state.equals("2")) {
                        // A logged-in user whose userInfo is still null gets no response. A
                        // logged-out user is sent to login, and onResume reloads the detail when
                        // they come back.
                        if (Constant.ISLOGIN) {//已登录
                            if (AppContext.getInstance().userInfo != null) {
                                MobclickAgent.onEvent(OrderDetailActivity.this, "21010003");
                            CreateDealDialog createDealDialog = new CreateDealDialog(this, CreateDealDialog.COACH_DEAL, dealId);
                            createDealDialog.show();
                            }

                        } else {
                            toLogin();
                        }
                    } else if (dealDetail.deal_state.equals("3")) {
                        //确定上课
                        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
                        // On success the state is set to 4 locally so the label changes at once,
                        // then the detail is re-requested to draw the full state-4 layout. The
                        // other two callbacks close the dialog before the base class handles the
                        // error.
                        mController.confirmTrainDeal(dealDetail.deal_id, new BaseCallback(this) {
                            @Override
                            public void onSuccess(String response) throws Exception {
                                dismissProgDialog();
                                btnTopayTop.setText("立即评价");
                                dealDetail.deal_state = "4";
                                tvDealState.setText(LPUtils.getUserDealStateDesc(dealDetail.deal_state));
                                requestUserDealDetail();
                            }

                            @Override
                            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                                dismissProgDialog();
                                super.onSuccessWithoutSuccessCode(entity);
                            }

                            @Override
                            public void onFailure(HttpException exc, String msg) throws Exception {
                                dismissProgDialog();
                                super.onFailure(exc, msg);
                            }
                        });

                    } else if (dealDetail.deal_state.equals("4")) {
                        MobclickAgent.onEvent(OrderDetailActivity.this, "21010004");
                        Bundle b = new Bundle();
                        // The whole deal body is passed serialized under the dealDetail key for
                        // the evaluation screen.
                        b.putSerializable("dealDetail", dealDetail);
                        SureCoachDealActivity.startIntent(this, b);
                    }
                    break;
                case R.id.rl_item_coach_coachinfo:
                    Bundle bundle = new Bundle();
                    // coach_id arrives as a string and is parsed into the int COACH_ID extra,
                    // passed along with COACH_DETAIL set to true.
                    bundle.putInt("COACH_ID", Integer.parseInt(dealDetail.coach_info.coach_id));
                    bundle.putBoolean("COACH_DETAIL", true);
                    CoachDetail2Activity.startIntent(this, bundle);
                    break;

                case R.id.orddel_layout_coachphone:
                    //联系教练
                    MobclickAgent.onEvent(OrderDetailActivity.this, "21010002");
                    // Dials the coach_tel from the last loaded deal.
                    LPUtils.callPhone(this, dealDetail.coach_info.coach_tel);
                    break;
                case R.id.orddel_tv_cancel:
                    requestCancelUserDeal();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(this, e);
        }
    }

    /**
     * 联系客服
     *
     * @param id
     */
    @Override
    public void onRightBtnClick(int id) {
        // The right title text logs an analytics event, then starts a call to the customer service
        // number from string resources.
        super.onRightBtnClick(id);
        MobclickAgent.onEvent(OrderDetailActivity.this, "21010001");
        LPUtils.callPhone(OrderDetailActivity.this, getResources().getString(R.string.custom_service_number));
    }

    /**
     * 去登陆
     */
    private void toLogin() {
        Intent toLogin = new Intent(this, LoginActivity.class);
        // Request code 1; onResume reloads the deal when the login screen returns.
        startActivityForResult(toLogin, 1);
    }
}
