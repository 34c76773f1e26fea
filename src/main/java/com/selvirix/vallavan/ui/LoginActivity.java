/*
 * Drives a login screen that signs a user in with a phone number plus password or SMS code, and
 * offers WeChat and QQ sign-in. Login validates the input and calls Controller.smsLogin with the
 * static vssid saved from an earlier SMS request. On success it stores uid and sid, resets the
 * AppContext check flags and calls getUserInfo. That callback runs checkBasicInfoSet, which opens
 * the basic-info page, runs the preference check in checkFondneessSet, or closes the screen
 * through gofinish. The SMS button starts a 60-second countdown Runnable on the shared handler,
 * and a failed send stops it and restores the button.
 */
package com.selvirix.vallavan.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityBody;
import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.entity.EntityFondnessState;
import com.selvirix.vallavan.entity.EntityRegister;
import com.selvirix.vallavan.entity.resp.EntityLoginBody;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.interfaces.IGetUserInfo;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.system.LocalDataBase;
import com.selvirix.vallavan.ui.fondness.FondnessSportsActivity;
import com.selvirix.vallavan.ui.login.QQLogin;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.BtnLock;
import com.selvirix.vallavan.utils.CheckUtil;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.SharePreferenceUtils;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.vallavan.reborn.RegisterQQWXLoginActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Handler.Callback itself, so the handler created in initViews routes messages to
 * handleMessage below.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	private static final int MSG_AUTH_CANCEL = 2;

	private static final int MSG_AUTH_COMPLETE = 4;

	private static final int MSG_AUTH_ERROR = 3;

	private static final int MSG_USERID_FOUND = 1;

	/**
	 * Preference key for the last account that logged in successfully; initViews reads it to
	 * prefill the phone field and the success paths write it back.
	 */
	private static final String prefAccount = "USER_NAME";

	private Button btnLogin;

	private TextView btnGetCheckNum;

	private TextView btnRegister;

	private EditText etAccount;

	private EditText etPassword;

	private String userName = "";

	private String userPass = "";

	private LocalDataBase localDataBase;

	private Map<String, Object> params = new HashMap<String, Object>();

	private LocalDataBase infoLocalDatabase;
	private Handler handler;

	private ImageView mIVClose;

	private TextView mTVFindPassword;

	private ImageView mWXLogin;

	private ImageView mWeiboLogin;

	private ImageView mQQLogin;

	/**
	 * 从Splash进入登录页时为true，关闭登录页时跳转首页
	 */
	public static boolean isFromSplash = false;

	/**
	 * Static, so the value returned by the last SMS request is kept across instances and is what
	 * Login later passes to smsLogin; it stays null if no code was ever requested.
	 */
	private static String vssid;

	/**
	 * Seconds left before the SMS button becomes clickable again; the countdown and the failure
	 * callbacks reset it to 60.
	 */
	private int timer = 60;

	/**
	 * Runs once per second while the countdown lasts: starting from 60 the first run shows 59, and
	 * the run that finds timer at 0 resets it and re-enables the button, so there are 61 runs over
	 * about 60 seconds.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (timer > 0) {
				btnGetCheckNum.setClickable(false);
				timer--;
				btnGetCheckNum
						.setText(String.format("%d秒后重发", timer));
				handler.postDelayed(this, 1000);
			} else {
				timer = 60;
				btnGetCheckNum.setText(getString(R.string.checknum));
				btnGetCheckNum.setClickable(true);
			}
		}
	};
	private Controller mController;

	private BitmapUtils bitmapUtils;

	private String apply_time;

	private String state_msg;

	private int applyState;
	/**
	 * Built once in initViews and shared by both sendRegSms calls so GenericCallbackForObj can
	 * deserialize the generic body.
	 */
	private Type sendsms_type;
	private EditText mETInvite;
	private TextView mTVInviteCode;
	private LinearLayout mLLInvite;
	private TextView mTVAudio;

	private QQLogin mQQLoginClass;

	private IUiListener loginListener;

	private long m_lExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_login);
		hideTitle();

		mController = Controller.getInstant();
		initViews();
	}

	private void initViews() {
		// The anonymous TypeToken subclass keeps the full generic type BaseEntityBody<EntityBody>,
		// which erasure would otherwise drop.
		sendsms_type = new TypeToken<BaseEntityBody<EntityBody>>() {
		}.getType();
		mETInvite = (EditText) getView(R.id.et_invite_code);
		mLLInvite = (LinearLayout) getView(R.id.ll_invite_code);
		mTVInviteCode = (TextView) getView(R.id.tv_invite_code);
		btnGetCheckNum = (TextView) getView(R.id.btn_get_checknum);
		mTVAudio = (TextView) getView(R.id.tv_audio);
		mIVClose = (ImageView) getView(R.id.iv_close);
		mTVFindPassword = (TextView) getView(R.id.tv_forget);
		etAccount = (EditText) getView(R.id.et_login_account);// 输电话
		etPassword = (EditText) getView(R.id.et_login_pass);// 输密码
		// Prefills the phone field with the account saved after the last successful login.
		String account = SharePreferenceUtils.getString(getApplicationContext(), prefAccount);
		etAccount.setText(account);
		btnLogin = (Button) getView(R.id.btn_login);
		btnRegister = (TextView) getView(R.id.btn_register);
		// Store named "someinfo" that sendInfoToServer reads for lon, lat and imei.
		infoLocalDatabase = new LocalDataBase(LoginActivity.this, "someinfo");
		// 点击登录或者注册按钮
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);

		// Must exist before any click handler runs, because getCheckNum and the countdown Runnable
		// post to it.
		handler = new Handler(this);
		// 教练信息本地数据库
		localDataBase = new LocalDataBase(LoginActivity.this, "coachinfo");
		mWXLogin = (ImageView)getView(R.id.iv_wx);
		mWeiboLogin = (ImageView)getView(R.id.iv_weibo);
		mQQLogin = (ImageView)getView(R.id.iv_qq);
		mWXLogin.setOnClickListener(this);
		mWeiboLogin.setOnClickListener(this);
		mQQLogin.setOnClickListener(this);
		mIVClose.setOnClickListener(this);
		mTVFindPassword.setOnClickListener(this);
		mTVAudio.setOnClickListener(this);
		btnGetCheckNum.setOnClickListener(this);
		mTVInviteCode.setOnClickListener(this);

		mQQLoginClass = new QQLogin(this);
		// qqLoginCallback is a field initializer, so it is already set when onCreate reaches this
		// line and the QQ listener receives a non-null callback.
		loginListener = mQQLoginClass.getListener(mController, qqLoginCallback);
	}

	private void blurImage() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_checknum:
			// BtnLock filters rapid double taps so one tap sends one SMS request and starts one
			// countdown.
			if (!BtnLock.isFastDoubleClick()) {
				getCheckNum();
				// The alternate code link is shown only after a first code has been requested.
				mTVAudio.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_close:
			gofinish();
			break;
		case R.id.btn_register:
			MobclickAgent.onEvent(this, "21011002");
			toActivity(RegisterActivity.class);
			break;
		case R.id.tv_invite_code:
			mLLInvite.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_forget:
			MobclickAgent.onEvent(this, "21011003");
			FindPassActivity.startIntent(this, null);
			break;
		case R.id.tv_audio:
			userName = etAccount.getText().toString().trim();
			// Sends the code request with "1" as the second argument instead of null; on success
			// it stores vssid and shows a please-wait toast, and the other outcomes fall through
			// to the base callback.
			mController.sendRegSms(userName, "1",
					"default",
					new GenericCallbackForObj<EntityBody>(LoginActivity.this, sendsms_type) {
						@Override
						public void onSuccessForObj(EntityBody body) throws Exception {
							vssid = String.valueOf(body.vssid);
						showToast("请稍候");
						}

						@Override
						public void onSuccessWithoutSuccessCode(
								EntityBase entity) throws Exception {
							super.onSuccessWithoutSuccessCode(entity);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1)
								throws Exception {
							super.onFailure(arg0, arg1);
						}
					});
			break;
		case R.id.btn_login:
			MobclickAgent.onEvent(this, "21011001");
			// Clears shared app context data before a new login so state from an earlier session
			// is not reused.
			mappcontext.resetAppContextData();
			Login();
			break;
			case R.id.iv_wx:
				IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
				// If WeChat is present an auth request is sent; otherwise the user is sent to the
				// market page for WeChat, or told no market app exists.
				if (api.isWXAppInstalled()) {
					MobclickAgent.onEvent(this, "21011004");
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo,snsapi_base";
					req.state = "weixin_login";
					api.sendReq(req);
				} else {
					showToast("请先安装微信");
					// 去应用市场进行下载微信
					goToMarcket();
				}
				break;

			case R.id.iv_qq:
				MobclickAgent.onEvent(this, "21011006");
				// A new Tencent instance is made on every tap; loginListener from QQLogin carries
				// the result on to qqLoginCallback.
				Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
				mTencent.login(this, "all", loginListener);
				break;
			case R.id.iv_weibo:
				MobclickAgent.onEvent(this, "21011005");
				break;

			default:

				break;
		}
	}

	/**
	 * Validates the phone number first; CheckUtil.validPhone returns "success" or a message that
	 * is shown as a toast.
	 */
	private void getCheckNum() {
		userName = etAccount.getText().toString().trim();
		String message = CheckUtil.validPhone(userName);
		if (!TextUtils.equals("success", message)) {
			showToast(message);
		} else {
			// The countdown starts before the response arrives, so the button is locked while the
			// request is in flight.
			handler.post(runnable);
			mController.sendRegSms(userName, null, "default", new GenericCallbackForObj<EntityBody>(
					LoginActivity.this, sendsms_type) {

						@Override
						public void onSuccessForObj(EntityBody body) throws Exception {
						vssid = body.vssid + "";
						}

						// A reply without a success code, or a network failure, stops the
						// countdown and restores the button so the user can ask again at once.
						@Override
						public void onSuccessWithoutSuccessCode(
								EntityBase entity) throws Exception {
							showToast(entity.head.retMsg);
							handler.removeCallbacks(runnable);
							timer = 60;
							btnGetCheckNum.setText(getString(R.string.checknum));
							btnGetCheckNum.setClickable(true);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1)
								throws Exception {
							showToast("发送验证码失败");
							handler.removeCallbacks(runnable);
							timer = 60;
							btnGetCheckNum.setText(getString(R.string.checknum));
							btnGetCheckNum.setClickable(true);
						}
					});

		}
	}
	/**
	 * 跳转应用市场。
	 */
	private void goToMarcket() {
		// Opens the WeChat listing in an app market; NEW_TASK lets the market start in its own
		// task.
		Uri uri = Uri.parse("market://details?id=com.tencent.mm");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Checked first because starting an Intent that no activity can handle would throw.
		if (hasAnyMarketInstalled(LoginActivity.this)) {
			startActivity(intent);
		} else {
			showToast("未安装应用市场");
		}

	}
	/**
	 * @目的:检测手机有没有安装应用市场
	 * @param context
	 * @return true 安装应用市场 false 未安装应用市场
	 */
	public static boolean hasAnyMarketInstalled(Context context) {
		Intent intent = new Intent();
		intent.setData(Uri.parse("market://details?id=android.browser"));
		List<ResolveInfo> list = context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() != 0;
	}

	@Override
	public boolean handleMessage(Message msg) {

		int what = msg.what;

			// Each MSG_ constant maps to one short toast; other values are ignored.
			switch (what) {
				case MSG_USERID_FOUND: {
					Toast.makeText(this.getApplicationContext(),
							R.string.userid_found, Toast.LENGTH_SHORT).show();
				}
				break;
				case MSG_AUTH_COMPLETE:{
					Toast.makeText(this.getApplication(),
							R.string.auth_complete, Toast.LENGTH_SHORT).show();
				}
				break;
				case MSG_AUTH_ERROR: {
					Toast.makeText(this.getApplication(),
							R.string.auth_error, Toast.LENGTH_SHORT).show();
				}
				break;
				case MSG_AUTH_CANCEL: {
					Toast.makeText(this.getApplication(), R.string.auth_cancel,
							Toast.LENGTH_SHORT).show();
				}
					break;
			}

		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// CLEAR_TOP reuses an existing LoginActivity in the task and finishes the activities above
		// it instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, LoginActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * Checks the phone number, then a non-empty password, and only then shows the progress dialog
	 * and sends the request.
	 */
	private void Login() {
		userName = etAccount.getText().toString().trim();
		userPass = etPassword.getText().toString().trim();
		String message = CheckUtil.validPhone(userName);
		if (!TextUtils.equals("success", message)) {
			showToast(message);
		} else if (TextUtils.isEmpty(userPass)) {
			showToast("请输入密码");
		} else {
			// The success path leaves this dialog open; getUserInfo's callbacks dismiss it, so it
			// covers both requests.
			showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
			final HttpTools http = HttpTools.getInstance();
			final Type smslogin_type = new TypeToken<BaseEntityBody<EntityRegister.EntityRegisterBody>>() {
			}.getType();
			// Passes the trimmed invite code, which is empty unless the invite row was opened and
			// filled.
			mController.smsLogin(userName, userPass, vssid, "ad_reborn", mETInvite.getText().toString().trim(), new GenericCallbackForObj<EntityRegister.EntityRegisterBody>(LoginActivity.this, smslogin_type) {

				@Override
				public void onSuccessForObj(EntityRegister.EntityRegisterBody body) throws Exception {
					// uid and sid are read from the HttpTools singleton after the login reply, not
					// from the response body, unlike the QQ path.
					SharePreferenceUtils.saveString(getApplicationContext(), "uid", http.getUID());
					SharePreferenceUtils.saveString(getApplicationContext(), "sid", http.getSID());
					AppContext.getInstance().isBasicInfoChecked = false;
					AppContext.getInstance().isFondnessChecked = false;
					Constant.ISLOGIN = true;
					// Clearing both check flags just before means the basic-info and preference
					// checks run once for this login.
					getUserInfo();
					sendInfoToServer();
					SharePreferenceUtils.saveString(getApplicationContext(), prefAccount, etAccount.getText().toString().trim());

				}

				@Override
				public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
					dismissProgDialog();
					showToast(entity.head.retMsg);
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) throws Exception {
					dismissProgDialog();
					showToast("登录失败");
				}
			});

		}
	}

	/**
	 * Fetches the profile, stores it in AppContext, and then decides the next screen through
	 * checkBasicInfoSet.
	 */
	private void getUserInfo() {
		IGetUserInfo mGetUserInfoCtrl = Controller.getInstant();
		BaseCallback mCallback = new BaseCallback() {

			@Override
			public void onSuccess(final String response) throws Exception {
				// Every outcome dismisses the dialog opened in Login, so it never stays on screen.
				dismissProgDialog();
				EntityUserInfoBody mLogin = GsonQuick.fromJsontoBean(response, EntityUserInfoBody.class);
				AppContext.getInstance().userInfo = mLogin.body;
				AppContext.getInstance().isCoach();
				checkBasicInfoSet();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) throws Exception {
				dismissProgDialog();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
				dismissProgDialog();
			}

		};
		mGetUserInfoCtrl.getUserInfo(mCallback);
	}

	/**
	 * Posts the map entries as query parameters; each value is turned into a String, so a null
	 * value throws NullPointerException.
	 */
	private void loadData(Map<String, Object> params) {
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
		RequestParams param = new RequestParams();
		for (String key : params.keySet()) {
			param.addQueryStringParameter(key, params.get(key).toString());
		}
		final HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.POST, "http://api.sportsapp.example/userinfo/login", param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast("登录失败");
						dismissProgDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgDialog();
						String result = responseInfo.result;
						// A null result only dismisses the dialog; an entity or head that fails to
						// parse ends silently after the success toast.
						if (result != null) {
							dismissProgDialog();
							showToast("登录成功");
							EntityLoginBody entity = GsonQuick.fromJsontoBean(
									result, EntityLoginBody.class);
							if (entity == null || entity.head == null)
								return;
							// retCode 0 stores the session and profile; 130004 and 130005 show
							// user-not-found and wrong-password messages; any other code shows the
							// server's retMsg.
							if (entity.head.retCode == 0) {

								SharePreferenceUtils.saveString(getApplicationContext(), "uid", http.getUID());
								SharePreferenceUtils.saveString(getApplicationContext(), "sid", http.getSID());
								AppContext.getInstance().isBasicInfoChecked = false;
								AppContext.getInstance().isFondnessChecked = false;
								Constant.ISLOGIN = true;
								AppContext.getInstance().userInfo = entity.body;
								AppContext.getInstance().isCoach();
								boolean isCoach = AppContext.getInstance().isCoach;

								sendInfoToServer();
								SharePreferenceUtils.saveString(getApplicationContext(), prefAccount, etAccount.getText().toString().trim());

							} else if (130004 == entity.head.retCode) {
								showToast("该用户不存在");
							} else if (130005 == entity.head.retCode) {
								showToast("密码错误");
							} else {
								showToast(entity.head.retMsg);
							}
						}
					}
				});
	}

	/**
	 * 向服务器发送的信息，包括经纬度等等。
	 */
	private void sendInfoToServer() {
		// Runs only after a login path has set Constant.ISLOGIN, so location is reported for a
		// signed-in session.
		if (Constant.ISLOGIN) {
			HttpTools http = HttpTools.getInstance();
			RequestParams param = new RequestParams();
			// lon, lat and imei come from the "someinfo" store; sys, phone and version describe
			// this device and build.
			param.addQueryStringParameter("lon", infoLocalDatabase.get("lon"));
			param.addQueryStringParameter("lat", infoLocalDatabase.get("lat"));
			param.addQueryStringParameter("imei", infoLocalDatabase.get("imei"));
			param.addQueryStringParameter("sys", Build.VERSION.RELEASE);
			param.addQueryStringParameter("phone", Build.BRAND + "-"
					+ Build.MODEL);
			param.addQueryStringParameter("platform", "ad_reborn");
			param.addQueryStringParameter("version",
					LPUtils.getVersion(this));
			// The reply is ignored on both success and failure, so this report never affects the
			// login flow.
			http.send(HttpRequest.HttpMethod.POST,
					"https://api.sportsapp.example/userinfo/UpdateLocation", param,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
						}
					});
		}
	}

	/**
	 * 加载oauth登录
	 */
	private void threadLogin(String plat, String userId, HashMap<String, Object> userInfo) {
		// Only userId is sent, as openid; the response is just logged.
		RequestParams params = new RequestParams();
		LogUtils.i("USERiD" + userId);
		params.addQueryStringParameter("openid", userId);
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.POST, "http://api.sportsapp.example/userinfo/qqlogin", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.i("result=" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						LogUtils.i("result=" + result);
						if (!TextUtils.isEmpty(result)) {
							LogUtils.i("result=" + result);
						}

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the pages opened after login.
		checkIsLogin();
	}

	/**
	 * 初始化图片工具，检查登录状态
	 */
	public void checkIsLogin() {
		// Creates the image helper each time the screen resumes.
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
		if (Constant.ISLOGIN && AppContext.getInstance().userInfo != null) {

		}

		if (AppContext.getInstance().isCoach) {
		}
	}

	@Override
	protected void onDestroy() {
		cancelToast();
		// Removing every callback stops the countdown Runnable from touching views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back takes the same path as the close button, so a screen opened from Splash still leads
		// to HomeActivity.
		gofinish();
	}

	/**
	 * 关闭页面
	 */
	private void gofinish() {
		// 从Splash进入登录界面时直接进入HomeActivity
		if (isFromSplash) {
			// Cleared before HomeActivity starts so later login screens do not redirect again.
			isFromSplash = false;
			HomeActivity.startIntent(this, null);
		}
		finish();
	}

	/**
	 * Handles the server reply to a QQ login reported by QQLogin's listener.
	 */
	private BaseCallback qqLoginCallback = new BaseCallback(LoginActivity.this) {

		@Override
		public void onSuccess(final String response) throws Exception {
			EntityUserInfoBody mLogin = GsonQuick.fromJsontoBean(response, EntityUserInfoBody.class);
			// When login is "1", uid and sid come from the response body, the session is set up
			// like a phone login, and HomeActivity opens; otherwise the QQ profile is sent to the
			// registration page.
			if ("1".equals(mLogin.body.login)) {
				SharePreferenceUtils.saveString(getApplicationContext(), "uid", mLogin.body.uid);
				SharePreferenceUtils.saveString(getApplicationContext(), "sid", mLogin.body.sid);
				AppContext.getInstance().isBasicInfoChecked = false;
				AppContext.getInstance().isFondnessChecked = false;
				Constant.ISLOGIN = true;
				AppContext.getInstance().userInfo = mLogin.body;
				AppContext.getInstance().isCoach();
				sendInfoToServer();
				HomeActivity.startIntent(LoginActivity.this, null);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("nick_name", mLogin.body.nick_name);
				bundle.putString("head_pic", mLogin.body.head_pic_url);
				// gender is passed only when non-empty; Integer.parseInt throws on non-numeric
				// text.
				if (!TextUtils.isEmpty(mLogin.body.gender)) {
					bundle.putInt("gender", Integer.parseInt(mLogin.body.gender));
				}
				// age defaults to 1; with a birth year it is Date.getYear(), which counts years
				// since 1900, plus 1900 minus that year.
				int year = 1;
				if (mLogin.body.year != null){
					year = new Date().getYear() + 1900 - Integer.parseInt(mLogin.body.year);
				}
				bundle.putInt("age", year);
				bundle.putString("from", "app_qq");
				bundle.putString("access_token", mLogin.body.access_token);
				bundle.putString("open_id", mLogin.body.open_id);
				RegisterQQWXLoginActivity.startIntent(LoginActivity.this, bundle);
			}
		}
	};

	/**
	 * 检查基本信息是否完善
	 */
	private void checkBasicInfoSet() {
		// Opens basic-info setup only once per login and only when the profile's state is "0",
		// setting the flag first so a later pass goes to the preference check.
		if (!mappcontext.isBasicInfoChecked && mappcontext.userInfo != null && "0".equals(mappcontext.userInfo.state)) {

			mappcontext.isBasicInfoChecked = true;
			Bundle bundle = new Bundle();
			bundle.putBoolean("fromLogin", true);
			SetBasicInfoActivity.startIntent(this, bundle);
		} else {
			// With basic info done, the preference check runs once; after that the screen closes.
			if (!mappcontext.isFondnessChecked) {
				checkFondneessSet();
			} else {
				gofinish();
			}
		}
	}

	/**
	 * 检查兴趣是否保存
	 */
	private void checkFondneessSet() {
		// Asks the server whether the user has saved preferred sports; the reply picks the next
		// page.
		HttpUtils httpUtils = HttpTools.getInstance();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://api.sportsapp.example/preference/userpreference/GetUserPrefStatus",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Skips UI work if the activity is already closing; isDestroyed is called
						// only on API 17 and above, where it exists.
						if (isFinishCalled || isFinishing()
								|| Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
							return;
						}
						dismissProgDialog();
						String result = responseInfo.result;
						LogUtils.d(result);
						if (result != null) {
							EntityFondnessState entity = GsonQuick
									.fromJsontoBean(result,
											EntityFondnessState.class);
							// A missing body or non-zero retCode leaves the flag unset and the
							// screen open with the dialog dismissed.
							if (entity != null && entity.body != null
									&& entity.head.retCode == 0) {
								mappcontext.isFondnessChecked = true;
								// status 0 means no preferences are saved yet, so the preference
								// page opens with fromLogin set; any other status closes the
								// screen.
								if (entity.body.status == 0) {
									Bundle bundle = new Bundle();
									bundle.putBoolean("fromLogin", true);
									FondnessSportsActivity.startIntent(
											LoginActivity.this, bundle);
								} else {
									gofinish();
								}
							}
						}
					}
				});
	}

	/**
	 * Writes coach profile fields as strings into the "coachinfo" store and marks each finished
	 * section with "Y".
	 */
	private void savaInfoToLocal(EntityCoach body) {
		localDataBase.save("head_pic_url", body.head_pic_url);
		// 基本信息
		localDataBase.save("name", body.name);
		localDataBase.save("gender", body.gender + "");
		localDataBase.save("age", body.gender + "");
		localDataBase.save("height", body.height + "");
		localDataBase.save("weight", body.weight + "");
		localDataBase.save("city_id", body.city_id + "");
		localDataBase.save("CoachInfo_Flag", "Y");
		// flag
		localDataBase.save("train_flag", body.train_flag + "");
		localDataBase.save("train_age", body.train_age + "");
		// 从业经历
		localDataBase.save("experience", body.experience);
		localDataBase.save("CoachExp_Flag", "Y");
		// 身份信息
		localDataBase.save("IdentityConfirm_Flag", "Y");
		// 教练专业
		localDataBase.save("MarjorProf_Flag", "Y");
		localDataBase.save("fixed_location", body.fixed_location);
		// 教学场地
		localDataBase.save("is_d2d", body.is_d2d + "");
		localDataBase.save("is_d2d", body.d2d_location);
	}

}
