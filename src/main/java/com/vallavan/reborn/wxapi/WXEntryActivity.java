/*
 * Receives results that the IWXAPI SDK sends back to the app and acts on each by type.
 * handleIntent in onCreate or onNewIntent dispatches into onResp on this same object. An auth
 * result with its code goes to the login controller: a known account stores uid and sid, sets the
 * shared login flags in AppContext and Constant, reports device info and opens home, while an
 * unknown one opens registration prefilled with the returned profile. A pay result switches the
 * page between success and failure panels, and a failure also posts a cancel for the deal held in
 * CreateDealDialog.dealId. Any other result is passed back as a share success or failure code
 * before finishing.
 */
package com.vallavan.reborn.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.BaseController;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.interfaces.ILogin;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.system.LocalDataBase;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.HomeActivity;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.SharePreferenceUtils;
import com.vallavan.reborn.R;
import com.vallavan.reborn.RegisterQQWXLoginActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements
		IWXAPIEventHandler, View.OnClickListener {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private LinearLayout llPaySuccess, llPayFailed, llLoginSuccess;
	private TextView tvMyTraining;

	private IWXAPI api;

	/**
	 * Local store read by sendInfoToServer for the saved lon, lat and imei values.
	 */
	private LocalDataBase infoLocalDatabase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_wxlogin_success);
		initViews();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		try {
			// The activity only exists to handle an SDK result, so an intent the SDK does not
			// accept, or one that throws, closes it at once.
			if (!api.handleIntent(getIntent(), this)) {
				finish();
			}
		} catch (Exception e) {
			finish();
		}
	}

	private void initViews() {
		infoLocalDatabase = new LocalDataBase(this, "someinfo");
		llPaySuccess = getView(R.id.ll_pay_success);
		llPayFailed = getView(R.id.ll_pay_failed);
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		HomeActivity.startIntent(this, null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent before handing it to the SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("wx", resp.errCode + "");
		if (resp instanceof SendAuth.Resp) {
			// 来自登录界面的操作
			if (resp.errCode == 0) {
				BaseCallback callback = new BaseCallback(this) {
					@Override
					public void onSuccess(String response) throws Exception {
						EntityUserInfoBody mLogin = GsonQuick.fromJsontoBean(
								response, EntityUserInfoBody.class);
						// "1" means the server has a linked account; any other value sends the
						// user to registration with the profile from the response.
						if ("1".equals(mLogin.body.login)) {
							SharePreferenceUtils.saveString(
									getApplicationContext(), "uid",
									mLogin.body.uid);
							SharePreferenceUtils.saveString(
									getApplicationContext(), "sid",
									mLogin.body.sid);

							AppContext.getInstance().isBasicInfoChecked = false;
							AppContext.getInstance().isFondnessChecked = false;
							// Must be set before sendInfoToServer, which posts nothing while this
							// flag is false.
							Constant.ISLOGIN = true;
							AppContext.getInstance().userInfo = mLogin.body;
							AppContext.getInstance().isCoach();
							sendInfoToServer();
							dismissProgDialog();

							HomeActivity.startIntent(WXEntryActivity.this,
									null);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("nick_name",
									mLogin.body.nick_name);
							bundle.putString("head_pic",
									mLogin.body.head_pic_url);
							// An empty gender is left out; otherwise it must hold a decimal
							// integer, since parseInt throws on anything else.
							if (!TextUtils.isEmpty(mLogin.body.gender)) {
								bundle.putInt("gender",
										Integer.parseInt(mLogin.body.gender));
							}
							// Tells the registration screen the data came from this login path,
							// along with the token and open id.
							bundle.putString("from", "app_wx");
							bundle.putString("access_token",
									mLogin.body.wx_access_token);
							bundle.putString("open_id", mLogin.body.wx_openid);

							dismissProgDialog();
							RegisterQQWXLoginActivity.startIntent(
									WXEntryActivity.this, bundle);
							WXEntryActivity.this.finish();
						}
					}

					// Response arrived without a success code: the dialog is closed and the screen
					// left.
					@Override
					public void onSuccessWithoutSuccessCode(EntityBase entity)
							throws Exception {
						super.onSuccessWithoutSuccessCode(entity);
						dismissProgDialog();
						finish();
					}

					@Override
					public void onFailure(HttpException exception, String errMsg)
							throws Exception {
						super.onFailure(exception, errMsg);
						dismissProgDialog();
						finish();
					}
				};
				ILogin mLoginCtrl = Controller.getInstant();
				// This dialog is dismissed in each callback branch above.
				showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
				// The one-time auth code from the SDK is what the server exchanges for the login
				// result handled above.
				mLoginCtrl.loginFromWX(((SendAuth.Resp) resp).code, callback);
			} else {
				// Shows the SDK's error text and sends the user back to the login screen.
				showToast(resp.errStr);
				LoginActivity.startIntent(WXEntryActivity.this, null);
				WXEntryActivity.this.finish();
			}
		} else if (resp instanceof PayResp) {// 微信支付
			Log.e("wx-pay", resp.errCode + "");
			if (resp.errCode == 0) {
				// 支付成功
				llPaySuccess.setVisibility(View.VISIBLE);
				// The right title button here goes home through onRightBtnClick.
				addCenter(TITLE_TYPE_CENTER_TXT, "支付成功");
				addRightBtn(TITLE_TYPE_RIGHT_TXT, "回首页");
			} else {
				// 支付失败
				requestCancelDeal();
				// The back button added here closes the screen through onLeftBtnClick.
				addLeftBtn(TITLE_TYPE_LEFT_BACK);
				addCenter(TITLE_TYPE_CENTER_TXT, "支付失败");
				addRightBtn(TITLE_TYPE_RIGHT_TXT, "回首页");
				llPaySuccess.setVisibility(View.GONE);
				llPayFailed.setVisibility(View.VISIBLE);
			}
		} else {
			// For any other response type, such as sharing, the caller gets the share success
			// result, or the failed one.
			setResult(resp.errCode == 0 ? BaseController.BACK_FROM_SHARE_SUCCESS : BaseController.BACK_FROM_SHARE_FAILED);
			finish();
			Log.e("wx-shaer", resp.errCode + "");

		}
	}

	/**
	 * Fire-and-forget report of location, device id, OS release, brand-model, platform tag and app
	 * version; both callbacks are empty, so the outcome does not affect login.
	 */
	private void sendInfoToServer() {
		if (Constant.ISLOGIN) {
			HttpTools http = HttpTools.getInstance();
			RequestParams param = new RequestParams();
			param.addQueryStringParameter("lon",
					infoLocalDatabase.get("lon"));
			param.addQueryStringParameter("lat",
					infoLocalDatabase.get("lat"));
			param.addQueryStringParameter("imei",
					infoLocalDatabase.get("imei"));
			param.addQueryStringParameter("sys",
					android.os.Build.VERSION.RELEASE);
			param.addQueryStringParameter("phone", android.os.Build.BRAND + "-"
					+ android.os.Build.MODEL);
			param.addQueryStringParameter("platform", "ad_reborn");
			param.addQueryStringParameter("version", LPUtils.getVersion(this));
			http.send(HttpRequest.HttpMethod.POST,
					"https://api.sports-app.example/userinfo/UpdateLocation",
					param, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}

	/**
	 * Cancels the deal whose id was stored in CreateDealDialog.dealId; the progress dialog is
	 * dismissed in both callbacks, and a failure shows "培训订单取消失败".
	 */
	private void requestCancelDeal() {
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
		HttpTools http = HttpTools.getInstance();
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("deal_id", CreateDealDialog.dealId);
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.sports-app.example/traindeal/user/CancelDeal", param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						dismissProgDialog();
						showToast("培训订单取消失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissProgDialog();
						String result = response.result;
						LogUtils.i("result=" + result);
						// A null body is skipped; otherwise it is parsed into the common header
						// and retCode 0 marks success.
						if (result != null) {
							EntityBase entity = GsonQuick.fromJsontoBean(
									result, EntityBase.class);
							if (entity != null && entity.head.retCode == 0) {

							}
						}
					}
				});

	}
}
