/*
 * Ready-made callback for calls whose result needs no parsing: success shows the optional message
 * given at construction, and failures use BaseCallback's toasts.
 */
package com.selvirix.vallavan.api;

import android.content.Context;

import com.selvirix.vallavan.entity.EntityBase;
import com.lidroid.xutils.exception.HttpException;

/**
 * 默认实现,如果有特殊需求请自行实现
 * BaseCallback
 *
 */
public class DefaultCallback extends BaseCallback {

	private String msg = null;

	public DefaultCallback(Context mContext) {
		super(mContext);
	}

	public DefaultCallback(Context mContext, String msg) {
		super(mContext);
		this.msg = msg;
	}

	@Override
	public void onSuccess(String result) throws Exception {
		// Without a message, a successful reply is accepted silently.
		if (msg != null) showToast(msg);
	}

	@Override
	public void onSuccessWithoutSuccessCode(EntityBase result) throws Exception {
		super.onSuccessWithoutSuccessCode(result);
	}

	@Override
	public void onFailure(HttpException error, String msg) throws Exception {
		super.onFailure(error, msg);
	}

}
