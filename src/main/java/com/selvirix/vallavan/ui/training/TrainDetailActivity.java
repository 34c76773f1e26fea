/*
 * Shows a training course's details and lets a logged-in user sign up and pay for it with Alipay
 * or WeChat Pay. onCreate binds views and reads the course id and a flag from the intent extras,
 * and each onResume clears the course list and fetches the course info again. Tapping sign-up
 * opens the inner dialog, which creates a deal for the course and then, depending on the ticked
 * box, fetches payment parameters for that deal and hands them to the matching payment SDK. The
 * dialog reads the price string that the last successful info load formatted.
 */
package com.selvirix.vallavan.ui.training;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.selvirix.vallavan.adapter.CourseAdapter;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.entity.resp.EntityAliPayInfoBody;
import com.selvirix.vallavan.entity.resp.EntityWxPayInfoBody;
import com.selvirix.vallavan.entity.training.EntityCourse;
import com.selvirix.vallavan.entity.training.EntityCourseBody;
import com.selvirix.vallavan.entity.training.EntityCreateDeal;
import com.selvirix.vallavan.entity.training.EntityCreateDealBody;
import com.selvirix.vallavan.interfaces.SetListViewHeight;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.payresult.AliPayAndH5EntryActivity;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.Result;
import com.selvirix.vallavan.views.InScrollViewListView;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainDetailActivity extends BaseActivity implements
		View.OnClickListener, SetListViewHeight {
	private InScrollViewListView inScrollViewListView;
	private ScrollView svTrainDetail;
	private ImageView ivHomePagePic, ivBack;
	private TextView tvSportName, tvTrainName, tvPrice, tvStudentType,
			tvSignupState, tvsignUp, tvSpecailDesc;
	/**
	 * Course id sent as the train_id query parameter by both the info request and the deal
	 * request; it stays null when the intent carries no extras.
	 */
	private String train_id;
	private BitmapUtils bitmapUtils;
	private CourseAdapter courseAdapter;
	/**
	 * Display price in yuan, built from the server's cent amount when info loads; the pay dialog
	 * shows it after a currency sign.
	 */
	private String price;
	private LinearLayout llSignUp;
	/**
	 * True when opened with FROM_MY_TRAINING, which hides the sign-up bar.
	 */
	private boolean isFromMyTrainig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_train_detail);
		// initViews must come first because handleIntent's flag is applied to llSignUp, and
		// shouldHideOrderBtn needs handleIntent to have read that flag.
		initViews();
		hideTitle();
		handleIntent();
		shouldHideOrderBtn();
	}

	private void handleIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			train_id = bundle.getString("train_id");
			isFromMyTrainig = bundle.getBoolean("FROM_MY_TRAINING");
		}

	}

	private void shouldHideOrderBtn() {
		if (isFromMyTrainig) {
			llSignUp.setVisibility(View.GONE);
		}
	}

	@Override
	public void setHeight() {
	}

	private void initData() {
		// Scrolls back to the top on every resume, since the data is reloaded each time.
		svTrainDetail.smoothScrollTo(0, 0);
		requestTrainInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Empties the course adapter before initData re-adds body.class_list, so each resume shows
		// only the latest response's classes.
		courseAdapter.clear();
		initData();
	}

	private void requestTrainInfo() {
		// The progress dialog is dismissed in both callbacks, whatever the response holds.
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
		HttpTools http = HttpTools.getInstance();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("train_id", train_id);
		http.send(HttpRequest.HttpMethod.GET, "http://api.training-app.example/traininfo/GetTrainInfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgDialog();
					}

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgDialog();
						String result = responseInfo.result;
						LogUtils.d(result);
						if (!TextUtils.isEmpty(result)) {
							EntityCourse entity = GsonQuick
									.fromJsontoBean(result, EntityCourse.class);
							EntityCourseBody body = entity != null ? entity.body : null;
							// Only retCode 0 updates the screen; an empty body, unparseable JSON
							// or another code leaves the views as they were.
							if (entity != null && entity.head.retCode == 0) {
								bitmapUtils.display(ivHomePagePic,
										body.home_page_pic);
								tvSportName.setText(LPUtils
										.getSportNameFromID(Integer
												.parseInt(body.train_type)));
								tvTrainName.setText(body.name);
								// The server price is in cents. Whole amounts drop the decimals,
								// e.g. 12000 gives "120", while 12050 gives 120.5 formatted as
								// "120.50". Locale.US keeps a dot as the separator on every device
								// locale.
								int priceCents = Integer.parseInt(body.price);
								price = priceCents % 100 == 0 ? priceCents / 100 + "" : String.format(Locale.US, "%.2f", priceCents / 100.0);
								tvPrice.setText(price + "");
								tvStudentType.setText(LPUtils.getStudentTypeName(TrainDetailActivity.this,  body.student_type ));
								int studentMax = Integer
										.parseInt(body.student_max);
								int studentLeft = Integer
										.parseInt(body.student_left);
								// With no places left, the sign-up button turns grey and stops
								// taking clicks. setClickable(false) runs after initViews set the
								// click listener, so it is not undone by it.
								if (studentLeft == 0) {
									tvsignUp.setBackgroundDrawable(getResources()
											.getDrawable(R.color.gray));
									tvsignUp.setClickable(false);
								}
								// Shows places taken out of the maximum, e.g. max 20 and left 5
								// gives "15/20".
								tvSignupState.setText("已报名"
										+ (studentMax - studentLeft) + "/"
										+ studentMax);
								tvSpecailDesc.setText(body.train_desc);
								courseAdapter.addAll(body.class_list);
							}
						}

					}
				});

	}

	private void initViews() {
		inScrollViewListView = (InScrollViewListView) getView(R.id.lv_course);
		ivHomePagePic = (ImageView) getView(R.id.iv_train_detail);
		tvSportName = (TextView) getView(R.id.tv_sport_name);
		tvTrainName = (TextView) getView(R.id.tv_train_name);
		tvPrice = (TextView) getView(R.id.tv_price);
		tvStudentType = (TextView) getView(R.id.tv_trainee_type);
		tvSignupState = (TextView) getView(R.id.tv_signup_state);
		tvsignUp = (TextView) getView(R.id.tv_signup_rightnow);
		tvSpecailDesc = (TextView) getView(R.id.tv_special_desc);
		ivBack = (ImageView) getView(R.id.iv_back);
		svTrainDetail = (ScrollView) getView(R.id.sv_train_detail);
		llSignUp = (LinearLayout) getView(R.id.ll_signup_now);
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		courseAdapter = new CourseAdapter(this);
		inScrollViewListView.setAdapter(courseAdapter);
		tvsignUp.setOnClickListener(this);
		ivBack.setOnClickListener(this);

	}

	/**
	 * The bundle should carry "train_id" and may carry "FROM_MY_TRAINING". FLAG_ACTIVITY_CLEAR_TOP
	 * brings back an existing instance in the task and clears the activities above it, instead of
	 * stacking a new copy.
	 */
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, TrainDetailActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int btnId) {
		super.onLeftBtnClick(btnId);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_signup_rightnow:
			// A user who is not logged in is sent to login. A logged-in user with no userInfo gets
			// no response to the tap.
			if (Constant.ISLOGIN) {
				if (AppContext.getInstance().userInfo != null) {
					MobclickAgent.onEvent(this, "21006001");
					CreateTrailDealDialog createTrailDealDialog = new CreateTrailDealDialog(
							this);
					createTrailDealDialog.show();
				}
				break;
			} else {
				toLogin();
				break;
			}

		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * Bottom sheet that takes the phone number and payment choice, creates the deal and starts
	 * payment. It is an inner class so it can read train_id and price and use the activity's
	 * progress dialog and toasts.
	 */
	public class CreateTrailDealDialog extends Dialog implements
			CompoundButton.OnCheckedChangeListener, View.OnClickListener {

		private EditText etPhoneNumber;

		private CheckBox isWXPay;
		private CheckBox isAliPay;
		private TextView tvPrice;
		private Button btnPay;
		private IWXAPI api;
		/**
		 * what-code that tags the Alipay result message the payment thread sends to mHandler.
		 */
		private static final int SDK_PAY_FLAG = 1;
		/**
		 * Deal id returned by CreateDeal; the payment-info requests need it as deal_id.
		 */
		private String dealId;
		private TextView tvTime;

		public CreateTrailDealDialog(Context context) {
			super(context, R.style.custom_dialog);
			setContentView(R.layout.layout_create_traindeal);
			initView();
			settingDialog();
			initData();
			// The WeChat API object is created and registered for each dialog; sendReq uses it
			// later.
			api = WXAPIFactory.createWXAPI(context,
					"YOUR_WECHAT_APP_ID");
			api.registerApp("YOUR_WECHAT_APP_ID");
		}

		private void initView() {

			etPhoneNumber = (EditText) findViewById(R.id.coach_tv_phone);
			tvPrice = (TextView) findViewById(R.id.create_deal_tv_price);
			isWXPay = (CheckBox) findViewById(R.id.isWXPay);
			isAliPay = (CheckBox) findViewById(R.id.isAliPay);
			btnPay = (Button) findViewById(R.id.btn_pay);
			tvTime = ((TextView) findViewById(R.id.tv_time));
			tvTime.setText("请在15分钟内完成支付，否则报名将自动取消");
			isWXPay.setOnCheckedChangeListener(this);
			isAliPay.setOnCheckedChangeListener(this);
			btnPay.setOnClickListener(this);
			((View) isWXPay.getParent())
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isWXPay.performClick();
						}
					});
			((View) isAliPay.getParent())
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isAliPay.performClick();
						}
					});
		}

		/**
		 * Fits the dialog to the full screen width and anchors it to the bottom. The soft keyboard
		 * starts hidden, and the window resizes when the keyboard opens.
		 */
		private void settingDialog() {
			DisplayMetrics metric = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			int width = metric.widthPixels;
			android.view.WindowManager.LayoutParams localLayoutParams = getWindow()
					.getAttributes();
			localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			localLayoutParams.x = width;
			localLayoutParams.y = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			localLayoutParams.width = width;
			localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(localLayoutParams);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setCancelable(true);
			setCanceledOnTouchOutside(true);
		}

		private void initData() {
			// Pre-fills the phone field from the stored user when a number is known.
			if (AppContext.getInstance().userInfo != null) {
				if (!TextUtils
						.isEmpty(AppContext.getInstance().userInfo.tel)) {
					etPhoneNumber
							.setText(AppContext.getInstance().userInfo.tel);

				}
			}
			// If the info request has not succeeded yet, price is still null and the string
			// concatenation shows "null".
			tvPrice.setText("￥" + price);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Keeps the two boxes mutually exclusive. Unchecking the other box fires its listener
			// too, but that branch acts only when the box is checked, so there is no loop. Both
			// boxes can end up unchecked.
			switch (buttonView.getId()) {
			case R.id.isWXPay:
				if (isWXPay.isChecked()) {
					isAliPay.setChecked(false);

				}
				break;

			case R.id.isAliPay:
				if (isAliPay.isChecked()) {
					isWXPay.setChecked(false);

				}
				break;
			}

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pay:// 创建订单
				// Only emptiness is checked here; the number's format is not validated.
				String phone = etPhoneNumber.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(TrainDetailActivity.this, "您的手机号不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				else {
					MobclickAgent.onEvent(TrainDetailActivity.this, "21006002");
					commitSignUpOrder();
					break;
				}
			}
		}

		private void commitSignUpOrder() {
			// On a successful CreateDeal the progress dialog stays up and is handed on to the
			// payment step; the failure paths dismiss it.
			showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);

			HttpTools http = HttpTools.getInstance();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("train_id", train_id);
			http.send(HttpRequest.HttpMethod.GET, "http://api.training-app.example/traindeal/user/CreateDeal", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissProgDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;

							if (!TextUtils.isEmpty(result)) {
								EntityCreateDeal entity = GsonQuick
										.fromJsontoBean(result,
												EntityCreateDeal.class);
								EntityCreateDealBody body = entity != null ? entity.body : null;
								if (entity != null) {
									// retCode 0 goes on to payment. 110000 is handled as a lost
									// session: the login flag and user are cleared and the login
									// screen opens.
									if (entity.head.retCode == 0) {

										// The new deal id is also copied into AppContext and the
										// static field on CreateDealDialog.
										dealId = body.deal_id + "";
										AppContext.getInstance().dealId = dealId + "";
										CreateDealDialog.dealId = dealId;
										chosePayMethod();
									} else if (entity.head.retCode == 110000) {
										Constant.ISLOGIN = false;
										AppContext.getInstance().userInfo = null;
										dismissProgDialog();
										toLogin();
									} else {
										dismissProgDialog();
										showToast("订单支付失败");
									}
								}
							}
						}
					});
		}

		/**
		 * Alipay wins if it is checked. The deal is already created by the time this check runs,
		 * so with neither box checked the user gets a prompt after the order exists.
		 */
		private void chosePayMethod() {
			if (isAliPay.isChecked() == true) {
				aliPayDetail();
			} else if (isWXPay.isChecked() == true) {
				wxPayDeatil();
			} else {
				dismissProgDialog();
				showToast("请选择支付方式");
			}
		}

		private void aliPayDetail() {
			if (TextUtils.isEmpty(dealId)) {
				showToast("订单支付失败");
			} else {
				HttpTools http = HttpTools.getInstance();
				RequestParams param = new RequestParams();
				param.addQueryStringParameter("deal_id", dealId);
				// POSTs the deal id. A retCode of 0 passes body.payinfo on to aliPay; any other
				// code shows the server's retMsg.
				http.send(HttpRequest.HttpMethod.POST, "https://api.training-app.example/deal2/paydeal/getalipayinfo",
						param, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								dismissProgDialog();
								showToast("订单支付失败");

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								LogUtils.i("result=" + result);
								if (result != null) {
									dismissProgDialog();
									EntityAliPayInfoBody entity = GsonQuick.fromJsontoBean(result,EntityAliPayInfoBody.class);
									if(entity.head.retCode == 0){
										aliPay(entity.body.payinfo);
									}else{
										showToast(entity.head.retMsg);
									}
									
								}
							}
						});
			}
		}

		/**
		 * Handler() binds to the looper of the thread that builds the dialog, the UI thread, so
		 * results posted from the payment thread can show toasts and start activities here.
		 */
		private  Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					// Result parses the raw string that PayTask.pay returned, to read its
					// resultStatus.
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.resultStatus;

					// resultStatus 为"9000"代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(TrainDetailActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();
						// On success the user is taken to the payment result screen.
						toActivity(AliPayAndH5EntryActivity.class);
						
					} else {
						// "8000"代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(TrainDetailActivity.this, "支付结果确认中",
									Toast.LENGTH_SHORT).show();

						} else {

							Bundle bundle = new Bundle();
							bundle.putString("dealId", dealId);
						}
					}
				}
				}

			}
		};
		/**
		 * PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread, and its
		 * result string goes back to mHandler as an SDK_PAY_FLAG message.
		 */
		private void aliPay(final String payInfo) {
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(TrainDetailActivity.this);
					//调用支付接口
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

		private void wxPayDeatil() {
			if (TextUtils.isEmpty(dealId)) {
				showToast("订单支付失败");
			} else {
				HttpTools http = HttpTools.getInstance();
				RequestParams param = new RequestParams();
				param.addQueryStringParameter("deal_id", dealId);
				http.send(HttpRequest.HttpMethod.POST, "http://api.training-app.example/deal2/paydeal/GetWxAppPayInfo",
						param, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								dismissProgDialog();
								showToast("订单支付失败");
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								dismissProgDialog();
								String result = responseInfo.result;
								String appid = null;
								String noncestr = null;
								String pakage = null;
								String partnerid = null;
								String perpayid = null;
								String timestamp = null;
								String sign = null;
								LogUtils.i("result=" + result);
								if (result != null) {
									// retCode starts at 1 and is reset to 1 on any JSONException,
									// such as a missing key, so the WeChat request is sent only
									// when the whole body parsed and head.retCode is exactly 0.
									int retCode = 1;
									try {
										JSONObject object = new JSONObject(result);
										retCode = object.getJSONObject("head").getInt("retCode");
										JSONObject body = object.getJSONObject("body");
										appid = body.getString("appid");
										noncestr = body.getString("noncestr");
										pakage = body.getString("package");
										partnerid = body.getString("partnerid");
										perpayid = body.getString("prepayid");
										// The timestamp is read as a number and turned into a
										// string, because PayReq.timeStamp is a String.
										timestamp = body.getInt("timestamp") + "";
										sign = body.getString("sign");
									} catch (JSONException e) {
										e.printStackTrace();
										retCode = 1;
									}
									if (retCode == 0) {
										PayReq req = new PayReq();
										req.appId = appid;
										req.partnerId = partnerid;
										req.prepayId = perpayid;
										req.nonceStr = noncestr;
										req.timeStamp = timestamp;
										req.packageValue = pakage;
										req.sign = sign;
										// Hands the signed prepay order to the WeChat client
										// through the registered API.
										api.sendReq(req);
									}
								}
							}
						});
			}
		}

		/**
		 * Builds the same PayReq as wxPayDeatil, but from a typed response object instead of a
		 * hand-parsed JSON object.
		 */
		private void sendPayReq(EntityWxPayInfoBody result) {
			PayReq req = new PayReq();
			req.appId = result.body.appid;
			req.partnerId = result.body.partnerid;
			req.prepayId = result.body.prepayid;
			req.nonceStr = result.body.noncestr;
			req.timeStamp = result.body.timestamp;
			req.packageValue = result.body.packagevalue;
			req.sign = result.body.sign;
			api.sendReq(req);
		}
	}

	/**
	 * Opens the login screen for a result with request code 1.
	 */
	private void toLogin() {
		Intent intent = new Intent(TrainDetailActivity.this, LoginActivity.class);
		startActivityForResult(intent, 1);
	}
}
