/*
 * Robolectric tests drive the app's course screens end to end against an in-process API server
 * from AppServer, seeding its users, sessions, balances, coupons and stock and then inspecting the
 * deals it records. Each test chains screens: it clicks a view, takes the intent the activity
 * fired, and builds the next activity from that intent, so every extra is checked where it is
 * produced. Screen loads are asynchronous, so assertions first poll with AppServer.waitFor until
 * the awaited text or row count appears. Before each test, setUp resets cookies, the login flag
 * and the city. started() must run before any screen that reads GlobalController's configs, and
 * login() must run before screens that need a signed-in user.
 */
package com.selvirix.vallavan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvirix.vallavan.AppServer;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.entity.course.EntityCustomCourse;
import com.selvirix.vallavan.entity.menu.EntityH5Config;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.entity.train2.EntityExcellentCourseList;
import com.selvirix.vallavan.entity.train2.EntityFfitSKUList;
import com.selvirix.vallavan.entity.train2.EntitySKUList;
import com.selvirix.vallavan.entity.train2.EntitySPUList;
import com.selvirix.vallavan.lib.ui.BasicItem;
import com.selvirix.vallavan.lib.ui.DateChooser;
import com.selvirix.vallavan.ui.cardpack.CardpackActivity;
import com.selvirix.vallavan.ui.common.SearchCourseActivity;
import com.selvirix.vallavan.ui.common.SearchMapActivity;
import com.selvirix.vallavan.ui.course.CoureDetailFixedTimeLocationActivity;
import com.selvirix.vallavan.ui.course.CourseDetailActivity;
import com.selvirix.vallavan.ui.course.CourseEvalActivity;
import com.selvirix.vallavan.ui.course.CourseMapActivity;
import com.selvirix.vallavan.ui.course.CourseSKUListActivity;
import com.selvirix.vallavan.ui.course.CourseSPUListActivity;
import com.selvirix.vallavan.ui.course.CustomCourseListActivity;
import com.selvirix.vallavan.ui.course.ExcellentCourseActivity;
import com.selvirix.vallavan.ui.course.OrderCourseActivity;
import com.selvirix.vallavan.ui.course.SKUDetailActivity;
import com.selvirix.vallavan.ui.course.SPUDetailActivity;
import com.selvirix.vallavan.ui.course.SatSportDayActivity;
import com.selvirix.vallavan.ui.course.SelectTimeDialog;
import com.selvirix.vallavan.ui.findcoach.CoachDetail2Activity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.h5.H5_Style2_Activity;
import com.selvirix.vallavan.ui.h5.ShareDialog;
import com.selvirix.vallavan.ui.login.BindPhoneActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.CourseDealDetailActivity;
import com.selvirix.vallavan.ui.payresult.AliPayAndH5EntryActivity;
import com.selvirix.vallavan.ui.training.TrainDetailActivity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.HttpTools;
import com.vallavan.reborn.R;
import com.vallavan.reborn.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

	/**
	 * The test server the tests seed and query. It is fetched again in setUp before each test.
	 */
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.get();
		// Cookies from an earlier test's session would otherwise sign this test in, so every test
		// begins as a guest.
		HttpTools.getInstance().clearCookies();
		Constant.ISLOGIN = false;
		// The course queries read this city id, so it is pinned to one value for the seeded data
		// to match.
		GlobalController.mCitiID = 110100;
	}

	/**
	 * Extras come in key/value pairs: start(X, "sku_id", "11401") puts one string extra. An odd
	 * count throws on extras[k + 1]. setup() runs create, start and resume, so the activity's
	 * first requests are already sent when this returns.
	 */
	private static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent i = new Intent();
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * For activities that are started only after a server answer arrives. The one-element array
	 * lets the lambda store the intent it found. Each getNextStartedActivity call consumes that
	 * intent, so the next call sees the following start. The test fails if the started class
	 * differs from expected.
	 */
	private static Intent awaitNext(Activity a, Class<?> expected) throws Exception {
		Intent[] i = new Intent[1];
		AppServer.waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	/**
	 * For starts that happen synchronously on a click. If nothing was started,
	 * getNextStartedActivity returns null and getComponent throws before the assertion runs.
	 */
	private static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	// A user of our own, logged in as the app keeps it: session cookies from CONSTANT, and the user info
	private JsonObject login(String tel) {
		JsonObject u = server.newUser(tel);
		String uid = u.get("uid").getAsString();
		// Registers the session id on the server as belonging to this uid, so requests that carry
		// it are treated as this user's.
		server.sessions.put("sid-course-" + uid, uid);
		// commit() writes synchronously, so the screens built right after this already read the
		// uid and sid.
		RuntimeEnvironment.getApplication().getSharedPreferences("CONSTANT", 0).edit().putString("uid", uid)
				.putString("sid", "sid-course-" + uid).commit();
		Constant.ISLOGIN = true;
		// UserInfoBody is an inner class, so it needs an enclosing EntityUserInfoBody instance to
		// be created.
		EntityUserInfoBody.UserInfoBody info = new EntityUserInfoBody().new UserInfoBody();
		info.uid = uid;
		// A null tel is stored as empty, which is how login(null) gives a signed-in user with no
		// phone.
		info.tel = tel == null ? "" : tel;
		AppContext.getInstance().userInfo = info;
		return u;
	}

	/**
	 * Returns only after the title is filled, which means the detail response has been applied to
	 * the screen.
	 */
	private static CoureDetailFixedTimeLocationActivity detail(String skuId) throws Exception {
		CoureDetailFixedTimeLocationActivity detail = start(CoureDetailFixedTimeLocationActivity.class, "sku_id", skuId);
		AppServer.waitFor(() -> text(detail, R.id.title).length() > 0);
		return detail;
	}

	@Test
	public void courseDetailShowsReviewsDetailAndFullCourse() throws Exception {
		CoureDetailFixedTimeLocationActivity detail = detail("11401");
		assertEquals("燃脂搏击操", text(detail, R.id.title));
		// The review count in this link comes from the detail response for SKU 11401.
		assertEquals("查看全部12条评价", text(detail, R.id.tv_evaluate_sum));

		detail.findViewById(R.id.tv_evaluate_sum).performClick();
		Intent evalIntent = next(detail, CourseEvalActivity.class);
		// The reviews screen is opened with the course's SPU id, 11301, not with the SKU id the
		// detail was opened with.
		assertEquals("11301", evalIntent.getStringExtra("spu_id"));
		CourseEvalActivity eval = Robolectric.buildActivity(CourseEvalActivity.class, evalIntent).setup().get();
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) eval.findViewById(R.id.lv)).getAdapter()).getWrappedAdapter();
		// The first page holds 10 of the 12 reviews. onLoadMore fetches the next page, bringing
		// the count to 12.
		AppServer.waitFor(() -> rows.getCount() == 10);
		eval.onLoadMore();
		AppServer.waitFor(() -> rows.getCount() == 12);

		detail.findViewById(R.id.btn_detail).performClick();
		assertEquals("http://m.shop.example/m/classes/getSpuClassInfo?spu_id=11301",
				next(detail, H5_Style2_Activity.class).getStringExtra("url"));

		CoureDetailFixedTimeLocationActivity full = detail("11402");
		full.findViewById(R.id.signup).performClick();
		// SKU 11402 has no places left, so sign-up stops at a toast and no dialog is shown.
		assertEquals("课程已报满！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signUpBooksTheChosenFreeSlotOrTheCustomChoices() throws Exception {
		// a guest on a standard course: the sold-out slot before the free one is not listed
		CoureDetailFixedTimeLocationActivity detail = detail("11401");
		detail.findViewById(R.id.signup).performClick();
		Dialog times = ShadowDialog.getLatestDialog();
		assertTrue(times instanceof SelectTimeDialog);
		// Submitting with nothing chosen only shows the prompt.
		times.findViewById(R.id.submit).performClick();
		assertEquals("请选择地点和时间", ShadowToast.getTextOfLatestToast());
		ListView slots = (ListView) times.findViewById(R.id.lv_time);
		// A single slot is listed even though the course has more: the sold-out one is left out.
		assertEquals(1, slots.getAdapter().getCount());
		slots.performItemClick(null, 0, 0);
		times.findViewById(R.id.submit).performClick();
		Intent order = next(detail, OrderCourseActivity.class);
		// sub_id carries the chosen slot's id, 11502, and buy_count with totalPrice carry one
		// place at 99.
		assertEquals("11502", order.getStringExtra("sub_id"));
		assertEquals("1", order.getStringExtra("buy_count"));
		assertEquals("99", order.getStringExtra("totalPrice"));
		// The default is true, so reading false proves the extra was actually set to false.
		assertFalse(order.getBooleanExtra("fromCustomCourse", true));

		// a logged-in user without a phone on a custom course: each row is asked for, then the phone
		login(null);
		CoureDetailFixedTimeLocationActivity custom = detail("11404");
		custom.findViewById(R.id.signup).performClick();
		Dialog sign = ShadowDialog.getLatestDialog();
		String[] asks = {"请选择报名人数", "请选择行政圈", "请选择商圈", "请选择日期", "请选择时段"};
		int[] rows = {R.id.rg_people_sum, R.id.rg_area_name, R.id.rg_business_area, R.id.rg_date, R.id.rg_day_time};
		// Each submit before the next row is picked shows that row's prompt, in the order of asks.
		// Picking the row's last child then moves the check on to the following row.
		for (int k = 0; k < rows.length; k++) {
			sign.findViewById(R.id.submit).performClick();
			assertEquals(asks[k], ShadowToast.getTextOfLatestToast());
			RadioGroup row = (RadioGroup) sign.findViewById(rows[k]);
			row.getChildAt(row.getChildCount() - 1).performClick();
		}
		// With every row chosen but no phone on the user, the dialog sends the user to bind a
		// phone instead of to the order.
		sign.findViewById(R.id.submit).performClick();
		Intent bind = next(custom, BindPhoneActivity.class);
		// The custom choices, taken from the last option of each row, travel to the bind screen
		// together with from=1.
		assertEquals(1, bind.getIntExtra("from", 0));
		assertTrue(bind.getBooleanExtra("fromCustomCourse", false));
		assertEquals("11506", bind.getStringExtra("sub_id"));
		assertEquals("海淀区", bind.getStringExtra("area_name"));
		assertEquals("五道口", bind.getStringExtra("zone_name"));
		assertEquals("周末", bind.getStringExtra("week_name"));
		assertEquals("15:00-17:00", bind.getStringExtra("day_name"));
	}

	// The app's start (Splash) loads the type, filter and zone configs the course screens read
	private static void started() throws Exception {
		// The configs are static, so the splash screen is only built while one of them is still
		// missing. Later tests in the same run skip it.
		if (GlobalController.mFilterTrainConf == null || GlobalController.mZoneList == null || GlobalController.mTrainConf == null) {
			Robolectric.buildActivity(SplashActivity.class).setup();
			AppServer.waitFor(() -> GlobalController.mFilterTrainConf != null && GlobalController.mZoneList != null
					&& GlobalController.mTrainConf != null);
		}
	}

	// Rows of the first list with this id
	private static Adapter rows(Activity a, int id) {
		// Lists with header views wrap their adapter, so the rows are read from the wrapped
		// adapter to keep headers out of counts and positions.
		Adapter adapter = ((AdapterView<?>) a.findViewById(id)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	// Picks an item of a filter popup and, for a two-level one, an item of its second level
	private static void pick(Activity a, int filter, int first, int second) {
		// The filter layout's first child is the clickable label that opens the popup. The popup's
		// content is taken from the latest popup window shown.
		TextView popup = (TextView) ((ViewGroup) a.findViewById(filter)).getChildAt(0);
		popup.performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView level1 = (ListView) content.findViewById(R.id.lv_popup);
		// The first-level click comes first, so that the zone list shows the second level of the
		// chosen item before it is clicked.
		level1.performItemClick(null, first, first);
		ListView level2 = (ListView) content.findViewById(R.id.lv_popup_zone);
		level2.performItemClick(null, second, second);
	}

	@Test
	public void courseListsShowTheStoredCoursesThroughTheirFilters() throws Exception {
		started();
		CustomCourseListActivity custom = start(CustomCourseListActivity.class);
		// Waits for the two tabs to be built before counting rows, because the list is loaded
		// after them.
		AppServer.waitFor(() -> ((ViewGroup) custom.findViewById(R.id.mineord_coach_rg_ope)).getChildCount() == 2);
		AppServer.waitFor(() -> rows(custom, R.id.list).getCount() == 1);
		assertEquals("私人定制减脂课", ((EntityCustomCourse.SkulistEntity) rows(custom, R.id.list).getItem(0)).spu_name);

		ExcellentCourseActivity excellent = start(ExcellentCourseActivity.class);
		AppServer.waitFor(() -> rows(excellent, R.id.list).getCount() == 4);
		// The third item of the project filter leaves a single course of the four.
		pick(excellent, R.id.layout_project, 2, 0);
		AppServer.waitFor(() -> rows(excellent, R.id.list).getCount() == 1);
		assertEquals("中关村瑜伽馆", ((EntityExcellentCourseList.EntityItemSKUList) rows(excellent, R.id.list).getItem(0)).stadium_name);

		Bundle fromHome = new Bundle();
		fromHome.putString("title", "全部课程");
		// An empty value lists every SPU.
		fromHome.putString("value", "");
		CourseSPUListActivity spus = Robolectric.buildActivity(CourseSPUListActivity.class, new Intent().putExtras(fromHome)).setup().get();
		AppServer.waitFor(() -> rows(spus, R.id.list).getCount() == 4);
		// The toggle reports the mode it switches to and opens the SKU list.
		spus.findViewById(R.id.img_spu).performClick();
		assertEquals("时间地点模式", ShadowToast.getTextOfLatestToast());
		CourseSKUListActivity skus = Robolectric.buildActivity(CourseSKUListActivity.class, next(spus, CourseSKUListActivity.class)).setup().get();
		// from next week's Saturday: the running camp at the Olympic park, and the custom course
		int toSaturday = 12 - (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		((DateChooser) skus.findViewById(R.id.date_chooser)).getDayLayout(toSaturday).performClick();
		AppServer.waitFor(() -> rows(skus, R.id.list).getCount() == 2);
		// Only two SKUs fall on that day, and the running camp, 11405, comes first.
		assertEquals("11405", ((EntitySKUList.EntitySKUItem) rows(skus, R.id.list).getItem(0)).sku_id);
		// Haidian: only the custom course, which comes anywhere in the city
		pick(skus, R.id.layout_area, 1, 1);
		AppServer.waitFor(() -> rows(skus, R.id.list).getCount() == 1);
		assertEquals("11404", ((EntitySKUList.EntitySKUItem) rows(skus, R.id.list).getItem(0)).sku_id);
		// Adding the third project type to the Haidian area leaves nothing to show.
		pick(skus, R.id.layout_project, 2, 0);
		AppServer.waitFor(() -> rows(skus, R.id.list).getCount() == 0);
		// The empty-list text opens a page for asking for a course.
		skus.findViewById(R.id.tv_notrain_text).performClick();
		assertEquals("http://api.sportsapp.example/m/act/demandInformation?tag=1", next(skus, H5Activity.class).getStringExtra("url"));
		skus.findViewById(R.id.img_spu).performClick();
		assertEquals("聚合模式", ShadowToast.getTextOfLatestToast());
		// The toggle goes back to the SPU list.
		next(skus, CourseSPUListActivity.class);
		// with the city's map link, the title shows the map button, which opens it
		EntityH5Config.EntityH5ConfigObj link = new EntityH5Config.EntityH5ConfigObj();
		link.name = "课程地图";
		link.url = "http://m.vallavan.example/m/map";
		// The same bundle is reused, so this screen gets the title and value of the first one plus
		// the link.
		fromHome.putSerializable("map_link", link);
		CourseSPUListActivity withMap = Robolectric.buildActivity(CourseSPUListActivity.class, new Intent().putExtras(fromHome)).setup().get();
		ImageView mapButton = withMap.findViewById(R.id.base_iv_right);
		assertTrue(mapButton.getVisibility() == View.VISIBLE && mapButton.getDrawable() != null);
		mapButton.performClick();
		assertEquals(link.url, next(withMap, H5Activity.class).getStringExtra("url"));

		// An empty extras bundle is enough to start the weekend screen.
		SatSportDayActivity weekend = Robolectric.buildActivity(SatSportDayActivity.class, new Intent().putExtras(new Bundle())).setup().get();
		AppServer.waitFor(() -> rows(weekend, R.id.list).getCount() == 2);
		((RadioButton) weekend.findViewById(R.id.right)).setChecked(true);
		// Both tabs hold two rows, so the count alone cannot show that the switch took effect. The
		// first row's SKU id tells the two lists apart.
		AppServer.waitFor(() -> rows(weekend, R.id.list).getCount() == 2 && "11403".equals(
				((EntitySKUList.EntitySKUItem) rows(weekend, R.id.list).getItem(0)).sku_id));
	}

	@Test
	public void searchFindsCoursesByKeywordAndKeepsTheHistory() throws Exception {
		started();
		Intent fromHome = new Intent().putExtra("isFromSeachCourse", true);
		ActivityController<SearchCourseActivity> controller = Robolectric.buildActivity(SearchCourseActivity.class, fromHome).setup();
		SearchCourseActivity search = controller.get();
		// The three hot keywords come from the server, so the test waits for them before clicking.
		AppServer.waitFor(() -> rows(search, R.id.hot_search).getCount() == 3);

		// a hot keyword searches the SKUs: only Beijing's yoga course
		((GridView) search.findViewById(R.id.hot_search)).performItemClick(null, 0, 0);
		Adapter found = rows(search, R.id.lv_coach);
		AppServer.waitFor(() -> found.getCount() == 1);
		assertEquals("11403", ((EntityFfitSKUList.EntitySKUItem) found.getItem(0)).sku_id);

		// a typed keyword, searched by course name: the running SPU
		AutoCompleteTextView input = (AutoCompleteTextView) search.findViewById(R.id.etSearch);
		input.setText("晨跑");
		// Calls the suggestion listener directly to run a typed search by course name.
		input.getOnItemClickListener().onItemClick(null, null, 0, 0);
		AppServer.waitFor(() -> rows(search, R.id.lv_coach).getCount() == 1
				&& "11304".equals(((EntitySPUList.EntitySPUListItem) rows(search, R.id.lv_coach).getItem(0)).spu_id));
		// The history is written while the activity shuts down, so it is read only after destroy.
		controller.pause().stop().destroy();
		// hot keywords are not kept
		assertEquals("晨跑\n", RuntimeEnvironment.getApplication().getSharedPreferences("CONSTANT", 0).getString("prefSearchHistory", ""));

		// the next visit lists the history; a hot course type opens its SPU list
		SearchCourseActivity again = Robolectric.buildActivity(SearchCourseActivity.class, fromHome).setup().get();
		assertEquals(1, rows(again, R.id.history_search).getCount());
		AppServer.waitFor(() -> rows(again, R.id.hot_search).getCount() == 3);
		((GridView) again.findViewById(R.id.hot_search)).performItemClick(null, 1, 1);
		// The second hot item is a course type. Clicking it opens the SPU list filtered by that
		// type rather than running a search.
		assertEquals("train_type=1", next(again, CourseSPUListActivity.class).getStringExtra("value"));

		// a filter picked before any search lists that type's courses; a deleted keyword stays deleted
		pick(again, R.id.layout_project, 2, 0);
		AppServer.waitFor(() -> rows(again, R.id.lv_coach).getCount() == 1);
		((ListView) again.findViewById(R.id.history_search)).getAdapter().getView(0, null, null).findViewById(R.id.img_close).performClick();
		// A newly built screen reads the stored history, which proves the deletion was saved.
		assertEquals(0, rows(Robolectric.buildActivity(SearchCourseActivity.class, fromHome).setup().get(), R.id.history_search).getCount());
	}

	// Runs the map's search: its range is measured after 500 ms, the radar turns 3 s, the answer comes meanwhile
	private static PagerAdapter mapPages(CourseMapActivity map) throws Exception {
		// Each poll advances the main looper by 250 ms of scheduled time. The polling ends only
		// after 1.5 s of wall-clock time, so delayed posts and server answers both get their turn.
		long until = System.currentTimeMillis() + 1500;
		AppServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return System.currentTimeMillis() > until;
		});
		// One page per course found around the map's centre.
		return ((ViewPager) map.findViewById(R.id.view_pager)).getAdapter();
	}

	@Test
	public void courseMapShowsNearbyCoursesByTypeAndAroundASearchedPlace() throws Exception {
		// the location fix: the Workers' Stadium
		System.setProperty("vallavan.location", "39.9300,116.4470,北京");
		try {
			started();
			// The screen's position is also set directly on AppContext, to match the property.
			AppContext.Latitude = 39.9300;
			AppContext.Longitude = 116.4470;
			courseMap();
		} finally {
			System.clearProperty("vallavan.location");
		}
	}

	private void courseMap() throws Exception {
		CourseMapActivity map = start(CourseMapActivity.class);
		PagerAdapter pages = mapPages(map);
		assertEquals(1, pages.getCount());
		assertEquals("工体训练中心", ((TextView) map.findViewById(R.id.tv_stadium_name)).getText().toString());
		// yoga: none within the range
		((ViewGroup) map.findViewById(R.id.sport_type)).getChildAt(2).performClick();
		assertEquals(0, mapPages(map).getCount());

		map.findViewById(R.id.etSearch).performClick();
		Intent searchIntent = next(map, SearchMapActivity.class);
		SearchMapActivity search = Robolectric.buildActivity(SearchMapActivity.class, searchIntent).setup().get();
		((TextView) search.findViewById(R.id.etSearch)).setText("朝阳公园");
		ListView places = (ListView) search.findViewById(R.id.lv_stadium);
		// Places are suggested as the text changes, so the test waits until more than two have
		// loaded.
		AppServer.waitFor(() -> places.getAdapter().getCount() > 2);
		places.performItemClick(null, 1, 1);
		Intent there = next(search, CourseMapActivity.class);
		// The chosen place's latitude is passed back to the map as a string.
		assertEquals("39.933", there.getStringExtra("lat"));

		CourseMapActivity park = Robolectric.buildActivity(CourseMapActivity.class, there).setup().get();
		assertEquals(1, mapPages(park).getCount());
		assertEquals("朝阳公园健身馆", ((TextView) park.findViewById(R.id.tv_stadium_name)).getText().toString());
		((View) park.findViewById(R.id.title).getParent()).performClick();
		assertEquals("11401", next(park, CoureDetailFixedTimeLocationActivity.class).getStringExtra("sku_id"));
	}

	@Test
	public void spuAndSkuDetailsSignUpWithTheSkuAndShowItsCoach() throws Exception {
		started();
		SPUDetailActivity spu = start(SPUDetailActivity.class, "spu_id", "11301");
		ListView skuRows = (ListView) spu.findViewById(R.id.lv_sku);
		// Waits for both the SKU rows and the course name, because they arrive separately.
		AppServer.waitFor(() -> skuRows.getAdapter().getCount() == 2 && text(spu, R.id.tv_course_name).length() > 0);
		assertEquals("燃脂搏击操", text(spu, R.id.tv_course_name));
		// in the evening: none of its courses
		((CheckBox) spu.findViewById(R.id.tv_night)).setChecked(true);
		// With the evening filter on, no SKU matches, so the empty-state tip is shown.
		AppServer.waitFor(() -> skuRows.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, spu.findViewById(R.id.ll_nosku_tip).getVisibility());
		((CheckBox) spu.findViewById(R.id.tv_night)).setChecked(false);
		// Clearing the filter brings back both SKUs.
		AppServer.waitFor(() -> skuRows.getAdapter().getCount() == 2);
		spu.findViewById(R.id.share).performClick();
		// The share dialog appears only after an asynchronous step, so it is polled for.
		AppServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
		spu.findViewById(R.id.tv_evaluate_sum).performClick();
		assertEquals("11301", next(spu, CourseEvalActivity.class).getStringExtra("spu_id"));

		// a guest signs up from a row: the order screen gets the SKU under sub_id
		View row = skuRows.getAdapter().getView(0, null, skuRows);
		row.findViewById(R.id.tv_signup).performClick();
		// A guest is not stopped at login here. The order screen opens with the row's SKU id under
		// sub_id.
		assertEquals("11401", next(spu, OrderCourseActivity.class).getStringExtra("sub_id"));
		row.performClick();
		SKUDetailActivity sku = Robolectric.buildActivity(SKUDetailActivity.class, next(spu, SKUDetailActivity.class)).setup().get();
		AppServer.waitFor(() -> text(sku, R.id.tv_sku_name).length() > 0);
		assertEquals("燃脂搏击操·朝阳公园", text(sku, R.id.tv_sku_name));

		((ViewGroup) sku.findViewById(R.id.ll_coach_info_all)).getChildAt(0).performClick();
		// The coach id is passed as an int extra, not a string.
		assertEquals(11701, next(sku, CoachDetail2Activity.class).getIntExtra("COACH_ID", 0));
		login("13100000001");
		// Now signed in, the state button opens the order directly with the SKU's price.
		sku.findViewById(R.id.tv_course_state).performClick();
		Intent order = next(sku, OrderCourseActivity.class);
		assertEquals("11401", order.getStringExtra("sub_id"));
		assertEquals("99", order.getStringExtra("totalPrice"));
	}

	// The order screen as the time dialog opens it
	private static Intent orderOf(String subId, String price, String count, boolean custom) {
		return new Intent().putExtra("sub_id", subId).putExtra("courseName", "课程").putExtra("timePlace", "场馆\n时间")
				.putExtra("peopleSum", count + "人").putExtra("totalPrice", price).putExtra("buy_count", count)
				.putExtra("fromCustomCourse", custom).putExtra("area_name", custom ? "朝阳区" : null)
				.putExtra("zone_name", custom ? "望京" : null).putExtra("week_name", custom ? "工作日" : null)
				.putExtra("day_name", custom ? "19:00-21:00" : null);
	}

	/**
	 * Returns the first deal of this user for the sub id, or null. A deal without a sub_id matches
	 * only an empty subId, which is how training deals are found.
	 */
	private JsonObject dealOf(String uid, String subId) {
		for (JsonObject d : server.deals) {
			if (uid.equals(d.get("uid").getAsString()) && subId.equals(d.has("sub_id") ? d.get("sub_id").getAsString() : "")) {
				return d;
			}
		}
		return null;
	}

	private static String value(Activity a, int id) {
		return ((BasicItem) a.findViewById(id)).getValue();
	}

	@Test
	public void guestLogsInByCodeThenPaysWithACouponByAlipay() throws Exception {
		String tel = "13100000021";
		// The user exists on the server but is not signed in, so the order screen starts in its
		// guest state.
		String uid = server.newUser(tel).get("uid").getAsString();
		// Amounts on the server are in hundredths of a yuan: 3000 is 30 yuan, and the coupon's
		// card_value of 2000 is 20 yuan.
		server.balances.put(uid, 3000);
		server.coupons.add(JsonParser.parseString("{coupon_id:'1190101',uid:'" + uid + "',coupon_name:'立减20元',card_value:'2000',"
				+ "card_type:'1',usage_type:'2',coupon_state:'1'}").getAsJsonObject());
		// Stock before the order, to check that one place is taken.
		int stock = server.sub("11502").get("sub_stock_left").getAsInt();

		OrderCourseActivity order = Robolectric.buildActivity(OrderCourseActivity.class, orderOf("11502", "99", "1", false)).setup().get();
		assertEquals(View.VISIBLE, order.findViewById(R.id.ll_not_login).getVisibility());
		order.findViewById(R.id.tv_vcode_login).performClick();
		// The code is checked before the phone number, so an empty form prompts for the code
		// first.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		((BasicItem) order.findViewById(R.id.item_vcode)).setValue("000000");
		order.findViewById(R.id.tv_vcode_login).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		((TextView) order.findViewById(R.id.et_my_phone)).setText(tel);
		order.findViewById(R.id.tv_sms).performClick();
		AppServer.waitFor(() -> server.smsCode(tel) != null);
		// The SMS button stays unclickable while its countdown runs.
		AppServer.waitFor(() -> !order.findViewById(R.id.tv_sms).isClickable());
		((BasicItem) order.findViewById(R.id.item_vcode)).setValue(server.smsCode(tel));
		order.findViewById(R.id.tv_vcode_login).performClick();
		// After login, the screen shows the signed-in block and counts the user's coupon for this
		// order.
		AppServer.waitFor(() -> order.findViewById(R.id.ll_when_login).getVisibility() == View.VISIBLE
				&& "1张优惠券可用".equals(text(order, R.id.tv_coupon)));
		assertEquals(uid, RuntimeEnvironment.getApplication().getSharedPreferences("CONSTANT", 0).getString("uid", null));
		assertEquals(tel, value(order, R.id.item_phone));

		order.findViewById(R.id.tv_pay).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		order.findViewById(R.id.tv_coupon).performClick();
		// The coupon picker is started for a result. Its intent is read from the for-result
		// record, and next() separately checks its target class.
		Intent picker = shadowOf(order).getNextStartedActivityForResult().intent;
		next(order, CardpackActivity.class);
		assertTrue(picker.getBooleanExtra("isUsingCoupon", false));
		assertEquals(2, picker.getIntExtra("usage_type", 0));
		// The picker's answer applies the 20-yuan coupon: 99 - 20 = 79.0.
		shadowOf(order).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("coupon_id", "1190101")
				.putExtra("coupon_name", "立减20元").putExtra("card_value", "2000").putExtra("card_type", "1"));
		assertEquals("79.0元", value(order, R.id.item_pay_price));

		order.findViewById(R.id.isAliPay).performClick();
		order.findViewById(R.id.tv_pay).performClick();
		AppServer.waitFor(() -> dealOf(uid, "11502") != null);
		JsonObject deal = dealOf(uid, "11502");
		// The deal stores the price after the coupon in hundredths: 79.0 yuan gives 7900.
		assertEquals("7900", deal.get("pay_price").getAsString());
		// Creating the deal takes one place from the SKU's stock.
		assertEquals(stock - 1, server.sub("11502").get("sub_stock_left").getAsInt());
		// the Alipay stand-in answers unpaid
		assertEquals(-1, awaitNext(order, AliPayAndH5EntryActivity.class).getIntExtra("ALIPAY_RESULT_CODE", 0));
	}

	@Test
	public void balanceCoversAnOrderAndACustomCourseIsSubmitted() throws Exception {
		JsonObject u = login("13100000031");
		String uid = u.get("uid").getAsString();
		server.balances.put(uid, 20000);
		OrderCourseActivity order = Robolectric.buildActivity(OrderCourseActivity.class, orderOf("11507", "50", "1", false)).setup().get();
		// The balance is 200 yuan, but the screen offers only 50 of it, the order's price.
		AppServer.waitFor(() -> "可用50元".equals(text(order, R.id.order_tv_total_train_price2)));
		order.findViewById(R.id.cb_balance).performClick();
		// The balance covers the whole price, so nothing is left to pay by other means.
		assertEquals("0元", value(order, R.id.item_pay_price));
		order.findViewById(R.id.isAliPay).performClick();
		order.findViewById(R.id.tv_pay).performClick();
		AppServer.waitFor(() -> dealOf(uid, "11507") != null);
		// 50 yuan is 5000 in hundredths, and 20000 - 5000 = 15000.
		assertEquals(15000, (int) server.balances.get(uid));
		Intent paid = awaitNext(order, AliPayAndH5EntryActivity.class);
		// With nothing left to pay, the result screen gets code 0 instead of the unpaid -1.
		assertEquals(0, paid.getIntExtra("ALIPAY_RESULT_CODE", -1));

		OrderCourseActivity custom = Robolectric.buildActivity(OrderCourseActivity.class, orderOf("11505", "300", "1", true)).setup().get();
		// A custom course has no price to pay up front, so the button reads submit.
		assertEquals("提交", text(custom, R.id.tv_pay));
		custom.findViewById(R.id.tv_pay).performClick();
		AppServer.waitFor(() -> dealOf(uid, "11505") != null);
		JsonObject deal = dealOf(uid, "11505");
		// The custom choices from orderOf are stored on the deal.
		assertEquals("望京", deal.get("zone_name").getAsString());
		assertEquals("19:00-21:00", deal.get("day_name").getAsString());
		// After submitting, the deal's detail screen opens with the deal id the server assigned.
		assertEquals(deal.get("deal_id").getAsString(), awaitNext(custom, CourseDealDetailActivity.class).getStringExtra("deal_id"));
	}

	@Test
	public void olderCourseScreensRemindAndOrderATraining() throws Exception {
		// a course not open yet: a guest is sent to log in, a user sets and drops a reminder
		Intent notOpen = new Intent().putExtra("train_id", "11603").putExtra("is_hot_course", false).putExtra("train_type", "3");
		CourseDetailActivity guest = Robolectric.buildActivity(CourseDetailActivity.class, notOpen).setup().get();
		AppServer.waitFor(() -> "奥森长跑营".equals(text(guest, R.id.tv_course_name)));
		guest.findViewById(R.id.tv_signup_rightnow).performClick();
		// A guest on a course not yet open is sent to log in, not shown a reminder.
		next(guest, LoginActivity.class);
		login("13100000041");
		CourseDetailActivity course = Robolectric.buildActivity(CourseDetailActivity.class, notOpen).setup().get();
		AppServer.waitFor(() -> "奥森长跑营".equals(text(course, R.id.tv_course_name)));
		course.findViewById(R.id.tv_signup_rightnow).performClick();
		AppServer.waitFor(() -> "添加提醒成功".equals(ShadowToast.getTextOfLatestToast()));
		CourseDetailActivity again = Robolectric.buildActivity(CourseDetailActivity.class, notOpen).setup().get();
		// A fresh screen shows the reminder the server now holds, and the same button removes it.
		AppServer.waitFor(() -> "取消提醒".equals(text(again, R.id.tv_signup_rightnow)));
		again.findViewById(R.id.tv_signup_rightnow).performClick();
		AppServer.waitFor(() -> "取消提醒成功".equals(ShadowToast.getTextOfLatestToast()));

		// an open course: the order dialog creates the training deal, then Alipay (unpaid)
		String uid = AppContext.getInstance().userInfo.uid;
		Intent open = new Intent().putExtra("train_id", "11601").putExtra("is_hot_course", true).putExtra("train_type", "1");
		CourseDetailActivity hot = Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();
		// Waits until the remaining-places count is shown, here six.
		AppServer.waitFor(() -> text(hot, R.id.tv_deadline_and_sum).endsWith("剩余6"));
		hot.findViewById(R.id.tv_signup_rightnow).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(pay instanceof CreateDealDialog);
		pay.findViewById(R.id.isAliPay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		assertEquals(-1, awaitNext(hot, AliPayAndH5EntryActivity.class).getIntExtra("ALIPAY_RESULT_CODE", 0));
		// A training deal has no sub_id, so it is found with an empty subId.
		assertEquals("11601", dealOf(uid, "").get("train_id").getAsString());
		CourseDetailActivity bought = Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();
		AppServer.waitFor(() -> "已报名".equals(text(bought, R.id.tv_signup_rightnow)));
		// The unpaid deal still holds a place, so the count drops to five and the course reads as
		// signed up.
		assertTrue(text(bought, R.id.tv_deadline_and_sum).endsWith("剩余5"));
	}

	@Test
	public void trainDetailAsksForAPhoneAndAPayMethod() throws Exception {
		login("13100000051");
		String uid = AppContext.getInstance().userInfo.uid;
		TrainDetailActivity train = Robolectric.buildActivity(TrainDetailActivity.class, new Intent().putExtra("train_id", "11602")).setup().get();
		AppServer.waitFor(() -> "已报名9/10".equals(text(train, R.id.tv_signup_state)));
		train.findViewById(R.id.tv_signup_rightnow).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		((TextView) pay.findViewById(R.id.coach_tv_phone)).setText("");
		pay.findViewById(R.id.btn_pay).performClick();
		assertEquals("您的手机号不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) pay.findViewById(R.id.coach_tv_phone)).setText("13100000051");
		pay.findViewById(R.id.btn_pay).performClick();
		// The pay-method prompt follows a server request, so it is polled for.
		AppServer.waitFor(() -> "请选择支付方式".equals(ShadowToast.getTextOfLatestToast()));
		// the order is made before the pay method is asked for: the place is taken
		int orders = 0;
		for (JsonObject d : server.deals) {
			orders += uid.equals(d.get("uid").getAsString()) ? 1 : 0;
		}
		// Exactly one deal exists for this user, made before any pay method was chosen.
		assertEquals(1, orders);
		TrainDetailActivity full = Robolectric.buildActivity(TrainDetailActivity.class, new Intent().putExtra("train_id", "11602")).setup().get();
		AppServer.waitFor(() -> "已报名10/10".equals(text(full, R.id.tv_signup_state)));
		// With the tenth place taken, the sign-up button is no longer clickable.
		assertFalse(full.findViewById(R.id.tv_signup_rightnow).isClickable());
		// WeChat's unpaid answer shows the failure and cancels this order
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		PayResp unpaid = new PayResp();
		unpaid.errCode = -2;
		wx.onResp(unpaid);
		assertEquals(View.VISIBLE, wx.findViewById(R.id.ll_pay_failed).getVisibility());
		// The cancel request runs asynchronously, so the state change on the server is polled for.
		AppServer.waitFor(() -> server.deals.stream().anyMatch(d -> uid.equals(d.get("uid").getAsString()) && "7".equals(d.get("deal_state").getAsString())));
	}
}
