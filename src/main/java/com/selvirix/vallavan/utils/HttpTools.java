/*
 * Provides one lazily created HTTP client for the app. Both send overloads pass the URL through
 * toServer, which redirects hosts ending in ".example" to the address in the vallavan.api system
 * property. Cookies live in the client's cookie store. configSavedCookies swaps in a
 * SharedPreferences-backed store so that cookies survive restarts, and getCookie reads values such
 * as uid and sid from whichever store is current.
 */
package com.selvirix.vallavan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.Date;
import java.util.Map;

/**
 * 全局共用的 http 实例, 所有请求共用一个 cookie 存储.
 * 设置了系统属性 vallavan.api (如 http://127.0.0.1:43210) 时, 发往 .example 主机的请求改发到该地址, 路径和参数不变.
 */
public class HttpTools extends HttpUtils {

	public static final String API_PROPERTY = "vallavan.api";

	private static HttpTools instance;

	public static synchronized HttpTools getInstance() {
		if (instance == null) {
			// Created under the class lock, so concurrent first calls get the same instance.
			instance = new HttpTools();
		}
		return instance;
	}

	@Override
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return super.send(method, toServer(url), callBack);
	}

	@Override
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		return super.send(method, toServer(url), params, callBack);
	}

	static String toServer(String url) {
		String base = System.getProperty(API_PROPERTY);
		// Without the property, or for a null URL, the URL is used unchanged.
		if (TextUtils.isEmpty(base) || url == null) return url;
		Uri uri = Uri.parse(url);
		if (uri.getHost() == null || !uri.getHost().endsWith(".example")) return url;
		String query = uri.getEncodedQuery();
		return base.replaceAll("/$", "") + uri.getEncodedPath() + (query == null ? "" : "?" + query);
	}

	// 使用保存在本地的 cookie, 之后收到的 cookie 也保存到本地
	public void configSavedCookies(Context context) {
		SavedCookieStore store = new SavedCookieStore(context);
		// Cookies already in memory are copied into the new store before it replaces the old one,
		// so a session received earlier is not lost; these override saved values of the same name.
		for (Cookie cookie : getCookieStore().getCookies()) {
			store.addCookie(cookie);
		}
		configCookieStore(store);
	}

	// 同名 cookie 只保留最新的一个
	public void addCookies(BasicClientCookie cookie) {
		replaceCookie(cookie);
	}

	// 没有时返回 null
	public String getCookie(String name) {
		String value = null;
		for (Cookie c : getCookieStore().getCookies()) {
			// Scans the whole list, so when several cookies share a name the last one wins.
			if (c.getName().equals(name)) value = c.getValue();
		}
		return value;
	}

	public String getUID() {
		return getCookie("uid");
	}

	public String getSID() {
		return getCookie("sid");
	}

	public void clearCookies() {
		// With the saved store in place, this also wipes the stored preferences.
		getCookieStore().clear();
	}

	// 保存在 SharedPreferences "cookies" 中的 cookie 存储, 其域名在 "cookie_domains" 中
	private static class SavedCookieStore extends BasicCookieStore {
		private final SharedPreferences sp;
		private final SharedPreferences domains;

		SavedCookieStore(Context context) {
			sp = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
			domains = context.getSharedPreferences("cookie_domains", Context.MODE_PRIVATE);
			// Only the name, value and domain are persisted, so reloaded cookies get path "/" and
			// no expiry; names are the keys, so same-named cookies from different domains share
			// one entry.
			for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
				BasicClientCookie cookie = new BasicClientCookie(e.getKey(), String.valueOf(e.getValue()));
				cookie.setDomain(domains.getString(e.getKey(), null));
				cookie.setPath("/");
				// super.addCookie loads the cookie into memory without writing it back to the
				// preferences.
				super.addCookie(cookie);
			}
		}

		@Override
		public synchronized void addCookie(Cookie cookie) {
			super.addCookie(cookie);
			// An expired cookie removes the saved entry instead of storing it; apply writes
			// asynchronously.
			if (cookie.isExpired(new Date())) {
				sp.edit().remove(cookie.getName()).apply();
				domains.edit().remove(cookie.getName()).apply();
			} else {
				sp.edit().putString(cookie.getName(), cookie.getValue()).apply();
				domains.edit().putString(cookie.getName(), cookie.getDomain()).apply();
			}
		}

		@Override
		public synchronized void clear() {
			super.clear();
			sp.edit().clear().apply();
			domains.edit().clear().apply();
		}
	}
}
