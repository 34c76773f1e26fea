/*
 * Builds JSON strings shaped as {head:{retCode,retMsg},body:{}}, meant as callback results. The
 * default result reports retCode -1. The success result reports retCode 0, and its body carries
 * either the given deal_id or the uid and sid values taken from the HttpTools cookie store. The
 * constructor only stores the activity and the WebView.
 */
package com.selvirix.vallavan.ui.h5;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LogUtils;

import java.util.Iterator;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class JavaScriptInterface {
	private Context mContext;
	private Activity mActivity;
	private WebView webView;

	public JavaScriptInterface(final Activity context, final WebView web) {
		this.mActivity = context;
		this.mContext = context;
		this.webView = web;
	}

	public static String getDefaultCallbackResult() {
		return "{"
				+ "\"head\": {"
				+ "\"retCode\": -1,"
				+ "\"retMsg\": \"获取数据失败\""
				+ "},"
				+ "\"body\": {"
				+ "}"
				+ "}";

	}
	
	public static String getCallbackJsonObject(String deal_id) throws Exception {
		final JSONObject jobj = new JSONObject("{"
				+ "\"head\": {"
				+ "\"retCode\": 0,"
				+ "\"retMsg\": \"success\""
				+ "},"
				+ "\"body\": {" + "}" 
				+ "}");
		final JSONObject body = (JSONObject) jobj.get("body");
		// When deal_id is null, cookie values are sent instead. org.json's put with a null value
		// removes the key, so a missing cookie leaves that field out of the body.
		if (null == deal_id) {
			body.put("uid", getCookie("uid"));
			body.put("sid", getCookie("sid"));
		} else {
			body.put("deal_id", deal_id);
		}
		return jobj.toString();
	}

	// 获取cookie值
	private static String getCookie(String needName) {
		HttpTools http = HttpTools.getInstance();
		CookieStore cookieStore = http.getCookieStore();
		List<Cookie> cookies = null;
		if (cookieStore != null) {
			cookies = cookieStore.getCookies();
			String sName;
			String sValue;
			if (cookies.size() == 0) {
				LogUtils.d("服务器暂没有cookies");
			} else {
				Iterator<Cookie> iterator = cookies.iterator();
				while (iterator.hasNext()) {
					Cookie cookie = iterator.next();
					sName = cookie.getName();
					sValue = cookie.getValue();
					if (sName.compareTo(needName) == 0) {
						return sValue;
					}
				}
			}
		}
		return null;
	}
}
