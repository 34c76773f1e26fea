/*
 * Runs the login screen under Robolectric against the ApiServer from AppServer, covering SMS-code
 * login, a refused empty phone number and password login. Each test starts from cleared cookies
 * and a false Constant.ISLOGIN, types into the fields, clicks, then polls with AppServer.waitFor
 * until the asynchronous result reaches AppContext, the CONSTANT preferences or the latest toast.
 */
package com.selvirix.vallavan.ui;

import android.widget.EditText;

import com.selvirix.vallavan.AppServer;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.HttpTools;
import com.vallavan.reborn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private ApiServer server;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		server = AppServer.get();
		// Cookies and the login flag are reset so a session left by an earlier test cannot make
		// this one pass.
		HttpTools.getInstance().clearCookies();
		Constant.ISLOGIN = false;
		Thread.sleep(500); // BtnLock takes clicks within 500 ms of the last one as a double click
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	@Test
	public void smsCodeLogsIn() throws Exception {
		final String tel = "13900000021";
		type(R.id.et_login_account, tel);
		login.findViewById(R.id.btn_get_checknum).performClick();
		// The SMS code is read back from the server's record for this number, so the test never
		// needs the message itself.
		AppServer.waitFor(() -> server.smsCode(tel) != null);
		Thread.sleep(200);
		AppServer.waitFor(() -> true);
		type(R.id.et_login_pass, server.smsCode(tel));
		login.findViewById(R.id.btn_login).performClick();
		AppServer.waitFor(() -> AppContext.getInstance().userInfo != null);

		assertEquals(tel, AppContext.getInstance().userInfo.tel);
		assertEquals(true, Constant.ISLOGIN);
		String uid = server.userByTel(tel).get("uid").getAsString();
		// The uid saved in the CONSTANT preferences must match the one the server assigned to this
		// phone number.
		assertEquals(uid, login.getSharedPreferences("CONSTANT", 0).getString("uid", null));
	}

	@Test
	public void emptyPhoneIsRefusedWithoutRequest() throws Exception {
		login.findViewById(R.id.btn_get_checknum).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// No code recorded for an empty number shows the request never reached the server.
		assertNull(server.smsCode(""));
		assertFalse(Constant.ISLOGIN);
	}

	@Test
	public void passwordLogsInAndWrongOneIsRefused() throws Exception {
		type(R.id.et_login_account, "13800000000");
		type(R.id.et_login_pass, "000000");
		login.findViewById(R.id.btn_login).performClick();
		AppServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("码错误"));
		assertFalse(Constant.ISLOGIN);

		type(R.id.et_login_pass, "123456");
		login.findViewById(R.id.btn_login).performClick();
		AppServer.waitFor(() -> AppContext.getInstance().userInfo != null);
		// The second attempt with 123456 signs in the preset account for 13800000000, whose uid is
		// 10001.
		assertEquals("10001", AppContext.getInstance().userInfo.uid);
	}
}
