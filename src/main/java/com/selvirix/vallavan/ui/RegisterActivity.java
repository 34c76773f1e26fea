/*
 * Runs the phone sign-up screen. A phone number is validated and sent to request an SMS code, and
 * the vssid from that reply is kept. The register button then posts the number, code, vssid,
 * hashed password and optional referral code. A successful sign-up saves the returned uid and sid,
 * marks the user as logged in and fetches the user profile, which then opens SetBasicInfoActivity.
 * A handler-driven countdown locks the code button for about 60 seconds after each request and is
 * removed in onDestroy.
 */
package com.selvirix.vallavan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityBaseWithBody;
import com.selvirix.vallavan.entity.EntityRegister;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.interfaces.IGetUserInfo;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.utils.BtnLock;
import com.selvirix.vallavan.utils.CheckUtil;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.SharePreferenceUtils;
import com.selvirix.vallavan.utils.StringUtil;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements OnClickListener {
	private Button btnRegister;
	private TextView tvRegisterAgreement;
	private EditText etPhoneNum, etCheckNum, etPassword;
	private Button btnGetCheckNum;
	/**
	 * Set only from a retCode 0 reply to the SMS request; registration sends whatever value it
	 * holds, so it stays null if no code request has succeeded.
	 */
	private String vssid;
	private ImageView ivShowPass;
	/**
	 * False at start, matching a masked password; each eye-icon tap flips it and picks the input
	 * type and icon from the new value.
	 */
	private boolean isPassShowed;
	private EditText shareCode;

	private Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * Captured when a code is requested, not when registering, so the tel sent at registration is
	 * the number the SMS code was requested for, even if the field was edited afterwards.
	 */
	private String phone;
	private String pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_register);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "注册");
		initViews();
		initData();
	}

	private void initViews() {
		etPhoneNum = (EditText) getView(R.id.et_login_account);
		etCheckNum = (EditText) getView(R.id.check_et_verifycode);
		etPassword = (EditText) getView(R.id.pad_et_password);
		btnRegister = (Button) getView(R.id.reg_btn_register);
		tvRegisterAgreement = (TextView) getView(R.id.register_agreement);
		btnGetCheckNum = (Button) getView(R.id.btn_get_checknum);
		ivShowPass = (ImageView) getView(R.id.iv_show_password);
		shareCode = (EditText) getView(R.id.share_code);

		btnRegister.setOnClickListener(this);
		btnGetCheckNum.setOnClickListener(this);
		ivShowPass.setOnClickListener(this);
	}

	private void initData() {
		tvRegisterAgreement
				.setText(Html
						.fromHtml("注册即表示您同意<a href='http://m.fitapp.example/m/app/secureProtocalForStudent'>《初炼服务协议》</a>"));

		tvRegisterAgreement.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_checknum:
			// Taps that BtnLock treats as a rapid repeat are dropped, so a double tap does not
			// send two SMS requests or start the countdown twice.
			if (BtnLock.isFastDoubleClick()) {

				return;
			}
			getCheckNum();

			break;
		case R.id.iv_show_password:
			// Swapping the variation flag between VISIBLE_PASSWORD and PASSWORD is what shows or
			// masks the characters; TYPE_CLASS_TEXT stays set in both branches.
			isPassShowed = !isPassShowed;
			if (isPassShowed) {
				ivShowPass.setImageResource(R.drawable.icon_password_show);
				etPassword
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				ivShowPass.setImageResource(R.drawable.icon_password_hide);
				etPassword
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.reg_btn_register:
			// Checks run in order and stop at the first failure: empty code, then empty password,
			// then length. The code is not trimmed but the password is, so "  abc123  " counts as
			// 6 characters and passes.
			if (TextUtils.isEmpty(etCheckNum.getText().toString())) {
				showToast("请输入验证码");
				return;
			} else {
				pass = etPassword.getText().toString().trim();
				if (TextUtils.isEmpty(pass)) {
					showToast("请输入密码");
				} else if (pass.length() < 6 || pass.length() > 18) {
					showToast("密码位数应该为6-18位");
				} else {
					RequestParams param = new RequestParams();
					param.addQueryStringParameter("tel", phone);
					param.addQueryStringParameter("vcode", etCheckNum.getText()
							.toString());
					param.addQueryStringParameter("vssid", vssid);
					// The password is sent as the lowercase MD5 hex digest of the trimmed text.
					param.addQueryStringParameter("passwd",
							StringUtil.MD5(pass).toLowerCase());
					String shareCodeVal = shareCode.getText().toString();
					// The referral code is optional; the referrer parameter is left out entirely
					// when the field is empty.
					if (!TextUtils.isEmpty(shareCodeVal)) {
						param.addQueryStringParameter("referrer", shareCodeVal);
					}

					// Both outcomes of requestRegister dismiss this dialog.
					showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
					requestRegister(param);
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Adds the fixed tag parameter and POSTs the form. On retCode 0, the uid and sid from the body
	 * are written to shared preferences before the login flag is set, and getUserInfo continues
	 * the flow; any other code shows the server's retMsg. A reply that does not parse or has no
	 * head only dismisses the dialog.
	 */
	private void requestRegister(RequestParams param) {

		param.addQueryStringParameter("tag", "ad_reborn");
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.POST, "https://api.fitapp.example/userinfo/adduser", param,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("注册失败");
						dismissProgDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						EntityRegister entity = GsonQuick
								.fromJsontoBean(result, EntityRegister.class);

						dismissProgDialog();
						if (entity != null && entity.head != null) {
							if (entity.head.retCode == 0) {

								SharePreferenceUtils.saveString(
										getApplicationContext(), "uid",
										entity.body.uid);
								SharePreferenceUtils.saveString(
										getApplicationContext(), "sid",
										entity.body.sid);

								// Clearing both flags makes the new account start with basic info
								// and sport preferences unchecked; SetBasicInfoActivity sets
								// isFondnessChecked back to true once its preference query
								// succeeds.
								AppContext.getInstance().isBasicInfoChecked = false;
								AppContext.getInstance().isFondnessChecked = false;
								Constant.ISLOGIN = true;
								getUserInfo();
							} else {
								showToast(entity.head.retMsg);
							}

						}

					}
				});
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// On profile success, the body is stored in AppContext, isCoach is called and
		// SetBasicInfoActivity opens with no extras, so fromLogin there stays false. Both failure
		// paths call BaseCallback's handling first and then close the dialog.
		final IGetUserInfo mGetUserInfoCtrl = Controller.getInstant();
		final BaseCallback mCallback = new BaseCallback() {

			@Override
			public void onSuccess(String response) throws Exception {
				dismissProgDialog();
				final EntityUserInfoBody mLogin = GsonQuick.fromJsontoBean(
						response, EntityUserInfoBody.class);
				AppContext.getInstance().userInfo = mLogin.body;
				AppContext.getInstance().isCoach();
				SetBasicInfoActivity.startIntent(RegisterActivity.this,null);
			}

			@Override
			public void onFailure(HttpException error, String msg)
					throws Exception {
				super.onFailure(error, msg);
				dismissProgDialog();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity)
					throws Exception {
				super.onSuccessWithoutSuccessCode(entity);
				dismissProgDialog();
			}

		};
		mGetUserInfoCtrl.getUserInfo(mCallback);
	}

	/**
	 * 获取验证码
	 */
	private Handler handler = new Handler();
	private int timer = 60;// 60秒后才可点击获取验证码

	/**
	 * Each run decrements timer and reschedules itself one second later while timer is positive.
	 * The first run, posted immediately, shows 59, and the 60th run, at about 59 seconds, shows 0.
	 * The next run, about 60 seconds after the request, resets timer to 60 and restores the red
	 * background, label and clickability.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (timer > 0) {
				btnGetCheckNum.setClickable(false);
				timer--;
				btnGetCheckNum.setText(String.format("%d秒后重发", timer));
				handler.postDelayed(this, 1000);
				btnGetCheckNum.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.rectangle_half_gray_bg));
			} else {
				timer = 60;
				btnGetCheckNum.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.red_btn_bg));
				btnGetCheckNum.setText(getString(R.string.checknum));
				btnGetCheckNum.setClickable(true);
			}
		}
	};

	private void getCheckNum() {
		phone = etPhoneNum.getText().toString().trim();
		// CheckUtil.validPhone returns the literal "success" for an acceptable number and
		// otherwise a message that is shown as the toast.
		String message = CheckUtil.validPhone(phone);
		if (!TextUtils.equals("success", message)) {
			showToast(message);
		} else {
			// The countdown starts before the request is sent and runs to the end whether or not
			// the SMS request succeeds.
			handler.post(runnable);

			HttpTools http = HttpTools.getInstance();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("tel", phone);
			http.send(HttpRequest.HttpMethod.POST, "http://api.fitapp.example/userinfo/sendRegSms",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							showToast("发送验证码失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissProgDialog();
							String result = responseInfo.result;
							LogUtils.i("result==" + result);
							EntityBaseWithBody entity;
							if (result != null) {
								dismissProgDialog();
								entity = GsonQuick
										.fromJsontoBean(result,
												EntityBaseWithBody.class);
								LogUtils.i("entity==" + result);
								if (entity != null && entity.head != null) {

									// retCode 0 keeps the vssid that registration needs; 130001
									// gets a fixed toast saying the number is already registered,
									// and other codes show the server's retMsg.
									if (entity.head.retCode == 0) {
										vssid = entity.body.vssid + "";

									} else if (130001 == entity.head.retCode) {
										showToast("该手机号已注册");
									} else {
										String retMsg = entity.head.retMsg;
										showToast(entity.head.retMsg);
									}
								}
							}

						}
					});

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelToast();
		// Removing the pending runnable stops the countdown from touching the button after the
		// activity is destroyed.
		handler.removeCallbacks(runnable);
	}
}
