// Part of the stand-in for the app's HTTP API server: the Reborn dashboard punches, food, body data and band/WeCoach binding.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.str;

/**
 * Each user has a dashboard per day: the seed's member page ("reborn") with that day's punches applied.
 * Punch pictures and videos are the object names the app uploaded to the OSS stand-in: files PUT to
 * /<bucket>/<object> on this server; a punch naming a file that is not stored is refused.
 * A user's band steps are the user's "mi_step" (the band's own count; 0 when absent).
 */
class PunchApi {
	private static final int PARAM_ERROR = 100001;

	private final ApiServer s;
	/** uid/day -> that day's dashboard of the user */
	private final Map<String, JsonObject> pages = new ConcurrentHashMap<String, JsonObject>();
	/** WeCoach access token -> the uid it is bound to */
	private final Map<String, String> weCoachTokens = new ConcurrentHashMap<String, String>();
	private final Random random = new SecureRandom();
	private int nextPunchId = 5001;

	PunchApi(ApiServer s) {
		this.s = s;
	}

	void register(Map<String, ApiServer.Handler> routes) {
		routes.put("/slim/slim/GetRebornMainPage", this::getRebornMainPage);
		routes.put("/slim/slim/RefreshMiStep", this::refreshMiStep);
		routes.put("/ffitpunch/CreatePunch", this::createPunch);
		routes.put("/ffitpunch/UpdatePunch", this::updatePunch);
		routes.put("/tools/GetStsToken", this::getStsToken);
		routes.put("/userinfo/BindWecoach", this::bindWecoach);
		routes.put("/userinfo/BindMiBand", this::bindMiBand);
	}

	private static String now(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date());
	}

	/** The user's dashboard for today, made from the seed page on first use; the exercise plan gets its punch_id. */
	private JsonObject page(String uid) {
		return pages.computeIfAbsent(uid + "/" + now("yyyy-MM-dd"), k -> {
			JsonObject page = s.seed.getAsJsonObject("reborn").getAsJsonObject("member").deepCopy();
			for (JsonElement e : page.getAsJsonObject("today_plan").getAsJsonArray("list")) {
				if (e.getAsJsonObject().get("type").getAsInt() == 5) {
					e.getAsJsonObject().addProperty("punch_id", String.valueOf(nextPunchId++));
				}
			}
			return page;
		});
	}

	private static JsonObject item(JsonObject page, String part, String type) {
		for (JsonElement e : page.getAsJsonObject(part).getAsJsonArray("list")) {
			if (str(e.getAsJsonObject(), "type").equals(type)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private int steps(JsonObject u) {
		return u.has("mi_step") ? u.get("mi_step").getAsInt() : 0;
	}

	/**
	 * Guests get the plain picture page (page_type 1). A signed-in user gets today's dashboard: band and
	 * WeCoach items follow the user's bindings, the points banner sums today's points, top_msg is the
	 * newest unread message.
	 */
	private JsonElement getRebornMainPage(ApiServer.Req r) {
		JsonObject reborn = s.seed.getAsJsonObject("reborn");
		if (r.uid == null) {
			return reborn.get("guest");
		}
		JsonObject u = s.users.get(r.uid);
		JsonObject page = page(r.uid).deepCopy();
		int miBand = u.get("is_mi_band").getAsInt(), weCoach = u.get("is_wecoach").getAsInt();
		int points = 0;
		for (String part : new String[] {"today_plan", "today_food"}) {
			for (JsonElement e : page.getAsJsonObject(part).getAsJsonArray("list")) {
				points += Integer.parseInt(str(e.getAsJsonObject(), "point"));
			}
		}
		for (String part : new String[] {"banner", "today_plan"}) {
			for (JsonElement e : page.getAsJsonObject(part).getAsJsonArray("list")) {
				JsonObject item = e.getAsJsonObject();
				int type = item.get("type").getAsInt();
				if (type == 9 || type == 10) {
					item.addProperty("state", type == 9 ? miBand : weCoach);
				}
				if (type == 9 && miBand == 1) {
					stepsInto(item, steps(u), part.equals("banner"));
				} else if (type == 1 && part.equals("banner")) {
					item.addProperty("val", String.valueOf(points));
				}
			}
		}
		for (int i = s.messages.size() - 1; i >= 0; i--) {
			JsonObject m = s.messages.get(i);
			if (r.uid.equals(str(m, "uid")) && !"4".equals(str(m, "state"))) {
				page.add("top_msg", obj("name", str(m, "title"), "url", str(m, "url")));
				break;
			}
		}
		return page;
	}

	/** A band item with the steps: one point per thousand steps up to max_point. */
	private static void stepsInto(JsonObject item, int steps, boolean banner) {
		if (banner) {
			item.addProperty("val", String.valueOf(steps));
			return;
		}
		int max = Integer.parseInt(str(item, "max_point"));
		item.addProperty("point", String.valueOf(Math.min(max, steps / 1000)));
		item.addProperty("sub_name", "今日已走" + steps + "步");
		item.addProperty("step", String.valueOf(steps));
	}

	private JsonElement refreshMiStep(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject u = s.users.get(r.login());
		if (u.get("is_mi_band").getAsInt() != 1) {
			throw new ApiServer.ApiError(PARAM_ERROR, "请先绑定小米手环");
		}
		JsonObject item = item(page(r.uid), "today_plan", "9");
		stepsInto(item, steps(u), false);
		return item;
	}

	/** The stored files named by a "a||b" list in the bucket, as URLs; null list -> empty. */
	private JsonArray stored(String list, String bucket) throws ApiServer.ApiError {
		JsonArray urls = new JsonArray();
		if (list == null) {
			return urls;
		}
		JsonObject files = s.seed.getAsJsonObject("punch_files");
		for (String name : list.split("\\|\\|")) {
			String path = "/" + str(files, bucket) + "/" + name.trim();
			if (!s.files.containsKey(path)) {
				throw new ApiServer.ApiError(PARAM_ERROR, "文件未上传：" + name);
			}
			urls.add(str(files, "base") + path);
		}
		return urls;
	}

	private JsonElement createPunch(ApiServer.Req r) throws ApiServer.ApiError {
		r.login();
		String type = r.p("punch_sub_type", "");
		JsonObject page = page(r.uid);
		JsonObject item;
		String detail;
		if (type.matches("[1-4]")) {
			item = item(page, "today_food", type);
			detail = foods(r.p("food_info"));
		} else if (type.equals("6")) {
			item = item(page, "today_plan", "6");
			String name = r.p("train_add_name"), time = r.p("train_add_time");
			if (name == null || time == null) {
				throw new ApiServer.ApiError(PARAM_ERROR, "请填写运动和时长");
			}
			detail = name + " " + time;
			item.addProperty("sub_name", detail);
		} else {
			throw new ApiServer.ApiError(PARAM_ERROR, "打卡类型错误");
		}
		if (type.equals("4") && r.p("punch_sub_type_attr") == null) {
			throw new ApiServer.ApiError(PARAM_ERROR, "请选择加餐时间");
		}
		return punch(r, item, detail);
	}

	/** The food_info JSON as "米饭1份 鸡胸肉2份 410大卡"; none -> "". */
	private static String foods(String foodInfo) throws ApiServer.ApiError {
		if (foodInfo == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int cal = 0;
		try {
			for (JsonElement group : JsonParser.parseString(foodInfo).getAsJsonArray()) {
				for (JsonElement f : group.getAsJsonObject().getAsJsonArray("list")) {
					JsonObject food = f.getAsJsonObject();
					sb.append(str(food, "food_name")).append(str(food, "part")).append("份 ");
					cal += Integer.parseInt(str(food, "cal_val"));
				}
			}
		} catch (RuntimeException e) {
			throw new ApiServer.ApiError(PARAM_ERROR, "食物信息有误");
		}
		return sb.length() == 0 ? "" : sb + "" + cal + "大卡";
	}

	private JsonElement updatePunch(ApiServer.Req r) throws ApiServer.ApiError {
		r.login();
		String id = r.p("punch_id", "");
		JsonObject item = null;
		for (JsonElement e : page(r.uid).getAsJsonObject("today_plan").getAsJsonArray("list")) {
			if (id.equals(str(e.getAsJsonObject(), "punch_id"))) {
				item = e.getAsJsonObject();
			}
		}
		if (item == null) {
			throw new ApiServer.ApiError(PARAM_ERROR, "没有这项计划");
		}
		if (!"2".equals(r.p("punch_state")) || r.p("punch_sub_type_attr") == null) {
			throw new ApiServer.ApiError(PARAM_ERROR, "请选择运动强度");
		}
		return punch(r, item, "");
	}

	/**
	 * Marks the item done with its pictures or video, posts the punch to the square and answers the
	 * share card. Full points with a picture or video and something written or listed, else half.
	 */
	private JsonElement punch(ApiServer.Req r, JsonObject item, String detail) throws ApiServer.ApiError {
		if (item.get("state").getAsInt() == 1) {
			throw new ApiServer.ApiError(PARAM_ERROR, "今天已经打过卡了");
		}
		JsonArray pics = stored(r.p("punch_pic_list"), "img_bucket");
		JsonArray video = stored(r.p("punch_video"), "video_bucket");
		String content = r.p("punch_content", "");
		if (pics.size() == 0 && video.size() == 0 && content.isEmpty()) {
			throw new ApiServer.ApiError(PARAM_ERROR, "请至少上传一张图片或写一段文字!");
		}
		boolean full = (pics.size() > 0 || video.size() > 0) && !(content + detail).isEmpty();
		int max = Integer.parseInt(str(item, "max_point"));
		String id = item.has("punch_id") && !str(item, "punch_id").isEmpty() ? str(item, "punch_id") : String.valueOf(nextPunchId++);
		String url = str(s.seed, "punch_h5") + id;
		item.addProperty("state", 1);
		item.addProperty("punch_id", id);
		item.addProperty("point", String.valueOf(full ? max : max / 2));
		item.addProperty("punch_time", now("HH:mm"));
		item.addProperty("pic_url", pics.size() > 0 ? pics.get(0).getAsString() : "");
		item.addProperty("url", url);
		if (item.has("score")) {
			item.addProperty("score", full ? 5 : 3);
		}

		JsonObject u = s.users.get(r.uid);
		String tag = "#" + str(item, item.has("title") ? "title" : "name") + "打卡#";
		JsonObject source = obj("name", item.has("score") ? "饮食打卡" : "运动打卡", "sub_name", str(item, "name"),
				"sub_color", item.has("score") ? "#FF9800" : "#4CAF50", "key", 1, "val", "");
		JsonArray tags = new JsonArray();
		tags.add(obj("tag", tag, "tag_url", ""));
		// A topic's video is "cover||video", as the square reads it; the clip stands as its own cover,
		// as the upload view shows it.
		StringBuilder picList = new StringBuilder();
		for (JsonElement p : pics) {
			picList.append(picList.length() == 0 ? "" : "||").append(p.getAsString());
		}
		s.topics.add(0, obj("punch_id", id, "content", (content + " " + detail).trim(), "tag", tag, "tag_url", "",
				"tag_list", tags, "pic_list", picList.toString(), "video", video.size() > 0 ? video.get(0).getAsString() + "||" + video.get(0).getAsString() : "",
				"user_id", r.uid, "user_name", str(u, "name"), "user_pic_url", str(u, "head_pic_url"), "user_page", "",
				"user_type", 1, "insert_time", "刚刚", "source_info", source, "show_attr", r.i("punch_show_attr", 2),
				"thumb_list", new JsonArray(), "eval_list", new JsonArray()));
		return obj("punch_id", Integer.parseInt(id), "title", enc(str(u, "name") + "完成了" + str(item, "name") + "打卡"),
				"url", enc(url), "detail", enc(content.isEmpty() ? detail : content), "head_pic_url", enc(str(u, "head_pic_url")),
				"tag_list", tags, "source_info", source);
	}

	private static String enc(String v) {
		try {
			return java.net.URLEncoder.encode(v, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A fresh upload credential; file_type=1 is for pictures, none for videos. */
	private JsonElement getStsToken(ApiServer.Req r) throws ApiServer.ApiError {
		r.login();
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 24; i++) {
			key.append(Integer.toHexString(random.nextInt(16)));
		}
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		return obj("AccessKeyId", "STS." + key.substring(0, 12), "AccessKeySecret", key.substring(12),
				"SecurityToken", (r.p("file_type") == null ? "vid-" : "img-") + key,
				"Expiration", iso.format(new Date(System.currentTimeMillis() + 3600 * 1000L)));
	}

	/** state 1 binds the WeCoach account of the token (one user per account), state 0 unbinds. */
	private JsonElement bindWecoach(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject u = s.users.get(r.login());
		if ("0".equals(r.p("state"))) {
			weCoachTokens.values().remove(r.uid);
			u.addProperty("is_wecoach", 0);
			return new JsonObject();
		}
		String token = r.p("access_token");
		if (token == null) {
			throw new ApiServer.ApiError(PARAM_ERROR, "WeCoach授权无效");
		}
		String owner = weCoachTokens.get(token);
		if (owner != null && !owner.equals(r.uid)) {
			throw new ApiServer.ApiError(PARAM_ERROR, "该WeCoach账号已绑定其他用户");
		}
		weCoachTokens.put(token, r.uid);
		u.addProperty("is_wecoach", 1);
		return new JsonObject();
	}

	/** state 1 binds the band of the Xiaomi account token and MAC key, state 0 unbinds. */
	private JsonElement bindMiBand(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject u = s.users.get(r.login());
		if ("0".equals(r.p("state"))) {
			u.addProperty("is_mi_band", 0);
			return new JsonObject();
		}
		if (r.p("access_token") == null || r.p("mac_key") == null) {
			throw new ApiServer.ApiError(PARAM_ERROR, "小米账号授权无效");
		}
		u.addProperty("is_mi_band", 1);
		return new JsonObject();
	}
}
