/*
 * Starts payment of a server-side deal through either the Alipay SDK or the WeChat SDK.
 * checkPayMethod stores the deal id and context, and the chosen path then posts the deal id to a
 * server endpoint and parses the JSON reply. On retCode 0 it hands the returned parameters to the
 * SDK. The Alipay path runs PayTask on a worker thread and returns the outcome through mHandler,
 * which opens AliPayAndH5EntryActivity with a result code. The WeChat path sends a PayReq through
 * the registered IWXAPI. Both paths copy share_info and share_state into static fields.
 */
package com.selvirix.vallavan.utils.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.entity.course.EntityWXPayInfo;
import com.selvirix.vallavan.entity.resp.EntityAliPayInfoBody;
import com.selvirix.vallavan.ui.payresult.AliPayAndH5EntryActivity;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.Result;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayMethodUtil {

	/**
	 * The what value that marks Alipay results when they reach mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private IWXAPI api;
	private Context context;
	private String dealId;
	/**
	 * Static, so they hold the values from the latest successful parameter request, shared across
	 * all instances.
	 */
	public static String share_info, share_state;

	public PayMethodUtil(){

	}

	/** 选择支付方式 */
	public void checkPayMethod(boolean isAliPay, String dealId,
			Context context) {

		// The deal id is also published on CreateDealDialog's static field.
		CreateDealDialog.dealId = dealId;
		this.dealId = dealId;
		// Must be an Activity, since the Alipay path casts it for PayTask and for the toasts in
		// mHandler.
		this.context = context;
		if (isAliPay) {
			aliPayDetail();
		} else {
			// Registration must come first, because the success callback in wxPayDeatil sends
			// through api.
			initIWXAPI();
			wxPayDeatil();
		}
	}

	/** 注册微信app */
	private void initIWXAPI() {
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
	}

	/** 支付宝支付获取参数的接口 */
	private void aliPayDetail() {
		// An empty or null deal id only shows a failure toast; no request is made.
		if (TextUtils.isEmpty(dealId)) {
			Toast.makeText(context.getApplicationContext(), "订单支付失败",
					Toast.LENGTH_SHORT).show();
		} else {
			HttpTools http = HttpTools.getInstance();
			RequestParams param = new RequestParams();
			param.addQueryStringParameter("deal_id", dealId);
			http.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/deal2/paydeal/getalipayinfo", param,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							Toast.makeText(context.getApplicationContext(),
									"订单支付失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							LogUtils.i("result="+result);
							// A null body is ignored silently, and a nonzero retCode shows the
							// server's retMsg.
							if (result != null) {
								EntityAliPayInfoBody entity = GsonQuick.fromJsontoBean(result,EntityAliPayInfoBody.class);
								if (entity.head.retCode == 0) {
									aliPay(entity.body.payinfo);
									share_info = entity.body.share_info;
									share_state = String.valueOf(entity.body.share_state);
								} else {
									Toast.makeText(
													context.getApplicationContext(),
													entity.head.retMsg,Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		}
	}

	/** 发起支付宝的客户端支付 */
	private void aliPay(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread;
				// its raw result string travels back as msg.obj.
				PayTask alipay = new PayTask((Activity) context);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/** 支付宝支付结果处理 */
	private Handler mHandler = new Handler() {
		// Built with the no-argument Handler constructor, so messages are handled on the looper of
		// the thread that constructed this object.
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(context, AliPayAndH5EntryActivity.class);
			Bundle bundle = new Bundle();
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Only resultStatus of the parsed result is used.
				Result result = new Result((String) msg.obj);
				String resultStatus = result.resultStatus;
				// Status 9000 shows a success toast and opens the result screen with
				// ALIPAY_RESULT_CODE 0. Status 8000 only shows a pending toast and opens nothing.
				// Any other status opens the screen with -1.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText((Activity) context, "支付成功",
							Toast.LENGTH_SHORT).show();
					bundle.putInt("ALIPAY_RESULT_CODE", 0);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText((Activity) context, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					bundle.putInt("ALIPAY_RESULT_CODE", -1);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/** 微信支付详情 */
	private void wxPayDeatil() {
		if (TextUtils.isEmpty(dealId)) {
			Toast.makeText(context.getApplicationContext(), "订单支付失败",Toast.LENGTH_SHORT).show();
		} else {
			HttpTools http = HttpTools.getInstance();
			RequestParams param = new RequestParams();
			param.addQueryStringParameter("deal_id", dealId);
			http.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/deal2/paydeal/GetWxAppPayInfo", param,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							Toast.makeText(context.getApplicationContext(),
									"订单支付失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							if (result != null) {
								EntityWXPayInfo entity = GsonQuick.fromJsontoBean(result,EntityWXPayInfo.class);
								if (entity.head.retCode == 0) {
									
									share_info = entity.body.share_info;
									share_state = String.valueOf(entity.body.share_state);
									
									// Server-supplied signed fields are copied unchanged, except
									// that the numeric timestamp becomes a string; api.sendReq
									// then hands the request to the WeChat app.
									PayReq req = new PayReq();
									req.appId = entity.body.appid;
									req.partnerId = entity.body.partnerid;
									req.prepayId = entity.body.prepayid;
									req.nonceStr = entity.body.noncestr;
									req.timeStamp = String.valueOf(entity.body.timestamp);
									req.packageValue = entity.body.packageX;
									req.sign = entity.body.sign;
									api.sendReq(req);
								} else {
									Toast.makeText(context.getApplicationContext(),entity.head.retMsg,Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		}
	}
}
