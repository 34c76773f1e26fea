/*
 * Robolectric tests that drive the coach screens end to end against a stub API server: viewing and
 * favouriting a coach, finding and searching coaches, quick ordering, buying class and experience
 * cards, and booking with a card, coupon or insurance. Each test starts activities, clicks their
 * views and follows the intent each screen starts through next(). Screen results are passed back
 * by hand with receiveResult, in the order the screens would return them. setUp clears the shared
 * login state in Constant.ISLOGIN, AppContext and the cookies, and tearDown restores the time zone
 * and location that a test may change. Answers arrive asynchronously, so each check first polls
 * with AppServer.waitFor, then asserts on both the UI and the server's deals, balances and
 * coupons.
 */
package com.selvirix.vallavan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.selvirix.vallavan.AppServer;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.api.common.GlobalConfApi;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.coach.EntityCoachTrainType;
import com.selvirix.vallavan.frgt.cardpack.CouponFragment;
import com.selvirix.vallavan.ui.coach.FindCoachActivity;
import com.selvirix.vallavan.ui.coach.MoreTrainTypeActivity;
import com.selvirix.vallavan.ui.common.FavCouchActivity;
import com.selvirix.vallavan.ui.common.SearchActivity;
import com.selvirix.vallavan.ui.cardpack.CardpackActivity;
import com.selvirix.vallavan.ui.findcoach.AddInsuActivity;
import com.selvirix.vallavan.ui.findcoach.SelectPositionActivity;
import com.selvirix.vallavan.ui.fondness.StadiumMapActivity;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.ui.mineledong.appointment.ExperienceCourseDetailActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.FFitOrderCoachActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.OrderDetailActivity;
import com.selvirix.vallavan.ui.payresult.AliPayAndH5EntryActivity;
import com.google.gson.JsonObject;
import com.selvirix.vallavan.ui.quickorder.QuickOrderCoachActivity;
import com.selvirix.vallavan.ui.quickorder.QuickOrderListActivity;
import com.selvirix.vallavan.ui.quickorder.SearchOrderPlaceActivity;
import com.selvirix.vallavan.ui.quickorder.SelectOrderPlaceActivity;
import com.selvirix.vallavan.ui.quickorder.SelectOrderTypeActivity;
import com.selvirix.vallavan.controller.CommonController;
import com.selvirix.vallavan.views.MultiLineRadioGroup;
import kankan.wheel.widget.WheelView;
import com.selvirix.vallavan.ui.findcoach.CoachListActivity;
import com.selvirix.vallavan.ui.course.CoureDetailFixedTimeLocationActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetail2Activity;
import com.selvirix.vallavan.ui.findcoach.EvaluateActivity;
import com.selvirix.vallavan.ui.findcoach.FixedPlaceListActivity;
import com.selvirix.vallavan.ui.findcoach.FixedPlaceMapActivity;
import com.selvirix.vallavan.ui.findcoach.OrderCoachActivity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.HttpTools;
import com.vallavan.reborn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the Android framework, so activities, dialogs, toasts and popups
 * run inside the JVM and can be inspected through their shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachTest {

	/**
	 * Stub API that the tests both seed, through its sessions, balances and coupons, and read
	 * back, through deals and balances, to check what a screen sent.
	 */
	private ApiServer server;
	/**
	 * Application context, used for the login preferences and for building explicit intents.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		// Each test fetches the server again and then resets the login state, so no test relies on
		// a session left by another.
		server = AppServer.get();
		app = RuntimeEnvironment.getApplication();
		// Cookies are cleared so the HTTP client cannot reuse a session that an earlier test set
		// up.
		HttpTools.getInstance().clearCookies();
		Constant.ISLOGIN = false;
		AppContext.getInstance().userInfo = null;
	}

	/**
	 * Captured when the test instance is built, before any test changes the default, so tearDown
	 * can restore it; quickOrderFindsCoachesFreeThenNearThePlace sets a JVM-wide default zone that
	 * would otherwise leak into later tests.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		// Zeroed because the quick order test sets coordinates that would otherwise carry over
		// into later tests.
		AppContext.Latitude = 0;
		AppContext.Longitude = 0;
	}

	// A new user of this area, signed in as the app keeps it
	private String login(String tel) {
		// The server issues the uid. The session id "sid-" + tel is mapped to it so requests
		// carrying that sid are accepted as this user's.
		String uid = server.newUser(tel).get("uid").getAsString();
		server.sessions.put("sid-" + tel, uid);
		// commit() writes synchronously, so the uid and sid are stored before any activity started
		// afterwards reads them; mode 0 is MODE_PRIVATE.
		app.getSharedPreferences("CONSTANT", 0).edit().putString("uid", uid).putString("sid", "sid-" + tel).commit();
		// UserInfoBody is an inner class, so it needs an enclosing EntityUserInfoBody instance to
		// be created.
		EntityUserInfoBody.UserInfoBody info = new EntityUserInfoBody().new UserInfoBody();
		info.uid = uid;
		info.tel = tel;
		AppContext.getInstance().userInfo = info;
		// Set last, once the preferences and userInfo are in place, so screens that check the flag
		// find a complete login.
		Constant.ISLOGIN = true;
		return uid;
	}

	/**
	 * setup() runs the activity through create, start, resume and visible, so the returned
	 * activity already has its views laid out and its first requests sent.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Wraps the bundle into an explicit intent for the class, for screens the test opens directly
	 * rather than by following another screen.
	 */
	private static <T extends Activity> T start(Class<T> c, Bundle b) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtras(b));
	}

	// The next screen the activity started, which must be of that class
	private static Intent next(Activity a, Class<?> c) {
		// getNextStartedActivity removes the intent from the shadow's queue, so repeated calls
		// return successive starts; a null means the click started nothing yet.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Assumes the id belongs to a TextView or one of its subclasses; any other view fails with a
	 * ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// Rows of the list's own adapter, without header and footer
	private static int count(ListView lv) {
		android.widget.ListAdapter ad = lv.getAdapter();
		// A list with headers or footers is wrapped in HeaderViewListAdapter, so the inner adapter
		// is counted instead. This is why tests wait for count 1 yet click position 1: position 0
		// is the header row.
		ad = ad instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
		return ad == null ? 0 : ad.getCount();
	}

	private static void clickItem(android.widget.AdapterView<?> lv, int pos) {
		// populateItems lays out the child views so getChildAt(pos) is not null; pos is used both
		// as child index and adapter position, which holds only while the list shows from its
		// first row.
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(pos), pos, lv.getItemIdAtPosition(pos));
	}

	private CoachDetail2Activity coach(int id) throws Exception {
		return coachScreen(id).get();
	}

	/**
	 * Returns the controller rather than the activity so a test can drive lifecycle steps such as
	 * pause and resume. The non-empty coach name shows that the detail response has arrived.
	 */
	private ActivityController<CoachDetail2Activity> coachScreen(int id) throws Exception {
		Bundle b = new Bundle();
		b.putInt("COACH_ID", id);
		final ActivityController<CoachDetail2Activity> c = Robolectric.buildActivity(CoachDetail2Activity.class,
				new Intent(app, CoachDetail2Activity.class).putExtras(b)).setup();
		AppServer.waitFor(() -> text(c.get(), R.id.tv_coach_name).length() > 0);
		return c;
	}

	// The texts a view tree shows
	private static String texts(View v) {
		// Depth-first: every TextView, including buttons and edit fields, adds its text and a
		// newline and ends the descent. Any other non-group view adds nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	// The buy button of the coach's nth card, on the cards tab
	private static Dialog buyCard(CoachDetail2Activity a, int n) {
		// Switches to the cards tab first so lv_card is filled. The latest dialog is returned, but
		// when the buy button starts an activity instead of showing a dialog, callers ignore it
		// and follow the started intent.
		a.findViewById(R.id.radio_coach).performClick();
		ListView cards = a.findViewById(R.id.lv_card);
		shadowOf(cards).populateItems();
		cards.getChildAt(n).findViewById(R.id.btn_buy).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void viewCoachFavouriteReviewsPlacesCourses() throws Exception {
		// a guest is sent to log in
		CoachDetail2Activity guest = coach(2005);
		// Favouriting without a login does not call the server; it only opens the login screen.
		guest.findViewById(R.id.base_icon_fav).performClick();
		next(guest, LoginActivity.class);

		login("13200000001");
		CoachDetail2Activity a = coach(2005);
		assertEquals("陈拳", text(a, R.id.tv_coach_name));
		// The review count of 12 here matches the 10 rows loaded first and the 12 rows after one
		// onLoadMore below, so a page holds 10 reviews.
		assertEquals("查看全部12条评价", text(a, R.id.tv_evaluate_more));
		a.findViewById(R.id.base_icon_fav).performClick();
		// The toast is shown only after the server answers, so the test polls for it instead of
		// asserting at once.
		AppServer.waitFor(() -> a.getString(R.string.set_fav_success).equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.tv_evaluate_more).performClick();
		// Started with the very intent the detail screen produced, so the coach id in its extras
		// reaches the review screen.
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
		// Row 2 in the list maps to marker index 1, because the place without coordinates gets no
		// marker.
		assertEquals(1, map.getIntExtra("pos", -1));
		FixedPlaceMapActivity m = start(FixedPlaceMapActivity.class, map);
		// The map library exposes no getter used here for the current camera, so the private
		// status field is read by reflection. If the library class lacks that field name,
		// getDeclaredField throws NoSuchFieldException.
		Field f = Class.forName("com.baidu.mapapi.map.BaiduMap").getDeclaredField("status");
		f.setAccessible(true);
		MapStatus st = (MapStatus) f.get(((MapView) m.findViewById(R.id.mapview_fixed_place)).getMap());
		// The tolerance 1e-6 allows for floating-point rounding while still pinning the map centre
		// to the chosen place.
		assertEquals(39.9325, st.target.latitude, 1e-6);

		// a course opens its detail
		a.findViewById(R.id.radio_course).performClick();
		clickItem((ListView) a.findViewById(R.id.lv_sku), 0);
		// Course ids are passed as strings, so the extra is compared with "8041" rather than a
		// number.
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
		// One favourite shows as one adapter row; the click below uses position 1 because of the
		// header at 0.
		AppServer.waitFor(() -> count(lv) == 1);
		clickItem(lv, 1);
		assertEquals(2002, next(fav, CoachDetail2Activity.class).getIntExtra("COACH_ID", 0));

		// A second tap on the same toggle removes the favourite, so the list opened next must show
		// the empty state.
		a.findViewById(R.id.base_icon_fav).performClick();
		AppServer.waitFor(() -> a.getString(R.string.remove_fav_success).equals(ShadowToast.getTextOfLatestToast()));
		final FavCouchActivity empty = start(FavCouchActivity.class, new Bundle());
		// The empty state is both conditions together: the warning is shown and the list is gone.
		AppServer.waitFor(() -> empty.findViewById(R.id.tv_coupon_warnning).getVisibility() == View.VISIBLE
				&& empty.findViewById(R.id.coupon_list).getVisibility() == View.GONE);
	}

	@Test
	public void findFilterAndSearchCoaches() throws Exception {
		// coach home: sport types and star coaches of the city
		final FindCoachActivity find = start(FindCoachActivity.class, new Bundle());
		final ViewGroup types = find.findViewById(R.id.pic_container);
		final ListView stars = find.findViewById(R.id.lv_coach);
		// Both the five sport type tiles and the three star coaches come from separate answers, so
		// both are awaited together.
		AppServer.waitFor(() -> types.getChildCount() == 5 && count(stars) == 3);
		types.getChildAt(0).findViewById(R.id.iv).performClick();
		Intent byType = next(find, CoachListActivity.class);
		// The first tile passes type "1" and the current city id as string extras to the coach
		// list.
		assertEquals("1", byType.getStringExtra("triantype"));
		assertEquals("110100", byType.getStringExtra("city_id"));
		find.findViewById(R.id.etSearch).performClick();
		next(find, SearchActivity.class);

		// the fitness coaches of the city, then the women among them (filters come from the config the start loads)
		Controller.getInstant().getGlobalConf("", GlobalConfApi.getCallback(app));
		AppServer.waitFor(() -> GlobalController.mCoachSort != null);
		final CoachListActivity list = start(CoachListActivity.class, byType);
		final ListView coaches = list.findViewById(R.id.lv_coach);
		AppServer.waitFor(() -> count(coaches) == 4);
		list.findViewById(R.id.layout_sex).performClick();
		// The sex filter opens a PopupWindow rather than an activity, so it is fetched from the
		// application shadow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		clickItem((ListView) pop.getContentView(), 2);
		AppServer.waitFor(() -> count(coaches) == 1);
		// With one coach left after filtering, position 1 is that coach, because the header takes
		// position 0.
		clickItem(coaches, 1);
		assertEquals(2010, next(list, CoachDetail2Activity.class).getIntExtra("COACH_ID", 0));

		// more types: a sub type opens its list
		EntityCoachTrainType.EntityMainType yoga = new EntityCoachTrainType().new EntityMainType();
		yoga.id = "2";
		yoga.sub_id = "201";
		yoga.name = "哈他瑜伽";
		Bundle b = new Bundle();
		b.putSerializable("more_type", new ArrayList<>(Collections.singletonList(new ArrayList<>(Collections.singletonList(yoga)))));
		MoreTrainTypeActivity more = start(MoreTrainTypeActivity.class, b);
		// The first child of ll_train_type is the grid for the first row, and item 0 of that grid
		// is the one type given.
		clickItem((GridView) ((ViewGroup) more.findViewById(R.id.ll_train_type)).getChildAt(0), 0);
		assertEquals("201", next(more, CoachListActivity.class).getStringExtra("sub_triantype"));

		// search by coach: page 2 holds the eleventh to fourteenth of fourteen
		final SearchActivity search = start(SearchActivity.class, new Bundle());
		AutoCompleteTextView key = search.findViewById(R.id.etSearch);
		key.setText("教练");
		// The item-click listener is called directly with null parent and view and position 0, so
		// the search runs without showing a dropdown; this works only while the listener ignores
		// those arguments.
		key.getOnItemClickListener().onItemClick(null, null, 0, 0);
		final ListView found = search.findViewById(R.id.lv_coach);
		AppServer.waitFor(() -> count(found) == 10);
		search.onLoadMore();
		// 10 coaches on the first page and 4 after onLoadMore make 14 in all.
		AppServer.waitFor(() -> count(found) == 14);
		// Position 14 is adapter item 13, the fourteenth coach, because of the header row.
		clickItem(found, 14);
		assertEquals(11703, next(search, CoachDetail2Activity.class).getIntExtra("COACH_ID", 0));
	}

	@Test
	public void quickOrderFindsCoachesFreeThenNearThePlace() throws Exception {
		// late evening here, so 08:00 today is past
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Chooses a whole-hour offset that makes local time 22 o'clock. For UTC hour 3: 22-3 = 19,
		// more than 12, so the offset is 19-24 = -5 and the zone is GMT-05:00. For UTC hour 14 the
		// offset is +8. Offsets stay between -11 and +12.
		int offset = 22 - utc > 12 ? 22 - utc - 24 : 22 - utc;
		// %+03d always gives a sign and two digits, for example -5 becomes "GMT-05:00", which
		// TimeZone accepts. Minutes are kept, so the local time is 22:mm.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		// A current location is set so the place search has coordinates to work from.
		AppContext.Latitude = 39.93;
		AppContext.Longitude = 116.45;

		CommonController.initSportsTypes();
		// Waits until more than one sport type has loaded before the type list screen reads them.
		AppServer.waitFor(() -> GlobalController.SportTypes.arrType.length > 1);
		SelectOrderTypeActivity types = start(SelectOrderTypeActivity.class, new Bundle());
		clickItem((ListView) types.findViewById(R.id.lv_sport_type), 0);
		Intent sport = next(types, QuickOrderCoachActivity.class);
		assertEquals("1", sport.getStringExtra("sport_id"));
		QuickOrderCoachActivity q = start(QuickOrderCoachActivity.class, sport);
		// Submitting before any time is chosen is refused with a toast, and nothing is started.
		q.findViewById(R.id.base_tv_right).performClick();
		assertEquals("请选择您想要运动的时间", ShadowToast.getTextOfLatestToast());

		q.findViewById(R.id.tv_select_time).performClick();
		android.app.Dialog date = ShadowDialog.getLatestDialog();
		// Confirming the wheel's initial choice is refused, because at 22:00 local time that time
		// has already passed.
		date.findViewById(R.id.tv_ok).performClick();
		assertEquals("您选择的时间已过，请重新选择", ShadowToast.getTextOfLatestToast());
		((WheelView) date.findViewById(R.id.day)).setCurrentItem(1);
		((WheelView) date.findViewById(R.id.hour)).setCurrentItem(2);
		((WheelView) date.findViewById(R.id.hour_sum)).setCurrentItem(1);
		// With hour_sum at index 1 the order asks for 2 hours, as the train_hour extra "2" checked
		// below shows.
		date.findViewById(R.id.tv_ok).performClick();
		q.findViewById(R.id.base_tv_right).performClick();
		assertEquals("请选择您想要运动的地点", ShadowToast.getTextOfLatestToast());

		q.findViewById(R.id.tv_select_place).performClick();
		Intent toSearch = next(q, SearchOrderPlaceActivity.class);
		final SearchOrderPlaceActivity place = start(SearchOrderPlaceActivity.class, toSearch);
		// typed quickly: the answer to "朝阳" comes with the one to "朝阳公园", which replaces it
		((TextView) place.findViewById(R.id.etSearch)).setText("朝阳");
		((TextView) place.findViewById(R.id.etSearch)).setText("朝阳公园");
		final ListView places = place.findViewById(R.id.lv_stadium);
		// Idling the main looper delivers both pending answers before the rows are counted; only
		// the later query's single result must remain.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, count(places));
		clickItem(places, 1);
		Intent toMap = next(place, StadiumMapActivity.class);
		StadiumMapActivity map = start(StadiumMapActivity.class, toMap);
		map.findViewById(R.id.base_tv_right).performClick();
		// Results are passed back in the order the screens close: the map's result to the place
		// search, then the place search's result to the order screen. The second result exists
		// only after the first has been handled.
		shadowOf(place).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		shadowOf(q).receiveResult(toSearch, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		assertEquals("朝阳公园", text(q, R.id.tv_select_place));

		q.findViewById(R.id.base_tv_right).performClick();
		Intent toList = next(q, QuickOrderListActivity.class);
		assertEquals("2", toList.getStringExtra("train_hour"));
		QuickOrderListActivity list = start(QuickOrderListActivity.class, toList);
		final ListView free = list.findViewById(R.id.lv_coach);
		// Three coaches are free for the chosen time and place; position 1 is the first of them.
		AppServer.waitFor(() -> count(free) == 3);
		clickItem(free, 1);
		assertEquals(2006, next(list, CoachDetail2Activity.class).getIntExtra("COACH_ID", 0));

		// the cities to order in
		final SelectOrderPlaceActivity cities = start(SelectOrderPlaceActivity.class, new Bundle());
		// The city picker is filled asynchronously, so any child added to the radio group shows
		// that the cities loaded.
		AppServer.waitFor(() -> ((MultiLineRadioGroup) cities.findViewById(R.id.rg_city)).getChildCount() > 0);
	}

	@Test
	public void classCardWithoutBalanceGoesToAlipayAndStaysUnpaid() throws Exception {
		final String uid = login("13200000004");
		final CoachDetail2Activity a = coach(2001);
		final Dialog deal = buyCard(a, 0);
		final TextView balance = deal.findViewById(R.id.create_deal_tv_price_uw);
		// The hint, not the text, carries the no-balance message once the balance answer arrives.
		AppServer.waitFor(() -> "您没有账户余额".equals(String.valueOf(balance.getHint())));
		deal.findViewById(R.id.isAliPay).performClick();
		deal.findViewById(R.id.btn_pay).performClick();
		final Intent[] result = new Intent[1];
		// A one-element array lets the polling lambda keep the intent, since a lambda can capture
		// only effectively final locals.
		AppServer.waitFor(() -> (result[0] = shadowOf(a).getNextStartedActivity()) != null);
		// -1 is the failure result code, so the result screen shows its pay-failed layout.
		assertEquals(-1, result[0].getIntExtra("ALIPAY_RESULT_CODE", 0));
		AliPayAndH5EntryActivity failed = start(AliPayAndH5EntryActivity.class, result[0]);
		assertEquals(View.VISIBLE, failed.findViewById(R.id.ll_pay_fialed).getVisibility());
		// The last deal the server recorded belongs to this user and this card, with deal_state
		// "2".
		JsonObject d = server.deals.get(server.deals.size() - 1);
		assertEquals(uid, d.get("uid").getAsString());
		assertEquals("6001", d.get("sub_id").getAsString());
		assertEquals("2", d.get("deal_state").getAsString());
	}

	@Test
	public void bookWithClassCardBoughtFromBalance() throws Exception {
		String uid = login("13200000003");
		// Balance 1000000 is more than the card price of 180000, so paying from the balance leaves
		// 820000.
		server.balances.put(uid, 1000000);
		ActivityController<CoachDetail2Activity> screen = coachScreen(2001);
		final CoachDetail2Activity a = screen.get();

		// the balance covers the card: paid at once, and the coach says so
		final Dialog deal = buyCard(a, 0);
		final TextView balance = deal.findViewById(R.id.create_deal_tv_price_uw);
		// The balance line starts with "可用" only after the balance answer has arrived, so the
		// checkbox is used only then.
		AppServer.waitFor(() -> balance.getText().toString().startsWith("可用"));
		deal.findViewById(R.id.cb_balance).performClick();
		deal.findViewById(R.id.btn_pay).performClick();
		final Intent[] paid = new Intent[1];
		AppServer.waitFor(() -> (paid[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(0, paid[0].getIntExtra("ALIPAY_RESULT_CODE", -1));
		start(AliPayAndH5EntryActivity.class, paid[0]);
		// Pausing and resuming the detail screen lets it react to the finished payment; the
		// success dialog is then the latest dialog.
		screen.pause().resume();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("购买成功"));
		assertEquals(1000000 - 180000, (int) server.balances.get(uid));

		// two hours tomorrow from 11:00
		a.findViewById(R.id.coachDetail_btn_order).performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		// Submitting with no hours chosen is refused with a toast, and the booking screen is not
		// started.
		time.findViewById(R.id.submit).performClick();
		assertEquals("未选择预约时间", ShadowToast.getTextOfLatestToast());
		((ViewGroup) time.findViewById(R.id.table_head)).getChildAt(1).performClick();
		GridView hours = time.findViewById(R.id.day_hour_grid);
		for (int pos : new int[]{5, 6}) {
			// Each call to getView with a null convertView builds a fresh cell. Cells 5 and 6 are
			// pressed and then clicked, so two adjacent hours are picked, and COACH_START comes
			// out as 11.
			CheckBox hour = (CheckBox) hours.getAdapter().getView(pos, null, hours);
			hour.setPressed(true);
			hour.performClick();
		}
		time.findViewById(R.id.submit).performClick();
		Intent toOrder = next(a, FFitOrderCoachActivity.class);
		assertEquals(11, toOrder.getIntExtra("COACH_START", 0));
		FFitOrderCoachActivity order = start(FFitOrderCoachActivity.class, toOrder);

		// the card for this coach
		order.findViewById(R.id.tv_card_info).performClick();
		Intent toCards = next(order, CardpackActivity.class);
		// The coach id goes to the card pack as a string, so only cards for this coach are listed.
		assertEquals("2001", toCards.getStringExtra("coach_id"));
		CardpackActivity cards = start(CardpackActivity.class, toCards);
		final ListView cardList = cards.findViewById(R.id.coupon_list);
		AppServer.waitFor(() -> count(cardList) == 1);
		clickItem(cardList, 1);
		// RESULT_OK is passed explicitly together with the card pack's result intent, so the
		// chosen card's name appears on the order.
		shadowOf(order).receiveResult(toCards, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
		assertEquals("健身私教课时卡", text(order, R.id.tv_card_info));

		// a door-to-door address is needed
		order.findViewById(R.id.order_tv_train_place_container).performClick();
		Intent toPlace = next(order, SelectPositionActivity.class);
		SelectPositionActivity place = start(SelectPositionActivity.class, toPlace);
		place.findViewById(R.id.rbo_room_service).performClick();
		EditText address = place.findViewById(R.id.et_customer_d2d_location);
		address.setText("");
		// An empty address is rejected for the door-to-door option with a toast, so no result is
		// set yet.
		place.findViewById(R.id.pos_btn_ok).performClick();
		assertEquals("请填写上门服务地址", ShadowToast.getTextOfLatestToast());
		address.setText("朝阳区望京SOHO");
		place.findViewById(R.id.pos_btn_ok).performClick();
		shadowOf(order).receiveResult(toPlace, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());

		// one insured person, name and ID checked
		order.findViewById(R.id.insu_agree_item).performClick();
		order.findViewById(R.id.coach_tv_add_insurance).performClick();
		Intent toInsu = next(order, AddInsuActivity.class);
		AddInsuActivity insu = start(AddInsuActivity.class, toInsu);
		insu.findViewById(R.id.tv_add_insu).performClick();
		Dialog person = ShadowDialog.getLatestDialog();
		person.findViewById(R.id.tv_finish).performClick();
		assertEquals("请输入被保险人的姓名", ShadowToast.getTextOfLatestToast());
		((EditText) person.findViewById(R.id.et_name)).setText("张三");
		((EditText) person.findViewById(R.id.et_idcard)).setText("1101");
		person.findViewById(R.id.tv_finish).performClick();
		// "1101" is too short for an ID number, so the person is not added; the 18-character
		// number below is accepted.
		assertEquals("请输入正确的的身份证号", ShadowToast.getTextOfLatestToast());
		((EditText) person.findViewById(R.id.et_idcard)).setText("110101199001011234");
		person.findViewById(R.id.tv_finish).performClick();
		((ViewGroup) insu.findViewById(R.id.ll_add_insu)).getChildAt(0).findViewById(R.id.cb_insu).performClick();
		// entered but not ticked: not insured on this deal
		insu.findViewById(R.id.tv_add_insu).performClick();
		person = ShadowDialog.getLatestDialog();
		((EditText) person.findViewById(R.id.et_name)).setText("韩梅梅");
		((EditText) person.findViewById(R.id.et_idcard)).setText("110101199505055678");
		person.findViewById(R.id.tv_finish).performClick();
		insu.findViewById(R.id.base_tv_right).performClick();
		shadowOf(order).receiveResult(toInsu, Activity.RESULT_OK, shadowOf(insu).getResultIntent());

		order.findViewById(R.id.order_btn_topay_top).performClick();
		final Intent[] detail = new Intent[1];
		AppServer.waitFor(() -> (detail[0] = shadowOf(order).getNextStartedActivity()) != null);
		assertEquals(OrderDetailActivity.class.getName(), detail[0].getComponent().getClassName());
		JsonObject booked = server.deals.get(server.deals.size() - 1);
		assertEquals(booked.get("deal_id").getAsString(), detail[0].getStringExtra("deal_id"));
		assertEquals("朝阳区望京SOHO", booked.getAsJsonObject("location").get("name").getAsString());
		// Two hours from 11 are recorded on the deal with end_hour "12".
		assertEquals("12", booked.get("end_hour").getAsString());
		// Only the ticked person is sent, so insure_info has one entry even though two people were
		// entered.
		assertEquals(1, booked.getAsJsonArray("insure_info").size());
		assertEquals("张三", booked.getAsJsonArray("insure_info").get(0).getAsJsonObject().get("pol_no").getAsString());

		// the card has 8 of its 10 hours left
		toCards.putExtra("hour_num", 9);
		CardpackActivity again = start(CardpackActivity.class, toCards);
		final ListView left = again.findViewById(R.id.coupon_list);
		AppServer.waitFor(() -> count(left) == 1);
		clickItem(left, 1);
		assertEquals("您的课时卡剩余不足9小时，请补充后再使用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void experienceCardAtAPlacePaidByBalanceElseTheDealDialog() throws Exception {
		CoachDetail2Activity guest = coach(2005);
		// A guest tapping the second card's buy button is sent to log in before anything else
		// happens.
		buyCard(guest, 1);
		next(guest, LoginActivity.class);

		String uid = login("13200000005");
		// Balance 20000 is more than the experience price of 9900, so the balance payment leaves
		// 10100.
		server.balances.put(uid, 20000);
		CoachDetail2Activity a = coach(2005);
		buyCard(a, 1);
		// The second card is an experience card: it opens its own detail screen instead of the
		// deal dialog.
		Intent toCard = next(a, ExperienceCourseDetailActivity.class);
		assertEquals("2005", toCard.getStringExtra("coach_id"));
		final ExperienceCourseDetailActivity card = start(ExperienceCourseDetailActivity.class, toCard);

		card.findViewById(R.id.order_tv_train_place_container).performClick();
		Intent toPlace = next(card, SelectPositionActivity.class);
		SelectPositionActivity place = start(SelectPositionActivity.class, toPlace);
		// Row 1 of the position list is the place chosen, and it is shown on the card screen after
		// the result is passed back.
		clickItem((ListView) place.findViewById(R.id.selpos_lv), 1);
		place.findViewById(R.id.pos_btn_ok).performClick();
		shadowOf(card).receiveResult(toPlace, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		assertEquals("工体搏击馆", text(card, R.id.order_tv_train_place));

		// without the balance: the deal dialog for an experience card
		AppServer.waitFor(() -> text(card, R.id.order_tv_total_train_price2).startsWith("可用"));
		card.findViewById(R.id.order_btn_topay_top).performClick();
		// Without the balance box, paying opens the deal dialog with deal type 2 and the card's
		// name in it.
		assertEquals(2, CreateDealDialog.getDealType());
		assertEquals("搏击体验课", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.coach_tv_phone)).getText().toString());

		// the balance covers it: paid, and the result screen opens
		card.findViewById(R.id.cb_balance).performClick();
		card.findViewById(R.id.order_btn_topay_top).performClick();
		final Intent[] paid = new Intent[1];
		AppServer.waitFor(() -> (paid[0] = shadowOf(card).getNextStartedActivity()) != null);
		assertEquals(AliPayAndH5EntryActivity.class.getName(), paid[0].getComponent().getClassName());
		assertEquals(0, paid[0].getIntExtra("ALIPAY_RESULT_CODE", -1));
		JsonObject d = server.deals.get(server.deals.size() - 1);
		assertEquals("6042", d.get("sub_id").getAsString());
		assertEquals("工体搏击馆", d.getAsJsonObject("location").get("name").getAsString());
		// Paying from the balance records deal_state "3", unlike the "2" of the unpaid deal above.
		assertEquals("3", d.get("deal_state").getAsString());
		assertEquals(20000 - 9900, (int) server.balances.get(uid));
	}

	// Adds one insured person on the insurance screen and checks it
	private static void insure(AddInsuActivity insu, String name, String id, int row) {
		insu.findViewById(R.id.tv_add_insu).performClick();
		Dialog person = ShadowDialog.getLatestDialog();
		((EditText) person.findViewById(R.id.et_name)).setText(name);
		((EditText) person.findViewById(R.id.et_idcard)).setText(id);
		person.findViewById(R.id.tv_finish).performClick();
		((ViewGroup) insu.findViewById(R.id.ll_add_insu)).getChildAt(row).findViewById(R.id.cb_insu).performClick();
	}

	@Test
	public void oldCoachBookingWithPlacePhoneCouponAndInsurance() throws Exception {
		String uid = login("13200000008");
		// The coupon is added to the server's list as this same object, so the test later reads
		// the coupon_state the server stored back into it.
		JsonObject coupon = new JsonObject();
		for (String[] kv : new String[][]{{"uid", uid}, {"coupon_id", "c1320008"}, {"coupon_name", "私教课立减50元"},
				{"card_type", "1"}, {"card_value", "5000"}, {"usage_type", "1"}, {"coupon_state", "1"}}) {
			coupon.addProperty(kv[0], kv[1]);
		}
		server.coupons.add(coupon);
		Bundle b = new Bundle();
		// The booking screen is started directly with its extras: coach, time, place, prices for
		// one and two people, and whether insurance is shown.
		b.putBoolean("FROM_COACHDETAIL_ACTIVITY", true);
		b.putBoolean("SHOULD_SHOW_INSU", true);
		b.putInt("COACH_1V1_PRICE", 220);
		b.putInt("COACH_1V2_PRICE", 320);
		b.putString("COACH_ID", "2003");
		b.putString("COACH_TIME", "明天 15:00-16:00 共1小时");
		// 86400000 ms is 24 hours, so the booked time is tomorrow and cannot count as past.
		b.putLong("COACH_TIME_LONG", System.currentTimeMillis() + 86400000L);
		b.putInt("COACH_START", 15);
		b.putInt("COACH_END", 16);
		b.putString("fixed_location", "奥森跑道");
		b.putString("is_d2d", "0");
		b.putString("name", "张跑");
		b.putString("coach_level", "4");
		b.putString("train_flag", "3");
		b.putString("train_age", "5");
		b.putFloat("star", 4.7f);
		final OrderCoachActivity order = start(OrderCoachActivity.class, b);

		// The first commit fails because no training place is chosen yet.
		order.findViewById(R.id.corder_btn_commit).performClick();
		assertEquals("请选择培训地点", ShadowToast.getTextOfLatestToast());
		order.findViewById(R.id.coach_order_rl_position).performClick();
		Intent toPlace = next(order, SelectPositionActivity.class);
		SelectPositionActivity place = start(SelectPositionActivity.class, toPlace);
		place.findViewById(R.id.pos_btn_ok).performClick();
		shadowOf(order).receiveResult(toPlace, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		((TextView) order.findViewById(R.id.coach_tv_phone)).setText("1320000");
		order.findViewById(R.id.corder_btn_commit).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		((TextView) order.findViewById(R.id.coach_tv_phone)).setText("13200000008");

		// The coupon line shows the number of usable coupons once they load; the seeded coupon
		// makes it contain "1".
		AppServer.waitFor(() -> text(order, R.id.coupon_tv_info).contains("1"));
		order.findViewById(R.id.coupon_tv_info).performClick();
		Intent toCoupon = next(order, CardpackActivity.class);
		CardpackActivity coupons = start(CardpackActivity.class, toCoupon);
		ListView found = null;
		// The coupon list lives in a CouponFragment of the card pack, so the fragments are scanned
		// and the last matching one is used.
		for (android.support.v4.app.Fragment f : coupons.getSupportFragmentManager().getFragments()) {
			found = f instanceof CouponFragment ? (ListView) f.getView().findViewById(R.id.coupon_list) : found;
		}
		final ListView couponList = found;
		AppServer.waitFor(() -> count(couponList) == 1);
		clickItem(couponList, 1);
		shadowOf(order).receiveResult(toCoupon, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		// card_value 5000 takes 50 off: the one-person price of 220 becomes 170.0, and the
		// two-person price of 320 becomes 270.0.
		assertEquals("170.0元", text(order, R.id.coupon_tv_real_price));

		// two insured for two people, then back to one: the error dialog keeps the first
		order.findViewById(R.id.coach_order_rdo_two).performClick();
		assertEquals("270.0元", text(order, R.id.coupon_tv_real_price));
		order.findViewById(R.id.insu_agree_item).performClick();
		order.findViewById(R.id.coach_tv_add_insurance).performClick();
		Intent toInsu = next(order, AddInsuActivity.class);
		// The person count is passed as a string, so the insurance screen expects two insured
		// people.
		assertEquals("2", toInsu.getStringExtra("person_num"));
		AddInsuActivity insu = start(AddInsuActivity.class, toInsu);
		insure(insu, "李四", "110101199202022345", 0);
		insure(insu, "王五", "110101199303033456", 1);
		insu.findViewById(R.id.base_tv_right).performClick();
		shadowOf(order).receiveResult(toInsu, Activity.RESULT_OK, shadowOf(insu).getResultIntent());
		order.findViewById(R.id.coach_order_rdo_one).performClick();
		// Going back to one person while two are insured shows an error dialog, and only the first
		// insured person is kept.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("被保险人数错误"));
		assertEquals(1, ((ViewGroup) order.findViewById(R.id.ll_insurance_people)).getChildCount());

		order.findViewById(R.id.corder_btn_commit).performClick();
		final Intent[] detail = new Intent[1];
		AppServer.waitFor(() -> (detail[0] = shadowOf(order).getNextStartedActivity()) != null);
		assertEquals(OrderDetailActivity.class.getName(), detail[0].getComponent().getClassName());
		JsonObject d = server.deals.get(server.deals.size() - 1);
		assertEquals(d.get("deal_id").getAsString(), detail[0].getStringExtra("deal_id"));
		assertEquals("奥森跑道", d.getAsJsonObject("location").get("name").getAsString());
		// The deal carries the coupon id, and the server then marks the shared coupon object with
		// coupon_state "5".
		assertEquals("c1320008", d.get("coupon_id").getAsString());
		assertEquals(1, d.getAsJsonArray("insure_info").size());
		assertEquals("5", coupon.get("coupon_state").getAsString());
	}
}
