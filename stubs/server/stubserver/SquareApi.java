// Part of the stand-in for the app's HTTP API server: square likes, comments and daily picks, message centre,
// chat group notices and members, and the H5 pages the app opens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.str;

class SquareApi {
	private final ApiServer s;
	/** Chat groups of courses (a course sub names its group_id): group_id, group_name, train_id, notice, members. */
	private final List<JsonObject> groups = new ArrayList<JsonObject>();

	SquareApi(ApiServer s) {
		this.s = s;
		for (JsonElement e : s.seed.getAsJsonArray("square_groups")) {
			groups.add(e.getAsJsonObject().deepCopy());
		}
		// the H5 pages the app opens, served as files
		for (Map.Entry<String, JsonElement> e : s.seed.getAsJsonObject("square_pages").entrySet()) {
			s.files.put(e.getKey(), str(e.getValue()).getBytes(StandardCharsets.UTF_8));
		}
		// the other pages the app and the seed open: plain pages with their title
		for (Map.Entry<String, JsonElement> e : s.seed.getAsJsonObject("plain_pages").entrySet()) {
			String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(e.getValue()) + "</title></head><body><h3>"
					+ str(e.getValue()) + "</h3></body></html>";
			s.files.put(e.getKey(), page.getBytes(StandardCharsets.UTF_8));
		}
		// more posts after the start's own, so the square has a second page
		for (JsonElement e : s.seed.getAsJsonArray("square_topics")) {
			s.topics.add(e.getAsJsonObject().deepCopy());
		}
	}

	void register(Map<String, ApiServer.Handler> routes) {
		routes.put("/topic_page/topicpage/ThumbUpTopic", this::thumbUp);
		routes.put("/ffitpunch/SendTrendEval", this::sendTrendEval);
		routes.put("/mainpage/mainpage/GetRecommendList", this::recommendList);
		routes.put("/easemobcenter/GetNotice", r -> obj("notice", str(group(r.p("group_id")), "notice")));
		routes.put("/easemobcenter/updateNotice", this::updateNotice);
		routes.put("/easemobcenter/GetEasemobInfo", r -> obj("group_info", group(r.p("group_id")).get("members")));
		routes.put("/Message/GetCenterMsgList", this::centerMsgList);
		routes.put("/Message/SetCenterMsgRead", r -> setMsgRead(r.login(), r.p("msg_id", "-")));
		routes.put("/Message/SetAllCenterMsgRead", r -> setMsgRead(r.login(), null));
	}

	private JsonObject topic(String punchId) throws ApiServer.ApiError {
		for (JsonObject t : s.topics) {
			if (str(t, "punch_id").equals(punchId)) {
				return t;
			}
		}
		throw new ApiServer.ApiError(150001, "动态不存在");
	}

	private String headPic(JsonObject u) {
		String pic = str(u, "head_pic_url");
		return pic.isEmpty() || pic.startsWith("http") ? pic : str(s.seed, "pic_base") + pic;
	}

	private static String userPage(String uid) {
		return "http://m.vallavan.example/m/user?uid=" + uid;
	}

	/** One like per user; the answer is the new count. */
	private JsonElement thumbUp(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		JsonObject t = topic(r.p("punch_id"));
		JsonArray thumbs = t.getAsJsonArray("thumb_list");
		boolean liked = false;
		for (JsonElement e : thumbs) {
			liked |= uid.equals(str(e.getAsJsonObject(), "user_id"));
		}
		if (!liked) {
			thumbs.add(obj("user_id", uid, "head_pic_url", headPic(s.user(uid)), "user_page", userPage(uid)));
		}
		return obj("thumb_count", String.valueOf(thumbs.size()));
	}

	/** A comment on the post, or a reply to to_user_id; stored in the post's eval_list. */
	private JsonElement sendTrendEval(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		JsonObject t = topic(r.p("punch_id"));
		String detail = r.p("eval_detail");
		if (detail == null) {
			throw new ApiServer.ApiError(150002, "评论内容不能为空");
		}
		JsonObject u = s.user(uid);
		JsonObject e = obj("from_user_id", uid, "from_user_name", str(u, "name"), "from_user_type", r.p("from_user_type", "1"),
				"from_user_page", userPage(uid), "from_cid", str(u, "cid"), "to_user_id", "", "to_user_name", "",
				"to_user_type", "", "to_user_page", "", "to_cid", "", "name", str(u, "name"), "content", detail);
		String to = r.p("to_user_id");
		if (to != null) {
			// the name the thread knows the addressee by
			String name = str(s.user(to), "name");
			for (JsonElement x : t.getAsJsonArray("eval_list")) {
				JsonObject o = x.getAsJsonObject();
				if (to.equals(str(o, "from_user_id"))) {
					name = str(o, "from_user_name");
				}
			}
			e.addProperty("to_user_id", to);
			e.addProperty("to_user_name", name);
			e.addProperty("to_user_type", r.p("to_user_type", "1"));
			e.addProperty("to_user_page", userPage(to));
		}
		t.getAsJsonArray("eval_list").add(e);
		return new JsonObject();
	}

	private static JsonObject page(List<JsonElement> all, int page, int num, String key) {
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * num; i >= 0 && i < all.size() && i < page * num; i++) {
			list.add(all.get(i));
		}
		return obj("page", String.valueOf(page), "num", String.valueOf(num), "sum", String.valueOf(all.size()), key, list);
	}

	private JsonObject group(String groupId) throws ApiServer.ApiError {
		for (JsonObject g : groups) {
			if (str(g, "group_id").equals(groupId)) {
				return g;
			}
		}
		throw new ApiServer.ApiError(160001, "群组不存在");
	}

	/** A signed-in user sets the notice; an empty one deletes it. */
	private JsonElement updateNotice(ApiServer.Req r) throws ApiServer.ApiError {
		r.login();
		JsonObject g = group(r.p("group_id"));
		g.addProperty("notice", r.p("notice", ""));
		return obj("notice", str(g, "notice"));
	}

	/** The user's messages, newest first. */
	private JsonElement centerMsgList(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		List<JsonElement> all = new ArrayList<JsonElement>();
		for (int i = s.messages.size() - 1; i >= 0; i--) {
			JsonObject m = s.messages.get(i);
			if (uid.equals(str(m, "uid"))) {
				JsonObject out = m.deepCopy();
				out.remove("uid");
				out.remove("delivered");
				all.add(out);
			}
		}
		return page(all, Math.max(1, r.i("page", 1)), Math.max(1, r.i("num", 10)), "msg_list");
	}

	/** Marks the user's message id read, or all of them for a null id. */
	private JsonElement setMsgRead(String uid, String id) {
		for (JsonObject m : s.messages) {
			if (uid.equals(str(m, "uid")) && (id == null || id.equals(str(m, "msg_id")))) {
				m.addProperty("state", "4");
			}
		}
		return new JsonObject();
	}

	/** The daily picks of the city (city_id "0": every city). */
	private JsonElement recommendList(ApiServer.Req r) {
		String city = r.p("city_id", "0");
		List<JsonElement> all = new ArrayList<JsonElement>();
		for (JsonElement e : s.seed.getAsJsonArray("square_recommend")) {
			String c = str(e.getAsJsonObject(), "city_id");
			if (c.equals("0") || c.equals(city)) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.remove("city_id");
				all.add(o);
			}
		}
		return page(all, Math.max(1, r.i("page", 1)), Math.max(1, r.i("num", 10)), "recommend_list");
	}
}
