/*
 * Drives the app's daily punch flows end to end under Robolectric against the ApiServer: the
 * dashboard tab, meal and exercise punches with picture or recorded-video upload, the body-data
 * prompt, the sync switch and two device bindings. user() creates a server-side user and writes
 * its uid and sid to the CONSTANT preferences so the next start is signed in; dashboard() then
 * runs Splash into Home, stores the Home controller that back() later pauses and resumes, and
 * returns the RebornFragment. Started activities are captured from the shadows and built from
 * their intents, and assertions check toasts, dashboard text and the server's records.
 */
package com.selvirix.vallavan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.eldevik.strength.auth.AuthActivity;
import com.eldevik.strength.auth.AuthStrength;
import com.google.gson.JsonObject;
import com.prironor.photopicker.PhotoPickerActivity;
import com.selvirix.vallavan.AppServer;
import com.selvirix.vallavan.frgt.RebornFragment;
import com.selvirix.vallavan.frgt.SquareFragment;
import com.selvirix.vallavan.lib.ui.UploadPicLinerLayout;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.mineledong.CompleteInfoActivity;
import com.selvirix.vallavan.ui.mineledong.NotificationsActivity;
import com.selvirix.vallavan.ui.punch.CustomizePunchFoodActivity;
import com.selvirix.vallavan.ui.punch.FoodPunchActivity;
import com.selvirix.vallavan.ui.punch.SelectPunchFoodActivity;
import com.selvirix.vallavan.util.AliUtil;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.HttpTools;
import com.vallavan.reborn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PunchTest {

	/**
	 * Shared by the tests so each user() call takes a fresh phone number; photo() also uses it to
	 * name its file.
	 */
	private static int nextTel = 1;
	private ApiServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = AppServer.get();
		// Points the upload client's OSS endpoint at the server; a meal test overrides it to force
		// a failed upload, and addPicture restores it.
		System.setProperty(VODUploadClient.OSS_PROPERTY, server.baseUrl());
		app = RuntimeEnvironment.getApplication();
		HttpTools.getInstance().clearCookies();
		Constant.ISLOGIN = false;
		// These preference values are rewritten before every test so each starts from the same
		// stored state, whatever the last test left.
		app.getSharedPreferences("CONSTANT", 0).edit().putInt("prefPreviousVersion", 2).putBoolean("FIRST", true).commit();
		app.getSharedPreferences("globalsetting", 0).edit().putString("saveCity", "110100").commit();
	}

	// A new signed-in user with basic info and body data set
	private JsonObject user() {
		// With nextTel at 1 the number is 13700000001. Edits to the returned object reach the
		// server's record, which later tests rely on when they change body_state or mi_step.
		JsonObject u = server.newUser(String.format("1370000%04d", nextTel++));
		u.addProperty("state", "1");
		u.addProperty("body_state", 1);
		u.addProperty("height", "165");
		u.addProperty("weight", "60");
		String uid = u.get("uid").getAsString();
		// Registering the sid on the server and writing the same uid and sid to the preferences
		// lets the app start signed in without the login screen.
		server.sessions.put("sid-punch-" + uid, uid);
		app.getSharedPreferences("CONSTANT", 0).edit().putString("uid", uid).putString("sid", "sid-punch-" + uid).commit();
		return u;
	}

	private static String text(View v) {
		return StartTest.text(v);
	}

	private RebornFragment reborn(HomeActivity home) {
		// Returns the first RebornFragment among Home's fragments, failing the test if the tab was
		// never added.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof RebornFragment) return (RebornFragment) f;
		}
		throw new AssertionError("no Reborn tab");
	}

	/**
	 * Set by each dashboard() call and used by back() and the binding tests to pause and resume
	 * Home; null until a dashboard has been opened.
	 */
	private ActivityController<HomeActivity> home;

	// The start (Splash, then Home) on tab 0, once the dashboard shows
	private RebornFragment dashboard(final String shows) throws Exception {
		final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		// Splash moves on by itself; the polled shadow hands back the intent it started, and Home
		// is built from that intent so it gets the same extras.
		AppServer.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup();
		final RebornFragment f = reborn(home.get());
		// An empty shows matches any loaded view, which is how the guest dashboard is awaited.
		AppServer.waitFor(() -> f.getView() != null && text(f.getView()).contains(shows));
		return f;
	}

	// Back on tab 0 from a punch: Home resumes and the dashboard reloads, until today's points are these
	private void back(final RebornFragment f, final String points) throws Exception {
		// Pausing and resuming Home makes the dashboard reload; the wait ends once the second
		// child of the first banner item reads the expected points.
		home.pause().resume();
		AppServer.waitFor(() -> points.equals(((TextView) ((ViewGroup) f.getView().findViewById(R.id.banner_item_0)).getChildAt(1)).getText().toString()));
	}

	// Waits, letting the main looper's clock run too, for what the app posts with a delay
	private static void later(Callable<Boolean> condition) throws Exception {
		AppServer.waitFor(() -> {
			// Each poll advances the paused main looper by 100 ms, so work the app posts with a
			// delay gets to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.call();
		});
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// A picture in the gallery
	private String photo() throws Exception {
		File file = new File(app.getCacheDir(), "meal" + nextTel + ".png");
		FileOutputStream out = new FileOutputStream(file);
		// A 40 by 30 PNG is enough to be picked and uploaded; its pixels are never checked.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	private static boolean tokenReady() throws Exception {
		// Reads AliUtil's private accessKeyId by reflection; a non-null value shows the upload
		// credentials have arrived, which the upload tests wait for.
		Field key = AliUtil.class.getDeclaredField("accessKeyId");
		key.setAccessible(true);
		return key.get(AliUtil.getInstant()) != null;
	}

	// Slot 0 of the punch's pictures: gallery, one picture, uploaded
	private String addPicture(final FoodPunchActivity punch) throws Exception {
		final UploadPicLinerLayout pics = (UploadPicLinerLayout) punch.findViewById(R.id.upload_pic_container);
		// Clicking slot 0 opens the source dialog, whose photo button must start
		// PhotoPickerActivity for a result.
		pics.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_photo).performClick();
		AppServer.waitFor(PunchTest::tokenReady);
		ShadowActivity.IntentForResult pick = shadowOf(punch).getNextStartedActivityForResult();
		assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo());
		// The picker's answer is delivered by hand as a picker_result list holding the one new
		// file path.
		shadowOf(punch).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
		// Only when a test has pointed the endpoint elsewhere: after the first try fails the
		// endpoint is restored so the retry reaches the server.
		if (!server.baseUrl().equals(System.getProperty(VODUploadClient.OSS_PROPERTY))) {
			// the first try fails before the main looper hears of it
			Thread.sleep(1000);
			System.setProperty(VODUploadClient.OSS_PROPERTY, server.baseUrl());
		}
		// getPicList returns a String that stays empty until the upload finishes; callers join the
		// returned name to a bucket path to look it up in server.files.
		later(() -> !pics.getPicList().isEmpty());
		return pics.getPicList();
	}

	// The row of today's plan whose text holds the name
	private View planRow(RebornFragment f, String name) {
		// Returns the first row under R.id.container whose text contains name, so a name found in
		// two rows picks the upper one.
		ViewGroup rows = (ViewGroup) f.getView().findViewById(R.id.container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (text(rows.getChildAt(i)).contains(name)) return rows.getChildAt(i);
		}
		throw new AssertionError("no row " + name);
	}

	private ShadowActivity.IntentForResult started(RebornFragment f) {
		// Read from the host activity, so each call consumes the next intent that activity
		// recorded.
		return shadowOf(f.getActivity()).getNextStartedActivityForResult();
	}

	@Test
	public void dashboardShowsTodayAndOpensWhatItNames() throws Exception {
		Constant.ISLOGIN = false;
		// With no uid or sid stored the dashboard loads as a guest, and its default image opens
		// H5Activity once its listener is set.
		app.getSharedPreferences("CONSTANT", 0).edit().remove("uid").remove("sid").commit();
		RebornFragment guest = dashboard("");
		AppServer.waitFor(() -> guest.getView().findViewById(R.id.def_img) != null && guest.getView().findViewById(R.id.def_img).hasOnClickListeners());
		guest.getView().findViewById(R.id.def_img).performClick();
		Intent h5 = shadowOf(guest.getActivity()).getNextStartedActivity();
		assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());

		JsonObject u = user();
		// A copy of the first server message, given this user's uid and a new title, must appear
		// on the signed-in dashboard.
		JsonObject msg = server.messages.get(0).deepCopy();
		msg.addProperty("uid", u.get("uid").getAsString());
		msg.addProperty("title", "午餐记得拍照打卡");
		server.messages.add(msg);
		RebornFragment f = dashboard("今日饮食");
		String shown = text(f.getView());
		assertTrue(shown, shown.contains("午餐记得拍照打卡") && shown.contains("有氧运动30分钟") && shown.contains("午餐"));

		shadowOf((GridView) f.getView().findViewById(R.id.today_food)).performItemClick(1);
		ShadowActivity.IntentForResult food = started(f);
		// Fragment requests keep their code in the low 16 bits, the support library using the
		// upper bits to route the result; meal item 1 gives code 20 and type 2, the exercise row
		// gives 30.
		assertEquals(20, food.requestCode & 0xffff);
		assertEquals("2", food.intent.getStringExtra("type"));
		assertTrue(food.intent.getBooleanExtra("isFood", false));

		planRow(f, "有氧运动30分钟").findViewById(R.id.tv_action).performClick();
		ShadowActivity.IntentForResult exercise = started(f);
		assertEquals(30, exercise.requestCode & 0xffff);
		assertTrue(exercise.intent.getBooleanExtra("isExercise", false));

		f.getView().findViewById(R.id.tv_more_top_msg).performClick();
		assertEquals(NotificationsActivity.class.getName(), shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mealPunchWithFoodAndPictureShowsDone() throws Exception {
		JsonObject u = user();
		RebornFragment f = dashboard("今日饮食");
		GridView meals = (GridView) f.getView().findViewById(R.id.today_food);
		shadowOf(meals).performItemClick(1);
		// The controller is kept so the custom food can later reach this same activity through
		// newIntent.
		ActivityController<FoodPunchActivity> pc = Robolectric.buildActivity(FoodPunchActivity.class, started(f).intent).setup();
		FoodPunchActivity punch = pc.get();
		punch.findViewById(R.id.tv_submit).performClick();
		assertEquals("请添加食物", toast());

		punch.findViewById(R.id.tv_add_food).performClick();
		SelectPunchFoodActivity select = Robolectric.buildActivity(SelectPunchFoodActivity.class, shadowOf(punch).getNextStartedActivity()).setup().get();
		ListView list = (ListView) select.findViewById(R.id.list);
		// Headers or footers wrap the adapter, so it is unwrapped before counting the three food
		// rows.
		ListAdapter foods = list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		assertEquals(3, foods.getCount());
		// Row 0 is refused with a name prompt; row 1 opens the custom food screen.
		foods.getView(0, null, list).findViewById(R.id.iv_addfood).performClick();
		assertEquals("请填写食物名称！", toast());
		foods.getView(1, null, list).findViewById(R.id.iv_addfood).performClick();

		CustomizePunchFoodActivity custom = Robolectric.buildActivity(CustomizePunchFoodActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
		custom.findViewById(R.id.tv_sure).performClick();
		assertEquals("请填写食物份量！", toast());
		// The quantity check refuses non-numeric text and 30 and accepts 1.5; 1.5 portions then
		// show as 345 kcal, that is 230 per portion.
		EditText part = (EditText) custom.findViewById(R.id.bi_quantity).findViewById(R.id.value_item);
		part.setText("一份");
		custom.findViewById(R.id.tv_sure).performClick();
		assertEquals("请填写合理的份量", toast());
		part.setText("30");
		custom.findViewById(R.id.tv_sure).performClick();
		assertEquals("请填写合理的份量", toast());
		part.setText("1.5");
		custom.findViewById(R.id.tv_sure).performClick();
		// The chosen food comes back as a new intent to the existing punch, not as an activity
		// result.
		pc.newIntent(shadowOf(custom).getNextStartedActivity());
		assertTrue(text(punch.findViewById(R.id.ll_show_addedfood)).contains("米饭 1.5份 345大卡"));
		punch.findViewById(R.id.tv_submit).performClick();
		assertEquals("请至少上传一张图片", toast());

		// a failed upload is tried again
		System.setProperty(VODUploadClient.OSS_PROPERTY, "http://127.0.0.1:1");
		String pic = addPicture(punch);
		// The picture is stored under /vallavan100-oss/ followed by the name from getPicList.
		assertTrue(server.files.containsKey("/vallavan100-oss/" + pic));
		punch.findViewById(R.id.ll_punch_tips).performClick();
		// This option in the tips dialog sets the text shown in tv_people.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_male).performClick();
		assertEquals("同班同学", ((TextView) punch.findViewById(R.id.tv_people)).getText().toString());
		punch.findViewById(R.id.tv_submit).performClick();
		AppServer.waitFor(punch::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(punch).getResultCode());
		// Index 0 is the first topic posted, this punch, made by this user with the uploaded
		// picture and show_attr 1.
		JsonObject post = server.topics.get(0);
		assertEquals(u.get("uid").getAsString(), post.get("user_id").getAsString());
		assertTrue(post.get("pic_list").getAsString().endsWith("/vallavan100-oss/" + pic));
		assertEquals(1, post.get("show_attr").getAsInt());

		// One meal punch brings today's points to 5; the same meal then opens H5Activity instead
		// of a new punch.
		back(f, "5");
		shadowOf(meals).performItemClick(1);
		assertEquals(H5Activity.class.getName(), shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	// The phone's recorder: Robolectric's, and stopping leaves the clip in its output file
	@Implements(MediaRecorder.class)
	public static class RecordingMediaRecorder extends ShadowMediaRecorder {
		/**
		 * Writing four bytes to the output path on stop gives the video upload a real file to
		 * send; an IOException becomes an unchecked failure.
		 */
		@Implementation
		@Override
		protected void stop() {
			super.stop();
			try {
				FileOutputStream out = new FileOutputStream(getOutputPath());
				out.write("clip".getBytes());
				out.close();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void touch(View v, int action) {
		// A touch at (5,5) with zero times; callers send DOWN then UP to press and release the
		// record button.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
	}

	@Test
	@Config(shadows = RecordingMediaRecorder.class)
	public void exercisePunchesTextAndRecordedVideo() throws Exception {
		user();
		RebornFragment f = dashboard("有氧运动30分钟");
		planRow(f, "有氧运动30分钟").findViewById(R.id.tv_action).performClick();
		FoodPunchActivity punch = Robolectric.buildActivity(FoodPunchActivity.class, started(f).intent).setup().get();
		// An exercise punch is refused until an intensity is picked; the second radio option plus
		// some text is enough.
		punch.findViewById(R.id.tv_submit).performClick();
		assertEquals("请选择运动强度", toast());
		((RadioButton) ((RadioGroup) punch.findViewById(R.id.rg_food_time)).getChildAt(1)).setChecked(true);
		((EditText) punch.findViewById(R.id.content)).setText("慢跑5公里");
		punch.findViewById(R.id.tv_submit).performClick();
		AppServer.waitFor(punch::isFinishing);
		// After the punch today's points read 5 and the row shows done instead of its punch
		// action.
		back(f, "5");
		assertFalse(text(planRow(f, "有氧运动30分钟")).contains("打卡"));
		assertTrue(text(planRow(f, "有氧运动30分钟")).contains("已完成"));

		planRow(f, "加练打卡").findViewById(R.id.tv_action).performClick();
		punch = Robolectric.buildActivity(FoodPunchActivity.class, started(f).intent).setup().get();
		punch.findViewById(R.id.tv_submit).performClick();
		assertEquals("请填写做了什么运动！", toast());
		((EditText) punch.findViewById(R.id.et_exercise)).setText("跳绳");
		punch.findViewById(R.id.tv_submit).performClick();
		assertEquals("请填写做了多长时间！", toast());
		((EditText) punch.findViewById(R.id.et_time)).setText("20分钟");

		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera 0 is registered as back-facing with a 480p profile so the recorder dialog finds a
		// camera and a profile to record with.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
				ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
		UploadPicLinerLayout pics = (UploadPicLinerLayout) punch.findViewById(R.id.upload_pic_container);
		pics.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_video).performClick();
		AppServer.waitFor(PunchTest::tokenReady);
		Dialog recorder = ShadowDialog.getLatestDialog();
		// The record button has no width until the dialog is laid out, which needs the looper to
		// run.
		later(() -> recorder.findViewById(R.id.vid_btn).getWidth() > 0);
		SurfaceView camera = (SurfaceView) recorder.findViewById(R.id.camera_surface);
		// Calling surfaceCreated by hand on each registered callback lets the recorder set up its
		// preview before the button is pressed.
		for (SurfaceHolder.Callback c : shadowOf(camera).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(camera.getHolder());
		touch(recorder.findViewById(R.id.vid_btn), MotionEvent.ACTION_DOWN);
		touch(recorder.findViewById(R.id.vid_btn), MotionEvent.ACTION_UP);
		later(() -> !pics.getPicList().isEmpty());
		String clip = pics.getPicList();
		assertTrue(server.files.containsKey("/vallavan-v/" + clip));

		punch.findViewById(R.id.tv_submit).performClick();
		AppServer.waitFor(punch::isFinishing);
		// The posted content joins exercise and time with a space, and the video is stored under
		// /vallavan-v/.
		assertEquals("跳绳 20分钟", server.topics.get(0).get("content").getAsString());
		assertTrue(server.topics.get(0).get("video").getAsString().endsWith("/vallavan-v/" + clip));
		// A second punch adds another 5, so today's points become 10.
		back(f, "10");
		assertTrue(text(planRow(f, "加练打卡")).contains("已完成"));

		// the clip opens from the square
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A fresh Home is opened on the square tab, where the post's video area must start a
		// player whose video_uri ends with the uploaded path.
		again.findViewById(R.id.coach_discovery).performClick();
		View square = SquareTest.tab(again, SquareFragment.class);
		AppServer.waitFor(() -> SquareTest.post(square, "跳绳 20分钟") != null);
		SquareTest.post(square, "跳绳 20分钟").findViewById(R.id.vid_layout).performClick();
		later(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertTrue(shadowOf(again).getNextStartedActivity().getStringExtra("video_uri").endsWith("/vallavan-v/" + clip));
	}

	@Test
	public void mealPunchAsksForBodyDataFirst() throws Exception {
		JsonObject u = user();
		// Clearing body_state, height and weight makes the profile incomplete, so the meal punch
		// sends the user to CompleteInfoActivity.
		u.addProperty("body_state", 0);
		u.addProperty("height", "");
		u.addProperty("weight", "");
		RebornFragment f = dashboard("今日饮食");
		GridView meals = (GridView) f.getView().findViewById(R.id.today_food);
		shadowOf(meals).performItemClick(0);
		// finishing in onCreate, it goes no further
		FoodPunchActivity punch = Robolectric.buildActivity(FoodPunchActivity.class, started(f).intent).create().get();
		assertTrue(punch.isFinishing());
		CompleteInfoActivity info = Robolectric.buildActivity(CompleteInfoActivity.class, shadowOf(punch).getNextStartedActivity()).setup().get();
		info.findViewById(R.id.submit).performClick();
		assertEquals(info.getString(R.string.modify_warn), toast());

		// With the female option and the weight wheel at index 20, the server record ends with
		// gender 2, weight 55, height 170 and body_state 1.
		info.findViewById(R.id.img_girl).performClick();
		((WheelView) ((ViewGroup) info.findViewById(R.id.wheel_container_weight)).getChildAt(2)).setCurrentItem(20);
		info.findViewById(R.id.submit).performClick();
		// later lets the looper clock run while waiting for the form to close.
		later(info::isFinishing);
		assertEquals("数据更新成功！", toast());
		assertEquals("2", u.get("gender").getAsString());
		assertEquals("55", u.get("weight").getAsString());
		assertEquals("170", u.get("height").getAsString());
		assertEquals(1, u.get("body_state").getAsInt());

		shadowOf(meals).performItemClick(0);
		punch = Robolectric.buildActivity(FoodPunchActivity.class, started(f).intent).setup().get();
		assertFalse(punch.isFinishing());
	}

	// An app on the phone
	private void installed(String pkg, int version) {
		// Registers a package with this name and versionCode in the shadow package manager, so the
		// app's install and version checks see it.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void syncToMomentsIsKeptAndThePunchStillSucceeds() throws Exception {
		user();
		RebornFragment f = dashboard("加练打卡");
		planRow(f, "加练打卡").findViewById(R.id.tv_action).performClick();
		FoodPunchActivity punch = Robolectric.buildActivity(FoodPunchActivity.class, started(f).intent).setup().get();
		View sync = punch.findViewById(R.id.sync_friends);
		// The switch starts selected and each click flips prefSyncFriends in the CONSTANT
		// preferences.
		assertTrue(sync.isSelected());
		sync.performClick();
		assertFalse(app.getSharedPreferences("CONSTANT", 0).getBoolean("prefSyncFriends", true));
		sync.performClick();
		assertTrue(app.getSharedPreferences("CONSTANT", 0).getBoolean("prefSyncFriends", false));

		// WeChat is on the phone; its SDK (the stand-in) answers as not installed
		installed("com.tencent.mm", 1);
		((EditText) punch.findViewById(R.id.et_exercise)).setText("游泳");
		((EditText) punch.findViewById(R.id.et_time)).setText("30分钟");
		((EditText) punch.findViewById(R.id.content)).setText("游了1000米");
		// Even with sync on and the package installed, the punch must finish with RESULT_OK;
		// content, exercise and time are joined with spaces.
		punch.findViewById(R.id.tv_submit).performClick();
		AppServer.waitFor(punch::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(punch).getResultCode());
		assertEquals("游了1000米 游泳 30分钟", server.topics.get(0).get("content").getAsString());
	}

	// WeCoach hands its answer to this app's AuthActivity
	private AuthActivity weCoachAnswers(String errno, String token) throws Exception {
		// Sends errno and access_token to AuthActivity in an intent, runs it and waits until it
		// finishes.
		Intent answer = new Intent(app, AuthActivity.class).putExtra("errno", errno).putExtra("access_token", token);
		AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, answer).setup().get();
		AppServer.waitFor(auth::isFinishing);
		return auth;
	}

	@Test
	public void weCoachRowBindsThroughTheWeCoachApp() throws Exception {
		JsonObject u = user();
		RebornFragment f = dashboard("WeCoach力量训练");
		planRow(f, "WeCoach力量训练").findViewById(R.id.tv_bind_now).performClick();
		// Without the com.eldevik.strength package the bind button only shows an install prompt.
		assertEquals("请先安装WeCoach", toast());

		installed("com.eldevik.strength", 10600);
		// Once installed, binding starts that package's AuthActivity for a result, and the request
		// code is compared whole to AuthStrength.AuthRequestCode.
		planRow(f, "WeCoach力量训练").findViewById(R.id.tv_bind_now).performClick();
		ShadowActivity.IntentForResult auth = started(f);
		assertEquals(AuthStrength.AuthRequestCode, auth.requestCode);
		assertEquals("com.eldevik.strength.auth.AuthActivity", auth.intent.getComponent().getClassName());

		// A nonzero errno fails and an empty token is rejected; only the token the server issues
		// for this uid binds, setting is_wecoach on client and server.
		weCoachAnswers("1", "");
		assertEquals("授权失败！", toast());
		weCoachAnswers("0", "");
		assertEquals("WeCoach授权无效", toast());
		weCoachAnswers("0", "wecoach-token-" + u.get("uid").getAsString());
		assertEquals("绑定WeCoach成功！", toast());
		assertEquals(1, AppContext.getInstance().userInfo.is_wecoach);
		assertEquals(1, u.get("is_wecoach").getAsInt());
		home.pause().resume();
		AppServer.waitFor(() -> !text(planRow(f, "WeCoach力量训练")).contains("立即绑定"));
	}

	@Test
	public void miBandSignInIsCancelledAndABoundBandRefreshesItsSteps() throws Exception {
		JsonObject u = user();
		final RebornFragment f = dashboard("每日一万步");
		// The bind button's sign-in ends in a cancelled-authorization toast, which may arrive
		// later, hence the wait.
		planRow(f, "每日一万步").findViewById(R.id.tv_bind_now).performClick();
		AppServer.waitFor(() -> "已取消小米账号授权".equals(toast()));

		// a band bound to this user, with the steps it counted
		u.addProperty("is_mi_band", 1);
		// Marking the server record as bound with 6000 steps shows on the row after a reload.
		u.addProperty("mi_step", 6000);
		home.pause().resume();
		AppServer.waitFor(() -> text(planRow(f, "每日一万步")).contains("今日已走6000步"));
		u.addProperty("mi_step", 9500);
		// Clicking the row's action fetches the steps again, so 9500 appears without a reload,
		// shown with ×9.
		planRow(f, "每日一万步").findViewById(R.id.tv_action).performClick();
		AppServer.waitFor(() -> text(planRow(f, "每日一万步")).contains("今日已走9500步"));
		assertTrue(text(planRow(f, "每日一万步")).contains("×9"));
	}
}
