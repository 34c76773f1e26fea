// Part of the stand-in for the app's HTTP API server: coaches, favourites, reviews, places and coach search.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.str;

/**
 * Coaches come from seed-coach.json ("coach_list"): the fields the detail screen reads, plus places
 * (name, lat, lon), cards (class cards sku_type 4, experience cards sku_type 8), courses, reviews,
 * busy (an hour mask per weekday, Sunday first) and sub_id, the sub a session with a class card books.
 */
class CoachApi {
	private final ApiServer s;
	private final List<JsonObject> coaches = new ArrayList<JsonObject>();
	/** uid -> favourite coach ids, in the order they were set */
	private final Map<String, Set<String>> favs = new ConcurrentHashMap<String, Set<String>>();

	CoachApi(ApiServer s) {
		this.s = s;
		for (JsonElement e : s.seed.getAsJsonArray("coach_list")) {
			coaches.add(e.getAsJsonObject());
		}
		s.subFinders.add(this::sub);
	}

	void register(Map<String, ApiServer.Handler> routes) {
		routes.put("/coachinfo/GetFfitCoachInfo", this::getFfitCoachInfo);
		routes.put("/coachinfo/GetCoachShareInfoByUser", this::getShareInfo);
		routes.put("/userinfo/SetCollectCoach", r -> setFav(r, true));
		routes.put("/userinfo/CancleCollectCoach", r -> setFav(r, false));
		routes.put("/userinfo/GetCollectCoachList", this::getFavList);
		routes.put("/ffit_info/ffitinfo/GetCoachEvalList", this::getEvalList);
		routes.put("/ffitconfig/GetCoachMainPageConfig", this::getMainPageConfig);
		routes.put("/poi/GetSuperCoachList", this::getSuperCoachList);
		routes.put("/poi/MainSearch", this::mainSearch);
		routes.put("/coachinfo/SearchCoach", this::searchCoach);
		routes.put("/poi/quick_choose", this::quickChoose);
	}

	JsonObject coach(String id) {
		for (JsonObject c : coaches) {
			if (str(c, "coach_id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	private JsonObject coachOf(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject c = coach(r.p("coach_id"));
		if (c == null) {
			throw new ApiServer.ApiError(120001, "教练不存在");
		}
		return c;
	}

	/**
	 * The coach's booking sub (an hour with a class card), one of its cards, or "coach:" + coach_id: the coach as the
	 * old booking prices it (price_1v1, price_1v2 in yuan).
	 */
	private JsonObject sub(String subId) {
		for (JsonObject c : coaches) {
			if (("coach:" + str(c, "coach_id")).equals(subId)) {
				return withCoach(obj("price_1v1", Integer.parseInt(str(c, "price_1v1")) / 100,
						"price_1v2", Integer.parseInt(str(c, "price_1v2")) / 100), c);
			}
			if (str(c, "sub_id").equals(subId)) {
				return withCoach(obj("sub_id", subId, "sub_price", str(c, "price_1v1"), "sku_id", "",
						"sku_name", str(c, "name") + "私教课", "sku_type", 0, "class_hour", "1"), c);
			}
			for (JsonElement e : c.getAsJsonArray("cards")) {
				JsonObject card = e.getAsJsonObject();
				if (str(card, "sub_id").equals(subId)) {
					return withCoach(obj("sub_id", subId, "sub_price", str(card, "sub_price"), "sku_id", str(card, "sku_id"),
							"sku_name", str(card, "sub_name"), "sku_type", card.get("sku_type").getAsInt(),
							"class_hour", str(card, "class_hour"), "voucher_hour", Integer.parseInt(str(card, "class_hour")),
							"card_name", str(card, "sub_name"), "person_num", str(card, "sub_class_min_count"), "limit", ""), c);
				}
			}
		}
		return null;
	}

	private static JsonObject withCoach(JsonObject sub, JsonObject c) {
		sub.addProperty("coach_id", str(c, "coach_id"));
		sub.addProperty("coach_name", str(c, "name"));
		sub.addProperty("coach_head_pic_url", str(c, "head_pic_url_full_path"));
		sub.addProperty("coach_train_age", str(c, "train_age"));
		sub.addProperty("coach_tel", "4000000" + str(c, "coach_id"));
		sub.addProperty("train_flag", str(c, "train_flag"));
		sub.addProperty("sub_stock_left", 999);
		return sub;
	}

	// ---- detail ----

	private JsonElement getFfitCoachInfo(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject c = coachOf(r);
		JsonObject out = listItem(c, r);
		for (String k : new String[]{"gender", "age", "height", "weight", "sub_train_desc", "signature", "video_list",
				"pic_list_full_path", "case_list", "coach_mark", "auth_info", "experience_new", "free_site_fee",
				"supply_equipment", "student_count", "trian_hour", "train_attr", "price_1v2", "sub_id", "detail_url", "trend_url"}) {
			out.add(k, c.get(k));
		}
		out.addProperty("collect", r.uid != null && favs(r.uid).contains(str(c, "coach_id")) ? "1" : "0");
		JsonArray locs = new JsonArray();
		for (JsonElement e : c.getAsJsonArray("places")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			p.addProperty("distance", distance(p, r));
			locs.add(p);
		}
		out.add("location_list", locs);
		out.addProperty("eval_num", reviews(c).size());
		out.add("card_list", c.get("cards"));
		out.add("sku_list", c.get("courses"));
		out.add("coachschedule", schedule(c));
		return out;
	}

	/** Fourteen days from today: each day's busy hours (bit h for h:00) and the first day's date in seconds. */
	private JsonObject schedule(JsonObject c) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		JsonObject out = obj("coach_id", Integer.parseInt(str(c, "coach_id")), "day0_date", day.getTimeInMillis() / 1000);
		for (int i = 0; i < 14; i++) {
			out.addProperty("day" + i, busy(c, day));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return out;
	}

	/** The coach's busy hours on that day: the weekly ones and those booked by deals not cancelled. */
	private long busy(JsonObject c, Calendar day) {
		long mask = c.getAsJsonArray("busy").get(day.get(Calendar.DAY_OF_WEEK) - 1).getAsLong();
		long from = day.getTimeInMillis() / 1000, to = from + 86400;
		for (JsonObject d : s.deals) {
			long date;
			try {
				date = Long.parseLong(str(d, "train_date"));
			} catch (NumberFormatException e) {
				continue;
			}
			boolean card = "4".equals(str(d, "sku_type")) || "8".equals(str(d, "sku_type"));
			if (date >= from && date < to && !card && !"7".equals(str(d, "deal_state"))
					&& str(d.getAsJsonObject("coach_info"), "coach_id").equals(str(c, "coach_id"))) {
				for (int h = Integer.parseInt(str(d, "start_hour")); h <= Integer.parseInt(str(d, "end_hour")); h++) {
					mask |= 1L << h;
				}
			}
		}
		return mask;
	}

	private JsonElement getShareInfo(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject c = coachOf(r);
		return obj("url", "http://m.vallavan.example/m/coach/info?coach_id=" + str(c, "coach_id"),
				"title", str(c, "name") + " · " + str(c, "sub_train_desc"), "detail", str(c, "coach_character"),
				"head_pic_url", str(c, "head_pic_url_full_path"));
	}

	// ---- favourites ----

	private Set<String> favs(String uid) {
		Set<String> f = favs.get(uid);
		if (f == null) {
			f = new LinkedHashSet<String>();
			favs.put(uid, f);
		}
		return f;
	}

	private JsonElement setFav(ApiServer.Req r, boolean on) throws ApiServer.ApiError {
		String uid = r.login();
		String id = str(coachOf(r), "coach_id");
		if (on) {
			favs(uid).add(id);
		} else {
			favs(uid).remove(id);
		}
		return obj("coach_id", id, "collect", on ? "1" : "0");
	}

	private JsonElement getFavList(ApiServer.Req r) throws ApiServer.ApiError {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String id : favs(r.login())) {
			list.add(coach(id));
		}
		return page(list, r, "coach_list");
	}

	// ---- reviews ----

	/** Seeded reviews, then those users left on finished deals with this coach. */
	private List<JsonObject> reviews(JsonObject c) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : c.getAsJsonArray("reviews")) {
			out.add(e.getAsJsonObject());
		}
		for (JsonObject d : s.deals) {
			JsonElement eval = d.get("deal_eval");
			if (eval != null && eval.isJsonObject() && str(eval.getAsJsonObject(), "coach_id").equals(str(c, "coach_id"))) {
				out.add(eval.getAsJsonObject());
			}
		}
		return out;
	}

	private JsonElement getEvalList(ApiServer.Req r) throws ApiServer.ApiError {
		List<JsonObject> all = reviews(coachOf(r));
		int page = Math.max(1, r.i("page", 1)), num = Math.max(1, r.i("num", 10));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * num; i < Math.min(all.size(), page * num); i++) {
			list.add(all.get(i));
		}
		return obj("sum", String.valueOf(all.size()), "page", page, "num", num, "eval_list", list);
	}

	// ---- lists ----

	/** A coach as list items show it. */
	private JsonObject listItem(JsonObject c, ApiServer.Req r) {
		JsonObject out = new JsonObject();
		for (String k : new String[]{"coach_id", "name", "coach_level", "train_flag", "price_1v1", "train_age", "star",
				"head_pic_url_full_path", "is_d2d", "d2d_location", "coach_desc", "lable", "coach_banner_img",
				"coach_character", "city_id"}) {
			out.add(k, c.get(k));
		}
		StringBuilder fixed = new StringBuilder();
		String nearest = "";
		double best = Double.MAX_VALUE;
		for (JsonElement e : c.getAsJsonArray("places")) {
			JsonObject p = e.getAsJsonObject();
			fixed.append(fixed.length() == 0 ? "" : "||").append(str(p, "name"));
			double d = metres(p, r.p("lat"), r.p("lon"));
			if (d < best) {
				best = d;
				nearest = distance(p, r);
			}
		}
		out.addProperty("fixed_location", fixed.toString());
		out.addProperty("distance", nearest);
		out.addProperty("train_desc", str(c, "sub_train_desc"));
		out.addProperty("coach_eval_count", String.valueOf(reviews(c).size()));
		out.addProperty("sku_count", String.valueOf(c.getAsJsonArray("courses").size()));
		return out;
	}

	private JsonObject page(List<JsonObject> list, ApiServer.Req r, String key) {
		int page = Math.max(1, r.i("page", 1)), num = Math.max(1, r.i("num", 10));
		JsonArray items = new JsonArray();
		for (int i = (page - 1) * num; i < Math.min(list.size(), page * num); i++) {
			items.add(listItem(list.get(i), r));
		}
		return obj("sum", list.size(), "page", page, "num", num, "pic_fix", "", key, items);
	}

	private List<JsonObject> filter(Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : coaches) {
			if (p.test(c)) {
				out.add(c);
			}
		}
		return out;
	}

	/** True when the param is absent or "0", or equals the coach's field. */
	private static boolean any(ApiServer.Req r, String param, JsonObject c, String field) {
		String v = r.p(param);
		return v == null || "0".equals(v) || v.equals(str(c, field));
	}

	private JsonElement getMainPageConfig(ApiServer.Req r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.seed.getAsJsonArray("sport_types")) {
			JsonObject t = e.getAsJsonObject();
			if (!filter(c -> any(r, "city_id", c, "city_id") && str(c, "train_flag").equals(str(t, "id"))).isEmpty()) {
				list.add(obj("id", str(t, "id"), "name", str(t, "type"), "pic_url", str(t, "icon")));
			}
		}
		return obj("list", list);
	}

	private JsonElement getSuperCoachList(ApiServer.Req r) {
		return page(filter(c -> any(r, "city_id", c, "city_id") && c.get("super").getAsBoolean()), r, "coach_list");
	}

	/** word_type 1: coach names; 2: place names; 0: either. */
	private JsonElement mainSearch(ApiServer.Req r) {
		final String key = r.p("key_word", "");
		final int type = r.i("word_type", 0);
		return page(filter(c -> {
			boolean byName = str(c, "name").contains(key) || str(c, "sub_train_desc").contains(key);
			boolean byPlace = false;
			for (JsonElement e : c.getAsJsonArray("places")) {
				byPlace |= str(e.getAsJsonObject(), "name").contains(key);
			}
			return any(r, "city_id", c, "city_id") && (type == 1 ? byName : type == 2 ? byPlace : byName || byPlace);
		}), r, "coachlist");
	}

	/** filter bits follow the global config's coach_filter: 1 male, 2 female coaches. sort 2: nearest, 3: best rated. */
	private JsonElement searchCoach(ApiServer.Req r) {
		final String zone = r.p("zone_id");
		final int bits = r.i("filter", 0);
		List<JsonObject> list = filter(c -> any(r, "city_id", c, "city_id") && any(r, "gender", c, "gender")
				&& any(r, "triantype", c, "train_flag") && any(r, "level", c, "coach_level")
				&& (zone == null || zone.equals(r.p("city_id")) || zone.equals(str(c, "zone_id")) || zone.equals(str(c, "city_id")))
				&& (bits == 0 || (bits & Integer.parseInt(str(c, "gender"))) != 0));
		sort(list, r.i("sort", 1), r);
		return page(list, r, "coachlist");
	}

	/** Coaches of that sport within 30 km of the place, free for train_hour hours from start_time (yyyyMMddHHmmss). */
	private JsonElement quickChoose(ApiServer.Req r) throws ApiServer.ApiError {
		final Calendar start = Calendar.getInstance();
		try {
			start.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(r.p("start_time", "")));
		} catch (ParseException e) {
			throw new ApiServer.ApiError(100001, "请选择您想要运动的时间");
		}
		final int from = start.get(Calendar.HOUR_OF_DAY), hours = r.i("train_hour", 1);
		final int attr = r.i("train_attr", 0);
		start.set(Calendar.HOUR_OF_DAY, 0);
		List<JsonObject> list = filter(c -> {
			long mask = busy(c, start);
			for (int h = from; h < from + hours; h++) {
				if ((mask & 1L << h) != 0) {
					return false;
				}
			}
			boolean near = r.p("lat") == null;
			for (JsonElement e : c.getAsJsonArray("places")) {
				near |= metres(e.getAsJsonObject(), r.p("lat"), r.p("lon")) <= 30000;
			}
			return near && any(r, "city_id", c, "city_id") && any(r, "train_type", c, "train_flag")
					&& any(r, "coach_gender", c, "gender")
					&& (attr != 1 || "1".equals(str(c, "free_site_fee"))) && (attr != 2 || "1".equals(str(c, "supply_equipment")));
		});
		sort(list, r.i("sort", 0) == 0 ? 2 : 10 + r.i("sort", 0), r);
		return page(list, r, "coachlist");
	}

	/** 2 nearest, 3 best rated; quick order: 11 cheapest, 12 longest teaching, 13 best rated. */
	private void sort(List<JsonObject> list, int sort, ApiServer.Req r) {
		Comparator<JsonObject> by = null;
		if (sort == 2) {
			by = Comparator.comparingDouble(c -> nearest(c, r));
		} else if (sort == 3 || sort == 13) {
			by = Comparator.comparingDouble(c -> -c.get("star").getAsDouble());
		} else if (sort == 11) {
			by = Comparator.comparingInt(c -> Integer.parseInt(str(c, "price_1v1")));
		} else if (sort == 12) {
			by = Comparator.comparingInt(c -> -Integer.parseInt(str(c, "train_age")));
		}
		if (by != null) {
			list.sort(by);
		}
	}

	private static double nearest(JsonObject c, ApiServer.Req r) {
		double best = Double.MAX_VALUE;
		for (JsonElement e : c.getAsJsonArray("places")) {
			best = Math.min(best, metres(e.getAsJsonObject(), r.p("lat"), r.p("lon")));
		}
		return best;
	}

	/** Metres from the point to the place; unknown (no point, or a place without coordinates) is MAX_VALUE. */
	private static double metres(JsonObject p, String lat, String lon) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(str(p, "lat")));
			double dl = Math.toRadians(Double.parseDouble(str(p, "lon")) - Double.parseDouble(lon));
			if (Double.parseDouble(lat) == 0 && Double.parseDouble(lon) == 0) {
				return Double.MAX_VALUE;
			}
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
			return 2 * 6371000 * Math.asin(Math.sqrt(h));
		} catch (NumberFormatException | NullPointerException e) {
			return Double.MAX_VALUE;
		}
	}

	private static String distance(JsonObject p, ApiServer.Req r) {
		double m = metres(p, r.p("lat"), r.p("lon"));
		return m == Double.MAX_VALUE ? "" : String.format("%.1fkm", m / 1000);
	}
}
