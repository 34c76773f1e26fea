package com.selvirix.vallavan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvirix.vallavan.AppServer;
import com.selvirix.vallavan.frgt.RebornFragment;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.mineledong.NotificationsActivity;
import com.selvirix.vallavan.ui.punch.FoodPunchActivity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.HttpTools;
import com.vallavan.reborn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PunchTest {

	private static int nextTel = 1;
	private ApiServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = AppServer.get();
		System.setProperty("vallavan.oss", server.baseUrl());
		app = RuntimeEnvironment.getApplication();
		HttpTools.getInstance().clearCookies();
		Constant.ISLOGIN = false;
		app.getSharedPreferences("CONSTANT", 0).edit().putInt("prefPreviousVersion", 2).putBoolean("FIRST", true).commit();
		app.getSharedPreferences("globalsetting", 0).edit().putString("saveCity", "110100").commit();
	}

	// A new signed-in user with basic info and body data set
	private JsonObject user() {
		JsonObject u = server.newUser(String.format("1370000%04d", nextTel++));
		u.addProperty("state", "1");
		u.addProperty("body_state", 1);
		u.addProperty("height", "165");
		u.addProperty("weight", "60");
		String uid = u.get("uid").getAsString();
		server.sessions.put("sid-punch-" + uid, uid);
		app.getSharedPreferences("CONSTANT", 0).edit().putString("uid", uid).putString("sid", "sid-punch-" + uid).commit();
		return u;
	}

	static String text(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	private RebornFragment reborn(HomeActivity home) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof RebornFragment) return (RebornFragment) f;
		}
		throw new AssertionError("no Reborn tab");
	}

	// Home on tab 0, once the dashboard shows
	private RebornFragment dashboard(final String shows) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final RebornFragment f = reborn(home);
		AppServer.waitFor(() -> f.getView() != null && text(f.getView()).contains(shows));
		return f;
	}

	// The row of today's plan whose text holds the name
	private View planRow(RebornFragment f, String name) {
		ViewGroup rows = (ViewGroup) f.getView().findViewById(R.id.container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (text(rows.getChildAt(i)).contains(name)) return rows.getChildAt(i);
		}
		throw new AssertionError("no row " + name);
	}

	private ShadowActivity.IntentForResult started(RebornFragment f) {
		return shadowOf(f.getActivity()).getNextStartedActivityForResult();
	}

	@Test
	public void dashboardShowsTodayAndOpensWhatItNames() throws Exception {
		Constant.ISLOGIN = false;
		app.getSharedPreferences("CONSTANT", 0).edit().remove("uid").remove("sid").commit();
		RebornFragment guest = dashboard("");
		AppServer.waitFor(() -> guest.getView().findViewById(R.id.def_img) != null && guest.getView().findViewById(R.id.def_img).hasOnClickListeners());
		guest.getView().findViewById(R.id.def_img).performClick();
		Intent h5 = shadowOf(guest.getActivity()).getNextStartedActivity();
		assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());

		JsonObject u = user();
		JsonObject msg = server.messages.get(0).deepCopy();
		msg.addProperty("uid", u.get("uid").getAsString());
		msg.addProperty("title", "午餐记得拍照打卡");
		server.messages.add(msg);
		RebornFragment f = dashboard("今日饮食");
		String shown = text(f.getView());
		assertTrue(shown, shown.contains("午餐记得拍照打卡") && shown.contains("有氧运动30分钟") && shown.contains("午餐"));

		shadowOf((GridView) f.getView().findViewById(R.id.today_food)).performItemClick(1);
		ShadowActivity.IntentForResult food = started(f);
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
}
