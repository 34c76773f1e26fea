// Part of the stand-in for the app's HTTP API server: config lists, version check, home page, square posts and messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.str;

class ContentApi {
	private final ApiServer s;

	ContentApi(ApiServer s) {
		this.s = s;
	}

	void register(Map<String, ApiServer.Handler> routes) {
		routes.put("/preference/userpreference/GetTrainTypeList", r -> obj("category_list", s.seed.get("sport_types")));
		routes.put("/ledongconfig/GetMainPageGuide", r -> obj("conf", s.seed.get("guide")));
		routes.put("/ledongconfig/GetTrainConf", r -> s.seed.get("train_conf"));
		routes.put("/ledongconfig/GetFilterTrainConf", r -> s.seed.get("filter_train_conf"));
		// The whole config, always with its conf_ver: a body without conf_ver makes the client
		// store "" and parse nothing, and its cache fallback never finds the saved copy.
		routes.put("/ledongconfig/GetGlobalConf", r -> s.seed.get("global_conf"));
		routes.put("/slim/slim/GetFoodConf", r -> s.seed.get("food_conf"));
		routes.put("/ledongconfig/GetRedirectH5Config", r -> s.seed.get("h5_config"));
		routes.put("/appconfig/GetMainPicPromotion", this::getMainPicPromotion);
		routes.put("/appconfig/GetVersionInfo", this::getVersionInfo);
		routes.put("/Message/GetRemindMsgInfo", this::getRemindMsgInfo);
		routes.put("/Message/GetPushMsg", this::getPushMsg);
		routes.put("/slim/slim/GetUnreadTrendState", this::getUnreadTrendState);
		routes.put("/topic_page/topicpage/GetTopicMainPage", this::getTopicMainPage);
	}

	/** The promotion of the city (or of every city, city_id "0"); none -> a non-zero code the app passes over. */
	private JsonElement getMainPicPromotion(ApiServer.Req r) throws ApiServer.ApiError {
		String city = r.p("city_id", "0");
		for (JsonElement e : s.seed.getAsJsonArray("promotions")) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "city_id").equals(city) || str(p, "city_id").equals("0")) {
				JsonObject out = p.deepCopy();
				out.remove("city_id");
				return out;
			}
		}
		throw new ApiServer.ApiError(100002, "暂无推广活动");
	}

	/** version_new is the app's own version unless the seed holds a newer versionCode. */
	private JsonElement getVersionInfo(ApiServer.Req r) {
		JsonObject v = s.seed.getAsJsonObject("version");
		String version = r.p("version");
		int code = r.i("versionCode", -1);
		boolean newer = code >= 0 ? v.get("version_code").getAsInt() > code : !str(v, "version").equals(version);
		if (!newer && version != null) {
			return obj("version_new", version, "must_update", "0", "download_url", "");
		}
		return obj("version_new", str(v, "version"), "must_update", newer ? str(v, "must_update") : "0",
				"download_url", str(v, "download_url"));
	}

	private static JsonObject message(JsonObject m) {
		JsonObject out = m.deepCopy();
		out.remove("uid");
		out.remove("delivered");
		return out;
	}

	private JsonElement getRemindMsgInfo(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		int n = 0;
		for (JsonObject m : s.messages) {
			if (uid.equals(str(m, "uid")) && !"4".equals(str(m, "state"))) {
				n++;
			}
		}
		return obj("msg_count", n);
	}

	/** Messages not pushed yet; each is pushed once. */
	private JsonElement getPushMsg(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		JsonArray list = new JsonArray();
		for (JsonObject m : s.messages) {
			if (uid.equals(str(m, "uid")) && !m.get("delivered").getAsBoolean()) {
				m.addProperty("delivered", true);
				list.add(message(m));
			}
		}
		return obj("msg_list", list);
	}

	/** state "1" while others have commented on the user's posts more often than the user has seen. */
	private JsonElement getUnreadTrendState(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		int n = 0;
		for (JsonObject t : s.topics) {
			if (uid.equals(str(t, "user_id"))) {
				for (JsonElement e : t.getAsJsonArray("eval_list")) {
					if (!uid.equals(str(e.getAsJsonObject(), "from_user_id"))) {
						n++;
					}
				}
			}
		}
		Integer seen = s.trendSeen.get(uid);
		return obj("state", n > (seen == null ? 0 : seen) ? "1" : "0");
	}

	/** One page of posts, newest first; banner and recommendations come with page 1. */
	private JsonElement getTopicMainPage(ApiServer.Req r) {
		int page = Math.max(1, r.i("page", 1));
		int num = r.i("num", 10);
		if (num <= 0) {
			num = 10;
		}
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * num; i < s.topics.size() && i < page * num; i++) {
			JsonObject t = s.topics.get(i).deepCopy();
			JsonArray thumbs = t.getAsJsonArray("thumb_list");
			int mine = 0;
			for (JsonElement e : thumbs) {
				if (r.uid != null && r.uid.equals(str(e.getAsJsonObject(), "user_id"))) {
					mine = 1;
				}
			}
			t.addProperty("thumb_status", mine);
			t.addProperty("thumb_count", String.valueOf(thumbs.size()));
			list.add(t);
		}
		JsonObject out = obj("page", page, "num", num, "sum", s.topics.size(), "topic_list", list);
		if (page == 1) {
			out.add("topic_banner", s.seed.get("topic_banner"));
			out.add("recommend_info", s.seed.get("recommend_info"));
		}
		return out;
	}
}
