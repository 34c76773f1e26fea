/*
 * Gives click listeners for two account bindings. The Xiaomi listener starts OAuth on the UI
 * thread and blocks for its result on a new worker thread. It then switches back to the UI thread
 * to pass the access token and mac key to Controller.bindMiBand, which marks the local user as
 * bound on success. Cancellation and other failures each get their own toast from the worker. The
 * AuthStrength listener starts that library's authorization when its app is installed and
 * otherwise asks the user to install it.
 */
package com.selvirix.vallavan.utils.third_part;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.eldevik.strength.auth.AuthStrength;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.ui.AppContext;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

/**
 * 绑定小米手环 / WeCoach 的入口.
 * 小米手环: 经小米账号授权取得 access_token 和 mac_key, 交给服务器绑定; 用户取消授权时提示;
 * WeCoach 装了就调起它的授权页(结果由 AuthActivity 接收并绑定), 没装则提示安装
 */
public class XiaoMiUtil {

	private Activity mActivity;

	public XiaoMiUtil(Activity activity) {
		mActivity = activity;
	}

	// 小米开放平台分配的 appid 和回调地址不在代码中
	private static final long XIAOMI_APP_ID = 0L;
	private static final String XIAOMI_REDIRECT_URI = "";

	public View.OnClickListener getBindXiaomiListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize().setAppId(XIAOMI_APP_ID)
						.setRedirectUrl(XIAOMI_REDIRECT_URI).startGetAccessToken(mActivity);
				// getResult 一直等到授权结束, 放在后台线程
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final XiaomiOAuthResults results = future.getResult();
							// bindMiBand runs on the UI thread, because its BaseCallback is built
							// around the activity and its onSuccess changes the shared userInfo.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									bindMiBand(results);
								}
							});
						} catch (OperationCanceledException e) {
							toast("已取消小米账号授权");
						} catch (Exception e) {
							toast("小米账号授权失败");
						}
					}
				}).start();
			}
		};
	}

	private void toast(final String msg) {
		// Posting to the UI thread lets the worker thread call this; Toast must be shown from a
		// thread with a Looper.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void bindMiBand(XiaomiOAuthResults results) {
		Controller.getInstant().bindMiBand(results.getAccessToken(), results.getMacKey(), new BaseCallback(mActivity) {
			@Override
			public void onSuccess(String result) throws Exception {
				showToast("绑定小米手环成功！");
				// The flag is set only after the callback reports success, and userInfo in
				// AppContext must be non-null by then.
				AppContext.getInstance().userInfo.is_mi_band = 1;
			}
		});
	}

	public View.OnClickListener getBindWeCoachListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last argument is the app's visible label, read through the package manager.
				if (AuthStrength.isStrengthInstalled(mActivity)) {
					// 平台分配的 appid/appkey 不在代码中
					AuthStrength.strengthAuth(mActivity, "", "", "", mActivity.getApplicationInfo()
							.loadLabel(mActivity.getPackageManager()).toString());
				} else {
					Toast.makeText(mActivity, "请先安装WeCoach", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
}
