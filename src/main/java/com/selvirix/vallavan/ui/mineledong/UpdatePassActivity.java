/*
 * Password-change form that checks three fields and sends the old and new passwords, each passed
 * through StringUtil.MD5 and lowercased, as query parameters of a POST. The reply's retCode picks
 * a toast. On success, the screen waits three seconds, then clears the saved uid and sid, login
 * flags and cookies, and opens LoginActivity. Failures leave the form as it is, so the user can
 * try again.
 */
package com.selvirix.vallavan.ui.mineledong;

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
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.SharePreferenceUtils;
import com.selvirix.vallavan.utils.StringUtil;
import com.vallavan.reborn.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UpdatePassActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.et_old_pass)
	private EditText etOldPass;
	
	@ViewInject(R.id.et_new_pass)
	private EditText etNewPass;
	
	@ViewInject(R.id.et_sure_pass)
	private EditText etSurePass;
	
	@ViewInject(R.id.btn_update_pass)
	private Button btnUpdatePass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_update_pass);
		addCenter(TITLE_TYPE_CENTER_TXT,"修改密码");
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		// Injection runs after the layout is set and before initView, which needs btnUpdatePass.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void onLeftBtnClick(int vId) {
		super.onLeftBtnClick(vId);
		finish();
	}
	
	private void initView() {
		btnUpdatePass.setOnClickListener(this);
	}
	
	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update_pass:
			updatePass();
			break;
		}
		
	}
	
	/**
	 * Checks run in order and the first failing one shows its toast and stops. Input is trimmed,
	 * so "   " counts as empty, and an empty confirmation shows the same message as an empty new
	 * password.
	 */
	private void updatePass() {
		String oldPass = etOldPass.getText().toString().trim();
		String newPass = etNewPass.getText().toString().trim();
		String surePass = etSurePass.getText().toString().trim();
		if (TextUtils.isEmpty(oldPass)) {
			showToast("请输入当前密码");
		}else if (TextUtils.isEmpty(newPass)) {
			showToast("请输入新密码");
		}else if (TextUtils.isEmpty(surePass)) {
			showToast("请输入新密码");
		}else if (!TextUtils.equals(newPass, surePass)) {
			showToast("两次密码输入不一致");
		}else {
			showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
			RequestParams params = new RequestParams();
			// Both passwords go through the same hash and lowercase step, so the server only
			// compares hashes made the same way.
			params.addQueryStringParameter("oldpasswd", StringUtil.MD5(oldPass).toLowerCase());
			params.addQueryStringParameter("newpasswd", StringUtil.MD5(newPass).toLowerCase());
			HttpTools http = HttpTools.getInstance();
			http.send(HttpRequest.HttpMethod.POST, "https://api.cityfit.example/userinfo/ModifyPasswd", params, new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissProgDialog();
					showToast("密码修改失败，请检查网络后重试");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissProgDialog();
					String result = responseInfo.result;
					// A null body or an unparsable reply shows nothing and leaves the form open.
					if (result!=null) {
						EntityBase eb = GsonQuick.fromJsontoBean(result, EntityBase.class);
						if (eb!=null) {
							// 0 means success; 130003, 130004 and 110000 have fixed messages, and
							// any other code shows the server's retMsg.
							if (eb.head.retCode==0) {//成功
								showToast("密码修改成功，请重新登录");
								// The 3000 ms delay gives the success toast time to be read before
								// the session is cleared and the login screen opens.
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										exitApp();
									}
								}, 3000);
							}else if(130003==eb.head.retCode){
								showToast("当前密码输入错误");
							}else if(130004==eb.head.retCode){
								showToast("用户不存在");
							}else if (110000==eb.head.retCode){
								showToast("用户未登录");
							}else {
								showToast(eb.head.retMsg);
							}
						}
					}
				}
			});
		}
	}

	private void exitApp() {
		// uid and sid are overwritten with empty strings, and cookies are cleared, so later
		// requests carry no session.
		SharePreferenceUtils.saveString(getApplicationContext(), "uid", "");
		SharePreferenceUtils.saveString(getApplicationContext(), "sid", "");
		Constant.ISLOGIN = false;
		AppContext.getInstance().isCoach = false;
		HttpTools.getInstance().clearCookies();
		LoginActivity.startIntent(UpdatePassActivity.this, null);
	}
	
	public static void startIntent(Context context, Bundle bd){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, UpdatePassActivity.class);
		if(null != bd) {
			intent.putExtras(bd);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any toast this screen is still showing when it is destroyed.
		cancelToast();
	}
}
