package com.selvirix.vallavan.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.selvirix.vallavan.AppServer;
import com.selvirix.vallavan.ui.mineledong.appointment.AppointListActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.CourseDealDetailActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.MineAppointmentActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.SureCourseDealActivity;
import com.selvirix.vallavan.ui.training.MyTrainingActivity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.HttpTools;
import com.vallavan.reborn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DealTest {

	private ApiServer server;
	private Application app;
	private String uid;

	@Before
	public void setUp() throws Exception {
		server = AppServer.get();
		app = RuntimeEnvironment.getApplication();
		HttpTools.getInstance().clearCookies();
		PayTask.paidForTests = false;
		String tel;
		do {
			tel = String.format("1330000%04d", (int) (Math.random() * 10000));
		} while (server.userByTel(tel) != null);
		uid = server.newUser(tel).get("uid").getAsString();
		server.sessions.put("sid-deal-" + uid, uid);
		app.getSharedPreferences("CONSTANT", 0).edit().putString("uid", uid).putString("sid", "sid-deal-" + uid).commit();
		Constant.ISLOGIN = true;
	}

	private static int nextId = 900001;

	// A stored deal of this user: type "1" coach / "2" course
	private JsonObject deal(String type, String state, String name, int price) {
		JsonObject d = new JsonObject();
		d.addProperty("uid", uid);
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
		d.addProperty("sub_price", String.valueOf(price));
		d.addProperty("pay_price", String.valueOf(price));
		d.addProperty("uw_price", "0");
		JsonObject coach = new JsonObject();
		coach.addProperty("coach_id", "20001");
		coach.addProperty("coach_name", "林教练");
		d.add("coach_info", coach);
		d.addProperty("coach_name", "林教练");
		server.deals.add(d);
		return d;
	}

	private static String text(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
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
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			out.add(lv.getAdapter().getView(i, null, lv));
		}
		return out;
	}

	@Test
	public void myOrdersListsPaysEvaluatesAndOpensDetail() throws Exception {
		JsonObject coach = deal("1", "2", "", 20000);
		JsonObject toPay = deal("2", "2", "周末瑜伽入门课", 19900);
		JsonObject done = deal("2", "4", "游泳提高班", 30000);
		AppointListActivity list = Robolectric.buildActivity(AppointListActivity.class).setup().get();
		final ListView coaches = (ListView) list.findViewById(R.id.lv_appointment);
		AppServer.waitFor(() -> rows(coaches).size() == 1);
		assertTrue(text(rows(coaches).get(0)).contains("健身"));

		list.findViewById(R.id.appoint_rb_course).performClick();
		final ListView courses = (ListView) list.findViewById(R.id.lv_training_course);
		AppServer.waitFor(() -> rows(courses).size() == 2);
		List<View> r = rows(courses);
		// newest first
		assertTrue(text(r.get(0)).contains("游泳提高班"));
		assertTrue(text(r.get(1)).contains("周末瑜伽入门课"));
		r.get(1).findViewById(R.id.tv_pay).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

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
		assertEquals(View.GONE, rows(courses).get(1).findViewById(R.id.tv_pay).getVisibility());
	}

	@Test
	public void mineAppointmentCountsAndDeletesAndMyTrainingLists() throws Exception {
		deal("1", "2", "", 20000);
		deal("2", "3", "周末瑜伽入门课", 19900);
		JsonObject cancelled = deal("1", "7", "", 20000);
		MineAppointmentActivity mine = Robolectric.buildActivity(MineAppointmentActivity.class).setup().get();
		final TextView toPay = (TextView) mine.findViewById(R.id.mineord_rb_needpay);
		final TextView toConfirm = (TextView) mine.findViewById(R.id.mineord_rb_needaffirm);
		AppServer.waitFor(() -> toPay.getText().toString().equals("待支付 (1)") && toConfirm.getText().toString().equals("待确认 (1)"));
		AppServer.waitFor(() -> mine.findViewById(R.id.frgmineord_slv_orderinfo) != null);
		final ListView orders = (ListView) mine.findViewById(R.id.frgmineord_slv_orderinfo);
		AppServer.waitFor(() -> orders.getAdapter() != null && rows(orders).size() == 3);
		// newest first: the cancelled one is row 0
		assertTrue(text(rows(orders).get(0)).contains("林教练"));
		rows(orders).get(0).findViewById(R.id.mineord_slv_item_tv_remove).performClick();
		AppServer.waitFor(() -> !server.deals.contains(cancelled) && rows(orders).size() == 2);

		MyTrainingActivity training = Robolectric.buildActivity(MyTrainingActivity.class).setup().get();
		final ListView lv = (ListView) training.findViewById(R.id.lv_training_course);
		AppServer.waitFor(() -> rows(lv).size() == 2);
		assertTrue(text(rows(lv).get(0)).contains("周末瑜伽入门课"));
	}
}
