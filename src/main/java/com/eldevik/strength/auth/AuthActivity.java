/*
 * Reads the WeCoach authorization result from the launch extras. When errno is "0", it sends the
 * returned access token to the app's own server through Controller.bindWecoach; any other errno
 * shows a failure toast and closes the activity. Each bind callback shows a toast and finishes the
 * activity, and only a successful bind sets the shared userInfo.is_wecoach flag to 1.
 */
package com.eldevik.strength.auth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.ui.AppContext;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;

public class AuthActivity extends Activity {
	private String we_coach_access_token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		
		Bundle data = getIntent().getExtras();
		// The activity must be started with extras that contain an errno string, because the code
		// calls trim on it without a null check.
		String errno = data.getString("errno");
		// trim lets a value such as " 0" count as success; any other value, such as "1", takes the
		// else branch.
		if (errno.trim().equals("0")) {
			we_coach_access_token = data.getString("access_token");
			// 调用自己的接口，在自己的服务器上绑定we coach的access_token
			Controller.getInstant().bindWecoach(we_coach_access_token, new BaseCallback(AuthActivity.this) {
				
				@Override
				public synchronized void onSuccess(String responseBody) throws Exception {
					showToast("绑定WeCoach成功！");
					
					//设置是否完成绑定标记
					AppContext.getInstance().userInfo.is_wecoach=1;
					
					AuthActivity.this.finish();
				}
				@Override
				public void onFailure(HttpException error, String strMsg) throws Exception {
					showToast("网络错误，请重试！");
					error.printStackTrace();
					AuthActivity.this.finish();
				}
				
				@Override
				public void onSuccessWithoutSuccessCode(EntityBase baseEntity)
						throws Exception {
					showToast(baseEntity.head.retMsg);
					AuthActivity.this.finish();
				}
			});
		} else {
			Toast.makeText(this, "授权失败！", Toast.LENGTH_SHORT).show();
			finish();
		}
		
	}
	

}
