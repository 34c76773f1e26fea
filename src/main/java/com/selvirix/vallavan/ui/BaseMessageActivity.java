/*
 * Base activity that marks a message read whenever it is opened, either freshly or through a new
 * intent with a non-empty "msg_id" extra; the server's reply is ignored.
 */
package com.selvirix.vallavan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.system.BaseActivity;

/**
 * 处理消息相关类
 *
 */
public class BaseMessageActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMessageRead(getIntent().getExtras());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent, so later reads of its extras
		// see this one.
		setIntent(intent);
		setMessageRead(intent.getExtras());
	}
	
	/**
	 * 将消息标记为已读
	 */
	private void setMessageRead(Bundle bundle){
		if(bundle != null){
			String msg_id = bundle.getString("msg_id");
			if(!TextUtils.isEmpty(msg_id)){
				Controller.getInstant().setMessageRead(msg_id, new BaseCallback() {
					@Override
					public void onSuccess(String response) throws Exception {}
				});
			}
		}
	}
}
