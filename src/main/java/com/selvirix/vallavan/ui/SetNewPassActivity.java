/*
 * Final step of password recovery. It takes the phone number, verification code and vssid passed
 * in by the previous screen and checks the two typed passwords. It then posts them, with a
 * lowercase MD5 hex of the new password, to the reset endpoint. The server's retCode picks the
 * toast, and on success the login screen opens after 1.5 seconds.
 */
package com.selvirix.vallavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.StringUtil;
import com.vallavan.reborn.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SetNewPassActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_new_pass)
	private EditText etNewPass;
	@ViewInject(R.id.et_sure_pass)
	private EditText etSurePass;
	@ViewInject(R.id.btn_sure_find_pass)
	private Button btnSureFindPass;

	/**
	 * These three are filled once by initData from the launching intent, and setPass refuses to
	 * send while checkNum or phoneNum is empty.
	 */
	private String checkNum;
	private String phoneNum;
	private String vssid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_setnewpass);
		addCenter(TITLE_TYPE_CENTER_TXT, "找回密码");
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		// Injection must run before initView, because the @ViewInject fields stay null until it
		// does and setOnClickListener would throw.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initView() {
		btnSureFindPass.setOnClickListener(this);
	}

	private void initData() {
		// This needs extras carrying "tel", "vcode" and "vssid", so callers of startIntent must
		// pass a non-null bundle for this screen to read them.
		Bundle bundle = getIntent().getExtras();
		phoneNum = bundle.getString("tel");//手机号
		checkNum = bundle.getString("vcode");//获取的验证码
		vssid = bundle.getString("vssid");
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// With CLEAR_TOP, an existing instance of this screen in the task has the activities above
		// it removed instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, SetNewPassActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sure_find_pass: {
			setPass();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}

	private void setPass() {
		String newPass = etNewPass.getText().toString().trim();
		String surePass = etSurePass.getText().toString().trim();
		// The checks run in order, so empty input is reported before a mismatch; only a matching
		// non-empty pair with a known code and phone reaches the request.
		if (TextUtils.isEmpty(newPass) || TextUtils.isEmpty(surePass)) {
			showToast("请输入新密码");
		} else if (!TextUtils.equals(newPass, surePass)) {//对比两次密码输入的一致
			showToast("两次密码输入不一致，请重新输入");
		} else if (TextUtils.isEmpty(checkNum) || TextUtils.isEmpty(phoneNum)) {
			showToast("修改密码失败");
		} else {
			showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
			HttpTools http = HttpTools.getInstance();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("tel", phoneNum);
			params.addQueryStringParameter("vcode", checkNum);//返回给服务器
			params.addQueryStringParameter("vssid", vssid);
			// 对密码进行md5加密
			params.addQueryStringParameter("passwd", StringUtil.MD5(newPass).toLowerCase());
			// Despite POST, all four values travel as query-string parameters; both callbacks
			// dismiss the progress dialog shown above.
			http.send(HttpRequest.HttpMethod.POST, "https://api.service.example/userinfo/ResetPasswd", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgDialog();
							showToast("修改密码失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							dismissProgDialog();
							if (result != null) {
								EntityBase entity = GsonQuick.fromJsontoBean(
										result, EntityBase.class);
								if (entity != null) {
									// retCode 0 means success, and 130004 and 130003 each get
									// their own toast; any other code, or a body that does not
									// parse, only closes the dialog.
									if (0 == entity.head.retCode) {

										showToast("密码修改成功");
										// The delay lets the success toast stay visible before
										// login opens; this activity is not finished here.
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												LoginActivity.startIntent(SetNewPassActivity.this, null);
											}
										}, 1500L);
									}else if(130004 == entity.head.retCode){
										showToast("用户不存在");
									}else if(130003 == entity.head.retCode){
										showToast("验证码错误");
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
		cancelToast(); // 释放Toast
	}

}
