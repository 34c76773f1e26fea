/*
 * Robolectric tests that drive the app from SplashActivity into HomeActivity against the ApiServer
 * obtained from AppServer.get(). setUp clears cookies and the static login flag so each test
 * starts logged out. The laterRun and loggedIn helpers seed SharedPreferences and server sessions,
 * so they must run before an activity is built. Screens started with startActivity are not
 * launched by Robolectric, so next and opened read the started intents from the shadows and build
 * those screens by hand. Checks that depend on server answers poll through AppServer.waitFor.
 */
package com.selvirix.vallavan.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.selvirix.vallavan.AppServer;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.frgt.MyVallavanFragment;
import com.selvirix.vallavan.frgt.RebornFragment;
import com.selvirix.vallavan.frgt.SquareFragment;
import com.selvirix.vallavan.service.PollingService;
import com.selvirix.vallavan.ui.mineledong.SelectCityActivity;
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

import java.time.Duration;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private ApiServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = AppServer.get();
		app = RuntimeEnvironment.getApplication();
		HttpTools.getInstance().clearCookies();
		// Constant.ISLOGIN is static and outlives a single test, so it is reset here.
		Constant.ISLOGIN = false;
	}

	// A later run: the guide was seen and a city saved
	private void laterRun(String city) {
		app.getSharedPreferences("CONSTANT", 0).edit().putInt("prefPreviousVersion", 2).putBoolean("FIRST", true).commit();
		// The city is stored as a code string such as "110100"; noSavedCityPicksOne shows that
		// without it Home opens SelectCityActivity.
		app.getSharedPreferences("globalsetting", 0).edit().putString("saveCity", city).commit();
	}

	private void loggedIn() {
		// The server learns session "sid-start" for uid 10001, and the same pair is put in the
		// app's prefs so the two sides match.
		server.sessions.put("sid-start", "10001");
		app.getSharedPreferences("CONSTANT", 0).edit().putString("uid", "10001").putString("sid", "sid-start").commit();
	}

	// Runs Splash until it opens the next screen, and returns that screen
	private Activity next(Activity from) throws Exception {
		final Activity a = from;
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda store the intent, since a lambda can only capture
		// effectively final locals; polling covers a splash that starts its next screen after a
		// delay.
		AppServer.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		// The target class comes from the intent's component and is built with that same intent,
		// so any extras reach the new screen.
		return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
	}

	static String text(View v) {
		StringBuilder sb = new StringBuilder();
		// A view that is not visible adds nothing, and neither do its children, so the text is
		// only what is on screen.
		if (v.getVisibility() != View.VISIBLE) return "";
		// Each piece of text ends with '|', so a visible group holding "A" and "B" gives "A|B|";
		// buttons count too because they are TextViews.
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	private String tab(Activity home, Class<?> fragment) {
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			// The class must match exactly, and a fragment not in the manager gives null.
			if (f.getClass() == fragment) return text(f.getView());
		}
		return null;
	}

	@Test
	public void startReachesHomeWithTabsFromServer() throws Exception {
		laterRun("110100");
		loggedIn();
		final Activity home = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(HomeActivity.class, home.getClass());
		// The wait ends only when all three tabs show their expected text at once, one of them the
		// content of the server's first topic.
		AppServer.waitFor(() -> tab(home, MyVallavanFragment.class).contains("林小跑")
				&& tab(home, SquareFragment.class).contains(server.topics.get(0).get("content").getAsString())
				&& tab(home, RebornFragment.class).contains("今日减脂"));
		// userInfo.uid is a string, so the number is turned into "10001" before comparing.
		assertEquals(10001 + "", AppContext.getInstance().userInfo.uid);
	}

	// The screen of that class that Home opens in its first 3 s
	private Intent opened(Activity home, Class<?> screen) {
		// Advancing the main looper 3 s of fake time lets Home's delayed starts fire; the loop
		// then drains the started intents, skips other screens and returns the first match.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
			if (i.getComponent().getClassName().equals(screen.getName())) return i;
		}
		return null;
	}

	@Test
	public void firstRunOpensGuide() throws Exception {
		// No prefs are seeded, so this counts as a first run.
		Activity home = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertNotNull(opened(home, GuideActivity.class));
	}

	@Test
	public void noSavedCityPicksOne() throws Exception {
		// The guide is marked as seen but no saveCity is stored.
		app.getSharedPreferences("CONSTANT", 0).edit().putInt("prefPreviousVersion", 2).putBoolean("FIRST", true).commit();
		Activity home = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		Intent pick = opened(home, SelectCityActivity.class);
		final SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
		final GridView grid = (GridView) city.findViewById(R.id.gridview);
		// The wait ends when the server's city list has loaded into the grid with four entries.
		AppServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		// Clicking position 1 must store code 310100, as a string in prefs and as an int in
		// GlobalController.mCitiID.
		shadowOf(grid).performItemClick(1);
		assertEquals("310100", app.getSharedPreferences("globalsetting", 0).getString("saveCity", null));
		assertEquals(310100, GlobalController.mCitiID);
	}

	@Test
	public void homeStartsPollingThatNotifiesPushedMessages() throws Exception {
		laterRun("110100");
		loggedIn();
		next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent holds the intent Home scheduled, and its shadow gives that
		// intent back.
		Intent polling = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(PollingService.class.getName(), polling.getComponent().getClassName());

		// The service is built and started by hand with flags 0 and start id 1, since nothing runs
		// it on its own.
		Robolectric.buildService(PollingService.class, polling).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The wait ends when exactly one notification has been posted for the pushed message.
		AppServer.waitFor(() -> shadowOf(manager).size() == 1);
		assertEquals("欢迎加入减脂计划", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
	}

	@Test
	public void homeKeepsTheChosenTabOnResume() throws Exception {
		laterRun("110100");
		loggedIn();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// The click picks a tab, and the full pause-to-resume cycle must leave the pager on page 2
		// with that tab still selected.
		home.get().findViewById(R.id.coach_frg_mine).performClick();
		home.pause().stop().restart().start().resume();
		ViewPager pager = (ViewPager) home.get().findViewById(R.id.viewpager);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(home.get().findViewById(R.id.coach_frg_mine).isSelected());
	}
}
