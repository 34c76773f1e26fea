package com.selvirix.vallavan.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.readystatesoftware.viewbadger.BadgeView;
import com.selvirix.vallavan.AppServer;
import com.selvirix.vallavan.api.message.MessageApi;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.frgt.MyVallavanFragment;
import com.selvirix.vallavan.ui.cardpack.CardpackActivity;
import com.selvirix.vallavan.ui.common.FavCouchActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.mineledong.EditInfoActivity;
import com.selvirix.vallavan.ui.mineledong.NotificationsActivity;
import com.selvirix.vallavan.ui.mineledong.SettingActivity;
import com.selvirix.vallavan.ui.mineledong.UpdatePassActivity;
import com.selvirix.vallavan.ui.mineledong.about.AboutActivity;
import com.selvirix.vallavan.service.PollingService;
import com.selvirix.vallavan.ui.mineledong.appointment.AppointListActivity;
import com.selvirix.vallavan.api.common.GlobalConfApi;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntityBasicItem;
import com.selvirix.vallavan.ui.fondness.ExtFondnessAreaActivity;
import com.selvirix.vallavan.ui.fondness.FondnessAreaActivity;
import com.selvirix.vallavan.ui.fondness.FondnessAreaAndStadiumActivity;
import com.selvirix.vallavan.ui.fondness.FondnessSportsActivity;
import com.selvirix.vallavan.ui.fondness.FondnessStadiumActivity;
import com.selvirix.vallavan.ui.course.OrderCourseActivity;
import com.selvirix.vallavan.ui.login.BindPhoneActivity;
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
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;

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
	/**
	 * Starts somewhere below 5000 and grows by one per newTel call, so numbers within one run do
	 * not repeat.
	 */
	private static int nextTel = (int) (System.nanoTime() % 5000);

	@Before
	public void setUp() throws Exception {
		server = AppServer.get();
		HttpTools.getInstance().clearCookies();
		// loginAs sets these statics, so they are cleared here before every test.
		Constant.ISLOGIN = false;
		AppContext.getInstance().userInfo = null;
		// started activities are kept for the whole application
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
	}

	private static String newTel() {
		// Example: nextTel 42 gives "13600000042".
		return String.format("1360000%04d", nextTel++);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Resetting first keeps an older toast from ending the wait; the latest toast text once one
	 * appears is what gets returned.
	 */
	private static String toastAfter(Runnable click) throws Exception {
		ShadowToast.reset();
		click.run();
		AppServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	// Runs the looper until the activity starts another, then builds that one
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		// The returned activity is built with setup() from the very intent the app started, so it
		// sees the same extras.
		Intent next = started(from);
		// The test fails here if the app started a different activity than expected.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	// Runs the looper until the activity starts another, and answers that intent
	private static Intent started(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		// The assignment inside the condition keeps the intent in the same step that detects it.
		AppServer.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	// The gallery picks a picture, then the crop step writes its output where the app asked
	private void pickAvatar(Activity a, int clickId) throws Exception {
		// the form keeps the uploaded picture's name in headPicUrl
		Field head = a.getClass().getDeclaredField("headPicUrl");
		// headPicUrl is private, so it is read by reflection.
		head.setAccessible(true);
		// The upload counts as done only when headPicUrl changes from this value, which also
		// covers a form that already had a picture.
		Object before = head.get(a);
		a.findViewById(clickId).performClick();
		((CameraDialog) ShadowDialog.getLatestDialog()).getPhotoBtn().performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		writePng(picked);
		// The gallery result is a file URI to a real PNG, so the app has an image to read.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries no data, so the test writes the cropped picture itself at
		// CameraTools.protraitFile.
		writePng(CameraTools.protraitFile);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		AppServer.waitFor(() -> head.get(a) != null && !head.get(a).equals(before));
		// The server keeps uploads under "/files/" plus the name the form stored.
		assertNotNull(server.files.get("/files/" + head.get(a)));
	}

	private static void writePng(File f) throws Exception {
		f.getParentFile().mkdirs();
		// A small solid-colour bitmap is enough to produce a valid PNG file.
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
		// Confirming the date dialog without changing it keeps today's date, which is why the
		// birthday is later checked against the current year.
		ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_yes).performClick();
		a.findViewById(R.id.rl_edit_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_female).performClick();
		type(a, R.id.tv_edit_height, "165");
		type(a, R.id.tv_edit_weight, "52");
		a.findViewById(R.id.rl_edit_city).performClick();
		Intent city = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectCityActivity.class.getName(), city.getComponent().getClassName());
		// SelectCityActivity is never built; its result, a city name and id, is handed back to the
		// form directly.
		shadowOf(a).receiveResult(city, Activity.RESULT_OK,
				new Intent().putExtra("CITY_NAME", "上海").putExtra("CITY_ID", "310100"));
	}

	@Test
	public void registerThenBasicInfo() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		RegisterActivity reg = next(login, RegisterActivity.class);

		type(reg, R.id.et_login_account, "13800000000");
		// The expected toast says this number is already registered, so no code is sent for it.
		assertEquals("该手机号已注册", toastAfter(() -> reg.findViewById(R.id.btn_get_checknum).performClick()));

		final String tel = newTel();
		type(reg, R.id.et_login_account, tel);
		Thread.sleep(600);
		reg.findViewById(R.id.btn_get_checknum).performClick();
		AppServer.waitFor(() -> server.smsCode(tel) != null);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// With the code field still empty, register answers with the prompt toast.
		assertEquals("请输入验证码", toastAfter(() -> reg.findViewById(R.id.reg_btn_register).performClick()));
		type(reg, R.id.check_et_verifycode, server.smsCode(tel));
		type(reg, R.id.pad_et_password, "12345");
		// Five characters is below the 6-18 length range the toast states.
		assertEquals("密码位数应该为6-18位", toastAfter(() -> reg.findViewById(R.id.reg_btn_register).performClick()));
		// a trailing space is dropped, as the login drops it
		type(reg, R.id.pad_et_password, "run2026 ");
		reg.findViewById(R.id.reg_btn_register).performClick();
		SetBasicInfoActivity basic = next(reg, SetBasicInfoActivity.class);
		JsonObject u = server.userByTel(tel);
		// The server stores the lowercase hex MD5 of the password without its trailing space.
		assertEquals(StringUtil.MD5("run2026").toLowerCase(), u.get("passwd").getAsString());

		pickAvatar(basic, R.id.rl_head_pic);
		fillProfile(basic, "跑者小周");
		basic.findViewById(R.id.base_tv_right).performClick();
		next(basic, FondnessSportsActivity.class);

		assertEquals("跑者小周", u.get("name").getAsString());
		// Female was chosen in fillProfile and the stored gender is "2"; state "1" follows a
		// finished basic-info step.
		assertEquals("2", u.get("gender").getAsString());
		assertEquals("上海", u.get("city_name").getAsString());
		assertEquals("1", u.get("state").getAsString());
		assertTrue(u.get("birthday").getAsString().startsWith(java.time.Year.now() + "-"));
		String path = AppContext.getInstance().userInfo.head_pic_url_full_path;
		// The full path must end with the server's upload path for that name on a host ending in
		// ".example", and that path must hold an uploaded file.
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
		// The wait is for the sent-success toast in particular, so the code exists on the server
		// before it is read below.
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
		// State "1" gives the planted user the same state a finished registration leaves.
		server.newUser(tel).addProperty("state", "1");
		SetNewPassActivity set = findPass(tel);
		assertEquals("密码修改成功", setPass(set, "newpass1"));
		// The looper clock is moved 1.5 s ahead before LoginActivity is expected to start from
		// this screen.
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

		// A number with no account still reaches SetNewPass, and only the reset itself reports
		// that the user does not exist.
		assertEquals("用户不存在", setPass(findPass(newTel()), "newpass1"));
	}

	// The intent the WeChat app starts WXEntryActivity with after a sign-in
	private static Intent wxAuth(int errCode, String errStr, String code) {
		// Builds the extras under the keys WXEntryActivity reads its sign-in response from; code
		// is the authorisation token.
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
		// A market app is registered for market: intents, so tapping WeChat while it is not
		// installed can open a store page.
		shadowOf(login.getPackageManager()).addResolveInfoForIntent(
				new Intent().setData(Uri.parse("market://details?id=android.browser")), market);
		assertEquals("请先安装微信", toastAfter(() -> login.findViewById(R.id.iv_wx).performClick()));
		// The started intent points at WeChat's package page in that market.
		assertEquals("market://details?id=com.tencent.mm", shadowOf(login).getNextStartedActivity().getDataString());
		login.findViewById(R.id.iv_qq).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping QQ starts nothing here and leaves the user logged out.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(Constant.ISLOGIN);
		// Handing the QQ listener an empty JSON object ends in the failure dialog, not a login.
		new QQLogin(login).getListener(Controller.getInstant(), null).onComplete(new JSONObject());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("登录失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, wxAuth(-2, "用户取消", null)).setup().get();
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
		// A cancelled WeChat sign-in goes back to LoginActivity.
		next(wx, LoginActivity.class);

		// The code is new on each run, so the server treats it as a WeChat account it has not
		// seen.
		String code = "auth-" + newTel();
		wx = Robolectric.buildActivity(WXEntryActivity.class, wxAuth(0, null, code)).setup().get();
		RegisterQQWXLoginActivity reg = next(wx, RegisterQQWXLoginActivity.class);
		assertEquals("app_wx", reg.getIntent().getStringExtra("from"));
		// The sign-up form starts with a generated name that begins with the WeChat user prefix.
		assertTrue(((TextView) reg.findViewById(R.id.tv_edit_name)).getText().toString().startsWith("微信用户"));
		// Saving without a picture is refused, so pickAvatar has to run first.
		assertEquals("请上传头像", toastAfter(() -> reg.findViewById(R.id.base_tv_right).performClick()));
		pickAvatar(reg, R.id.rl_head_pic);
		fillProfile(reg, "微信跑者");
		reg.findViewById(R.id.base_tv_right).performClick();
		FondnessSportsActivity sports = next(reg, FondnessSportsActivity.class);
		String uid = AppContext.getInstance().userInfo.uid;
		JsonObject u = server.user(uid);
		assertEquals("微信跑者", u.get("name").getAsString());
		// The server record is tied to the open_id the sign-up screen received in its intent.
		assertEquals(reg.getIntent().getStringExtra("open_id"), u.get("wx_openid").getAsString());
		assertNotNull(server.files.get("/files/" + u.get("head_pic_url").getAsString()));
		// from sign-up the sports step saves on "start" and goes Home
		AppServer.waitFor(() -> ((GridView) sports.findViewById(R.id.gv_sports_type)).getAdapter().getCount() > 1);
		cell(sports, R.id.gv_sports_type, 1).findViewById(R.id.ci_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_level_three).performClick();
		sports.findViewById(R.id.tv_start).performClick();
		next(sports, HomeActivity.class);
		// The server saves the chosen sport and level as "2;3" in the user's preferences.
		assertEquals("2;3", server.prefs.get(uid).get("train_type").getAsString());

		// the same WeChat account again: now a known user, who goes Home
		HttpTools.getInstance().clearCookies();
		Constant.ISLOGIN = false;
		wx = Robolectric.buildActivity(WXEntryActivity.class, wxAuth(0, null, code)).setup().get();
		next(wx, HomeActivity.class);
		assertEquals(uid, AppContext.getInstance().userInfo.uid);
		assertTrue(Constant.ISLOGIN);
	}

	// A user of this test's own, logged in as the app keeps it: session cookies from the saved uid/sid
	private JsonObject loginAs(String tel) {
		JsonObject u = server.newUser(tel);
		u.addProperty("state", "1");
		return loginAs(u);
	}

	private JsonObject loginAs(JsonObject u) {
		// nanoTime keeps each planted session id distinct.
		String sid = "sid-" + System.nanoTime();
		server.sessions.put(sid, u.get("uid").getAsString());
		// These are the same CONSTANT keys the app reads its saved session from.
		RuntimeEnvironment.getApplication().getSharedPreferences("CONSTANT", 0).edit()
				.putString("uid", u.get("uid").getAsString()).putString("sid", sid).commit();
		Constant.ISLOGIN = true;
		// userInfo is filled straight from the server record, without any request.
		AppContext.getInstance().userInfo = new Gson().fromJson(u, EntityUserInfoBody.UserInfoBody.class);
		return u;
	}

	private static BadgeView badge(View v) {
		// Only a badge that is shown counts, so a hidden badge after the messages are read gives
		// null.
		if (v instanceof BadgeView && v.isShown()) return (BadgeView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				BadgeView b = badge(((ViewGroup) v).getChildAt(i));
				if (b != null) return b;
			}
		}
		return null;
	}

	private static MyVallavanFragment mineTab(HomeActivity home) {
		// The tab click comes first, then the fragment is looked up among those the support
		// manager holds.
		home.findViewById(R.id.coach_frg_mine).performClick();
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyVallavanFragment) return (MyVallavanFragment) f;
		}
		return null;
	}

	private static String opens(Activity a, View row) {
		while (shadowOf(a).getNextStartedActivity() != null) ;
		row.performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void mineTabOpensEachRow() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View guest = mineTab(home).getView();
		assertEquals("未登录", ((TextView) guest.findViewById(R.id.mld_tv_name)).getText().toString());
		// As a guest, the card-pack row sends the user to LoginActivity.
		assertEquals(LoginActivity.class.getName(), opens(home, guest.findViewById(R.id.mld_layout_cardpack)));

		JsonObject u = loginAs(newTel());
		JsonObject msg = new JsonObject();
		msg.addProperty("uid", u.get("uid").getAsString());
		msg.addProperty("state", "1");
		msg.addProperty("delivered", true);
		// A delivered message in state "1" for this user is what the message-count check finds.
		server.messages.add(msg);
		// These statics outlive an activity, so they are reset to keep earlier tests from deciding
		// the badge.
		MessageApi.isMsgChecked = false;
		MessageApi.newMsgCount = 0;
		HomeActivity.startIdx = Integer.MAX_VALUE; // as the start leaves it: Home opens on its first tab
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The count arrives asynchronously, so the wait comes before the tab is read.
		AppServer.waitFor(() -> MessageApi.newMsgCount > 0);
		View mine = mineTab(home).getView();
		assertEquals(u.get("name").getAsString(), ((TextView) mine.findViewById(R.id.mld_tv_name)).getText().toString());
		assertNotNull(badge(mine));
		assertEquals(NotificationsActivity.class.getName(), opens(home, mine.findViewById(R.id.iv_msg_info)));
		// After the notifications screen has opened, the badge is no longer shown.
		assertNull(badge(mine));
		// Rows and screens pair up by index; the h5 and share rows both open H5Activity.
		int[] rows = {R.id.mld_layout_logininfo, R.id.mld_layout_appointment, R.id.mld_layout_fav, R.id.mld_layout_cardpack,
				R.id.mld_layout_h5, R.id.mld_layout_share, R.id.mld_layout_fondness, R.id.mld_layout_setting2};
		Class<?>[] screens = {EditInfoActivity.class, AppointListActivity.class, FavCouchActivity.class, CardpackActivity.class,
				H5Activity.class, H5Activity.class, FondnessSportsActivity.class, SettingActivity.class};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), opens(home, mine.findViewById(rows[i])));
		}
	}

	@Test
	public void editProfileChangePasswordLogOut() throws Exception {
		JsonObject u = loginAs(newTel());
		// The server's password is set to a known one, so the change below can check the old
		// value.
		u.addProperty("passwd", StringUtil.MD5("oldpass1").toLowerCase());
		EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
		assertEquals("请上传头像", toastAfter(() -> edit.findViewById(R.id.base_tv_right).performClick()));
		pickAvatar(edit, R.id.rl_head_pic);
		fillProfile(edit, "改名后");
		// "runner@" has no domain part and gets the email-format toast.
		type(edit, R.id.et_edit_email, "runner@");
		assertEquals("邮箱格式不正确", toastAfter(() -> edit.findViewById(R.id.base_tv_right).performClick()));
		type(edit, R.id.et_edit_email, "runner@vallavan.example");
		assertEquals("修改成功", toastAfter(() -> edit.findViewById(R.id.base_tv_right).performClick()));
		assertEquals("改名后", u.get("name").getAsString());
		assertEquals("runner@vallavan.example", u.get("email").getAsString());
		assertEquals("上海", u.get("city_name").getAsString());
		assertEquals("165", u.get("height").getAsString());
		assertNotNull(server.files.get("/files/" + u.get("head_pic_url").getAsString()));
		// The app's in-memory user takes the new name, not only the server record.
		assertEquals("改名后", AppContext.getInstance().userInfo.name);

		edit.findViewById(R.id.rl_edit_pass).performClick();
		UpdatePassActivity pass = next(edit, UpdatePassActivity.class);
		type(pass, R.id.et_old_pass, "wrong11");
		type(pass, R.id.et_new_pass, "newpass2");
		type(pass, R.id.et_sure_pass, "newpass2");
		assertEquals("当前密码输入错误", toastAfter(() -> pass.findViewById(R.id.btn_update_pass).performClick()));
		type(pass, R.id.et_old_pass, "oldpass1");
		assertEquals("密码修改成功，请重新登录", toastAfter(() -> pass.findViewById(R.id.btn_update_pass).performClick()));
		assertEquals(StringUtil.MD5("newpass2").toLowerCase(), u.get("passwd").getAsString());
		// The looper clock moves 3 s ahead before LoginActivity is expected from the password
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		next(pass, LoginActivity.class);
		assertFalse(Constant.ISLOGIN);
		// After the change the saved uid is an empty string, not a removed key.
		assertEquals("", pass.getSharedPreferences("CONSTANT", 0).getString("uid", null));

		loginAs(u);
		EditInfoActivity again = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
		// The rebuilt screen sees the uid from the session loginAs saved, so logging out has
		// something to clear.
		assertNotNull(HttpTools.getInstance().getUID());
		again.findViewById(R.id.btn_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sureexit).performClick();
		assertFalse(Constant.ISLOGIN);
		assertNull(HttpTools.getInstance().getUID());
		assertEquals("", again.getSharedPreferences("CONSTANT", 0).getString("uid", null));
		// Confirming the exit also finishes the edit screen.
		assertTrue(again.isFinishing());
	}

	@Test
	public void bindPhoneThenOrder() throws Exception {
		// newUser(null) creates a user with no phone number, which is the case the bind screen
		// handles.
		JsonObject u = loginAs(server.newUser(null));
		// the bundle the course screen passes when a signed-in user without a phone signs up
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
				.putExtra("train_id", "3101").putExtra("courseName", "晨跑小班").putExtra("totalPrice", "99").putExtra("from", 1);
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
		String tel = newTel();
		type(bind, R.id.et_login_account, tel);
		Thread.sleep(600);
		bind.findViewById(R.id.btn_get_checknum).performClick();
		AppServer.waitFor(() -> server.smsCode(tel) != null);
		assertEquals("请输入验证码", toastAfter(() -> bind.findViewById(R.id.tv_next).performClick()));
		// Whatever the real code is, the value typed here differs from it, so the wrong-code toast
		// is certain.
		type(bind, R.id.check_et_verifycode, "000000".equals(server.smsCode(tel)) ? "111111" : "000000");
		assertEquals("验证码错误", toastAfter(() -> bind.findViewById(R.id.tv_next).performClick()));
		type(bind, R.id.check_et_verifycode, server.smsCode(tel));
		bind.findViewById(R.id.tv_next).performClick();
		Intent order = started(bind);
		assertEquals(OrderCourseActivity.class.getName(), order.getComponent().getClassName());
		// The course extras are passed on to the order screen without change.
		assertEquals("3101", order.getStringExtra("train_id"));
		assertEquals("晨跑小班", order.getStringExtra("courseName"));
		assertEquals(tel, AppContext.getInstance().userInfo.tel);
		// Binding updates both the app's user and the server record.
		assertEquals(tel, u.get("tel").getAsString());
	}

	// A grid cell as the adapter binds it
	private static View cell(Activity a, int gridId, int position) {
		GridView grid = (GridView) a.findViewById(gridId);
		// With a null convertView the adapter builds and binds a new cell for that position,
		// separate from any cell on screen.
		return grid.getAdapter().getView(position, null, grid);
	}

	private void loadGlobalConf() throws Exception {
		// as the start does
		Controller.getInstant().getGlobalConf("", GlobalConfApi.getCallback(RuntimeEnvironment.getApplication()));
		// The global configuration arrives asynchronously, and its zone list being set marks the
		// end.
		AppServer.waitFor(() -> GlobalController.mZoneList != null);
	}

	@Test
	public void sportAreaAndStadiumPreferences() throws Exception {
		loadGlobalConf();
		JsonObject u = loginAs(newTel());
		FondnessSportsActivity sports = Robolectric.buildActivity(FondnessSportsActivity.class).setup().get();
		// The sports grid is expected to fill with five sports.
		AppServer.waitFor(() -> ((GridView) sports.findViewById(R.id.gv_sports_type)).getAdapter().getCount() == 5);
		// With nothing selected, moving on is refused.
		assertEquals("请至少选择一项", toastAfter(() -> sports.findViewById(R.id.base_tv_right).performClick()));
		for (int i = 0; i < 3; i++) {
			cell(sports, R.id.gv_sports_type, i).findViewById(R.id.ci_icon).performClick();
			// Each sport asks for a level in a dialog, and level two is chosen for all three.
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_level_two).performClick();
		}
		// A fourth sport is refused with the at-most-three toast.
		assertEquals("最多选择三项", toastAfter(() -> cell(sports, R.id.gv_sports_type, 3).findViewById(R.id.ci_icon).performClick()));
		sports.findViewById(R.id.base_tv_right).performClick();
		FondnessAreaAndStadiumActivity prefs = next(sports, FondnessAreaAndStadiumActivity.class);

		// areas: Beijing, its first area, that area's second zone
		prefs.findViewById(R.id.tv_area_set).performClick();
		Intent areaReq = started(prefs);
		ExtFondnessAreaActivity areas = Robolectric.buildActivity(ExtFondnessAreaActivity.class, areaReq).setup().get();
		assertEquals("请至少选择一个区域", toastAfter(() -> areas.findViewById(R.id.base_tv_right).performClick()));
		List<EntityBasicItem> cities = GlobalConfApi.getCityList();
		int beijing = 0;
		while (cities.get(beijing).id != 110100) beijing++;
		cell(areas, R.id.gv_city, beijing).findViewById(R.id.cb_city).performClick();
		cell(areas, R.id.gv_area, 0).findViewById(R.id.cb_city).performClick();
		CompoundButton zone = (CompoundButton) cell(areas, R.id.gv_zone, 1).findViewById(R.id.cb_city);
		String zoneName = zone.getText().toString();
		zone.performClick();
		areas.findViewById(R.id.base_tv_right).performClick();
		// The test built the area screen itself, so its result is handed back to the preference
		// screen by hand.
		shadowOf(prefs).receiveResult(areaReq, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());

		// a stadium found near here
		double lat = AppContext.Latitude, lon = AppContext.Longitude;
		AppContext.Latitude = 39.93;
		AppContext.Longitude = 116.45;
		prefs.findViewById(R.id.tv_stadium_add).performClick();
		Intent stadiumReq = started(prefs);
		FondnessStadiumActivity stadium = Robolectric.buildActivity(FondnessStadiumActivity.class, stadiumReq).setup().get();
		type(stadium, R.id.etSearch, "体育馆");
		// Idling lets the search typed above run and fill the list.
		shadowOf(Looper.getMainLooper()).idle();
		AppContext.Latitude = lat;
		AppContext.Longitude = lon;
		ListView found = (ListView) stadium.findViewById(R.id.lv_stadium);
		// Item 1, the second result, is the stadium chosen and checked.
		String name = ((PoiInfo) found.getAdapter().getItem(1)).name;
		assertTrue(name, name.endsWith("体育馆"));
		// Clicking position 1 selects that stadium and sets this screen's result.
		found.performItemClick(null, 1, 0);
		shadowOf(prefs).receiveResult(stadiumReq, shadowOf(stadium).getResultCode(), shadowOf(stadium).getResultIntent());
		prefs.findViewById(R.id.base_tv_right).performClick();
		next(prefs, HomeActivity.class);

		// read back on the next open
		FondnessSportsActivity again = Robolectric.buildActivity(FondnessSportsActivity.class).setup().get();
		AppServer.waitFor(() -> ((GridView) again.findViewById(R.id.gv_sports_type)).getAdapter().getCount() == 5);
		again.findViewById(R.id.base_tv_right).performClick();
		FondnessAreaAndStadiumActivity shown = next(again, FondnessAreaAndStadiumActivity.class);
		// The three chosen sports reach the next screen joined by "||".
		assertEquals(3, shown.getIntent().getStringExtra("train_type").split("\\|\\|").length);
		assertTrue(StartTest.text(shown.findViewById(R.id.ll_city_and_area)).contains(zoneName));
		assertTrue(StartTest.text(shown.findViewById(R.id.ll_stadium)).contains(name));
	}

	@Test
	public void fondnessAreaOpensWithAreas() throws Exception {
		loginAs(newTel());
		FondnessAreaActivity area = Robolectric.buildActivity(FondnessAreaActivity.class).setup().get();
		AppServer.waitFor(() -> ((GridView) area.findViewById(R.id.gv_city)).getAdapter().getCount() > 0);
		// Position 1 in the city grid is expected to be Shanghai.
		View shanghai = cell(area, R.id.gv_city, 1);
		assertEquals("上海", ((TextView) shanghai.findViewById(R.id.cb_city)).getText().toString());
		shanghai.findViewById(R.id.cb_city).performClick();
		// Choosing a city loads its areas, and two are expected.
		AppServer.waitFor(() -> ((GridView) area.findViewById(R.id.gv_area)).getAdapter().getCount() == 2);
		View pudong = cell(area, R.id.gv_area, 0);
		assertEquals("浦东新区", ((TextView) pudong.findViewById(R.id.cb_area)).getText().toString());
		pudong.findViewById(R.id.cb_area).performClick();
		area.findViewById(R.id.base_tv_right).performClick();
		// The result is the city, three spaces, the area, and then a semicolon.
		assertEquals("上海   浦东新区;", shadowOf(area).getResultIntent().getStringExtra("CITY_AND_AREA"));
	}

	@Test
	public void settingsAndAbout() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AlarmManager alarms = (AlarmManager) setting.getSystemService(Context.ALARM_SERVICE);
		CheckBox push = (CheckBox) setting.findViewById(R.id.cb_message);
		// Setting it checked first makes the click turn push off, which stores "false" and leaves
		// no alarm scheduled.
		push.setChecked(true);
		push.performClick();
		assertEquals("false", setting.getSharedPreferences("globalsetting", 0).getString("setting_message", null));
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		push.performClick();
		assertEquals("true", setting.getSharedPreferences("globalsetting", 0).getString("setting_message", null));
		// Turning push back on schedules an alarm whose pending intent starts PollingService.
		Intent polling = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(PollingService.class.getName(), polling.getComponent().getClassName());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Reborn 1.2.2", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
		// A file in the cache directory shows that cleaning deletes what is there.
		File junk = new File(about.getCacheDir(), "junk.tmp");
		assertTrue(junk.createNewFile());
		assertEquals("已清理缓存", toastAfter(() -> about.findViewById(R.id.rl_clean_ache).performClick()));
		assertFalse(junk.exists());
		assertEquals(GuideActivity.class.getName(), opens(about, about.findViewById(R.id.rl_welcome)));
		assertEquals(H5Activity.class.getName(), opens(about, about.findViewById(R.id.rl_agreement)));
		// With the server's version unchanged, the check reports that this is already the latest
		// version.
		assertEquals("已经是最新版本", toastAfter(() -> about.findViewById(R.id.rl_check_update).performClick()));

		// a newer version the app must take
		JsonObject version = server.seed.getAsJsonObject("version");
		JsonObject kept = version.deepCopy();
		try {
			version.addProperty("version", "1.2.3");
			version.addProperty("version_code", 3);
			// With must_update "1" the update dialog's negative button reads exit, and pressing it
			// finishes the about screen.
			version.addProperty("must_update", "1");
			about.findViewById(R.id.rl_check_update).performClick();
			AppServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("软件更新", shadowOf(update).getTitle());
			assertEquals("退出", update.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
			update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			assertTrue(about.isFinishing());
		} finally {
			// Each original value is put back, so later checks see the seeded version.
			for (String k : kept.keySet()) {
				version.add(k, kept.get(k));
			}
		}
	}
}
