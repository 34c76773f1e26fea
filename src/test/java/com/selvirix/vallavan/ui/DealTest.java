/*
 * Drives the app's order screens under Robolectric against an in-process stub server taken from
 * AppServer.get(), covering order lists, paying, cancelling, deleting, evaluating, result screens
 * and the card pack. setUp registers a fresh user, stores a session for it on the server and
 * copies uid and sid into the "CONSTANT" preferences and AppContext, so every screen a test builds
 * acts as that logged-in user. deal() seeds server.deals and returns the stored JsonObject, and
 * tests read it back to see the state changes made through the screens. Each test clicks views,
 * then checks started intents, toasts, dialogs or the server's collections, and tearDown puts back
 * the static flags the screens change.
 */
package com.selvirix.vallavan.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvirix.vallavan.AppServer;
import com.selvirix.vallavan.PaidAlipay;
import com.selvirix.vallavan.ui.mineledong.appointment.AppointListActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.CourseDealDetailActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.OrderDetailActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.SureCoachDealActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetail2Activity;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.course.CoureDetailFixedTimeLocationActivity;
import com.selvirix.vallavan.chatui.ExtChatActivity;
import com.selvirix.vallavan.lib.ui.BasicItem;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.ui.h5.ShareDialog;
import com.selvirix.vallavan.ui.payresult.AliPayAndH5EntryActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.StuPayOrderActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.AddNewRemarkActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.JudgeSuccessActivity;
import com.selvirix.vallavan.ui.findcoach.OrderSuccessActivity;
import com.selvirix.vallavan.ui.cardpack.CardpackActivity;
import com.selvirix.vallavan.ui.cardpack.ConvertCouponActvity;
import com.selvirix.vallavan.frgt.cardpack.ClassCardFragment;
import com.selvirix.vallavan.frgt.cardpack.CouponFragment;
import android.support.v4.app.Fragment;
import com.selvirix.vallavan.utils.deal.PayMethodUtil;
import com.selvirix.vallavan.entity.coach.EntityCoachDeal;
import com.selvirix.vallavan.ui.mineledong.appointment.MineAppointmentActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.SureCourseDealActivity;
import com.selvirix.vallavan.ui.training.MyTrainingActivity;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * instrumentedPackages has Robolectric instrument the Alipay SDK package, which lets tests that
 * declare the PaidAlipay shadow replace its classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alipay.sdk.app")
public class DealTest {

	/**
	 * The shared stub; tests read and change its deals, sessions, balances and files collections
	 * directly.
	 */
	private ApiServer server;
	/**
	 * Robolectric's application, used to build intents and to reach preferences and the cache
	 * directory.
	 */
	private Application app;
	/**
	 * The fresh user's id; deal() stamps it on each seeded deal and the card-pack test finds its
	 * bought deal by it.
	 */
	private String uid;

	/**
	 * Runs before each test, so every test starts with a new user and no cookies left over from
	 * the previous one.
	 */
	@Before
	public void setUp() throws Exception {
		server = AppServer.get();
		app = RuntimeEnvironment.getApplication();
		HttpTools.getInstance().clearCookies();
		String tel;
		// Builds a phone number from a fixed prefix plus four random digits, e.g. Math.random() of
		// 0.0421 gives 421, padded by %04d to 0421; the loop draws again while server.userByTel
		// finds a user with that number.
		do {
			tel = String.format("1330000%04d", (int) (Math.random() * 10000));
		} while (server.userByTel(tel) != null);
		uid = server.newUser(tel).get("uid").getAsString();
		// The preferences below hold this same sid, so the app's stored session matches this
		// server entry.
		server.sessions.put("sid-deal-" + uid, uid);
		// commit() writes synchronously, so uid and sid are in place before any screen is built.
		app.getSharedPreferences("CONSTANT", 0).edit().putString("uid", uid).putString("sid", "sid-deal-" + uid).commit();
		Constant.ISLOGIN = true;
		// UserInfoBody is an inner class and needs an EntityUserInfoBody instance as its outer
		// object, hence the double new.
		AppContext.getInstance().userInfo = new EntityUserInfoBody().new UserInfoBody();
		AppContext.getInstance().userInfo.uid = uid;
		AppContext.getInstance().userInfo.tel = tel;
	}

	// what the screens leave set for the process goes back
	@After
	public void tearDown() {
		CoachDetailActivity.ALREADY_BOUGHT_CLASSCARD = false;
		// These are statics shared by the whole process; without the reset, a value such as the
		// SKU_COURSE type set in paidCourseShowsGroupChatAndShare would carry into later tests.
		DealApi.fromWhere = DealApi.DEFAULT;
		CreateDealDialog.setDealType(CreateDealDialog.TRAIN_DEAL);
		Constant.ISLOGIN = false;
		AppContext.getInstance().userInfo = null;
	}

	/**
	 * Static and never reset in setUp, so ids keep counting instead of starting over with each new
	 * test instance.
	 */
	private static int nextId = 900001;

	// A stored deal of this user: type "1" coach / "2" course
	private JsonObject deal(String type, String state, String name, int price) {
		JsonObject d = new JsonObject();
		d.addProperty("uid", uid);
		// Turns the counter into a string id, e.g. 900001 for the first deal, and then advances
		// the counter.
		d.addProperty("deal_id", String.valueOf(nextId++));
		d.addProperty("deal_type", type);
		d.addProperty("deal_state", state);
		d.addProperty("sku_name", name);
		d.addProperty("train_flag", "1");
		d.addProperty("train_type", "健身");
		d.addProperty("train_time", "2026-12-20 09:00-10:00");
		d.addProperty("train_date", "1797800000");
		d.addProperty("start_hour", "9");
		d.addProperty("end_hour", "9");
		d.addProperty("class_hour", "1");
		d.addProperty("class_info", "1课时");
		d.addProperty("apply_count", "1");
		JsonObject loc = new JsonObject();
		loc.addProperty("name", "朝阳公园健身房");
		d.add("location", loc);
		// sub_price and pay_price are both the given price as a string, e.g. 19900 gives "19900";
		// uw_price starts at "0" and the card-pack test expects it to hold the amount taken from
		// the balance.
		d.addProperty("sub_price", String.valueOf(price));
		d.addProperty("pay_price", String.valueOf(price));
		d.addProperty("uw_price", "0");
		d.addProperty("deal_gen_time", "2026-12-17 10:00");
		// The coach appears both nested in coach_info and as a top-level coach_name;
		// coachOrderConfirmsThenShowsItsEvaluation expects the string coach_id "20001" to come
		// back as the int extra 20001.
		JsonObject coach = new JsonObject();
		coach.addProperty("coach_id", "20001");
		coach.addProperty("coach_name", "林教练");
		coach.addProperty("coach_tel", "13900000001");
		d.add("coach_info", coach);
		d.addProperty("coach_name", "林教练");
		// The returned object is the one stored here, so later assertions on it see what the
		// server writes.
		server.deals.add(d);
		return d;
	}

	/**
	 * Collects, depth-first, the text of every visible TextView under v, each followed by a
	 * newline; e.g. a row with visible texts A and B gives "A\nB\n".
	 */
	private static String text(View v) {
		StringBuilder sb = new StringBuilder();
		// A view that is GONE or INVISIBLE contributes nothing, and neither do its children,
		// because the method returns before the recursion.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		// Recurses into children after the view's own text, so parent text comes before child
		// text.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	// The rows a list shows, laid out
	private static List<View> rows(ListView lv) {
		List<View> out = new ArrayList<View>();
		// When a list has headers or footers, getAdapter() returns the wrapping adapter whose
		// count includes them, so the bounds skip both ends; e.g. one header, three entries and no
		// footer visit positions 1 and 2 only.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			// Each row is inflated fresh with a null convertView, so it reflects the adapter's
			// current data and not the views on screen; clicks on its children still run the row's
			// listeners on this new view.
			out.add(lv.getAdapter().getView(i, null, lv));
		}
		return out;
	}

	@Test
	public void myOrdersListsPaysEvaluatesAndOpensDetail() throws Exception {
		// Four deals: two coach ("1") and two course ("2"), with the cancelled coach deal created
		// last.
		deal("1", "2", "", 20000);
		JsonObject toPay = deal("2", "2", "周末瑜伽入门课", 19900);
		JsonObject done = deal("2", "4", "游泳提高班", 30000);
		JsonObject cancelled = deal("1", "7", "", 20000);
		AppointListActivity list = Robolectric.buildActivity(AppointListActivity.class).setup().get();
		final ListView coaches = (ListView) list.findViewById(R.id.lv_appointment);
		// The coach tab shows only the two coach deals, and the rows load from the server, so the
		// count is awaited.
		AppServer.waitFor(() -> rows(coaches).size() == 2);
		assertTrue(text(rows(coaches).get(1)).contains("健身"));
		// a cancelled order's detail deletes it: back on the list its row is gone
		shadowOf(coaches).performItemClick(1);
		Intent gone = shadowOf(list).getNextStartedActivity();
		assertEquals(cancelled.get("deal_id").getAsString(), gone.getStringExtra("deal_id"));
		// Nothing is taken from server.deals here, so the row count falling from 2 to 1 comes from
		// the list's handling of an OK result from the detail screen.
		shadowOf(list).receiveResult(gone, Activity.RESULT_OK, new Intent());
		assertEquals(1, rows(coaches).size());

		// The course tab fills a separate ListView, looked up after the switch.
		list.findViewById(R.id.appoint_rb_course).performClick();
		final ListView courses = (ListView) list.findViewById(R.id.lv_training_course);
		AppServer.waitFor(() -> rows(courses).size() == 2);
		List<View> r = rows(courses);
		// newest first
		assertTrue(text(r.get(0)).contains("游泳提高班"));
		assertTrue(text(r.get(1)).contains("周末瑜伽入门课"));
		// Row 1 is the unpaid course (state "2"), so its tv_pay opens the pay dialog.
		r.get(1).findViewById(R.id.tv_pay).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// opened from the list, the order keeps its coupon: none can be picked
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.create_deal_tv_coupon).isClickable());

		// The same tv_pay on row 0, a state "4" course, starts the evaluation screen instead, so
		// the button's action follows the deal state.
		r.get(0).findViewById(R.id.tv_pay).performClick();
		Intent eval = shadowOf(list).getNextStartedActivity();
		assertEquals(SureCourseDealActivity.class.getName(), eval.getComponent().getClassName());
		assertEquals(done.get("deal_id").getAsString(), eval.getStringExtra("deal_id"));
		assertEquals("游泳提高班", eval.getStringExtra("sku_name"));

		r.get(1).findViewById(R.id.ll_more_info).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(CourseDealDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(toPay.get("deal_id").getAsString(), detail.getStringExtra("deal_id"));
		shadowOf(list).receiveResult(detail, Activity.RESULT_OK, new Intent());
		// rows() inflates again, so GONE here reflects the adapter's data after the OK result and
		// not an older view.
		assertEquals(View.GONE, rows(courses).get(1).findViewById(R.id.tv_pay).getVisibility());
	}

	@Test
	public void mineAppointmentCountsAndDeletesAndMyTrainingLists() throws Exception {
		// One deal each to pay ("2"), to confirm ("3") and cancelled ("7"); the tab labels are
		// expected to count them as (1) and (1).
		deal("1", "2", "", 20000);
		deal("2", "3", "周末瑜伽入门课", 19900);
		JsonObject cancelled = deal("1", "7", "", 20000);
		MineAppointmentActivity mine = Robolectric.buildActivity(MineAppointmentActivity.class).setup().get();
		final TextView toPay = (TextView) mine.findViewById(R.id.mineord_rb_needpay);
		final TextView toConfirm = (TextView) mine.findViewById(R.id.mineord_rb_needaffirm);
		AppServer.waitFor(() -> toPay.getText().toString().equals("待支付 (1)") && toConfirm.getText().toString().equals("待确认 (1)"));
		// The order list view is not present at once, so it is awaited before the cast.
		AppServer.waitFor(() -> mine.findViewById(R.id.frgmineord_slv_orderinfo) != null);
		final ListView orders = (ListView) mine.findViewById(R.id.frgmineord_slv_orderinfo);
		AppServer.waitFor(() -> orders.getAdapter() != null && rows(orders).size() == 3);
		// newest first: the cancelled one is row 0
		assertTrue(text(rows(orders).get(0)).contains("林教练"));
		// The remove button on the cancelled row is expected to delete the stored deal and drop
		// the row, leaving 2.
		rows(orders).get(0).findViewById(R.id.mineord_slv_item_tv_remove).performClick();
		AppServer.waitFor(() -> !server.deals.contains(cancelled) && rows(orders).size() == 2);

		// After the delete, the remaining coach and course deals are expected as two rows, the
		// course first.
		MyTrainingActivity training = Robolectric.buildActivity(MyTrainingActivity.class).setup().get();
		final ListView lv = (ListView) training.findViewById(R.id.lv_training_course);
		AppServer.waitFor(() -> rows(lv).size() == 2);
		assertTrue(text(rows(lv).get(0)).contains("周末瑜伽入门课"));
	}

	/**
	 * Starts a screen with the deal id as its "deal_id" extra; setup() runs it through create,
	 * start and resume before it is returned.
	 */
	private <T extends Activity> T open(Class<T> screen, String dealId) {
		Intent i = new Intent(app, screen);
		i.putExtra("deal_id", dealId);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/**
	 * Casts without checking, so an id that is missing or is not a TextView throws instead of
	 * returning text.
	 */
	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void coachOrderPaysCancelsAndDeletes() throws Exception {
		final JsonObject d = deal("1", "2", "", 20000);
		final OrderDetailActivity detail = open(OrderDetailActivity.class, d.get("deal_id").getAsString());
		// The pay button turns visible only after the detail has loaded, so the wait also marks
		// that the fields below are filled.
		AppServer.waitFor(() -> detail.findViewById(R.id.orddel_btn_topay_top).getVisibility() == View.VISIBLE);
		assertEquals("健身", shown(detail, R.id.tv_sport_name));
		assertEquals("林教练", shown(detail, R.id.tv_item_coach_name));
		detail.findViewById(R.id.orddel_btn_topay_top).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_time)).getText().toString().startsWith("请在30分钟内完成支付"));
		// Closed before the cancel click, so the pay dialog is out of the way and not mistaken for
		// later dialogs.
		ShadowDialog.getLatestDialog().dismiss();

		// On this coach screen, cancel goes through without a confirm dialog, and the screen stays
		// open showing the delete button.
		detail.findViewById(R.id.orddel_tv_cancel).performClick();
		AppServer.waitFor(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast())
				&& detail.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
		assertEquals("7", d.get("deal_state").getAsString());
		detail.findViewById(R.id.btn_delete).performClick();
		// Delete finishes the screen with RESULT_OK, the result the list screen treats as a
		// removed row.
		AppServer.waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertFalse(server.deals.contains(d));
	}

	@Test
	public void coachOrderConfirmsThenShowsItsEvaluation() throws Exception {
		final JsonObject d = deal("1", "3", "", 20000);
		// One insured entry is added to the stored deal; the insurance list below is expected to
		// show exactly one child for it.
		d.add("insure_info", JsonParser.parseString("[{\"pol_no\":\"张三\",\"pol_id\":\"110101199001011234\",\"pol_time\":\"1797800000\"}]"));
		final OrderDetailActivity detail = open(OrderDetailActivity.class, d.get("deal_id").getAsString());
		final Button btn = (Button) detail.findViewById(R.id.orddel_btn_topay_top);
		AppServer.waitFor(() -> btn.getVisibility() == View.VISIBLE);
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_insurance_people)).getChildCount());
		detail.findViewById(R.id.iv_insurance_explain).performClick();
		Intent insurance = shadowOf(detail).getNextStartedActivity();
		assertEquals(H5Activity.class.getName(), insurance.getComponent().getClassName());
		// The explain icon opens the H5 screen, and only the path at the end of its url is
		// checked.
		assertTrue(insurance.getStringExtra("url").endsWith("/m/app/secureProtocal"));
		// In state "3" this button confirms the class; the server is expected to move the deal to
		// "4" and the label to change to the evaluate text.
		btn.performClick();
		AppServer.waitFor(() -> "4".equals(d.get("deal_state").getAsString()) && "立即评价".contentEquals(btn.getText()));
		btn.performClick();
		Intent eval = shadowOf(detail).getNextStartedActivity();
		assertEquals(SureCoachDealActivity.class.getName(), eval.getComponent().getClassName());
		// The evaluation screen receives the whole deal as a serialized EntityCoachDeal.BodyEntity
		// under "dealDetail".
		assertEquals(d.get("deal_id").getAsString(), ((EntityCoachDeal.BodyEntity) eval.getSerializableExtra("dealDetail")).deal_id);

		detail.findViewById(R.id.rl_item_coach_coachinfo).performClick();
		Intent coach = shadowOf(detail).getNextStartedActivity();
		assertEquals(CoachDetail2Activity.class.getName(), coach.getComponent().getClassName());
		assertEquals(20001, coach.getIntExtra("COACH_ID", 0));

		JsonObject given = new JsonObject();
		given.addProperty("star_level", "4");
		given.addProperty("insert_time", "1797900000");
		given.addProperty("detail_eval", "讲解很清楚");
		// The evaluation is written straight into the stored deal, so a newly opened detail screen
		// must read it from the server.
		d.add("deal_eval", given);
		final OrderDetailActivity again = open(OrderDetailActivity.class, d.get("deal_id").getAsString());
		AppServer.waitFor(() -> again.findViewById(R.id.item_rl_eval).getVisibility() == View.VISIBLE);
		assertEquals("讲解很清楚", shown(again, R.id.item_tv_msg));
		// The star row holds five children while star_level is "4", so the child count is not the
		// level itself.
		assertEquals(5, ((ViewGroup) again.findViewById(R.id.ll_orderdetail_star)).getChildCount());
	}

	/**
	 * Reads the value part of a BasicItem row, not a TextView's text.
	 */
	private static String item(Activity a, int id) {
		return ((BasicItem) a.findViewById(id)).getValue();
	}

	@Test
	public void courseOrderNeedsAPhoneToPayAndCancelsAfterAsking() throws Exception {
		final JsonObject d = deal("2", "2", "周末瑜伽入门课", 19900);
		final CourseDealDetailActivity detail = open(CourseDealDetailActivity.class, d.get("deal_id").getAsString());
		final TextView pay = (TextView) detail.findViewById(R.id.tv_pay);
		AppServer.waitFor(() -> pay.getVisibility() == View.VISIBLE);
		assertEquals("周末瑜伽入门课", item(detail, R.id.item_course_name));
		assertEquals("立即支付", pay.getText().toString());
		pay.performClick();
		Dialog payDialog = ShadowDialog.getLatestDialog();
		((TextView) payDialog.findViewById(R.id.coach_tv_phone)).setText("");
		payDialog.findViewById(R.id.btn_pay).performClick();
		assertEquals("您的手机号不能为空", ShadowToast.getTextOfLatestToast());
		payDialog.dismiss();

		// Unlike the coach screen, the course screen asks for confirmation, and on the positive
		// button it finishes with RESULT_OK.
		detail.findViewById(R.id.tv_cancel).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确认取消订单？", ((TextView) ask.findViewById(R.id.dialog_tv_msg)).getText().toString());
		ask.findViewById(R.id.dialog_btn_positive).performClick();
		AppServer.waitFor(detail::isFinishing);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals("7", d.get("deal_state").getAsString());
	}

	@Test
	public void courseOrderChatsConfirmsAndOpensEvaluationAndCourse() throws Exception {
		final JsonObject d = deal("2", "3", "周末瑜伽入门课", 19900);
		// sku_id and group_id are only added for this test; the chat and course-detail intents are
		// expected to carry them back.
		d.addProperty("sku_id", "5101");
		d.addProperty("group_id", "g-5101");
		final CourseDealDetailActivity detail = open(CourseDealDetailActivity.class, d.get("deal_id").getAsString());
		final TextView pay = (TextView) detail.findViewById(R.id.tv_pay);
		AppServer.waitFor(() -> "确认上课".contentEquals(pay.getText()));
		detail.findViewById(R.id.tv_chat).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ExtChatActivity.class.getName(), chat.getComponent().getClassName());
		// Chat type 2 is used with the deal's group_id as the chat "userId".
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals("g-5101", chat.getStringExtra("userId"));

		pay.performClick();
		AppServer.waitFor(() -> "立即评价".contentEquals(pay.getText()));
		assertEquals("4", d.get("deal_state").getAsString());
		pay.performClick();
		Intent eval = shadowOf(detail).getNextStartedActivity();
		assertEquals(SureCourseDealActivity.class.getName(), eval.getComponent().getClassName());
		assertEquals(d.get("deal_id").getAsString(), eval.getStringExtra("deal_id"));
		assertEquals("周末瑜伽入门课", eval.getStringExtra("sku_name"));

		detail.findViewById(R.id.item_course_name).performClick();
		Intent course = shadowOf(detail).getNextStartedActivity();
		assertEquals(CoureDetailFixedTimeLocationActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("5101", course.getStringExtra("sku_id"));
	}

	private static Intent next(Activity from) throws Exception {
		// A lambda can only capture effectively final locals, so the one-slot array carries the
		// intent out; getNextStartedActivity removes the intent from the queue, so the one that
		// ended the wait is the one returned.
		final Intent[] next = new Intent[1];
		AppServer.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given text; unlike text() it
	 * also looks inside hidden views, and it returns null when nothing matches, so callers that
	 * click the result throw on a missing label.
	 */
	private static View byText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		// The instanceof check in the loop condition makes a plain view end the loop without
		// iterating.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// Pays an order from its detail screen's pay dialog, by Alipay or WeChat
	private static void payFrom(Activity detail, int payButton, boolean ali) throws Exception {
		// The pay button shows only after the detail has loaded, so it is awaited before the
		// click.
		AppServer.waitFor(() -> detail.findViewById(payButton).getVisibility() == View.VISIBLE);
		detail.findViewById(payButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((View) dialog.findViewById(ali ? R.id.isAliPay : R.id.isWXPay).getParent()).performClick();
		dialog.findViewById(R.id.btn_pay).performClick();
	}

	@Test
	public void unpaidAlipayShowsFailureAndWeChatGetsItsRequest() throws Exception {
		// No PaidAlipay shadow on this test, so the Alipay payment is expected to end as failed
		// and the deal to stay in state "2".
		JsonObject d = deal("1", "2", "", 20000);
		OrderDetailActivity detail = open(OrderDetailActivity.class, d.get("deal_id").getAsString());
		payFrom(detail, R.id.orddel_btn_topay_top, true);
		Intent result = next(detail);
		assertEquals(AliPayAndH5EntryActivity.class.getName(), result.getComponent().getClassName());
		AliPayAndH5EntryActivity failed = Robolectric.buildActivity(AliPayAndH5EntryActivity.class, result).setup().get();
		assertEquals(View.VISIBLE, failed.findViewById(R.id.ll_pay_fialed).getVisibility());
		assertNotNull(byText(failed.getWindow().getDecorView(), "支付失败"));
		assertEquals(View.GONE, failed.findViewById(R.id.ll_pay_success).getVisibility());
		assertEquals("2", d.get("deal_state").getAsString());

		// Cleared first so the wait below can only pass once the WeChat path has written "0".
		PayMethodUtil.share_state = null;
		payFrom(detail, R.id.orddel_btn_topay_top, false);
		AppServer.waitFor(() -> "0".equals(PayMethodUtil.share_state));
		assertEquals("2", d.get("deal_state").getAsString());

		Intent h5Pay = new Intent(app, StuPayOrderActivity.class);
		// Without a "dealId" extra, paying is expected to fail with a toast even after a method is
		// chosen.
		StuPayOrderActivity noDeal = Robolectric.buildActivity(StuPayOrderActivity.class, h5Pay).setup().get();
		noDeal.findViewById(R.id.isAliPay).performClick();
		noDeal.findViewById(R.id.btn_pay).performClick();
		assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());
		// putExtra changes the same intent, so the next screen gets the deal id; no method is
		// clicked on that new screen, so the choose-a-method toast follows.
		h5Pay.putExtra("dealId", d.get("deal_id").getAsString());
		StuPayOrderActivity stu = Robolectric.buildActivity(StuPayOrderActivity.class, h5Pay).setup().get();
		stu.findViewById(R.id.btn_pay).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = PaidAlipay.class)
	public void paidAlipayShowsSuccessAndItsLinks() throws Exception {
		JsonObject h5 = deal("2", "2", "周末瑜伽入门课", 19900);
		Intent h5Pay = new Intent(app, StuPayOrderActivity.class).putExtra("dealId", h5.get("deal_id").getAsString());
		StuPayOrderActivity stu = Robolectric.buildActivity(StuPayOrderActivity.class, h5Pay).setup().get();
		stu.findViewById(R.id.isAliPay).performClick();
		stu.findViewById(R.id.btn_pay).performClick();
		// With PaidAlipay in place the result code is 0 and the server moves the deal to "3".
		assertEquals(0, next(stu).getIntExtra("ALIPAY_RESULT_CODE", -1));
		assertEquals("3", h5.get("deal_state").getAsString());

		JsonObject d = deal("1", "2", "", 20000);
		OrderDetailActivity detail = open(OrderDetailActivity.class, d.get("deal_id").getAsString());
		payFrom(detail, R.id.orddel_btn_topay_top, true);
		Intent result = next(detail);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", d.get("deal_state").getAsString());
		final AliPayAndH5EntryActivity ok = Robolectric.buildActivity(AliPayAndH5EntryActivity.class, result).setup().get();
		assertEquals(View.VISIBLE, ok.findViewById(R.id.ll_pay_success).getVisibility());
		// The banner turns visible later than the success block, so it is awaited before the links
		// are clicked.
		AppServer.waitFor(() -> ok.findViewById(R.id.iv_banner).getVisibility() == View.VISIBLE);
		ok.findViewById(R.id.tv_this_deal).performClick();
		Intent thisDeal = shadowOf(ok).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), thisDeal.getComponent().getClassName());
		assertEquals(d.get("deal_id").getAsString(), thisDeal.getStringExtra("deal_id"));
		ok.findViewById(R.id.tv_my_training).performClick();
		assertEquals(AppointListActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
		// The home link is found by its text, since the test looks it up by label and not by id.
		byText(ok.getWindow().getDecorView(), "回首页").performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(shadows = PaidAlipay.class)
	public void paidCourseShowsGroupChatAndShare() throws Exception {
		JsonObject d = deal("2", "2", "周末瑜伽入门课", 19900);
		CourseDealDetailActivity detail = open(CourseDealDetailActivity.class, d.get("deal_id").getAsString());
		payFrom(detail, R.id.tv_pay, true);
		Intent result = next(detail);
		assertEquals("3", d.get("deal_state").getAsString());
		// as the course order screen leaves them for a course bought by its slot
		CreateDealDialog.setDealType(CreateDealDialog.SKU_COURSE);
		// the course part's sub 11502 has group g8001
		CreateDealDialog.setSub_id("11502");
		// The success screen reads the course name from this static; tearDown resets the deal type
		// but not this name.
		CreateDealDialog.course_name = "周末瑜伽入门课";
		final AliPayAndH5EntryActivity ok = Robolectric.buildActivity(AliPayAndH5EntryActivity.class, result).setup().get();
		assertEquals(View.VISIBLE, ok.findViewById(R.id.ll_sku_success).getVisibility());
		assertEquals("周末瑜伽入门课", shown(ok, R.id.tv_course_name));
		assertEquals("邀请好友一起上课", shown(ok, R.id.tv_share_info));
		// The group-chat entry turns visible only after the group is found, so the click waits for
		// it.
		AppServer.waitFor(() -> ok.findViewById(R.id.tv_group_chat).getVisibility() == View.VISIBLE);
		ok.findViewById(R.id.tv_group_chat).performClick();
		Intent chat = shadowOf(ok).getNextStartedActivity();
		assertEquals(ExtChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("g8001", chat.getStringExtra("userId"));
		ok.findViewById(R.id.tv_see_order).performClick();
		assertEquals(d.get("deal_id").getAsString(), shadowOf(ok).getNextStartedActivity().getStringExtra("deal_id"));
		ok.findViewById(R.id.tv_invite).performClick();
		// Sharing is expected to open a ShareDialog, awaited because it does not appear at once.
		AppServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
	}

	@Test
	public void coachOrderIsEvaluatedWithANewTag() throws Exception {
		JsonObject d = deal("1", "4", "", 20000);
		OrderDetailActivity detail = open(OrderDetailActivity.class, d.get("deal_id").getAsString());
		// State "4" makes the top button open the coach evaluation screen, built below from the
		// started intent.
		AppServer.waitFor(() -> detail.findViewById(R.id.orddel_btn_topay_top).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.orddel_btn_topay_top).performClick();
		SureCoachDealActivity eval = Robolectric.buildActivity(SureCoachDealActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		final ViewGroup tags = (ViewGroup) eval.findViewById(R.id.sure_cour_flayout_judge);
		// Five tag children are awaited, the last of which opens the add-tag screen.
		AppServer.waitFor(() -> tags.getChildCount() == 5);
		assertEquals("林教练", shown(eval, R.id.sure_cour_tv_name));
		eval.findViewById(R.id.sure_cour_btn_ok).performClick();
		// Submitting with no tag selected gives a toast before the text is checked.
		assertEquals("请选择教练印象", ShadowToast.getTextOfLatestToast());

		tags.getChildAt(4).performClick();
		// The tag screen is started for a result, so its intent is taken from the for-result
		// queue.
		Intent add = shadowOf(eval).getNextStartedActivityForResult().intent;
		AddNewRemarkActivity remark = Robolectric.buildActivity(AddNewRemarkActivity.class, add).setup().get();
		byText(remark.getWindow().getDecorView(), "确定").performClick();
		assertEquals("印象标签名称不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) remark.findViewById(R.id.et_new_remark)).setText("有趣");
		byText(remark.getWindow().getDecorView(), "确定").performClick();
		assertTrue(remark.isFinishing());
		// Hands the tag screen's result code and intent back, which is expected to relabel child 4
		// with the new tag.
		shadowOf(eval).receiveResult(add, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
		assertEquals("有趣", ((TextView) tags.getChildAt(4)).getText().toString());

		// Tags 0 and 4 are selected; impress joins the chosen labels in child order with "||".
		tags.getChildAt(0).performClick();
		tags.getChildAt(4).performClick();
		eval.findViewById(R.id.sure_cour_btn_ok).performClick();
		// With tags chosen but no text, the empty-text toast comes next.
		assertEquals("请填写评价", ShadowToast.getTextOfLatestToast());
		((TextView) eval.findViewById(R.id.sure_cour_et_detail_judge)).setText("讲解清楚，很有耐心");
		eval.findViewById(R.id.sure_cour_btn_ok).performClick();
		AppServer.waitFor(eval::isFinishing);
		JsonObject given = d.getAsJsonObject("deal_eval");
		assertEquals("专业||有趣", given.get("impress").getAsString());
		// No star was touched, yet the evaluation is sent with star_level "5".
		assertEquals("5", given.get("star_level").getAsString());

		OrderDetailActivity again = open(OrderDetailActivity.class, d.get("deal_id").getAsString());
		AppServer.waitFor(() -> "讲解清楚，很有耐心".equals(shown(again, R.id.item_tv_msg)));
	}

	@Test
	public void courseOrderIsEvaluatedWithAPhoto() throws Exception {
		JsonObject d = deal("2", "4", "游泳提高班", 30000);
		CourseDealDetailActivity detail = open(CourseDealDetailActivity.class, d.get("deal_id").getAsString());
		AppServer.waitFor(() -> detail.findViewById(R.id.tv_pay).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.tv_pay).performClick();
		SureCourseDealActivity eval = Robolectric.buildActivity(SureCourseDealActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("游泳提高班", shown(eval, R.id.tv_train_name));
		final ViewGroup tags = (ViewGroup) eval.findViewById(R.id.sure_cour_flayout_judge);
		AppServer.waitFor(() -> tags.getChildCount() == 5);

		// A 16x16 PNG is written to the cache directory so the picker result can point to a real
		// file.
		File photo = new File(app.getCacheDir(), "pool.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		eval.findViewById(R.id.iv_feedback).performClick();
		byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择照片").performClick();
		Intent pick = shadowOf(eval).getNextStartedActivityForResult().intent;
		// The picker is answered with a file Uri, as a chosen album photo would come back.
		shadowOf(eval).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		AppServer.waitFor(() -> "图片上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After an upload a second photo slot turns visible.
		assertEquals(View.VISIBLE, eval.findViewById(R.id.iv_feedback2).getVisibility());

		tags.getChildAt(1).performClick();
		((TextView) eval.findViewById(R.id.sure_cour_et_detail_judge)).setText("场地干净");
		eval.findViewById(R.id.sure_cour_btn_ok).performClick();
		AppServer.waitFor(eval::isFinishing);
		String pic = d.getAsJsonObject("deal_eval").get("pic_list").getAsString();
		// pic_list is expected to hold a path ending that matches a key in server.files, where the
		// upload stored the file.
		assertTrue(server.files.keySet().stream().anyMatch(path -> path.endsWith(pic)));

		CourseDealDetailActivity again = open(CourseDealDetailActivity.class, d.get("deal_id").getAsString());
		AppServer.waitFor(() -> again.findViewById(R.id.rl_eval).getVisibility() == View.VISIBLE);
		assertEquals("场地干净", shown(again, R.id.item_tv_msg));
		// The one uploaded photo is expected as one child in the detail screen's picture
		// container.
		assertEquals(1, ((ViewGroup) again.findViewById(R.id.pic_container)).getChildCount());
	}

	@Test
	public void evaluationAndOrderSuccessScreensOpenByIntent() throws Exception {
		JudgeSuccessActivity judged = Robolectric.buildActivity(JudgeSuccessActivity.class).setup().get();
		judged.findViewById(R.id.judge_success_btn_ok).performClick();
		assertTrue(judged.isFinishing());
		OrderSuccessActivity done = Robolectric.buildActivity(OrderSuccessActivity.class,
				new Intent(app, OrderSuccessActivity.class).putExtra("detailId", "30001")).setup().get();
		done.findViewById(R.id.order_btn_detail).performClick();
		assertEquals("30001", shadowOf(done).getNextStartedActivity().getStringExtra("deal_id"));
		done.findViewById(R.id.order_btn_look).performClick();
		assertEquals(MineAppointmentActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
	}

	// Buys coach 2001's class card (6001) from the coach's screen, part by balance, the rest by Alipay
	private void buyClassCard() throws Exception {
		// The balance of 100000 is expected to be used in full: afterwards the order's uw_price is
		// "100000" and the balance 0.
		server.balances.put(uid, 100000);
		Intent i = new Intent(app, CoachDetail2Activity.class).putExtra("COACH_ID", 2001);
		CoachDetail2Activity coach = Robolectric.buildActivity(CoachDetail2Activity.class, i).setup().get();
		final ListView cards = (ListView) coach.findViewById(R.id.lv_card);
		// The card list comes from the server, so at least one row is awaited before row 0 is
		// inflated.
		AppServer.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 0);
		cards.getAdapter().getView(0, null, cards).findViewById(R.id.btn_buy).performClick();
		final Dialog buy = ShadowDialog.getLatestDialog();
		final CompoundButton balance = (CompoundButton) buy.findViewById(R.id.cb_balance);
		final TextView usable = (TextView) buy.findViewById(R.id.create_deal_tv_price_uw);
		// The usable-balance label fills in only after the balance loads, so the wait keeps the
		// balance tick from coming too early.
		AppServer.waitFor(() -> usable.getText().toString().startsWith("可用"));
		balance.performClick();
		((View) buy.findViewById(R.id.isAliPay).getParent()).performClick();
		buy.findViewById(R.id.btn_pay).performClick();
		Intent result = next(coach);
		assertEquals(0, result.getIntExtra("ALIPAY_RESULT_CODE", -1));
		// a card bought: the result screen only marks it for the coach screen
		CoachDetailActivity.ALREADY_BOUGHT_CLASSCARD = false;
		assertTrue(Robolectric.buildActivity(AliPayAndH5EntryActivity.class, result).setup().get().isFinishing());
		assertTrue(CoachDetailActivity.ALREADY_BOUGHT_CLASSCARD);
	}

	// The list of the card pack's page of this kind
	private static ListView page(CardpackActivity pack, Class<?> kind) {
		// Returns the list of the first attached fragment of that class that has a view, or null
		// if no such page exists yet.
		for (Fragment f : pack.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f) && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.coupon_list);
			}
		}
		return null;
	}

	@Test
	@Config(shadows = PaidAlipay.class)
	public void cardPackListsCardsRedeemsACodeAndHandsBackAChoice() throws Exception {
		buyClassCard();
		JsonObject bought = null;
		// No deal() seeds this test, so the last deal of this user in server.deals is the one
		// buyClassCard created.
		for (JsonObject d : server.deals) {
			bought = uid.equals(d.get("uid").getAsString()) ? d : bought;
		}
		assertEquals("3", bought.get("deal_state").getAsString());
		assertEquals("100000", bought.get("uw_price").getAsString());
		assertEquals(0, server.balances.get(uid).intValue());

		CardpackActivity pack = Robolectric.buildActivity(CardpackActivity.class).setup().get();
		final ListView cards = page(pack, ClassCardFragment.class);
		AppServer.waitFor(() -> rows(cards).size() == 1);
		// The row is expected to show 10 hours left on the bought card.
		assertTrue(text(rows(cards).get(0)).contains("剩余10小时"));
		// Position 1 is the first card row after a header; the coach screen is expected to open
		// with the card's voucher_id.
		shadowOf(cards).performItemClick(1);
		Intent coach = shadowOf(pack).getNextStartedActivity();
		assertEquals(CoachDetail2Activity.class.getName(), coach.getComponent().getClassName());
		assertEquals(2001, coach.getIntExtra("COACH_ID", 0));
		assertNotNull(coach.getStringExtra("voucher_id"));

		byText(pack.getWindow().getDecorView(), "兑换优惠券").performClick();
		Intent redeem = shadowOf(pack).getNextStartedActivityForResult().intent;
		ConvertCouponActvity convert = Robolectric.buildActivity(ConvertCouponActvity.class, redeem).setup().get();
		TextView code = (TextView) convert.findViewById(R.id.et_convert_coupon);
		// An empty code gives a toast before any request; an unknown code gives the server's
		// not-found toast.
		convert.findViewById(R.id.tv_convert_coupon).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		code.setText("NOPE42");
		convert.findViewById(R.id.tv_convert_coupon).performClick();
		AppServer.waitFor(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast()));
		code.setText("VLV2026");
		convert.findViewById(R.id.tv_convert_coupon).performClick();
		AppServer.waitFor(convert::isFinishing);
		assertEquals("兑换成功！", ShadowToast.getTextOfLatestToast());
		// The redeem screen's result is handed back with no data, which is expected to refresh the
		// coupon page to one row.
		shadowOf(pack).receiveResult(redeem, shadowOf(convert).getResultCode(), null);
		final ListView coupons = page(pack, CouponFragment.class);
		AppServer.waitFor(() -> coupons.getAdapter() != null && rows(coupons).size() == 1);
		// The first three visible texts of the coupon row, each ended by a newline from text().
		assertTrue(text(rows(coupons).get(0)).startsWith("代金券\n￥\n10\n"));

		// choosing, as the course order screen opens it
		Intent pickCoupon = new Intent(app, CardpackActivity.class).putExtra("isUsingCoupon", true).putExtra("usage_type", 2);
		CardpackActivity choose = Robolectric.buildActivity(CardpackActivity.class, pickCoupon).setup().get();
		final ListView mine = page(choose, CouponFragment.class);
		AppServer.waitFor(() -> mine.getAdapter() != null && rows(mine).size() == 1);
		shadowOf(mine).performItemClick(1);
		assertTrue(choose.isFinishing());
		// The row shows 10 while card_value is "1000", so the shown amount and the handed-back
		// value differ by a factor of 100.
		assertEquals("1000", shadowOf(choose).getResultIntent().getStringExtra("card_value"));

		// choosing, as the class-card booking opens it: too few hours left, then enough
		Intent pickCard = new Intent(app, CardpackActivity.class).putExtra("isUsingClasscard", true)
				.putExtra("coach_id", "2001").putExtra("student_num", 1).putExtra("hour_num", 12);
		CardpackActivity tooMany = Robolectric.buildActivity(CardpackActivity.class, pickCard).setup().get();
		final ListView few = page(tooMany, ClassCardFragment.class);
		AppServer.waitFor(() -> rows(few).size() == 1);
		shadowOf(few).performItemClick(1);
		assertEquals("您的课时卡剩余不足12小时，请补充后再使用", ShadowToast.getTextOfLatestToast());
		assertFalse(tooMany.isFinishing());
		// putExtra changes the same intent to 2 hours, which the 10 left can cover, so the pick
		// hands back the remaining hours.
		CardpackActivity card = Robolectric.buildActivity(CardpackActivity.class, pickCard.putExtra("hour_num", 2)).setup().get();
		final ListView enough = page(card, ClassCardFragment.class);
		AppServer.waitFor(() -> rows(enough).size() == 1);
		shadowOf(enough).performItemClick(1);
		assertEquals("10", shadowOf(card).getResultIntent().getStringExtra("voucher_stock_hour"));
	}
}
