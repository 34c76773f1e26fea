/*
 * Robolectric tests that drive whole user flows of the app against the in-process ApiServer
 * returned by AppServer.get(): the square feed, the message centre, a group chat reached from a
 * pay result, H5 pages and their ledonguser links, consulting and sharing, and the photo picker
 * with upload. Tests act through real views and intents, wait on conditions with
 * AppServer.waitFor, and then check both the screen and what the server stored in its topics,
 * messages, sessions and files. Login state, the city id and one system property are process-wide
 * statics, so setUp resets the session before each test and tearDown puts them back. The view-tree
 * helpers search depth-first and return the first match or null.
 */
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

import android.content.DialogInterface;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.selvirix.vallavan.chatui.BaiduMapActivity;
import com.selvirix.vallavan.chatui.ChatManager;
import com.selvirix.vallavan.chatui.ExtChatActivity;
import com.selvirix.vallavan.chatui.GroupNoticeActivity;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.ui.payresult.AliPayAndH5EntryActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import com.selvirix.vallavan.ServedWebView;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.ui.course.CustomCourseListActivity;
import com.selvirix.vallavan.ui.course.ExcellentCourseActivity;
import com.selvirix.vallavan.ui.course.SKUDetailActivity;
import com.selvirix.vallavan.ui.course.SPUDetailActivity;
import com.selvirix.vallavan.ui.findcoach.CoachListActivity;
import com.selvirix.vallavan.ui.h5.H5_Style2_Activity;
import com.selvirix.vallavan.ui.mineledong.appointment.AppointListActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.CourseDealDetailActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.OrderDetailActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.StuPayOrderActivity;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import com.selvirix.vallavan.ui.h5.ShareDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.VideoView;
import com.prironor.photopicker.PhotoPickerActivity;
import com.prironor.photopicker.PhotoPickerBigImageActivity;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowVideoView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ServedWebView is registered as a Robolectric shadow, so every test in the class runs with it in
 * place of the framework's own shadow for the class it shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServedWebView.class)
public class SquareTest {

	/**
	 * The stub API. Tests read its collections directly to check what a request stored, and add
	 * users, sessions and messages to it before a screen asks for them.
	 */
	private ApiServer server;
	private Context app;
	/**
	 * mCitiID as it was before the test. Two tests set it to 110100, and tearDown writes this
	 * value back so the change does not reach later tests.
	 */
	private int city;

	@Before
	public void setUp() throws Exception {
		// The server is fetched again for each test. Cookies, ISLOGIN and userInfo are then reset,
		// so each test starts as a guest, whatever session an earlier test left behind.
		server = AppServer.get();
		app = RuntimeEnvironment.getApplication();
		HttpTools.getInstance().clearCookies();
		Constant.ISLOGIN = false;
		AppContext.getInstance().userInfo = null;
		city = GlobalController.mCitiID;
	}

	// What these tests set for the whole process goes back
	@After
	public void tearDown() {
		// Set only by the group chat test; clearing an unset property does nothing.
		System.clearProperty("vallavan.location");
		GlobalController.mCitiID = city;
		Constant.ISLOGIN = false;
		AppContext.getInstance().userInfo = null;
	}

	// A new signed-in user of this part's own numbers
	private String login(String tel) {
		// The server makes the user, and the session id "sid-" plus the number is mapped to the
		// uid in server.sessions, so requests that carry that sid are accepted for this user.
		JsonObject u = server.newUser(tel);
		String uid = u.get("uid").getAsString();
		server.sessions.put("sid-" + tel, uid);
		// Mode 0 is MODE_PRIVATE. commit() writes the uid and sid before returning, so an activity
		// built right after this call already reads them.
		app.getSharedPreferences("CONSTANT", 0).edit().putString("uid", uid).putString("sid", "sid-" + tel).commit();
		Constant.ISLOGIN = true;
		// userInfo is parsed from the same JSON the server holds, so the client's view of the user
		// matches the server's.
		AppContext.getInstance().userInfo = new Gson().fromJson(u, EntityUserInfoBody.UserInfoBody.class);
		return uid;
	}

	private static void waitFor(Callable<Boolean> c) throws Exception {
		// All waits in the class go through here, so a change to how long or how often conditions
		// are retried is made in AppServer.waitFor.
		AppServer.waitFor(c);
	}

	static String text(View v) {
		return StartTest.text(v);
	}

	// The content column of the shown post whose text holds this
	static LinearLayout post(View root, String content) {
		// Any view with id content is cast to TextView, so a non-text view with that id throws
		// ClassCastException.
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

	/**
	 * Pre-order search: the root itself is tested first, and type.isInstance also matches
	 * subclasses, so find(root, TextView.class) can return an EditText or a Button.
	 */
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
		// The comparison is exact class equality, so a subclass of the fragment is not found. It
		// returns null when the fragment was never added, for example before its tab is tapped.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == fragment) return f.getView();
		}
		return null;
	}

	/**
	 * Clicks the first ClickableSpan in the text. Text that is not Spanned throws
	 * ClassCastException, and text without spans throws ArrayIndexOutOfBoundsException.
	 */
	private static void clickSpan(TextView v) {
		((Spanned) v.getText()).getSpans(0, v.getText().length(), ClickableSpan.class)[0].onClick(v);
	}

	private static Intent next(Activity a, Class<?> screen) {
		// Each call removes one intent from the shadow's queue of started activities. Calls must
		// therefore follow the order in which the screens were started, and a start left unread
		// shifts every later check.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(screen.getSimpleName() + " not started", i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void pull(View ptr) {
		// All three events share one timestamp. The gesture is a press at (0,0), a drag to y=2000
		// and a release there, a long downward pull on the given view.
		long t = SystemClock.uptimeMillis();
		ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 2000, 0));
		ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 2000, 0));
	}

	private JsonObject stored(String punchId) {
		// Linear search by punch_id. It returns null when the topic is missing, and callers chain
		// on the result, so a missing id shows up as a NullPointerException.
		for (JsonObject t : server.topics) {
			if (t.get("punch_id").getAsString().equals(punchId)) return t;
		}
		return null;
	}

	private void send(String text) {
		// Uses whatever dialog was shown last, so it must follow the tap that opened the comment
		// input. The dialog stays open between calls, which lets the empty and failing sends reuse
		// it.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_sendmessage)).setText(text);
		d.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void squareFeedPagesLikesCommentsAndOpens() throws Exception {
		// Set before HomeActivity is built, so the feed it loads is for this city.
		GlobalController.mCitiID = 110100;
		final String uid = login("13500000001");
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Tapping coach_discovery adds SquareFragment, which is why tab() is called only after the
		// click.
		home.findViewById(R.id.coach_discovery).performClick();
		final View square = tab(home, SquareFragment.class);
		waitFor(() -> post(square, "核心力量训练要点") != null);
		// "加载更多" brings the second page
		final TextView more = (TextView) square.findViewById(R.id.load_more);
		// load_more is shown while further pages remain. After the second page it is GONE, which
		// shows the feed has two pages here.
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> post(square, "三个月减8公斤") != null);
		assertEquals(View.GONE, more.getVisibility());

		// like: the count changes, the server keeps it, and a pull to refresh shows it again
		TextView like = (TextView) ((ViewGroup) post(square, "游泳1000米").getChildAt(3)).getChildAt(2);
		// Child 3 of the post's column is its action row, and child 2 of that row is the like
		// count. Tapping it sends the like.
		like.performClick();
		// Topic 2905 is the post whose text contains "游泳1000米". The wait ends once the server has
		// recorded one thumb.
		waitFor(() -> stored("2905").getAsJsonArray("thumb_list").size() == 1);
		// The row is looked up again instead of reusing like, so the check reads whatever view
		// shows the post after the list updates.
		waitFor(() -> "1".equals(((TextView) ((ViewGroup) post(square, "游泳1000米").getChildAt(3)).getChildAt(2)).getText().toString()));
		assertEquals(uid, stored("2905").getAsJsonArray("thumb_list").get(0).getAsJsonObject().get("user_id").getAsString());

		// comment, then reply to the coach's comment on the first post
		post(square, "游泳1000米").findViewById(R.id.img_eval).performClick();
		// img_eval opened the comment dialog; send fills it and taps send.
		send("加油，坚持就是胜利");
		waitFor(() -> stored("2905").getAsJsonArray("eval_list").size() == 1);
		// A comment made without a target is shown as "nickname: text".
		waitFor(() -> text(post(square, "游泳1000米")).contains("用户0001: 加油，坚持就是胜利"));
		// Child 4 of the post's column lists its comments. Its last child is the coach's comment,
		// and tapping it opens a reply addressed to that comment's author.
		LinearLayout first = post(square, "鸡胸肉配西兰花");
		((ViewGroup) first.getChildAt(4)).getChildAt(((ViewGroup) first.getChildAt(4)).getChildCount() - 1).performClick();
		send("收到，谢谢王教练");
		// A reply is shown as "author回复target: text".
		waitFor(() -> text(post(square, "鸡胸肉配西兰花")).contains("用户0001回复王教练: 收到，谢谢王教练"));
		JsonArray evals = stored("3003").getAsJsonArray("eval_list");
		// The reply is stored with to_user_id 20002, the coach the tapped comment came from.
		assertEquals("20002", evals.get(evals.size() - 1).getAsJsonObject().get("to_user_id").getAsString());
		// a comment after the reply is shown as a comment, not as another reply
		post(square, "鸡胸肉配西兰花").findViewById(R.id.img_eval).performClick();
		// The dialog is reopened through img_eval, so the reply target set by the tap on the
		// coach's comment does not carry over, and this comment has no target.
		send("好的");
		waitFor(() -> text(post(square, "鸡胸肉配西兰花")).contains("用户0001: 好的"));

		// refresh from page 1: like and comment come back from the server
		pull(square.findViewById(R.id.sl_all));
		waitFor(() -> post(square, "三个月减8公斤") == null && post(square, "游泳1000米") != null);
		LinearLayout swim = post(square, "游泳1000米");
		TextView liked = (TextView) ((ViewGroup) swim.getChildAt(3)).getChildAt(2);
		assertEquals("1", liked.getText().toString());
		// Selected marks the signed-in user's own like, rebuilt from the server's thumb_list and
		// not kept from before the refresh.
		assertTrue(liked.isSelected());
		assertTrue(text(swim).contains("加油，坚持就是胜利"));

		// an empty comment gets the server's message; a failed request the retry toast
		swim.findViewById(R.id.img_eval).performClick();
		send("");
		// The message in this toast comes from the server's reply to an empty comment.
		waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		// The API address is pointed at port 1 on the loopback address, where the connection is
		// expected to fail, so the client shows its retry toast.
		System.setProperty(HttpTools.API_PROPERTY, "http://127.0.0.1:1");
		try {
			send("再试一次");
			waitFor(() -> "评论失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Runs in finally, so it happens even if the wait for the retry toast throws.
			AppServer.get();
		}

		// taps: avatar, tag, source (H5, coach, course), pictures, video
		LinearLayout coach = post(square, "核心力量训练要点");
		((View) coach.getParent()).findViewById(R.id.img_head).performClick();
		// The avatar opens the user's H5 page for uid 20002, the coach who posted.
		assertEquals("http://m.vallavan.example/m/user?uid=20002", next(home, H5Activity.class).getStringExtra("url"));
		// The tag inside the post's text is a ClickableSpan that opens the tag's H5 page.
		clickSpan((TextView) post(square, "鸡胸肉配西兰花").findViewById(R.id.content));
		assertEquals("http://m.vallavan.example/m/tag/food", next(home, H5Activity.class).getStringExtra("url"));
		// txt_from points to different screens by source type. Here a coach source opens
		// CoachDetail2Activity with COACH_ID 2001, a course source opens the course screen with
		// sku_id 11401, and a diary opens an H5 page.
		clickSpan((TextView) coach.findViewById(R.id.txt_from));
		assertEquals(2001, next(home, CoachDetail2Activity.class).getIntExtra("COACH_ID", 0));
		clickSpan((TextView) post(square, "周末燃脂团课").findViewById(R.id.txt_from));
		assertEquals("11401", next(home, CoureDetailFixedTimeLocationActivity.class).getStringExtra("sku_id"));
		LinearLayout meal = post(square, "三张图看懂");
		clickSpan((TextView) meal.findViewById(R.id.txt_from));
		assertEquals("http://m.vallavan.example/m/diary/2906", next(home, H5Activity.class).getStringExtra("url"));
		((ViewGroup) meal.findViewById(R.id.img_layout)).getChildAt(1).performClick();
		// The image at index 1 opens a dialog holding a GalleryViewPager, which starts on that
		// same index.
		assertEquals(1, find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GalleryViewPager.class).getCurrentItem());
		post(square, "深蹲姿势").findViewById(R.id.vid_layout).performClick();
		// Advances the main looper by 100 ms, so a start the tap posted to run within that time
		// has run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("http://video.vallavan.example/v/squat.mp4", next(home, VideoActivity.class).getStringExtra("video_uri"));

		// "全部": the daily picks, a page at a time
		square.findViewById(R.id.tv_recommend_all).performClick();
		// The screen is built from the intent the tap started, so it receives the extras that
		// HomeActivity put there.
		EvertydayRecommendActivity all = Robolectric.buildActivity(EvertydayRecommendActivity.class,
				next(home, EvertydayRecommendActivity.class)).setup().get();
		final ListView list = (ListView) all.findViewById(R.id.lv);
		// The wrapped adapter counts only the picks and leaves out list headers and footers: 10
		// for the first page, then 12 after the footer is tapped.
		final ListAdapter picks = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> picks.getCount() == 10);
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		// The footer is the last position of the outer adapter, and its child 0 is the control
		// that loads the next page. The second page adds two picks.
		waitFor(() -> picks.getCount() == 12);

		// a guest's like opens Login
		Constant.ISLOGIN = false;
		((ViewGroup) post(square, "游泳1000米").getChildAt(3)).getChildAt(2).performClick();
		next(home, LoginActivity.class);
	}

	private JsonObject message(String uid, String id, String url) {
		JsonObject m = new JsonObject();
		// Every field is a string except delivered. A state of "1" marks a new message, and the
		// tests later expect "4" once it has been read.
		for (String[] kv : new String[][] {{"id", id}, {"msg_id", id}, {"uid", uid}, {"title", "通知" + id}, {"content", "消息内容" + id},
				{"tips", ""}, {"jump", "1"}, {"url", url}, {"content_id", ""}, {"state", "1"}, {"gen_time", "2025-01-01"}}) {
			m.addProperty(kv[0], kv[1]);
		}
		m.addProperty("delivered", true);
		// The same object goes into server.messages and back to the caller. Tests read state from
		// it afterwards, so they see whatever the server wrote into it.
		server.messages.add(m);
		return m;
	}

	// The adapter of the list in the shown message centre
	private static ListAdapter messages(Activity a) {
		ListView list = find(a.getWindow().getDecorView(), ListView.class);
		// Returns null until the list and its adapter exist, so waitFor conditions can call it
		// before the screen has loaded.
		return list == null || list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void messageCentrePagesMarksReadAndOpens() throws Exception {
		String uid = login("13500000002");
		// Thirteen slots, so that m[i] is message i for i from 1 to 12; slot 0 stays empty.
		JsonObject[] m = new JsonObject[13];
		// Ids are "8" followed by the uid and the index. Only message 12 has a page url, so only
		// tapping it should start a screen.
		for (int i = 1; i <= 12; i++) m[i] = message(uid, "8" + uid + i, i == 12 ? "http://m.vallavan.example/m/notice/12" : "");
		// Static counters on MessageApi survive between tests. Resetting them lets the count of 12
		// come from this test's messages alone.
		MessageApi.isMsgChecked = false;
		MessageApi.newMsgCount = 0;
		// the unread count lights Home's dot, then Mine's, whose icon opens the message centre
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> MessageApi.newMsgCount == 12);
		// The badge is looked up from the root view, since HomeActivity places it outside
		// coach_thin itself.
		assertTrue(find(home.findViewById(R.id.coach_thin).getRootView(), BadgeView.class).isShown());
		home.findViewById(R.id.coach_frg_mine).performClick();
		View mine = tab(home, MyVallavanFragment.class);
		assertTrue(find(mine, BadgeView.class).isShown());
		mine.findViewById(R.id.iv_msg_info).performClick();
		final NotificationsActivity centre = Robolectric.buildActivity(NotificationsActivity.class,
				next(home, NotificationsActivity.class)).setup().get();
		// The first page holds 10 of the 12 messages. Tapping the footer at the last outer
		// position loads the other 2.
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
		// Message 11 has no url, so tapping it only marks it read and starts nothing.
		assertNull(shadowOf(centre).getNextStartedActivity());
		// a screen opened with msg_id (the notification's) marks that one read
		Robolectric.buildActivity(NotificationsActivity.class, new Intent(app, NotificationsActivity.class)
				.putExtra("msg_id", m[3].get("msg_id").getAsString())).setup();
		// Opening the screen with msg_id marks only that message read. Message 2, on the same
		// page, keeps its unread state of "1".
		waitFor(() -> "4".equals(m[3].get("state").getAsString()));
		assertEquals("1", m[2].get("state").getAsString());

		// Marking all read reloads the list from page 1, back to 10 items. Every one of the 12
		// stored messages must then have state "4".
		centre.findViewById(R.id.tv_mark_read).performClick();
		waitFor(() -> messages(centre).getCount() == 10 && "4".equals(((EntityMsgListItem) messages(centre).getItem(9)).state));
		for (int i = 1; i <= 12; i++) assertEquals("4", m[i].get("state").getAsString());

		// A new user with no messages, so the centre shows its empty text.
		login("13500000003");
		final NotificationsActivity empty = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
		waitFor(() -> text(empty.getWindow().getDecorView()).contains("暂无消息记录"));
	}

	// The shown view whose text is exactly this
	static TextView withText(View root, String text) {
		// Exact match on the whole text, not contains. Button extends TextView, so labelled
		// buttons such as "发送" are found too, with the first match in depth-first order returned.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void say(Activity chat, String text) {
		View root = chat.getWindow().getDecorView();
		// The EditText is searched only inside EaseChatInputMenu, so other text fields in the chat
		// screen cannot be chosen.
		find(find(root, EaseChatInputMenu.class), EditText.class).setText(text);
		withText(root, "发送").performClick();
	}

	private static String lastText(EMConversation c) {
		// Casts the body to TextMessageBody, so it throws when the last message is of another
		// kind, such as a location.
		return ((TextMessageBody) c.getLastMessage().getBody()).getMessage();
	}

	@Test
	public void groupChatFromPayResultSendsTextLocationAndEditsNotice() throws Exception {
		login("13500000004");
		// The location as latitude, longitude and place name. tearDown clears it.
		System.setProperty("vallavan.location", "39.9087,116.3975,北京");
		// a paid course with a group: the pay result offers its group chat
		CreateDealDialog.setDealType(4);
		CreateDealDialog.setSub_id("11502");
		final AliPayAndH5EntryActivity paid = Robolectric.buildActivity(AliPayAndH5EntryActivity.class,
				new Intent(app, AliPayAndH5EntryActivity.class).putExtra("ALIPAY_RESULT_CODE", 0)).setup().get();
		waitFor(() -> paid.findViewById(R.id.tv_group_chat).getVisibility() == View.VISIBLE);
		paid.findViewById(R.id.tv_group_chat).performClick();
		Intent open = next(paid, ExtChatActivity.class);
		assertEquals("g8001", open.getStringExtra("userId"));
		assertEquals(2, open.getIntExtra("chatType", 0));

		// members and the notice come from the server
		final ExtChatActivity chat = Robolectric.buildActivity(ExtChatActivity.class, open).setup().get();
		final View root = chat.getWindow().getDecorView();
		// ChatManager.mContactList is keyed by user id and fills from the server's member list.
		// The notice text appearing shows that the group's notice also arrived.
		waitFor(() -> ChatManager.mContactList.containsKey("20002") && withText(root, "本周六上午9点集合，记得带水。") != null);
		assertEquals("王教练", ChatManager.mContactList.get("20002").getNick());

		say(chat, "大家好，我是新来的");
		EMConversation group = EMChatManager.getInstance().getConversation("g8001");
		assertEquals("大家好，我是新来的", lastText(group));
		// The text went into conversation g8001 as a group message, which matches the chatType
		// extra of 2 in the opening intent.
		assertEquals(EMMessage.ChatType.GroupChat, group.getLastMessage().getChatType());
		waitFor(() -> withText(root, "大家好，我是新来的") != null);

		// send location: the map screen takes the device's fix and the address of that place
		((View) withText(root, app.getString(R.string.chat_attach_location)).getParent()).performClick();
		Intent mapIntent = next(chat, BaiduMapActivity.class);
		final BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, mapIntent).setup().get();
		// Two seconds of main-looper time, so the map screen's posted work has run before its send
		// button is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		withText(map.getWindow().getDecorView(), "发送").performClick();
		waitFor(() -> shadowOf(map).getResultCode() == Activity.RESULT_OK);
		Intent place = shadowOf(map).getResultIntent();
		// The latitude is checked to within 0.001 of the value set in the location property.
		assertEquals(39.9087, place.getDoubleExtra("latitude", 0), 0.001);
		// The map screen was built directly rather than started from the chat, so its result is
		// handed back to the chat by hand.
		shadowOf(chat).receiveResult(mapIntent, Activity.RESULT_OK, place);
		LocationMessageBody where = (LocationMessageBody) group.getLastMessage().getBody();
		assertEquals(place.getStringExtra("address"), where.getAddress());
		assertTrue(where.getAddress().length() > 0);

		// the notice is edited on its own screen and the chat shows the new one
		Intent edit = new Intent(chat, GroupNoticeActivity.class).putExtra("group_id", "g8001");
		// Built directly with the group id, as the chat would open it.
		final GroupNoticeActivity notice = Robolectric.buildActivity(GroupNoticeActivity.class, edit).setup().get();
		final EditText text = (EditText) notice.findViewById(R.id.et_notice);
		waitFor(() -> text.getText().toString().equals("本周六上午9点集合，记得带水。"));
		text.setText("改到周日上午9点");
		withText(notice.getWindow().getDecorView(), "发布").performClick();
		waitFor(() -> shadowOf(notice).getResultCode() == Activity.RESULT_OK);
		assertEquals("群公告发布成功", ShadowToast.getTextOfLatestToast());
		// Request code 104 goes straight to the chat's first fragment, since the notice screen was
		// not started from it. The fragment then shows the notice from the result intent.
		chat.getSupportFragmentManager().getFragments().get(0).onActivityResult(104, Activity.RESULT_OK, shadowOf(notice).getResultIntent());
		assertNotNull(withText(root, "改到周日上午9点"));
		// a notice sent to another group leaves this chat's notice as it is
		EMMessage other = EMMessage.createTxtReceiveMessage("别的群的公告", "vallavan100", "g8002");
		other.setChatType(EMMessage.ChatType.GroupChat);
		// A message from group g8002. The chat for g8001 must not show it.
		EMChatManager.getInstance().receiveMessage(other);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(withText(root, "别的群的公告"));
		// delete (its button shows in the coach app only): the server's notice is emptied
		root.findViewById(R.id.notice_img).performClick();
		// Confirms the delete in the alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "群公告删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The old notice's view stays in the tree but is hidden. A removed view would make
		// withText return null and throw here.
		assertTrue(!withText(root, "改到周日上午9点").isShown());
		// Reads the notice straight from the server over HTTP, to show that the delete emptied the
		// stored notice and not just the screen.
		String stored = new String(new URL(server.baseUrl() + "/easemobcenter/GetNotice?group_id=g8001").openStream().readAllBytes(), "UTF-8");
		assertTrue(stored, stored.contains("\"notice\":\"\""));
	}

	/**
	 * The custom-scheme prefix; each link appends its action and parameters as a query string.
	 */
	private static final String LINK = "ledonguser://com.vallavan.chulian?";

	private static WebView web(Activity a) {
		return find(a.getWindow().getDecorView(), WebView.class);
	}

	// A link tapped in the page
	private static void tap(Activity a, String url) {
		// The page's WebViewClient must return true, which means the link is handled by the app
		// and is not loaded in the page.
		assertTrue(shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url));
	}

	private static Intent opened(Activity a, Class<?> screen, int requestCode) {
		// The same as next, but for starts with a result, and it also checks the request code the
		// result will come back with.
		ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull(screen.getSimpleName() + " not started", i);
		assertEquals(screen.getName(), i.intent.getComponent().getClassName());
		assertEquals(requestCode, i.requestCode);
		return i.intent;
	}

	@Test
	public void h5PageTakesItsTitleAndAFailedOneShowsTheErrorPage() throws Exception {
		Bundle b = new Bundle();
		b.putString("url", "http://m.vallavan.example/m/article/1");
		// The name extra, which these checks show in the view tree.
		b.putString("name", "每日推荐");
		final H5Activity page = Robolectric.buildActivity(H5Activity.class, new Intent(app, H5Activity.class).putExtras(b)).setup().get();
		// The page's own title appearing as text means the H5 screen shows the loaded document's
		// title.
		waitFor(() -> withText(page.getWindow().getDecorView(), "减脂期怎么吃主食") != null);
		assertEquals("http://m.vallavan.example/m/article/1", shadowOf(web(page)).getLastLoadedUrl());

		final H5Activity missing = Robolectric.buildActivity(H5Activity.class,
				new Intent(app, H5Activity.class).putExtra("url", "http://m.vallavan.example/m/gone")).setup().get();
		waitFor(() -> withText(missing.getWindow().getDecorView(), "页面加载失败") != null);
		// A page that fails to load is replaced by the bundled error page.
		assertEquals("file:///android_asset/error.html", shadowOf(web(missing)).getLastLoadedUrl());

		// the bottom-bar style keeps its own title and closes from the bar
		final H5_Style2_Activity style2 = Robolectric.buildActivity(H5_Style2_Activity.class,
				new Intent(app, H5_Style2_Activity.class).putExtra("url", "http://m.vallavan.example/m/act/slim21")).setup().get();
		waitFor(() -> "21天减脂挑战".equals(web(style2).getTitle()));
		// This style reads the page title but does not show it as a view.
		assertNull(withText(style2.getWindow().getDecorView(), "21天减脂挑战"));
		withText(style2.getWindow().getDecorView(), "关闭").performClick();
		assertTrue(style2.isFinishing());

		// opened from the splash, back goes on to Login for a guest
		H5Activity ad = Robolectric.buildActivity(H5Activity.class, new Intent(app, H5Activity.class)
				.putExtra("url", "http://m.vallavan.example/m/act/slim21").putExtra("fromSplash", true)).setup().get();
		// With fromSplash set and no user signed in, back starts LoginActivity.
		ad.onBackPressed();
		next(ad, LoginActivity.class);
	}

	@Test
	public void h5LinksOpenTheirScreensAndResultsLoadTheCallback() throws Exception {
		login("13500000006");
		GlobalController.mCitiID = 110100;
		H5Activity h5 = Robolectric.buildActivity(H5Activity.class,
				new Intent(app, H5Activity.class).putExtra("url", "http://m.vallavan.example/m/article/1")).setup().get();
		WebView web = web(h5);
		// tel: links are handed off as ACTION_DIAL with the same data string.
		tap(h5, "tel:4000000000");
		Intent dial = shadowOf(h5).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		tap(h5, LINK + "action=class&type=1");
		next(h5, ExcellentCourseActivity.class);
		tap(h5, LINK + "action=class&type=2");
		next(h5, CustomCourseListActivity.class);
		tap(h5, LINK + "action=coach&traintype=3&sub_triantype=2&tag=m_ad_h5");
		Intent coaches = next(h5, CoachListActivity.class);
		// city_id comes from mCitiID set above. triantype and sub_triantype come from the link's
		// traintype and sub_triantype parameters.
		assertEquals("110100", coaches.getStringExtra("city_id"));
		assertEquals("3", coaches.getStringExtra("triantype"));
		assertEquals("2", coaches.getStringExtra("sub_triantype"));
		// The link's tag is kept in the static DealApi.fromWhere, where later deal requests can
		// read it.
		assertEquals("m_ad_h5", DealApi.fromWhere);
		tap(h5, LINK + "action=usercenter");
		next(h5, HomeActivity.class);
		tap(h5, LINK + "action=classinfo&classid=5001");
		assertEquals("5001", next(h5, CoureDetailFixedTimeLocationActivity.class).getStringExtra("sku_id"));
		tap(h5, LINK + "action=deallist&type=1");
		next(h5, AppointListActivity.class);
		tap(h5, LINK + "action=dealinfo&type=1&id=D801");
		assertEquals("D801", next(h5, OrderDetailActivity.class).getStringExtra("deal_id"));
		tap(h5, LINK + "action=dealinfo&type=2&id=D802");
		assertEquals("D802", next(h5, CourseDealDetailActivity.class).getStringExtra("deal_id"));
		tap(h5, LINK + "action=traininfo&trainid=5001");
		// Requests for a result use their own codes, 106 for SKU detail and 107 for SPU detail, so
		// onActivityResult can tell the two apart.
		assertEquals("5001", opened(h5, SKUDetailActivity.class, 106).getStringExtra("sku_id"));
		tap(h5, LINK + "action=spuinfo&spu_id=301");
		assertEquals("301", opened(h5, SPUDetailActivity.class, 107).getStringExtra("spu_id"));
		tap(h5, LINK + "action=reload");
		// action=reload reloads the same WebView once.
		assertEquals(1, shadowOf(web).getReloadInvocations());

		// screens opened for a result load callback_url when they return
		String back = "&callback_url=http%3A%2F%2Fm.vallavan.example%2Fm%2Fact%2Fslim21";
		String loaded = "javascript:location.href=decodeURIComponent(";
		tap(h5, LINK + "action=coachinfo&coachid=20002" + back);
		Intent coach = opened(h5, CoachDetail2Activity.class, 102);
		assertEquals(20002, coach.getIntExtra("COACH_ID", 0));
		// Even a cancelled coach screen loads the callback.
		shadowOf(h5).receiveResult(coach, Activity.RESULT_CANCELED, null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(loaded));
		tap(h5, LINK + "action=pay&dealid=D803" + back);
		Intent pay = opened(h5, StuPayOrderActivity.class, 24568);
		assertEquals("D803", pay.getStringExtra("dealId"));
		// A no-op javascript url is loaded first, so the startsWith check below can only pass on a
		// new callback load and not on the previous one.
		web.loadUrl("javascript:void(0)");
		shadowOf(h5).receiveResult(pay, Activity.RESULT_OK, null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(loaded));
		tap(h5, LINK + "action=trainpay&deal_id=D804");
		// trainpay has no callback_url and uses request code 102.
		assertEquals("D804", opened(h5, StuPayOrderActivity.class, 102).getStringExtra("dealId"));
		tap(h5, LINK + "action=login" + back);
		Intent signIn = opened(h5, LoginActivity.class, 101);
		web.loadUrl("javascript:void(0)");
		shadowOf(h5).receiveResult(signIn, Activity.RESULT_OK, null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(loaded));
		// a share answered by WeChat (103 / 104) loads it too
		web.loadUrl("javascript:void(0)");
		// The login request's intent is reused with result code 104, a share's answer, which also
		// loads the callback.
		shadowOf(h5).receiveResult(signIn, 104, null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(loaded));

		// a comment from the page goes to the server and back to the page's callback
		tap(h5, LINK + "action=send_trend_eval&punch_id=3002&callback=onEval&name=%E8%B7%91%E6%AD%A5%E7%9A%84%E5%B0%8F%E9%B1%BC"
				+ "&from_user_type=1&from_user_id=20001&from_user_name=%E8%B7%91%E6%AD%A5%E7%9A%84%E5%B0%8F%E9%B1%BC&content=hi");
		// The link opened the comment dialog. Sending fills it and triggers the request.
		send("配速不错");
		// After the server accepts the comment, the page's onEval callback is called with data
		// that includes the text.
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onEval("));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("配速不错"));
		JsonArray evals = stored("3002").getAsJsonArray("eval_list");
		// The comment's target is the link's from_user_id, 20001.
		assertEquals("20001", evals.get(evals.size() - 1).getAsJsonObject().get("to_user_id").getAsString());

		tap(h5, LINK + "action=closeview");
		// closeview finishes the H5 screen.
		assertTrue(h5.isFinishing());
	}

	@Test
	public void ledonguserIntentOpensItsScreen() throws Exception {
		// Each case pairs a link query with the class it must open. These links spell deal_id and
		// coach_id, unlike the in-page dealid and coachid, and an unknown action falls back to
		// SplashActivity.
		String[][] cases = {{"action=login", LoginActivity.class.getName()}, {"action=pay&deal_id=D805", StuPayOrderActivity.class.getName()},
				{"action=coachinfo&coach_id=20002", CoachDetail2Activity.class.getName()}, {"action=unknown", SplashActivity.class.getName()}};
		for (String[] c : cases) {
			H5Activity h5 = Robolectric.buildActivity(H5Activity.class,
					new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + c[0])).setClass(app, H5Activity.class)).setup().get();
			Intent i = shadowOf(h5).getNextStartedActivity();
			assertEquals(c[1], i.getComponent().getClassName());
			// Extras are checked only for the cases that carry them; the pay case gives dealId
			// D805.
			if (c[0].contains("deal_id")) assertEquals("D805", i.getStringExtra("dealId"));
			if (c[0].contains("coach_id")) assertEquals(20002, i.getIntExtra("COACH_ID", 0));
		}
	}

	// Taps a share target in the shown share dialog and returns what reached the WeChat stand-in
	private static SendMessageToWX.Req share(int target) throws Exception {
		// Counts earlier offers first, so the request returned is the first one made by this tap:
		// with 3 earlier offers, it is element 3.
		final int before = WXAPIFactory.offered.size();
		final Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ShareDialog && d.isShowing());
		d.findViewById(target).performClick();
		// Idles the main looper so the dialog's dismissal has run before its state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!d.isShowing());
		waitFor(() -> WXAPIFactory.offered.size() > before);
		return (SendMessageToWX.Req) WXAPIFactory.offered.get(before);
	}

	@Test
	public void consultAndShareFromACourseAndAPage() throws Exception {
		final CoureDetailFixedTimeLocationActivity course = Robolectric.buildActivity(CoureDetailFixedTimeLocationActivity.class,
				new Intent(app, CoureDetailFixedTimeLocationActivity.class).putExtra("sku_id", "11401")).setup().get();
		// share turning visible means the course detail has loaded from the server.
		waitFor(() -> course.findViewById(R.id.share).getVisibility() == View.VISIBLE);
		// a guest's consult goes to Login; signed in, the chat opens with the course's card
		course.findViewById(R.id.ask_about).performClick();
		// As a guest, consult goes to LoginActivity. After login() the same button opens the chat.
		next(course, LoginActivity.class);
		login("13500000007");
		course.findViewById(R.id.ask_about).performClick();
		Intent chat = next(course, ExtChatActivity.class);
		// Consults go to service_helper. msgtype carries the course card with its title, and
		// weichat carries the user's name.
		assertEquals("service_helper", chat.getStringExtra("userId"));
		assertTrue(chat.getStringExtra("msgtype").contains("燃脂搏击操"));
		assertTrue(chat.getStringExtra("weichat").contains("用户0007"));
		ExtChatActivity consult = Robolectric.buildActivity(ExtChatActivity.class, chat).setup().get();
		// The suggested first message is shown as a tappable view. Tapping it sends defMsg with
		// msgtype attached as an attribute.
		withText(consult.getWindow().getDecorView(), chat.getStringExtra("defMsg")).performClick();
		EMConversation c = EMChatManager.getInstance().getConversation("service_helper");
		assertEquals(chat.getStringExtra("defMsg"), lastText(c));
		assertEquals(chat.getStringExtra("msgtype"), c.getLastMessage().getStringAttribute("msgtype", ""));
		say(consult, "请问周六还有名额吗");
		assertEquals("请问周六还有名额吗", lastText(c));

		// share the course to a WeChat friend: a webpage request, which the stand-in (not installed) only keeps
		course.findViewById(R.id.share).performClick();
		// The share dialog opens only after its content is ready, so the wait ends when it is the
		// latest dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
		SendMessageToWX.Req friend = share(R.id.iv_wx1);
		// iv_wx1 sends to a single chat (WXSceneSession), and iv_wx2 used below posts to the
		// timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
		assertEquals("燃脂搏击操", friend.message.title);
		// The shared link is the course's SPU page, for spu_id 11301.
		assertEquals("http://m.shop.example/m/classes/getSpuClassInfo?spu_id=11301",
				((WXWebpageObject) friend.message.mediaObject).webpageUrl);

		// a page's share link: moments, then the page's callback
		H5Activity h5 = Robolectric.buildActivity(H5Activity.class,
				new Intent(app, H5Activity.class).putExtra("url", "http://m.vallavan.example/m/act/slim21")).setup().get();
		// The link's title, desc and url are percent-encoded. img is left empty, and callback
		// names the page's function.
		tap(h5, LINK + "action=share&title=21%E5%A4%A9%E5%87%8F%E8%84%82%E6%8C%91%E6%88%98&desc=%E4%B8%80%E8%B5%B7%E6%9D%A5"
				+ "&url=http%3A%2F%2Fm.vallavan.example%2Fm%2Fact%2Fslim21&img=&callback=onShare");
		SendMessageToWX.Req moments = share(R.id.iv_wx2);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals("21天减脂挑战", moments.message.title);
		assertEquals("一起来", moments.message.description);
		assertEquals("http://m.vallavan.example/m/act/slim21", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
		// After the share, the page's onShare callback is called with a JSON object.
		assertTrue(shadowOf(web(h5)).getLastLoadedUrl().startsWith("javascript:onShare({"));

		// a guest's wxshare asks for Login first
		Constant.ISLOGIN = false;
		// wxshare checks login and opens LoginActivity with request code 101 for a guest.
		tap(h5, LINK + "action=wxshare&title=a&url=b");
		opened(h5, LoginActivity.class, 101);
	}

	// The device's picture store: the images in it, newest first
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so its contents outlive a test. The photo test clears the list first.
		 */
		static final List<String> images = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the uri, projection, selection and order, and returns one DATA row per
			// stored path, in list order.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (String path : images) c.addRow(new Object[] {path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports the PNG type.
			return "image/png";
		}

		// a file handed to another app keeps its file address
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Returns the path given as arg as a file uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Inserts store nothing and return null, and delete and update report 0 rows changed.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static File png(File f) throws Exception {
		// Creates missing folders, such as the cache's gallery folder, before the file is written.
		f.getParentFile().mkdirs();
		// A small solid-colour 8 by 8 image. PNG is lossless, so the quality of 100 has no effect.
		Bitmap bm = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xFF50D2C2);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	@Test
	public void pagePicksPhotosFromGalleryAndCameraAndUploadsThem() throws Exception {
		login("13500000008");
		// Cleared before the images are added, so the picker sees only this test's three files.
		Gallery.images.clear();
		for (int i = 1; i <= 3; i++) Gallery.images.add(png(new File(app.getCacheDir(), "gallery/img" + i + ".png")).getPath());
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		// Registers Gallery under the MediaStore authority, so the picker's image queries reach
		// it.
		Robolectric.buildContentProvider(Gallery.class).create(media);
		H5Activity h5 = Robolectric.buildActivity(H5Activity.class,
				new Intent(app, H5Activity.class).putExtra("url", "http://m.vallavan.example/m/act/slim21")).setup().get();
		// num=2 limits the selection to two pictures. onPics is the page function that receives
		// the upload result.
		tap(h5, LINK + "action=selectpic&num=2&callback=onPics");
		// Picks use request code 108, and the camera cell is turned on.
		Intent pick = opened(h5, PhotoPickerActivity.class, 108);
		assertTrue(pick.getBooleanExtra("is_show_camera", false));
		assertEquals(1, pick.getIntExtra("select_mode", 0));

		// the grid: camera first, then the device's pictures; a third pick is past the maximum
		final PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
		final GridView grid = (GridView) picker.findViewById(R.id.photo_grid);
		// Four cells: the camera cell at position 0, then the three images at positions 1 to 3.
		waitFor(() -> grid.getAdapter().getCount() == 4);
		// Position p shows Gallery.images.get(p - 1). Positions 1 and 3 select images 0 and 2, and
		// position 2 is the third pick, which the limit of 2 rejects.
		shadowOf(grid).performItemClick(1);
		shadowOf(grid).performItemClick(3);
		shadowOf(grid).performItemClick(2);
		assertEquals(picker.getString(R.string.msg_maxi_capacity), ShadowToast.getTextOfLatestToast());
		// The commit button shows the selected count over the maximum.
		assertEquals("完成2/2", ((TextView) picker.findViewById(R.id.commit)).getText().toString());
		// the big picture of the third: unselect it, and leave with the list
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 3, 3);
		// A long press on position 3 opens that image, index 2, with request code 2.
		Intent big = opened(picker, PhotoPickerBigImageActivity.class, 2);
		assertEquals(Gallery.images.get(2), big.getStringExtra("path"));
		PhotoPickerBigImageActivity bigImage = Robolectric.buildActivity(PhotoPickerBigImageActivity.class, big).setup().get();
		assertTrue(bigImage.findViewById(R.id.cb).isSelected());
		bigImage.findViewById(R.id.cb).performClick();
		assertTrue(!bigImage.findViewById(R.id.cb).isSelected());
		bigImage.onBackPressed();
		// The big-image screen's result is handed back to the picker, which removes image 2 from
		// the selection.
		shadowOf(picker).receiveResult(big, shadowOf(bigImage).getResultCode(), shadowOf(bigImage).getResultIntent());
		assertEquals("完成1/2", ((TextView) picker.findViewById(R.id.commit)).getText().toString());
		// Position 2 now fits under the limit. The result list is images 0 and 1.
		shadowOf(grid).performItemClick(2);
		picker.findViewById(R.id.commit).performClick();
		ArrayList<String> chosen = shadowOf(picker).getResultIntent().getStringArrayListExtra("picker_result");
		assertEquals(Arrays.asList(Gallery.images.get(0), Gallery.images.get(1)), chosen);

		// each is compressed and uploaded in turn; the page gets the stored names
		int stored = server.files.size();
		// The picker's result goes back to the H5 screen, which compresses and uploads each
		// picture.
		shadowOf(h5).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		final WebView web = web(h5);
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onPics("));
		assertEquals(h5.getString(R.string.img_uploaded_success), ShadowToast.getTextOfLatestToast());
		// One stored file per chosen picture.
		assertEquals(stored + 2, server.files.size());
		// Strips the javascript:onPics( ... ); wrapper to get the JSON argument.
		JSONObject body = new JSONObject(shadowOf(web).getLastLoadedUrl().replaceAll("^javascript:onPics\\((.*)\\);$", "$1")).getJSONObject("body");
		assertEquals("selectpic", body.getString("action"));
		// Two stored names, each a word followed by .jpg, joined by "||".
		assertTrue(body.getString("pic_list").matches("\\w+\\.jpg\\|\\|\\w+\\.jpg"));

		// the camera: none on the device, then one that writes its picture where the picker asked
		PhotoPickerActivity single = Robolectric.buildActivity(PhotoPickerActivity.class,
				new Intent(app, PhotoPickerActivity.class).putExtra("is_show_camera", true)).setup().get();
		GridView cells = (GridView) single.findViewById(R.id.photo_grid);
		// Position 0 is the camera cell. Until some activity handles image capture, a toast says
		// there is no camera.
		shadowOf(cells).performItemClick(0);
		assertEquals(single.getString(R.string.msg_no_camera), ShadowToast.getTextOfLatestToast());
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("camera.example", "camera.example.Capture"));
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		// The default category is added because implicit activity intents are matched only against
		// filters that declare it.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("camera.example", "camera.example.Capture"), capture);
		shadowOf(cells).performItemClick(0);
		ShadowActivity.IntentForResult camera = shadowOf(single).getNextStartedActivityForResult();
		// The camera is started with request code 1.
		assertEquals(1, camera.requestCode);
		Intent shot = camera.intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// the output address rides in the intent's clip data, as Android hands it to the camera
		File taken = png(new File(shot.getClipData().getItemAt(0).getUri().getPath()));
		// The result intent is null, so the picture is found at the output address the picker
		// chose.
		shadowOf(single).receiveResult(shot, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(taken.getAbsolutePath()), shadowOf(single).getResultIntent().getStringArrayListExtra("picker_result"));

		// a post's video plays from its address
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
				new Intent(app, VideoActivity.class).putExtra("video_uri", "http://video.vallavan.example/v/squat.mp4")).setup().get();
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.vv));
		assertEquals("http://video.vallavan.example/v/squat.mp4", player.getVideoURIString());
		// The video screen sets the uri it was given and starts playback.
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}
}
