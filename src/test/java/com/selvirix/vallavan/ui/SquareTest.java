package com.selvirix.vallavan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvirix.vallavan.AppServer;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.frgt.SquareFragment;
import com.selvirix.vallavan.frgt.MyVallavanFragment;
import com.selvirix.vallavan.api.message.MessageApi;
import com.selvirix.vallavan.entity.message.EntityMsgListItem;
import com.selvirix.vallavan.ui.mineledong.NotificationsActivity;
import com.readystatesoftware.viewbadger.BadgeView;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.lib.ui.VideoActivity;
import com.selvirix.vallavan.ui.course.CoureDetailFixedTimeLocationActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetail2Activity;
import com.selvirix.vallavan.ui.h5.H5Activity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SquareTest {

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

	// A new signed-in user of this part's own numbers
	private String login(String tel) {
		JsonObject u = server.newUser(tel);
		String uid = u.get("uid").getAsString();
		server.sessions.put("sid-" + tel, uid);
		app.getSharedPreferences("CONSTANT", 0).edit().putString("uid", uid).putString("sid", "sid-" + tel).commit();
		Constant.ISLOGIN = true;
		AppContext.getInstance().userInfo = new Gson().fromJson(u, EntityUserInfoBody.UserInfoBody.class);
		return uid;
	}

	private static void waitFor(Callable<Boolean> c) throws Exception {
		AppServer.waitFor(c);
	}

	static String text(View v) {
		return StartTest.text(v);
	}

	// The content column of the shown post whose text holds this
	private static LinearLayout post(View root, String content) {
		if (root.getId() == R.id.content && ((TextView) root).getText().toString().contains(content)
				&& root.getParent() instanceof LinearLayout && ((View) root.getParent()).getVisibility() == View.VISIBLE) {
			return (LinearLayout) root.getParent();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				LinearLayout found = post(((ViewGroup) root).getChildAt(i), content);
				if (found != null) return found;
			}
		}
		return null;
	}

	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	static View tab(FragmentActivity home, Class<?> fragment) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == fragment) return f.getView();
		}
		return null;
	}

	private static void clickSpan(TextView v) {
		((Spanned) v.getText()).getSpans(0, v.getText().length(), ClickableSpan.class)[0].onClick(v);
	}

	private static Intent next(Activity a, Class<?> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(screen.getSimpleName() + " not started", i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void pull(View ptr) {
		long t = SystemClock.uptimeMillis();
		ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 2000, 0));
		ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 2000, 0));
	}

	private JsonObject stored(String punchId) {
		for (JsonObject t : server.topics) {
			if (t.get("punch_id").getAsString().equals(punchId)) return t;
		}
		return null;
	}

	private void send(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_sendmessage)).setText(text);
		d.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void squareFeedPagesLikesCommentsAndOpens() throws Exception {
		GlobalController.mCitiID = 110100;
		final String uid = login("13500000001");
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.coach_discovery).performClick();
		final View square = tab(home, SquareFragment.class);
		waitFor(() -> post(square, "核心力量训练要点") != null);
		// "加载更多" brings the second page
		final TextView more = (TextView) square.findViewById(R.id.load_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> post(square, "三个月减8公斤") != null);
		assertEquals(View.GONE, more.getVisibility());

		// like: the count changes, the server keeps it, and a pull to refresh shows it again
		TextView like = (TextView) ((ViewGroup) post(square, "游泳1000米").getChildAt(3)).getChildAt(2);
		like.performClick();
		waitFor(() -> stored("2905").getAsJsonArray("thumb_list").size() == 1);
		waitFor(() -> "1".equals(((TextView) ((ViewGroup) post(square, "游泳1000米").getChildAt(3)).getChildAt(2)).getText().toString()));
		assertEquals(uid, stored("2905").getAsJsonArray("thumb_list").get(0).getAsJsonObject().get("user_id").getAsString());

		// comment, then reply to the coach's comment on the first post
		post(square, "游泳1000米").findViewById(R.id.img_eval).performClick();
		send("加油，坚持就是胜利");
		waitFor(() -> stored("2905").getAsJsonArray("eval_list").size() == 1);
		waitFor(() -> text(post(square, "游泳1000米")).contains("用户0001: 加油，坚持就是胜利"));
		LinearLayout first = post(square, "鸡胸肉配西兰花");
		((ViewGroup) first.getChildAt(4)).getChildAt(((ViewGroup) first.getChildAt(4)).getChildCount() - 1).performClick();
		send("收到，谢谢王教练");
		waitFor(() -> text(post(square, "鸡胸肉配西兰花")).contains("用户0001回复王教练: 收到，谢谢王教练"));
		JsonArray evals = stored("3003").getAsJsonArray("eval_list");
		assertEquals("20002", evals.get(evals.size() - 1).getAsJsonObject().get("to_user_id").getAsString());

		// refresh from page 1: like and comment come back from the server
		pull(square.findViewById(R.id.sl_all));
		waitFor(() -> post(square, "三个月减8公斤") == null && post(square, "游泳1000米") != null);
		LinearLayout swim = post(square, "游泳1000米");
		TextView liked = (TextView) ((ViewGroup) swim.getChildAt(3)).getChildAt(2);
		assertEquals("1", liked.getText().toString());
		assertTrue(liked.isSelected());
		assertTrue(text(swim).contains("加油，坚持就是胜利"));

		// an empty comment gets the server's message; a failed request the retry toast
		swim.findViewById(R.id.img_eval).performClick();
		send("");
		waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty(HttpTools.API_PROPERTY, "http://127.0.0.1:1");
		try {
			send("再试一次");
			waitFor(() -> "评论失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AppServer.get();
		}

		// taps: avatar, tag, source (H5, coach, course), pictures, video
		LinearLayout coach = post(square, "核心力量训练要点");
		((View) coach.getParent()).findViewById(R.id.img_head).performClick();
		assertEquals("http://m.vallavan.example/m/user?uid=20002", next(home, H5Activity.class).getStringExtra("url"));
		clickSpan((TextView) post(square, "鸡胸肉配西兰花").findViewById(R.id.content));
		assertEquals("http://m.vallavan.example/m/tag/food", next(home, H5Activity.class).getStringExtra("url"));
		clickSpan((TextView) coach.findViewById(R.id.txt_from));
		assertEquals(20002, next(home, CoachDetail2Activity.class).getIntExtra("COACH_ID", 0));
		clickSpan((TextView) post(square, "周末燃脂团课").findViewById(R.id.txt_from));
		assertEquals("5001", next(home, CoureDetailFixedTimeLocationActivity.class).getStringExtra("sku_id"));
		LinearLayout meal = post(square, "三张图看懂");
		clickSpan((TextView) meal.findViewById(R.id.txt_from));
		assertEquals("http://m.vallavan.example/m/diary/2906", next(home, H5Activity.class).getStringExtra("url"));
		((ViewGroup) meal.findViewById(R.id.img_layout)).getChildAt(1).performClick();
		assertEquals(1, find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GalleryViewPager.class).getCurrentItem());
		post(square, "深蹲姿势").findViewById(R.id.vid_layout).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("http://video.vallavan.example/v/squat.mp4", next(home, VideoActivity.class).getStringExtra("video_uri"));

		// "全部": the daily picks, a page at a time
		square.findViewById(R.id.tv_recommend_all).performClick();
		EvertydayRecommendActivity all = Robolectric.buildActivity(EvertydayRecommendActivity.class,
				next(home, EvertydayRecommendActivity.class)).setup().get();
		final ListView list = (ListView) all.findViewById(R.id.lv);
		final ListAdapter picks = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> picks.getCount() == 10);
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		waitFor(() -> picks.getCount() == 12);

		// a guest's like opens Login
		Constant.ISLOGIN = false;
		((ViewGroup) post(square, "游泳1000米").getChildAt(3)).getChildAt(2).performClick();
		next(home, LoginActivity.class);
	}

	private JsonObject message(String uid, String id, String url) {
		JsonObject m = new JsonObject();
		for (String[] kv : new String[][] {{"id", id}, {"msg_id", id}, {"uid", uid}, {"title", "通知" + id}, {"content", "消息内容" + id},
				{"tips", ""}, {"jump", "1"}, {"url", url}, {"content_id", ""}, {"state", "1"}, {"gen_time", "2025-01-01"}}) {
			m.addProperty(kv[0], kv[1]);
		}
		m.addProperty("delivered", true);
		server.messages.add(m);
		return m;
	}

	// The adapter of the list in the shown message centre
	private static ListAdapter messages(Activity a) {
		ListView list = find(a.getWindow().getDecorView(), ListView.class);
		return list == null || list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void messageCentrePagesMarksReadAndOpens() throws Exception {
		String uid = login("13500000002");
		JsonObject[] m = new JsonObject[13];
		for (int i = 1; i <= 12; i++) m[i] = message(uid, "8" + uid + i, i == 12 ? "http://m.vallavan.example/m/notice/12" : "");
		MessageApi.isMsgChecked = false;
		MessageApi.newMsgCount = 0;
		// the unread count lights Home's dot, then Mine's, whose icon opens the message centre
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> MessageApi.newMsgCount == 12);
		assertTrue(find(home.findViewById(R.id.coach_thin).getRootView(), BadgeView.class).isShown());
		home.findViewById(R.id.coach_frg_mine).performClick();
		View mine = tab(home, MyVallavanFragment.class);
		assertTrue(find(mine, BadgeView.class).isShown());
		mine.findViewById(R.id.iv_msg_info).performClick();
		final NotificationsActivity centre = Robolectric.buildActivity(NotificationsActivity.class,
				next(home, NotificationsActivity.class)).setup().get();
		waitFor(() -> messages(centre) != null && messages(centre).getCount() == 10);
		ListView list = find(centre.getWindow().getDecorView(), ListView.class);
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		waitFor(() -> messages(centre).getCount() == 12);

		// tapping an unread item marks it read and opens its page; one without a page only reads
		messages(centre).getView(0, null, list).findViewById(R.id.ll_all).performClick();
		Intent page = next(centre, H5Activity.class);
		assertEquals("http://m.vallavan.example/m/notice/12", page.getStringExtra("url"));
		messages(centre).getView(1, null, list).findViewById(R.id.ll_all).performClick();
		waitFor(() -> "4".equals(m[12].get("state").getAsString()) && "4".equals(m[11].get("state").getAsString()));
		assertNull(shadowOf(centre).getNextStartedActivity());
		// a screen opened with msg_id (the notification's) marks that one read
		Robolectric.buildActivity(NotificationsActivity.class, new Intent(app, NotificationsActivity.class)
				.putExtra("msg_id", m[3].get("msg_id").getAsString())).setup();
		waitFor(() -> "4".equals(m[3].get("state").getAsString()));
		assertEquals("1", m[2].get("state").getAsString());

		centre.findViewById(R.id.tv_mark_read).performClick();
		waitFor(() -> messages(centre).getCount() == 10 && "4".equals(((EntityMsgListItem) messages(centre).getItem(9)).state));
		for (int i = 1; i <= 12; i++) assertEquals("4", m[i].get("state").getAsString());

		login("13500000003");
		final NotificationsActivity empty = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
		waitFor(() -> text(empty.getWindow().getDecorView()).contains("暂无消息记录"));
	}
}
