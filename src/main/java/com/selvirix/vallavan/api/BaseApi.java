/*
 * Shared HTTP layer for the API classes: subclasses build a URL and call doGet or doPost, which
 * may append a request timestamp and then send through the shared HttpTools instance. The response
 * handler strips PHP error markup and drops replies whose echoed timestamp differs from the latest
 * request for that URL. It then reads the common head: a zero retCode goes to onSuccess and may be
 * cached, while failures try the cached copy first. Caching only works after initSharedPreferences
 * has run.
 */
package com.selvirix.vallavan.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityTimeStamp;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class BaseApi {

	protected static final String TAG = "BaseApi";

	private static final String CACHED_NET_DATA = "CachedNetData";

	// 需要缓存的时候,是否用传入参数的key当成key,false代表用url当key,true代表用url+param当key
	protected boolean isSaveKeyWithParam = true;

	// 需要缓存的时候，是否用本地标志
	protected boolean isLocalSaved = false;

	// http 实体类
	protected static final HttpTools http = HttpTools.getInstance();

	/**
	 * Process-wide cache store shared by every API instance; while it is null, all cache reads and
	 * writes are skipped.
	 */
	private static SharedPreferences sp = null;

	private static final int MAX_URL_COUNT = 3;
	private static String prevUrl[] = {"", "", ""};
	private static int urlTag = 0;
	// 请求url的MD5 -> 发出请求时的时间戳
	private static HashMap<String, Long> urlTimeMap = new HashMap<>();

	// 获取需要保存的URL
	private String getSaveUrl(String url) {
		String strMd5 = url;
		// Without params in the key, everything from the first "?" is cut, so "a/list?page=2" and
		// "a/list?page=3" share the key "a/list".
		if (!isSaveKeyWithParam) strMd5 = url.replaceAll("\\?.*$", "");
		return strMd5;
	}

	public static void initSharedPreferences(Context mContext) {
		sp = mContext.getSharedPreferences(CACHED_NET_DATA,
				Context.MODE_PRIVATE);
	}

	public static String getUrlFromParam(String baseUrl,
			Map<String, String> param) {
		// Example: baseUrl "u" with {tel=1} builds "u?tel=1&", and the trailing "&" is removed to
		// give "u?tel=1". An empty map leaves "u?". Pair order follows HashMap iteration, not
		// insertion.
		StringBuilder urlFlag = new StringBuilder("?");
		StringBuilder paramFlag = new StringBuilder("");
		for (String key : param.keySet()) {
			String value = param.get(key);
			urlFlag.append(StringUtil.toURLEncoded(key)).append("=")
					.append(StringUtil.toURLEncoded(value)).append("&");
			paramFlag.append(String.format("(%s=[^&]+)|", key));
		}

		return baseUrl + urlFlag.toString().replaceAll("&$", "");
	}

	/**
	 * safe_timestamp 添加时间戳请求
	 */
	private String getTimeStampUrl(String urlPath, BaseCallback callback) {
		// 需要时添加时间戳请求
		if (callback.useTimeStamp) {
			long time = System.currentTimeMillis();
			String urlMd5 = StringUtil.MD5(urlPath);
			if (urlMd5 != null) urlTimeMap.put(urlMd5, time);
			// The map key is the MD5 of the URL before "request_timestamp=<millis>" is appended,
			// which matches what the response handler hashes.
			urlPath += (urlPath.contains("?") ? "&" : "?") + "request_timestamp=" + time;
		}
		return urlPath;
	}

	protected synchronized void doGet(String url, final BaseCallback callback) {
		final String finalUrl = getTimeStampUrl(url, callback);

		// The callback is given the URL without the timestamp, so cache keys and the timestamp
		// lookup both use the stable URL.
		http.send(HttpRequest.HttpMethod.GET, finalUrl,
				initRequestCallback(url, callback));
	}

	protected synchronized void doPost(String url, RequestParams param,
			final BaseCallback callback) {
		final String finalUrl = getTimeStampUrl(url, callback);

		http.send(HttpRequest.HttpMethod.POST, finalUrl, param,
				initRequestCallback(url, callback));
	}

	private RequestCallBack<String> initRequestCallback(final String url,
			final BaseCallback callback) {
		return new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// 需要缓存的时候，才进行从本地读取
				if (!callbackFromLocal(url, callback)) {
					try {
						callback.onFailure(error, msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = responseInfo.result;
					if (result == null) return;
					// A PHP error page before the JSON is flattened to one line and its tags
					// removed. The "<.*>" pattern is greedy and removes everything from the first
					// "<" to the last ">".
					if (result.contains("A PHP Error was encountered")) {
						// 去掉</div>标签
						result = result.replaceAll("</div>", "");
						// 消除转义字符\r\n\t
						result = result.replaceAll("[\\t\\n\\r]", " ");
						result = result.replaceAll("<.*>", "");
						result = result.trim();
					}
					try {
						// A reply whose request_timestamp differs from the time stored for this
						// URL belongs to an older request and is dropped with no callback. A reply
						// without the field passes, and a parse error here is printed before
						// processing continues.
						if (callback.useTimeStamp) {
							EntityTimeStamp mEntityTimeStamp = GsonQuick.<EntityTimeStamp>fromJsontoBean(result, EntityTimeStamp.class);
							String s = mEntityTimeStamp.request_timestamp;
							Long t = urlTimeMap.get(StringUtil.MD5(url));
							if (s != null && s.trim().compareTo("" + t) != 0) {
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					EntityBase entity = GsonQuick.fromJsontoBean(result,
							EntityBase.class);
					// Unparsable JSON, a missing head or any non-zero retCode count as a business
					// failure, and any cached copy is delivered in place of the failure callback.
					if (entity == null || entity.head == null
							|| entity.head.retCode != 0) {
						// 如果请求本地缓存
						if (!callbackFromLocal(url, callback)) {
							callback.onSuccessWithoutSuccessCode(entity);
						}
					// 请求成功，回调到主类
					} else {
						// 发送成功
						callback.onSuccess(result);

						// 判断是否需要缓存，并且缓存
						if (sp != null
								&& (isLocalSaved || callback.isLocalSaved)) {
							// The raw response is stored only after onSuccess returns normally,
							// because an exception jumps to the outer catch.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString(getSaveUrl(url), result);
							editor.apply();
						}
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	public boolean callbackFromLocal(String url,
			final BaseCallback callback) {
		boolean isLocalGet = false;

		// Caching applies if either this API instance or the callback asks for it, and an empty
		// stored string means no cache. Returns true only when a cached body reached onSuccess
		// without throwing.
		if (sp != null && (isLocalSaved || callback.isLocalSaved)) {
			String val = sp.getString(getSaveUrl(url), "");
			if (val.compareTo("") != 0) {
				try {
					callback.onSuccess(val);
					isLocalGet = true;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		return isLocalGet;
	}

	public void putParameter(Map<String, String> mParams, String key,
			String value) {
		if (!TextUtils.isEmpty(key)) {
			mParams.put(key, value);
		}
	}

}
