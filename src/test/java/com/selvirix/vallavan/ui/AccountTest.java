package com.selvirix.vallavan.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvirix.vallavan.AppServer;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.ui.fondness.FondnessSportsActivity;
import com.selvirix.vallavan.ui.login.QQLogin;
import com.selvirix.vallavan.ui.mineledong.SelectCityActivity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.StringUtil;
import com.selvirix.vallavan.utils.camera.CameraDialog;
import com.selvirix.vallavan.utils.camera.CameraTools;
import com.vallavan.reborn.R;
import com.vallavan.reborn.RegisterQQWXLoginActivity;
import com.vallavan.reborn.wxapi.WXEntryActivity;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private ApiServer server;
	private static int nextTel = (int) (System.nanoTime() % 5000);

	@Before
	public void setUp() throws Exception {
		server = AppServer.get();
		HttpTools.getInstance().clearCookies();
		Constant.ISLOGIN = false;
		AppContext.getInstance().userInfo = null;
		// started activities are kept for the whole application
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
	}

	private static String newTel() {
		return String.format("1360000%04d", nextTel++);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toastAfter(Runnable click) throws Exception {
		ShadowToast.reset();
		click.run();
		AppServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	// Runs the looper until the activity starts another, then builds that one
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		final Intent[] next = new Intent[1];
		AppServer.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	// The gallery picks a picture, then the crop step writes its output where the app asked
	private void pickAvatar(Activity a, int clickId) throws Exception {
		int stored = server.files.size();
		a.findViewById(clickId).performClick();
		((CameraDialog) ShadowDialog.getLatestDialog()).getPhotoBtn().performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		writePng(picked);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		writePng(CameraTools.protraitFile);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		AppServer.waitFor(() -> server.files.size() > stored);
	}

	private static void writePng(File f) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xFF3DA5FF);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	// Name, today as birthday, female, height, weight and Shanghai, on a basic-info form
	private static void fillProfile(Activity a, String name) {
		type(a, R.id.tv_edit_name, name);
		a.findViewById(R.id.rl_edit_age).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_yes).performClick();
		a.findViewById(R.id.rl_edit_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_female).performClick();
		type(a, R.id.tv_edit_height, "165");
		type(a, R.id.tv_edit_weight, "52");
		a.findViewById(R.id.rl_edit_city).performClick();
		Intent city = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectCityActivity.class.getName(), city.getComponent().getClassName());
		shadowOf(a).receiveResult(city, Activity.RESULT_OK,
				new Intent().putExtra("CITY_NAME", "上海").putExtra("CITY_ID", "310100"));
	}

	@Test
	public void registerThenBasicInfo() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		RegisterActivity reg = next(login, RegisterActivity.class);

		type(reg, R.id.et_login_account, "13800000000");
		assertEquals("该手机号已注册", toastAfter(() -> reg.findViewById(R.id.btn_get_checknum).performClick()));

		final String tel = newTel();
		type(reg, R.id.et_login_account, tel);
		Thread.sleep(600);
		reg.findViewById(R.id.btn_get_checknum).performClick();
		AppServer.waitFor(() -> server.smsCode(tel) != null);
		Thread.sleep(200);
		AppServer.waitFor(() -> true);
		assertEquals("请输入验证码", toastAfter(() -> reg.findViewById(R.id.reg_btn_register).performClick()));
		type(reg, R.id.check_et_verifycode, server.smsCode(tel));
		type(reg, R.id.pad_et_password, "12345");
		assertEquals("密码位数应该为6-18位", toastAfter(() -> reg.findViewById(R.id.reg_btn_register).performClick()));
		type(reg, R.id.pad_et_password, "run2026");
		reg.findViewById(R.id.reg_btn_register).performClick();
		SetBasicInfoActivity basic = next(reg, SetBasicInfoActivity.class);
		JsonObject u = server.userByTel(tel);
		assertEquals(StringUtil.MD5("run2026").toLowerCase(), u.get("passwd").getAsString());

		pickAvatar(basic, R.id.rl_head_pic);
		fillProfile(basic, "跑者小周");
		basic.findViewById(R.id.base_tv_right).performClick();
		next(basic, FondnessSportsActivity.class);

		assertEquals("跑者小周", u.get("name").getAsString());
		assertEquals("2", u.get("gender").getAsString());
		assertEquals("上海", u.get("city_name").getAsString());
		assertEquals("1", u.get("state").getAsString());
		assertTrue(u.get("birthday").getAsString().startsWith(java.time.Year.now() + "-"));
		String path = AppContext.getInstance().userInfo.head_pic_url_full_path;
		assertTrue(path, path.endsWith(".example/files/" + u.get("head_pic_url").getAsString()));
		assertNotNull(server.files.get(new URL(path).getPath()));
	}

	// Login -> FindPass: the code is sent and checked, and the screen hands on to SetNewPass
	private SetNewPassActivity findPass(String tel) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget).performClick();
		FindPassActivity find = next(login, FindPassActivity.class);
		type(find, R.id.et_phonenum, tel);
		Thread.sleep(600);
		find.findViewById(R.id.btn_get_checknum).performClick();
		AppServer.waitFor(() -> "发送成功，请稍后".equals(ShadowToast.getTextOfLatestToast()));
		type(find, R.id.et_check_num, server.smsCode(tel));
		find.findViewById(R.id.btn_Check).performClick();
		return next(find, SetNewPassActivity.class);
	}

	private String setPass(SetNewPassActivity set, String pass) throws Exception {
		type(set, R.id.et_new_pass, pass);
		type(set, R.id.et_sure_pass, pass);
		return toastAfter(() -> set.findViewById(R.id.btn_sure_find_pass).performClick());
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		String tel = newTel();
		server.newUser(tel).addProperty("state", "1");
		SetNewPassActivity set = findPass(tel);
		assertEquals("密码修改成功", setPass(set, "newpass1"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		LoginActivity login = next(set, LoginActivity.class);
		// the verified code is spent
		SetNewPassActivity again = Robolectric.buildActivity(SetNewPassActivity.class, set.getIntent()).setup().get();
		assertEquals("验证码错误", setPass(again, "newpass2"));

		type(login, R.id.et_login_account, tel);
		type(login, R.id.et_login_pass, "newpass1");
		login.findViewById(R.id.btn_login).performClick();
		next(login, FondnessSportsActivity.class);
		assertEquals(tel, AppContext.getInstance().userInfo.tel);

		assertEquals("用户不存在", setPass(findPass(newTel()), "newpass1"));
	}

	// The intent the WeChat app starts WXEntryActivity with after a sign-in
	private static Intent wxAuth(int errCode, String errStr, String code) {
		return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("_wxapi_command_type", 1)
				.putExtra("_wxapi_baseresp_errcode", errCode).putExtra("_wxapi_baseresp_errstr", errStr)
				.putExtra("_wxapi_sendauth_resp_token", code);
	}

	@Test
	public void wechatAndQqSignIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// an app market is installed, WeChat is not
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "com.example.market";
		market.activityInfo.name = "Market";
		shadowOf(login.getPackageManager()).addResolveInfoForIntent(
				new Intent().setData(Uri.parse("market://details?id=android.browser")), market);
		assertEquals("请先安装微信", toastAfter(() -> login.findViewById(R.id.iv_wx).performClick()));
		assertEquals("market://details?id=com.tencent.mm", shadowOf(login).getNextStartedActivity().getDataString());
		login.findViewById(R.id.iv_qq).performClick();
		AppServer.waitFor(() -> true);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(Constant.ISLOGIN);
		new QQLogin(login).getListener(Controller.getInstant(), null).onComplete(new JSONObject());
		AppServer.waitFor(() -> true);
		assertEquals("登录失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, wxAuth(-2, "用户取消", null)).setup().get();
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		next(wx, LoginActivity.class);

		String code = "auth-" + newTel();
		wx = Robolectric.buildActivity(WXEntryActivity.class, wxAuth(0, null, code)).setup().get();
		RegisterQQWXLoginActivity reg = next(wx, RegisterQQWXLoginActivity.class);
		assertEquals("app_wx", reg.getIntent().getStringExtra("from"));
		assertTrue(((TextView) reg.findViewById(R.id.tv_edit_name)).getText().toString().startsWith("微信用户"));
		assertEquals("请上传头像", toastAfter(() -> reg.findViewById(R.id.base_tv_right).performClick()));
		pickAvatar(reg, R.id.rl_head_pic);
		fillProfile(reg, "微信跑者");
		reg.findViewById(R.id.base_tv_right).performClick();
		next(reg, FondnessSportsActivity.class);
		String uid = AppContext.getInstance().userInfo.uid;
		JsonObject u = server.user(uid);
		assertEquals("微信跑者", u.get("name").getAsString());
		assertEquals(reg.getIntent().getStringExtra("open_id"), u.get("wx_openid").getAsString());
		assertNotNull(server.files.get("/files/" + u.get("head_pic_url").getAsString()));

		// the same WeChat account again: now a known user, who goes Home
		HttpTools.getInstance().clearCookies();
		Constant.ISLOGIN = false;
		wx = Robolectric.buildActivity(WXEntryActivity.class, wxAuth(0, null, code)).setup().get();
		next(wx, HomeActivity.class);
		assertEquals(uid, AppContext.getInstance().userInfo.uid);
		assertTrue(Constant.ISLOGIN);
	}
}
