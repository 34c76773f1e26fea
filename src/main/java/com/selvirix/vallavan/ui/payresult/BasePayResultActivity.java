/*
 * Shows the result screen after a payment. Subclasses fill mPayResultCode and call onCallback
 * after super.onCreate, which has already inflated activity_pay_success and bound every view that
 * onCallback touches. A zero code opens a success panel chosen by the deal type from
 * CreateDealDialog, and any other code opens the failure panel. Several panels read static values
 * set in CreateDealDialog and PayMethodUtil, such as the deal id, course name, sub id and share
 * fields. Links and a banner open order, chat, share and web screens, and server calls feed the
 * banner, the share dialog and the group chat link.
 */
package com.selvirix.vallavan.ui.payresult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.conf.SomeConf;
import com.selvirix.vallavan.chatui.ExtChatActivity;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityGroupInfo;
import com.selvirix.vallavan.entity.EntityPaypageBanner;
import com.selvirix.vallavan.entity.coach.EntityCoachShareInfo;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.HomeActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.h5.ShareDialog;
import com.selvirix.vallavan.ui.mineledong.appointment.AppointListActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.CourseDealDetailActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.OrderDetailActivity;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.deal.PayMethodUtil;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BasePayResultActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llPaySuccess;
    private LinearLayout llSKUPaySuccess;
    private LinearLayout llPayFailed;
    private TextView tvMyTraining;
    private TextView tvThisDeal;
    /**
     * onCallback reads zero as success and any other value as failure; subclasses set this before
     * calling onCallback.
     */
    protected int mPayResultCode;//支付宝支付结果



    /**
     * Image loader with default_banner as its placeholder; only the banner in initBanner uses it.
     */
    private BitmapUtils bitmapUtils;
    private ImageView mIVBanner;

    /*团购sku的实例变量*/
    private TextView mTVCourseName;
    private TextView mTVInvite;
    private TextView mTVShareInfo;
    private TextView mTVSeeAppoint;
    private TextView mTVChatGroup;
    /**
     * Chat group id filled by requestGroupChatInfo; it stays null until that request succeeds, and
     * the chat link is made visible only in that same success path.
     */
    private String group_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and views must be ready before this returns, because subclasses call onCallback
        // right after super.onCreate and onCallback changes the visibility of these views.
        setContentLayout(R.layout.activity_pay_success);
        initViews();
        initData();
    }


    private void initViews() {
        bitmapUtils = BitmapHelp.getNewBitmapUtils(this, R.drawable.default_banner);
        mIVBanner = (ImageView) getView(R.id.iv_banner);
        tvMyTraining=(TextView)getView(R.id.tv_my_training);
        tvThisDeal=(TextView)getView(R.id.tv_this_deal);
        llPaySuccess=(LinearLayout)getView(R.id.ll_pay_success);
        llSKUPaySuccess=(LinearLayout)getView(R.id.ll_sku_success);
        llPayFailed=(LinearLayout)getView(R.id.ll_pay_fialed);

        mTVCourseName = (TextView) getView(R.id.tv_course_name);
        mTVInvite = (TextView) getView(R.id.tv_invite);
        mTVShareInfo = (TextView) getView(R.id.tv_share_info);
        mTVSeeAppoint = (TextView) getView(R.id.tv_see_order);
        mTVChatGroup = (TextView) getView(R.id.tv_group_chat);

        tvMyTraining.setOnClickListener(this);
        tvThisDeal.setOnClickListener(this);
        mTVInvite.setOnClickListener(this);
        mTVSeeAppoint.setOnClickListener(this);
        mTVChatGroup.setOnClickListener(this);

    }
    private void initData() {
    }

    /**
     * The left title button is added only on the failure screen, and it just closes this screen.
     */
    @Override
    public void onLeftBtnClick(int type) {
        super.onLeftBtnClick(type);
        this.finish();
    }
    /**
     * Logs an analytics event and opens the home screen without finishing this one.
     */
    @Override
    public void onRightBtnClick(int type) {
        super.onRightBtnClick(type);
        //处理回到首页事件
        MobclickAgent.onEvent(this,"21024004");
        HomeActivity.startIntent(this, null);
    }
    /**
     * Closes the screen directly instead of running the base class back handling.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_my_training:
                AppointListActivity.startIntent(this,null);
                break;
            case R.id.tv_this_deal:
                Bundle bundleOrderDetail = new Bundle();
                // deal_id comes from the static CreateDealDialog.dealId, so it refers to whichever
                // deal was last stored there.
                bundleOrderDetail.putString("deal_id", CreateDealDialog.dealId);
                OrderDetailActivity.startIntent(this, bundleOrderDetail);
                break;
            case R.id.tv_invite:
                goShare();
                break;
            case R.id.tv_see_order:
                //查看订单详情
                MobclickAgent.onEvent(this, "21024002");
                Bundle courseDealBundle = new Bundle();
                courseDealBundle.putString("deal_id", CreateDealDialog.dealId);
                CourseDealDetailActivity.startIntent(this, courseDealBundle);
                break;
            case R.id.tv_group_chat:
                MobclickAgent.onEvent(this, "21024003");
                intent = new Intent(this, ExtChatActivity.class);
                // Passes chatType 2 and the group id as userId to the chat screen; group_id is set
                // before this link is shown.
                intent.putExtra("chatType", 2);
                intent.putExtra("userId", group_id);
                startActivity(intent);
                break;
        }

    }

    /**
     * Fetches share data for the current deal and opens ShareDialog with its url, title, detail
     * and head picture under the keys webUrl, title, desc and imageUrl. A network failure toasts
     * the failure text, and a reply without a success code toasts its retMsg.
     */
    private void goShare() {
        MobclickAgent.onEvent(this, "21024001");
        Type _type = new TypeToken<BaseEntityBody<EntityCoachShareInfo>>(){}.getType();
        mController.getDealShareInfo(CreateDealDialog.dealId, new GenericCallbackForObj<EntityCoachShareInfo>(this, _type) {
            @Override
            public void onSuccessForObj(final EntityCoachShareInfo body) throws Exception {
                Map<String, String> map = new HashMap<String, String>();
                map.put("webUrl", body.url);
                map.put("title", body.title);
                map.put("desc", body.detail);
                map.put("imageUrl", body.head_pic_url);
                ShareDialog shareDialog = new ShareDialog(BasePayResultActivity.this, map);
                shareDialog.show();
            }

            @Override
            public void onFailure(HttpException e, String s) throws Exception {
                showToast(s);
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entityBase) {
                showToast(entityBase.head.retMsg);
            }
        });
    }

    /**
     * Both outcomes get the right home button, but only failure adds a left back button to the
     * title bar. On success the screen is left through the home button or the system back key,
     * which also finishes it.
     */
    public void onCallback(int mPayResultCode){
        if (mPayResultCode==0) {
            paySuccessCallback();
            addCenter(TITLE_TYPE_CENTER_TXT, "支付成功");
            addRightBtn(TITLE_TYPE_RIGHT_TXT, "回首页");
        } else {
            payFailCallback();
            addLeftBtn(TITLE_TYPE_LEFT_BACK);
            addCenter(TITLE_TYPE_CENTER_TXT, "支付失败");
            addRightBtn(TITLE_TYPE_RIGHT_TXT, "回首页");
        }
    }


    /**
     * Picks the panel by CreateDealDialog.getDealType(). Types 0 and 3 show the plain success
     * panel, and 1 also loads the coach-deal banner. Types 2 and 6 set
     * CoachDetailActivity.ALREADY_BOUGHT_CLASSCARD and finish at once without showing anything.
     * Type 4 fills the SKU panel. Any other type leaves all panels as laid out.
     */
    private void paySuccessCallback() {
        switch (CreateDealDialog.getDealType()){
            case 0:
                llPaySuccess.setVisibility(View.VISIBLE);
                break;
            case 1:

                initBanner(SomeConf.COACH_DEAL_TYPE);
                llPaySuccess.setVisibility(View.VISIBLE);
                break;
            case 2:
                CoachDetailActivity.ALREADY_BOUGHT_CLASSCARD = true;
                finish();
                break;
            case 6:
                CoachDetailActivity.ALREADY_BOUGHT_CLASSCARD = true;
                finish();
                break;
            case 3:
                llPaySuccess.setVisibility(View.VISIBLE);
                break;
            case 4:
                initBanner(SomeConf.SKU_DEAL_TYPE);
                llSKUPaySuccess.setVisibility(View.VISIBLE);
                // Starts the group chat lookup for CreateDealDialog.sub_id; the chat link appears
                // only if that reply succeeds.
                requestGroupChatInfo();
                mTVCourseName.setText(CreateDealDialog.course_name);
                // The share row is shown when the pay answer's share_state is "1"; its text is
                // share_info.
                if ("1".equals(PayMethodUtil.share_state)) {
                    mTVShareInfo.setVisibility(View.VISIBLE);
                    mTVShareInfo.setText(PayMethodUtil.share_info);
                    mTVInvite.setVisibility(View.VISIBLE);
                } else {
                    mTVShareInfo.setVisibility(View.GONE);
                    mTVInvite.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * dealType selects which banner the server returns, and the current city id is sent with it as
     * a string (mCitiID plus an empty string). A null body or a null pic_url hides the banner.
     * Otherwise the image loads, and a tap opens H5Activity with the banner title as name and its
     * url.
     */
    private void initBanner(final String dealType) {
        final Type type = new TypeToken<BaseEntityBody<EntityPaypageBanner>>(){}.getType();
        GenericCallbackForObj<EntityPaypageBanner> callback = new GenericCallbackForObj<EntityPaypageBanner>(type) {

            @Override
            public void onSuccessForObj(final EntityPaypageBanner body) throws Exception {
                if (body == null || body.pic_url == null) {
                    mIVBanner.setVisibility(View.GONE);

                } else {
                    mIVBanner.setVisibility(View.VISIBLE);
                    bitmapUtils.display(mIVBanner, body.pic_url);
                    mIVBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name",body.title);
                            bundle.putString("url",body.url);
                            H5Activity.startIntent(BasePayResultActivity.this, bundle);
                        }
                    });
                }
            }
        };
        mController.getPaypageBanner(GlobalController.mCitiID + "", dealType, callback);
    }

    /**
     * 获取团购群信息
     */
    private void requestGroupChatInfo() {
        // A reply without a success code is ignored, so the chat link stays as laid out and
        // group_id stays unset.
        Type type = new TypeToken<BaseEntityBody<EntityGroupInfo>>() {
        }.getType();
        BaseCallback callback = new GenericCallbackForObj<EntityGroupInfo>(this, type) {
            @Override
            public void onSuccessForObj(EntityGroupInfo body) throws Exception {
                // group_id is stored before the link becomes visible, so the id is in place by the
                // time the link can be tapped.
                group_id = body.group_info.group_id;
                mTVChatGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase body) throws Exception {

            }
        };
        mController.getGroupInfo(CreateDealDialog.sub_id, callback);
    }


    /**
     * Only reveals the failure panel; onCallback sets the failure title bar.
     */
    private void payFailCallback() {
        llPayFailed.setVisibility(View.VISIBLE);
    }
    /**
     * Posts deal_id as a query parameter to the cancel endpoint while a white progress dialog
     * shows. Both the failure and the success handlers dismiss that dialog, and a failure toasts a
     * cancel-failed message.
     */
    private void requestCancelDeal() {
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
        HttpTools http = HttpTools.getInstance();
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("deal_id", CreateDealDialog.dealId);
        http.send(HttpRequest.HttpMethod.POST,
                "http://api.fitness-app.example/traindeal/user/CancelDeal", param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String arg1) {
                dismissProgDialog();
                showToast("培训订单取消失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgDialog();
                String result = responseInfo.result;
                LogUtils.i("result=" + result);
                if (result != null) {
                    EntityBase body = GsonQuick.fromJsontoBean(result, EntityBase.class);
                    if (body.head.retCode == 0) {
                    }
                }
            }
        });
    }

}
