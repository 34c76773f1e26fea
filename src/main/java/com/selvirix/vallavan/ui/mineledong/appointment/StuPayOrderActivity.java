/*
 * Pays for one order, whose id comes from the "dealId" intent extra, through Alipay or WeChat. Two
 * check boxes act as an exclusive choice, and tapping either row toggles its box. The pay button
 * sets the deal type to 3 and asks the server for payment data, sending deal_id and
 * DealApi.fromWhere as tag. For Alipay, the returned order string goes to PayTask on a worker
 * thread, and mHandler turns the result into an AliPayAndH5EntryActivity launch. For WeChat, the
 * reply fields fill a PayReq sent through the IWXAPI registered in initData.
 */
package com.selvirix.vallavan.ui.mineledong.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.entity.resp.EntityAliPayInfoBody;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.payresult.AliPayAndH5EntryActivity;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.Result;
import com.vallavan.reborn.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生支付订单的界面
 */
public class StuPayOrderActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Filled by ViewUtils.inject in onCreate, as are both check boxes; they are null before that
     * call.
     */
    @ViewInject(R.id.btn_pay)//支付
    private Button btnPay;
    @ViewInject(R.id.isAliPay)
    private CheckBox isAliPay;
    @ViewInject(R.id.isWXPay)
    private CheckBox isWXPay;
    /**
     * 存放传递过来的订单id
     */
    private String detailId;
    /**
     * 微信api
     */
    private IWXAPI api;
    /**
     * 支付宝支付
     */
    private static final int SDK_PAY_FLAG = 1;
    // 商户PID
    public static final String PARTNER = "";
    // 商户收款账号
    public static final String SELLER = "";
    // 商户私钥
    public static final String RSA_PRIVATE = "";
    // 支付宝公钥
    public static final String RSA_PUBLIC = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_pay_order);
        addCenter(TITLE_TYPE_CENTER_TXT, "订单支付");
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        // Injection must come before initView, because initView puts listeners on the injected
        // views.
        ViewUtils.inject(this);
        initView();
        initData();
    }

    private void initView() {
        btnPay.setOnClickListener(this);
        isAliPay.setOnCheckedChangeListener(this);
        isWXPay.setOnCheckedChangeListener(this);
        ((View) isWXPay.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the box and fires onCheckedChanged, so tapping the row acts
                // like tapping the box.
                isWXPay.performClick();
            }
        });
        ((View) isAliPay.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAliPay.performClick();
            }
        });
    }

    private void initData() {
        // Null when the extra is missing; both pay paths then show a failure toast and send no
        // request.
        detailId = getIntent().getStringExtra("dealId");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The API is created and registered here, before wxPayDeatil can call sendReq.
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onLeftBtnClick(int type) {
        super.onLeftBtnClick(type);
        finish();
    }

    /**
     * Callers pass the order id in the bundle under "dealId", the key read in initData.
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, StuPayOrderActivity.class);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.isAliPay:
                if (isAliPay.isChecked()) {
                    isWXPay.setChecked(false);
                }
                break;
            case R.id.isWXPay:
                if (isWXPay.isChecked()) {
                    isAliPay.setChecked(false);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay://选择哪种支付方式  微信还是支付宝
                // The deal type is set before a method is checked for, even when the user has
                // chosen none.
                CreateDealDialog.setDealType(3);
                chosePayMethod();
                break;
        }
    }

    /**
     * Alipay is tested first; the exclusive boxes keep both from being checked together.
     */
    private void chosePayMethod() {
        if (isAliPay.isChecked()) {
            aliPayDetail();//支付宝支付
        } else if (isWXPay.isChecked()) {
            wxPayDeatil();//微信支付
        } else
            showToast("请选择支付方式");
    }

    /**
     * 向服务器请求支付宝支付信息
     */
    private void aliPayDetail() {
        // The same empty-id guard as the WeChat path.
        if (TextUtils.isEmpty(detailId))
            showToast("订单支付失败");
        else {
            showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
            HttpTools http = HttpTools.getInstance();
            RequestParams param = new RequestParams();
            param.addQueryStringParameter("deal_id", detailId);
            param.addQueryStringParameter("tag", DealApi.fromWhere);
            http.send(HttpRequest.HttpMethod.POST, "https://api.sportapp.example/deal2/paydeal/getalipayinfo", param,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException exception, String arg1) {
                            dismissProgDialog();
                            showToast("订单支付失败");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            LogUtils.i("result received");
                            if (result != null) {
                                dismissProgDialog();
                                EntityAliPayInfoBody entity = GsonQuick.fromJsontoBean(result,
                                        EntityAliPayInfoBody.class);
                                // With retCode 0, the server's payinfo string is passed unchanged
                                // to the SDK; otherwise the server's retMsg is shown.
                                if (entity.head.retCode == 0) {
                                    aliPay(entity.body.payinfo);
                                } else {
                                    showToast(entity.head.retMsg);
                                }
                            }
                        }
                    });
        }

    }

    /**
     * call alipay sdk pay. 调用SDK支付 阿里手机app支付接口
     */
    private void aliPay(final String payInfo) {

        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and posts
        // its result back instead of returning it.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(StuPayOrderActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // The raw result string travels in obj, tagged with SDK_PAY_FLAG so the handler
                // can pick its branch.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The handler is created on the thread that builds the activity, the main thread, so starting
     * activities and toasts happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent(StuPayOrderActivity.this, AliPayAndH5EntryActivity.class);
            Bundle bundle = new Bundle();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Result parses the raw SDK string; only resultStatus decides what happens
                    // next.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Code 0 tells AliPayAndH5EntryActivity the payment succeeded; the failure
                        // branch sends -1.
                        bundle.putInt("ALIPAY_RESULT_CODE", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // This branch only shows a toast and opens no result screen, so the
                            // user stays on this page.
                            Toast.makeText(StuPayOrderActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值按支付失败处理
                            bundle.putInt("ALIPAY_RESULT_CODE", -1);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 微信支付请求服务器 进行数据处理
     */
    private void wxPayDeatil() {
        // The same empty-id guard as the Alipay path.
        if (TextUtils.isEmpty(detailId))
            showToast("订单支付失败");
        else {
            showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
            HttpTools http = HttpTools.getInstance();
            RequestParams param = new RequestParams();
            param.addQueryStringParameter("deal_id", detailId);
            param.addQueryStringParameter("tag", DealApi.fromWhere);
            http.send(HttpRequest.HttpMethod.POST, "https://api.sportapp.example/deal2/paydeal/GetWxAppPayInfo", param,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException exception, String arg1) {
                            dismissProgDialog();
                            showToast("订单支付失败");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissProgDialog();
                            String result = responseInfo.result;
                            // retCode starts at 1, so a null reply or a parse failure never sends
                            // a payment request.
                            int retCode = 1;
                            String appid = null, noncestr = null, packageName = null, partnerid = null,
                                    prepayid = null, timestamp = null, sign = null;
                            LogUtils.i("result received");
                            if (result != null) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    // retCode is read before the body fields. A missing key makes
                                    // getString or getInt throw, and the catch resets retCode to
                                    // 1. So a reply with retCode 0 but an incomplete body sends
                                    // nothing.
                                    retCode = object.getJSONObject("head").getInt("retCode");
                                    JSONObject body = object.getJSONObject("body");
                                    appid = body.getString("appid");
                                    noncestr = body.getString("noncestr");
                                    // The body key "package" fills packageValue below.
                                    packageName = body.getString("package");
                                    partnerid = body.getString("partnerid");
                                    prepayid = body.getString("prepayid");
                                    // The timestamp is read as an int and turned into text because
                                    // PayReq.timeStamp is a string.
                                    timestamp = body.getInt("timestamp") + "";
                                    sign = body.getString("sign");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    retCode = 1;
                                }
                                if (retCode == 0) {
                                    // 微信手机支付商户的接口
                                    PayReq req = new PayReq();
                                    req.appId = appid;
                                    req.partnerId = partnerid;
                                    req.prepayId = prepayid;
                                    req.nonceStr = noncestr;
                                    req.timeStamp = timestamp;
                                    req.packageValue = packageName;
                                    req.sign = sign;
                                    // sendReq hands the request to WeChat; this class receives no
                                    // WeChat payment result.
                                    api.sendReq(req);
                                }
                            }
                        }
                    });
        }
    }

}
