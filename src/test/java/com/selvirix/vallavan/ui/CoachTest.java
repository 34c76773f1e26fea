package com.selvirix.vallavan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.selvirix.vallavan.AppServer;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.ui.common.FavCouchActivity;
import com.selvirix.vallavan.ui.course.CoureDetailFixedTimeLocationActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetail2Activity;
import com.selvirix.vallavan.ui.findcoach.EvaluateActivity;
import com.selvirix.vallavan.ui.findcoach.FixedPlaceListActivity;
import com.selvirix.vallavan.ui.findcoach.FixedPlaceMapActivity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.HttpTools;
import com.vallavan.reborn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoachTest {

	private ApiServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = AppServer.get();
		app = RuntimeEnvironment.getApplication();
		HttpTools.getInstance().clearCookies();
		Constant.ISLOGIN = false;
		AppContext.getInstance().userInfo = null;
	}

	// A new user of this area, signed in as the app keeps it
	private String login(String tel) {
		String uid = server.newUser(tel).get("uid").getAsString();
		server.sessions.put("sid-" + tel, uid);
		app.getSharedPreferences("CONSTANT", 0).edit().putString("uid", uid).putString("sid", "sid-" + tel).commit();
		EntityUserInfoBody.UserInfoBody info = new EntityUserInfoBody().new UserInfoBody();
		info.uid = uid;
		info.tel = tel;
		AppContext.getInstance().userInfo = info;
		Constant.ISLOGIN = true;
		return uid;
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static <T extends Activity> T start(Class<T> c, Bundle b) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtras(b));
	}

	// The next screen the activity started, which must be of that class
	private static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// Rows of the list's own adapter, without header and footer
	private static int count(ListView lv) {
		android.widget.ListAdapter ad = lv.getAdapter();
		return (ad instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter() : ad).getCount();
	}

	private static void clickItem(ListView lv, int pos) {
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(pos), pos, lv.getItemIdAtPosition(pos));
	}

	private CoachDetail2Activity coach(int id) throws Exception {
		Bundle b = new Bundle();
		b.putInt("COACH_ID", id);
		final CoachDetail2Activity a = start(CoachDetail2Activity.class, b);
		AppServer.waitFor(() -> text(a, R.id.tv_coach_name).length() > 0);
		return a;
	}

	@Test
	public void viewCoachFavouriteReviewsPlacesCourses() throws Exception {
		// a guest is sent to log in
		CoachDetail2Activity guest = coach(2005);
		guest.findViewById(R.id.base_icon_fav).performClick();
		next(guest, LoginActivity.class);

		login("13200000001");
		CoachDetail2Activity a = coach(2005);
		assertEquals("陈拳", text(a, R.id.tv_coach_name));
		assertEquals("查看全部12条评价", text(a, R.id.tv_evaluate_more));
		a.findViewById(R.id.base_icon_fav).performClick();
		AppServer.waitFor(() -> a.getString(R.string.set_fav_success).equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.tv_evaluate_more).performClick();
		final EvaluateActivity eval = start(EvaluateActivity.class, next(a, EvaluateActivity.class));
		final ListView evals = eval.findViewById(R.id.listview);
		AppServer.waitFor(() -> count(evals) == 10);
		eval.onLoadMore();
		AppServer.waitFor(() -> count(evals) == 12);

		// places: the first has no coordinates, so the third row is the second marker
		a.findViewById(R.id.more_stable_teach_place_txt).performClick();
		FixedPlaceListActivity list = start(FixedPlaceListActivity.class, next(a, FixedPlaceListActivity.class));
		clickItem((ListView) list.findViewById(android.R.id.list), 2);
		Intent map = next(list, FixedPlaceMapActivity.class);
		assertEquals(1, map.getIntExtra("pos", -1));
		FixedPlaceMapActivity m = start(FixedPlaceMapActivity.class, map);
		Field f = Class.forName("com.baidu.mapapi.map.BaiduMap").getDeclaredField("status");
		f.setAccessible(true);
		MapStatus st = (MapStatus) f.get(((MapView) m.findViewById(R.id.mapview_fixed_place)).getMap());
		assertEquals(39.9325, st.target.latitude, 1e-6);

		// a course opens its detail
		a.findViewById(R.id.radio_course).performClick();
		clickItem((ListView) a.findViewById(R.id.lv_sku), 0);
		assertEquals("8041", next(a, CoureDetailFixedTimeLocationActivity.class).getStringExtra("sku_id"));
	}

	@Test
	public void favouriteCoachesListWhatTheToggleStored() throws Exception {
		login("13200000002");
		final CoachDetail2Activity a = coach(2002);
		a.findViewById(R.id.base_icon_fav).performClick();
		AppServer.waitFor(() -> a.getString(R.string.set_fav_success).equals(ShadowToast.getTextOfLatestToast()));

		final FavCouchActivity fav = start(FavCouchActivity.class, new Bundle());
		final ListView lv = fav.findViewById(R.id.coupon_list);
		AppServer.waitFor(() -> count(lv) == 1);
		clickItem(lv, 1);
		assertEquals(2002, next(fav, CoachDetail2Activity.class).getIntExtra("COACH_ID", 0));

		a.findViewById(R.id.base_icon_fav).performClick();
		AppServer.waitFor(() -> a.getString(R.string.remove_fav_success).equals(ShadowToast.getTextOfLatestToast()));
		final FavCouchActivity empty = start(FavCouchActivity.class, new Bundle());
		AppServer.waitFor(() -> empty.findViewById(R.id.tv_coupon_warnning).getVisibility() == View.VISIBLE
				&& empty.findViewById(R.id.coupon_list).getVisibility() == View.GONE);
	}
}
