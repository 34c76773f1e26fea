package com.selvirix.vallavan.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selvirix.vallavan.AppServer;
import com.selvirix.vallavan.api.common.HomeApi;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {

	private ApiServer server;
	/**
	 * Bodies in the order they arrived, shared by every callback record() creates.
	 */
	private final List<String> results = new ArrayList<>();
	/**
	 * Holds the most recent answer that came back without a success code.
	 */
	private EntityBase failed;

	@Before
	public void setUp() throws Exception {
		server = AppServer.get();
		HttpTools.getInstance().clearCookies();
		BaseApi.initSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Each call returns a new callback, but all of them write into the same two fields.
	 */
	private BaseCallback record() {
		return new BaseCallback() {
			@Override
			public void onSuccess(String result) {
				results.add(result);
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase result) {
				failed = result;
			}
		};
	}

	private String get(String url) throws Exception {
		// A one-element array lets the anonymous callback store the body; a failure stores
		// "failed", so the wait below ends either way.
		final String[] body = new String[1];
		HttpTools.getInstance().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				body[0] = info.result;
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				body[0] = "failed";
			}
		});
		AppServer.waitFor(() -> body[0] != null);
		return body[0];
	}

	@Test
	public void smsLoginGivesSessionForUserInfo() throws Exception {
		String tel = "13900000011";
		get("http://api.service.example/userinfo/sendRegSms?tel=" + tel + "&is_voice=0&from=default");
		get("http://api.service.example/userinfo/SmsLogin?tel=" + tel + "&vcode=" + server.smsCode(tel) + "&tag=ad_reborn");
		// The SMS login leaves a session cookie, and HttpTools reads the uid from it, which must
		// match the uid the server assigned.
		assertEquals(server.userByTel(tel).get("uid").getAsString(), HttpTools.getInstance().getUID());

		Controller.getInstant().getUserInfo(record());
		AppServer.waitFor(() -> results.size() == 1);
		assertEquals(tel, GsonQuick.fromJsontoBean(results.get(0), EntityUserInfoBody.class).body.tel);

		// Without cookies the same request comes back with retCode 110000 through
		// onSuccessWithoutSuccessCode, and results stays at one.
		HttpTools.getInstance().clearCookies();
		Controller.getInstant().getUserInfo(record());
		AppServer.waitFor(() -> failed != null);
		assertEquals(110000, failed.head.retCode);
		assertEquals(1, results.size());
	}

	@Test
	public void failureReplaysCachedBody() throws Exception {
		BaseCallback cb = record();
		// With isLocalSaved set and nothing cached, the unauthenticated request reports failure
		// and delivers no body.
		cb.isLocalSaved = true;
		new GetUserInfoApi().getUserInfo(cb);
		AppServer.waitFor(() -> failed != null);
		assertEquals(0, results.size());

		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("CachedNetData", Context.MODE_PRIVATE);
		// The cache key is the full https URL of the user-info request, and after the put that
		// cached body is delivered as a success.
		sp.edit().putString("https://api.service.example/userinfo/GetUserinfo", "{\"cached\":1}").commit();
		failed = null;
		new GetUserInfoApi().getUserInfo(cb);
		AppServer.waitFor(() -> results.size() == 1);
		assertEquals("{\"cached\":1}", results.get(0));

		// Nothing is expected to listen on loopback port 1, so the request cannot connect. The
		// cached body is still delivered and failed stays null, and finally puts the real base
		// back for the tests that follow.
		System.setProperty(HttpTools.API_PROPERTY, "http://127.0.0.1:1");
		try {
			new GetUserInfoApi().getUserInfo(cb);
			AppServer.waitFor(() -> results.size() == 2);
		} finally {
			System.setProperty(HttpTools.API_PROPERTY, server.baseUrl());
		}
		assertEquals("{\"cached\":1}", results.get(1));
		assertNull(failed);
	}

	@Test
	public void cachedConfigLoadsAsDefault() throws Exception {
		// Clearing the static first means the wait only ends on a value set by this request.
		GlobalController.mHomePageGuide = null;
		Controller.getInstant().getMainPageGuide(HomeApi.getCallback(RuntimeEnvironment.getApplication()));
		AppServer.waitFor(() -> GlobalController.mHomePageGuide != null);

		GlobalController.mHomePageGuide = null;
		// The default load runs with no wait, so it must set the guide from what the request above
		// stored.
		Controller.getInstant().loadMainPageGuideDefault(RuntimeEnvironment.getApplication());
		assertNotNull(GlobalController.mHomePageGuide);
	}

	@Test
	public void staleTimestampAnswerIsDropped() throws Exception {
		BaseApi api = new BaseApi();
		String url = "http://api.service.example/topic_page/topicpage/GetTopicMainPage?city_id=110100&page=1&num=10";
		BaseCallback first = record();
		first.useTimeStamp = true;
		api.doGet(url, first);
		// The short sleep keeps the two requests' timestamps apart, and the assertions expect only
		// one of the two answers to reach a callback.
		Thread.sleep(5);
		BaseCallback second = record();
		second.useTimeStamp = true;
		api.doGet(url, second);
		AppServer.waitFor(() -> results.size() == 1);
		// The sleep gives the other answer time to arrive before results is counted.
		Thread.sleep(300);
		AppServer.waitFor(() -> true);
		assertEquals(1, results.size());
	}
}
