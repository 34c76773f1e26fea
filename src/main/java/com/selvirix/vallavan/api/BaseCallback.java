/*
 * Base for the handlers BaseApi calls. onSuccess gets the raw JSON, onSuccessWithoutSuccessCode
 * gets the parsed entity when retCode is not zero, and onFailure handles network errors. The
 * isLocalSaved and useTimeStamp flags steer BaseApi's caching and timestamp checks, and the
 * default failure handlers only show a toast when a context was given.
 */
package com.selvirix.vallavan.api;

import android.content.Context;
import android.widget.Toast;

import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.utils.UIUtils;
import com.lidroid.xutils.exception.HttpException;

/**
 * 接收到数据后的回调
 */
public abstract class BaseCallback<T> {
	//是否存贮数据到本地SP中
	public boolean isLocalSaved = false;
	//是否用安全时间戳
	public boolean useTimeStamp = false;

	private Toast toast;
	// 添加mContext，为了查看toast是否显示
	public Context mContext = null;

	public BaseCallback() {

	}

	public BaseCallback(Context context) {
		mContext = context;
	}

	protected void showToast(int failStringId) {
		showToast(UIUtils.getString(failStringId));
	}

	/**
	 *  显示弹框
	 * @param failString 弹框内容
     */
	protected void showToast(String failString) {
		// mContext为空时不显示Toast
		if(mContext!=null){
			// One Toast per callback is reused, so later messages replace the text in place
			// instead of queueing new toasts.
			if (toast == null) {
				toast = Toast.makeText(mContext.getApplicationContext(), failString,
						Toast.LENGTH_SHORT);
			} else {
				toast.setText(failString);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		}

	}

	/*
	 * 请求失败
	 */
	public void onFailure(HttpException error, String Msg) throws Exception {
		// The toast and stack trace appear only when the error comes with a message.
		if (Msg != null) {
			showToast("网络错误，请重试！");
			error.printStackTrace();
		}
	}

	/*
	 * 返回的retCode及retMsg和Body 1. retCode == 0, 请求成功 2. retCode != 0, 请求失败 3. Msg 成功 或者失败的描述消息
	 */
	public abstract void onSuccess(String result) throws Exception;

	public void onSuccessWithoutSuccessCode(EntityBase result) throws Exception{
		showToast(result.head.retMsg);
	}

}
