// Part of the stand-in for the app's HTTP API server: courses (SPU, SKU, subs), course lists, search and map.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.str;

/**
 * The course catalogue of seed-course.json: SPUs (a course), SKUs (a course at a stadium, or a custom course,
 * sku_type "2") and each SKU's subs (a time slot, or a head count for a custom course). A sub is one live object
 * holding sub_stock_left and what an order of it shows (sku_id, sku_name, sku_type, coach_*, train_time, location...);
 * it is found by sub_id through {@code s.sub}, and an old-style SKU sign-up that sends its sku_id finds the SKU's
 * first sub with places left. Old-style trainings (/traininfo/) hold student_left; reminders and their buyers are
 * kept per user.
 */
class CourseApi {
	private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");
	private final ApiServer s;
	private final Map<String, JsonObject> stadiums = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> spus = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> skus = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> subs = new ConcurrentHashMap<String, JsonObject>();
	private final Map<String, JsonObject> trains = new LinkedHashMap<String, JsonObject>();
	/** "uid:train_id" of reminders set, and of trainings bought. */
	private final Set<String> reminders = ConcurrentHashMap.newKeySet();
	private final Set<String> bought = ConcurrentHashMap.newKeySet();
	private int nextDealId = 1190001;

	CourseApi(ApiServer s) {
		this.s = s;
		for (JsonElement e : s.seed.getAsJsonArray("course_stadiums")) {
			stadiums.put(str(e.getAsJsonObject(), "stadium_id"), e.getAsJsonObject());
		}
		for (JsonElement e : s.seed.getAsJsonArray("course_spus")) {
			spus.put(str(e.getAsJsonObject(), "spu_id"), e.getAsJsonObject());
		}
		JsonObject coaches = s.seed.getAsJsonObject("course_coaches");
		for (JsonElement e : s.seed.getAsJsonArray("course_skus")) {
			JsonObject sku = e.getAsJsonObject().deepCopy();
			skus.put(str(sku, "sku_id"), sku);
			JsonObject spu = spus.get(str(sku, "spu_id"));
			JsonObject st = stadiums.get(str(sku, "stadium_id"));
			for (JsonElement se : sku.getAsJsonArray("subs")) {
				JsonObject sub = se.getAsJsonObject();
				JsonObject coach = coaches.getAsJsonObject(str(sub.remove("coach")));
				sub.addProperty("sku_id", str(sku, "sku_id"));
				sub.addProperty("sku_name", str(sku, "sku_name"));
				sub.addProperty("sku_type", str(sku, "sku_type"));
				sub.addProperty("spu_id", str(spu, "spu_id"));
				sub.addProperty("coach_id", str(coach, "coach_id"));
				sub.addProperty("coach_name", str(coach, "name"));
				sub.addProperty("coach_head_pic_url", str(coach, "head_pic_url"));
				sub.addProperty("coach_train_age", str(coach, "train_age"));
				sub.add("coach_info", coach.deepCopy());
				sub.addProperty("train_flag", str(spu, "train_type"));
				sub.addProperty("train_time", str(sub.getAsJsonObject("time_info"), "name"));
				sub.addProperty("class_hour", "1");
				sub.addProperty("class_info", str(spu, "spu_name") + " " + str(sub, "sub_name"));
				sub.add("location", st == null ? obj("name", "") : obj("name", str(st, "stadium_name"), "lat", st.get("lat"), "lon", st.get("lon")));
				subs.put(str(sub, "sub_id"), sub);
			}
		}
		for (JsonElement e : s.seed.getAsJsonArray("course_trains")) {
			trains.put(str(e.getAsJsonObject(), "train_id"), e.getAsJsonObject().deepCopy());
		}
		s.subFinders.add(this::sub);
	}

	/** A sub by its sub_id; for a SKU id, its first sub with places left (else its first sub). */
	private JsonObject sub(String id) {
		JsonObject sub = subs.get(id);
		JsonObject sku = skus.get(id);
		if (sub != null || sku == null) {
			return sub;
		}
		for (JsonElement e : sku.getAsJsonArray("subs")) {
			if (e.getAsJsonObject().get("sub_stock_left").getAsInt() > 0) {
				return e.getAsJsonObject();
			}
		}
		return sku.getAsJsonArray("subs").get(0).getAsJsonObject();
	}

	void register(Map<String, ApiServer.Handler> routes) {
		routes.put("/ffit_info/ffitinfo/GetFfitSkuInfo", this::getFfitSkuInfo);
		routes.put("/ffit_info/ffitinfo/GetSpuSubList", this::getSpuSubList);
		routes.put("/ffit_info/ffitinfo/GetSpuEvalList", this::getSpuEvalList);
		routes.put("/ffit_info/ffitinfo/GetFfitSkuShareInfo", r -> share(spuOf(sku(r.p("sku_id")))));
		routes.put("/ffit_info/ffitinfo/GetFfitCustomSkuConfig", r -> obj("remark_list", s.seed.get("course_custom_remarks")));
		routes.put("/ffit_info/ffitlist/GetList", this::getList);
		routes.put("/ffit_info/ffitlist/Search", this::search);
		routes.put("/train2/traininfo/getspulist", this::getSpuList);
		routes.put("/train2/traininfo/getspuinfo", this::getSpuInfo);
		routes.put("/train2/traininfo/getskulist", this::getSkuList);
		routes.put("/train2/traininfo/getskuinfo", this::getSkuInfo);
		routes.put("/train2/traininfo/GetSkuListCount", this::getSkuListCount);
		routes.put("/train2/traininfo/GetSubSkuListCount", this::getSubSkuListCount);
		routes.put("/train2/traininfo/GetSpuShareInfo", r -> share(spu(r.p("spu_id"))));
		routes.put("/train2/traininfo/GetTrainSmartSearchItem", r -> obj("search_key", s.seed.get("course_hot_search")));
		routes.put("/traininfo/GetTrainInfo", this::getTrainInfo);
		routes.put("/traininfo/GetTrainInfoList", this::getTrainInfoList);
		routes.put("/traininfo/AddTrainRemind", r -> remind(r, true));
		routes.put("/traininfo/DelTrainRemind", r -> remind(r, false));
		routes.put("/traininfo/GetTrainListByLocation", this::getTrainListByLocation);
		routes.put("/traininfo/GetAreaClassCount", this::getAreaClassCount);
		routes.put("/traindeal/user/CreateDeal", this::createTrainDeal);
		routes.put("/traindeal/user/CancelDeal", this::cancelTrainDeal);
	}

	// ---- look-ups ----

	private JsonObject spu(String id) throws ApiServer.ApiError {
		JsonObject spu = id == null ? null : spus.get(id);
		if (spu == null) {
			throw new ApiServer.ApiError(140001, "课程不存在");
		}
		return spu;
	}

	private JsonObject sku(String id) throws ApiServer.ApiError {
		JsonObject sku = id == null ? null : skus.get(id);
		if (sku == null) {
			throw new ApiServer.ApiError(140001, "课程不存在");
		}
		return sku;
	}

	private JsonObject spuOf(JsonObject sku) {
		return spus.get(str(sku, "spu_id"));
	}

	private JsonObject train(String id) throws ApiServer.ApiError {
		JsonObject t = id == null ? null : trains.get(id);
		if (t == null) {
			throw new ApiServer.ApiError(140001, "课程不存在");
		}
		return t;
	}

	private List<JsonObject> subsOf(JsonObject sku) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : sku.getAsJsonArray("subs")) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private int left(JsonObject sku) {
		int n = 0;
		for (JsonObject sub : subsOf(sku)) {
			n += sub.get("sub_stock_left").getAsInt();
		}
		return n;
	}

	private int minPrice(JsonObject sku) {
		int min = Integer.MAX_VALUE;
		for (JsonObject sub : subsOf(sku)) {
			min = Math.min(min, Integer.parseInt(str(sub, "sub_price")));
		}
		return min;
	}

	private static String yuan(int cents) {
		return cents % 100 == 0 ? "¥" + cents / 100 : String.format("¥%.2f", cents / 100.0);
	}

	/** True when v is empty or names the place's city, area or zone (callers send any of them under one key). */
	private boolean at(JsonObject sku, String v) {
		if (v == null || "0".equals(v)) {
			return true;
		}
		JsonObject st = stadiums.get(str(sku, "stadium_id"));
		if (st == null) {
			if (v.equals(str(sku, "city_id"))) {
				return true;
			}
			for (JsonElement z : sku.getAsJsonArray("zone_info")) {
				if (v.equals(str(z.getAsJsonObject(), "id"))) {
					return true;
				}
				for (JsonElement sub : z.getAsJsonObject().getAsJsonArray("sub_list")) {
					if (v.equals(str(sub.getAsJsonObject(), "id"))) {
						return true;
					}
				}
			}
			return false;
		}
		return v.equals(str(st, "city_id")) || v.equals(str(st, "area_id")) || v.equals(str(st, "zone_id"));
	}

	private static boolean is(String v, String value) {
		return v == null || "0".equals(v) || v.equals(value);
	}

	private static boolean has(String keyword, String... texts) {
		if (keyword == null) {
			return true;
		}
		for (String t : texts) {
			if (t.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/** Kind filters shared by the SPU and SKU lists. */
	private boolean kind(JsonObject spu, ApiServer.Req r) {
		return is(r.p("train_type"), str(spu, "train_type")) && is(r.p("sub_train_flag"), str(spu, "sub_train_flag"))
				&& is(r.p("class_level"), str(spu, "class_level")) && is(r.p("sub_class_level"), str(spu, "sub_class_level"));
	}

	private static Calendar day(long seconds) {
		Calendar c = Calendar.getInstance(ZONE);
		c.setTimeInMillis(seconds * 1000);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** The day of a SKU or training: weekday (1 Monday .. 7 Sunday) of this week (week 0) or the next (week 1); none for a custom course. */
	private static Calendar date(JsonObject sku) {
		if (!sku.has("week")) {
			return null;
		}
		Calendar d = monday();
		d.add(Calendar.DAY_OF_MONTH, sku.get("week").getAsInt() * 7 + sku.get("weekday").getAsInt() - 1);
		return d;
	}

	private static Calendar monday() {
		Calendar monday = day(System.currentTimeMillis() / 1000);
		monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		return monday;
	}

	/** 0 this week, 1 next week, -1 for a custom course. */
	private static int week(JsonObject sku) {
		return sku.has("week") ? sku.get("week").getAsInt() : -1;
	}

	/** True when the SKU runs on or after the day of the given time (seconds); a custom course runs any day. */
	private boolean from(JsonObject sku, String seconds) {
		if (seconds == null || "0".equals(seconds)) {
			return true;
		}
		Calendar d = date(sku);
		try {
			return d == null || !d.before(day(Long.parseLong(seconds)));
		} catch (NumberFormatException e) {
			return true;
		}
	}

	private boolean inWeek(JsonObject sku, String weekTime) {
		return weekTime == null || "0".equals(weekTime) || week(sku) == Integer.parseInt(weekTime) - 1;
	}

	/** Metres between two points on the earth. */
	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lon2 - lon1) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
	}

	private static double num(String v) {
		try {
			return v == null ? 0 : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Metres from the request's lat/lon to the stadium; -1 without a position or a stadium. */
	private double metres(ApiServer.Req r, JsonObject st) {
		double lat = num(r.p("lat")), lon = num(r.p("lon"));
		if (st == null || lat == 0 && lon == 0) {
			return -1;
		}
		return metres(lat, lon, st.get("lat").getAsDouble(), st.get("lon").getAsDouble());
	}

	private String distance(ApiServer.Req r, JsonObject st) {
		double m = metres(r, st);
		return m < 0 ? "" : m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
	}

	private static JsonArray page(List<JsonObject> items, ApiServer.Req r, JsonObject into, String key) {
		int page = Math.max(1, r.i("page", 1)), num = Math.max(1, r.i("num", 10));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * num; i < items.size() && i < page * num; i++) {
			out.add(items.get(i));
		}
		into.addProperty("page", page);
		into.addProperty("num", num);
		into.addProperty("sum", String.valueOf(items.size()));
		into.add(key, out);
		return out;
	}

	private static JsonObject share(JsonObject spu) {
		return obj("url", "http://m.shop.example/m/classes/getSpuClassInfo?spu_id=" + str(spu, "spu_id"),
				"title", str(spu, "spu_name"), "detail", str(spu, "spu_sub_name"), "head_pic_url", spu.getAsJsonArray("pics").get(0));
	}

	private JsonArray labels(JsonObject spu) {
		return spu.getAsJsonArray("labels").deepCopy();
	}

	// ---- course detail (ffit) ----

	private JsonObject stadiumInfo(ApiServer.Req r, JsonObject st) {
		if (st == null) {
			return null;
		}
		return obj("stadium_id", str(st, "stadium_id"), "stadium_name", str(st, "stadium_name"), "lat", str(st, "lat"),
				"lon", str(st, "lon"), "distance", distance(r, st));
	}

	private JsonObject evalInfo(String spuId, boolean withList) {
		List<JsonObject> list = evals(spuId);
		if (list.isEmpty()) {
			return null;
		}
		float stars = 0;
		Map<String, Integer> impress = new LinkedHashMap<String, Integer>();
		for (JsonObject e : list) {
			stars += Float.parseFloat(str(e, "star_level"));
			for (String i : str(e, "impress").split("\\|\\||,")) {
				if (!i.isEmpty()) {
					impress.put(i, impress.containsKey(i) ? impress.get(i) + 1 : 1);
				}
			}
		}
		JsonArray tags = new JsonArray();
		for (Map.Entry<String, Integer> i : impress.entrySet()) {
			tags.add(obj("name", i.getKey(), "count", i.getValue()));
		}
		JsonObject out = obj("eval_num", list.size(), "star_level", Math.round(stars / list.size() * 10) / 10f, "impress", tags);
		if (withList) {
			JsonArray items = new JsonArray();
			items.add(list.get(0));
			out.add("eval_list", items);
		}
		return out;
	}

	/** The reviews of the SPU, newest first: the seed's and those of its course orders (EvalDeal). */
	private List<JsonObject> evals(String spuId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.seed.getAsJsonArray("course_evals")) {
			if (str(e.getAsJsonObject(), "spu_id").equals(spuId)) {
				out.add(e.getAsJsonObject());
			}
		}
		for (JsonObject d : s.deals) {
			JsonElement eval = d.get("deal_eval");
			JsonObject sku = skus.get(str(d, "sku_id"));
			if (eval != null && eval.isJsonObject() && sku != null && str(sku, "spu_id").equals(spuId)) {
				out.add(eval.getAsJsonObject());
			}
		}
		out.sort((a, b) -> Long.compare(Long.parseLong(str(b, "insert_time")), Long.parseLong(str(a, "insert_time"))));
		return out;
	}

	private JsonArray subInfo(JsonObject sku, boolean withCoach) {
		JsonArray out = new JsonArray();
		for (JsonObject sub : subsOf(sku)) {
			JsonObject o = obj("sub_id", str(sub, "sub_id"), "sub_name", str(sub, "sub_name"), "sub_price", str(sub, "sub_price"),
					"sub_state", str(sub, "sub_state"), "sub_stock", str(sub, "sub_stock"), "sub_stock_left", sub.get("sub_stock_left"),
					"min_count", sub.get("min_count"), "max_count", sub.get("max_count"),
					"user_head_pic_list", sub.get("user_head_pic_list"), "time_info", sub.get("time_info"));
			if (withCoach) {
				o.add("coach_info", sub.get("coach_info"));
			}
			out.add(o);
		}
		return out;
	}

	private JsonElement getFfitSkuInfo(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject sku = sku(r.p("sku_id"));
		JsonObject spu = spuOf(sku);
		JsonObject st = stadiums.get(str(sku, "stadium_id"));
		JsonObject out = obj("sku_id", str(sku, "sku_id"), "sku_type", str(sku, "sku_type"), "spu_id", str(spu, "spu_id"),
				"sku_name", str(sku, "sku_name"), "sku_state", "1", "share_state", 1);
		out.add("spu_info", obj("spu_id", str(spu, "spu_id"), "spu_name", str(spu, "spu_name"), "spu_sub_name", str(spu, "spu_sub_name"),
				"spu_head_pic", spu.getAsJsonArray("pics").get(0), "sub_price", yuan(minPrice(sku)), "detail_url", str(spu, "detail_url"),
				"spu_video_list", "", "spu_pic_list", spu.get("pics"), "accu_buy_count", str(spu, "accu_buy_count")));
		out.add("eval_info", evalInfo(str(spu, "spu_id"), true));
		out.add("coach_info", subsOf(sku).get(0).get("coach_info"));
		out.add("stadium_info", stadiumInfo(r, st));
		out.add("sub_info", subInfo(sku, false));
		out.add("zone_info", sku.has("zone_info") ? sku.get("zone_info") : new JsonArray());
		out.add("time_info", sku.has("time_info") ? sku.get("time_info") : new JsonArray());
		return out;
	}

	/** The SPU's sub list at the nearest stadium holding it (the client reads the first entry). */
	private JsonElement getSpuSubList(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject spu = spu(r.p("spu_id"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject sku : skus.values()) {
			if (str(sku, "spu_id").equals(str(spu, "spu_id")) && at(sku, r.p("city_id"))) {
				found.add(sku);
			}
		}
		found.sort((a, b) -> Double.compare(metres(r, stadiums.get(str(a, "stadium_id"))), metres(r, stadiums.get(str(b, "stadium_id")))));
		JsonArray list = new JsonArray();
		for (JsonObject sku : found) {
			list.add(obj("stadium_info", stadiumInfo(r, stadiums.get(str(sku, "stadium_id"))), "sub_info", subInfo(sku, true)));
		}
		return obj("sub_list", list);
	}

	private JsonElement getSpuEvalList(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject spu = spu(r.p("spu_id"));
		JsonObject out = new JsonObject();
		page(evals(str(spu, "spu_id")), r, out, "eval_list");
		if (out.get("page").getAsInt() == 1) {
			out.add("eval_info", evalInfo(str(spu, "spu_id"), false));
		}
		return out;
	}

	// ---- ffit lists ----

	private JsonObject ffitItem(ApiServer.Req r, JsonObject sku) {
		JsonObject spu = spuOf(sku);
		JsonObject st = stadiums.get(str(sku, "stadium_id"));
		return obj("sku_id", str(sku, "sku_id"), "spu_id", str(spu, "spu_id"), "spu_name", str(spu, "spu_name"),
				"spu_sub_name", str(spu, "spu_sub_name"), "spu_pic_head", spu.getAsJsonArray("pics").get(0), "spu_pic_list", spu.get("pics"),
				"spu_video_list", "", "sub_price", yuan(minPrice(sku)), "accu_buy_count", str(spu, "accu_buy_count"),
				"sub_stock_left", left(sku), "detail_url", str(spu, "detail_url"), "class_count", String.valueOf(subsOf(sku).size()),
				"sku_type", Integer.parseInt(str(sku, "sku_type")), "sku_remark", labels(spu),
				"stadium_id", str(st, "stadium_id"), "stadium_name", str(st, "stadium_name"), "distance", distance(r, st),
				"lat", str(st, "lat"), "lon", str(st, "lon"), "skip_type", 0, "skip_url", "");
	}

	private JsonElement getList(ApiServer.Req r) {
		String flag = r.p("spu_flag", "1");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject sku : skus.values()) {
			JsonObject spu = spuOf(sku);
			if (!flag.equals(str(spu, "spu_flag")) || !at(sku, r.p("city_id"))) {
				continue;
			}
			if ("2".equals(flag) ? is(r.p("key_word"), str(spu, "remark"))
					: kind(spu, r) && is(r.p("train_flag"), str(spu, "train_type")) && at(sku, r.p("zone_id"))
					&& from(sku, r.p("start_time"))) {
				found.add(sku);
			}
		}
		JsonObject out = new JsonObject();
		if ("2".equals(flag)) {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject sku : found) {
				items.add(ffitItem(r, sku));
			}
			out.addProperty("pic_fix", "");
			page(items, r, out, "skulist");
			return out;
		}
		// the excellent list groups the SKUs by stadium, nearest first
		Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
		found.sort((a, b) -> Double.compare(metres(r, stadiums.get(str(a, "stadium_id"))), metres(r, stadiums.get(str(b, "stadium_id")))));
		for (JsonObject sku : found) {
			JsonObject st = stadiums.get(str(sku, "stadium_id"));
			JsonObject g = groups.get(str(st, "stadium_id"));
			if (g == null) {
				g = obj("stadium_id", str(st, "stadium_id"), "stadium_name", str(st, "stadium_name"), "distance", distance(r, st),
						"lat", str(st, "lat"), "lon", str(st, "lon"), "count", 0, "data", new JsonArray());
				groups.put(str(st, "stadium_id"), g);
			}
			g.getAsJsonArray("data").add(ffitItem(r, sku));
			g.addProperty("count", g.getAsJsonArray("data").size());
		}
		page(new ArrayList<JsonObject>(groups.values()), r, out, "skulist");
		return out;
	}

	/** SKUs matching the list filters of getskulist and Search. */
	private List<JsonObject> skus(ApiServer.Req r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject sku : skus.values()) {
			JsonObject spu = spuOf(sku);
			if (at(sku, r.p("city_id")) && at(sku, r.p("area_id")) && at(sku, r.p("zone_id")) && kind(spu, r)
					&& is(r.p("spu_id"), str(spu, "spu_id")) && from(sku, r.p("date_time")) && inWeek(sku, r.p("week_time"))
					&& has(r.p("key_word"), str(spu, "spu_name"), str(spu, "spu_sub_name"), str(sku, "sku_name")) && attrs(sku, r.i("filter_attr", 0))) {
				out.add(sku);
			}
		}
		if ("1".equals(r.p("sort"))) {
			out.sort((a, b) -> Integer.compare(minPrice(a), minPrice(b)));
		} else if ("distance".equals(r.p("sort"))) {
			out.sort((a, b) -> Double.compare(metres(r, stadiums.get(str(a, "stadium_id"))), metres(r, stadiums.get(str(b, "stadium_id")))));
		} else {
			// soonest first; a custom course, which has no day, last
			out.sort((a, b) -> Long.compare(date(a) == null ? Long.MAX_VALUE : date(a).getTimeInMillis(),
					date(b) == null ? Long.MAX_VALUE : date(b).getTimeInMillis()));
		}
		return out;
	}

	private JsonElement search(ApiServer.Req r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject sku : skus(r)) {
			items.add(ffitItem(r, sku));
		}
		JsonObject out = new JsonObject();
		page(items, r, out, "skulist");
		return out;
	}

	/** filter_attr bits: 512 at the weekend, 2048 in the evening (a slot from 18:00 on). */
	private static boolean attrs(JsonObject sku, int attr) {
		if ((attr & 512) != 0 && (!sku.has("weekday") || sku.get("weekday").getAsInt() < 6)) {
			return false;
		}
		if ((attr & 2048) != 0) {
			for (JsonElement e : sku.getAsJsonArray("subs")) {
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,2}):\\d\\d").matcher(str(e.getAsJsonObject(), "sub_name"));
				if (m.find() && Integer.parseInt(m.group(1)) >= 18) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	// ---- SPU and SKU catalogue (train2) ----

	private JsonObject spuItem(JsonObject spu, List<JsonObject> itsSkus) {
		int min = Integer.MAX_VALUE, left = 0;
		for (JsonObject sku : itsSkus) {
			min = Math.min(min, minPrice(sku));
			left += left(sku);
		}
		return obj("spu_id", str(spu, "spu_id"), "title", str(spu, "spu_name"), "sub_title", str(spu, "spu_sub_name"),
				"home_page_pic", spu.getAsJsonArray("pics").get(0), "home_page_pic_thumb", spu.getAsJsonArray("pics").get(0),
				"price_min", String.valueOf(min), "is_full", left > 0 ? 0 : 2, "other_sku_count", String.valueOf(itsSkus.size() - 1),
				"label_list", labels(spu), "sub_lable_list", new JsonArray(),
				"train_info", obj("text", new JsonArray(), "url", str(spu, "detail_url")));
	}

	private List<JsonObject> skusOf(JsonObject spu) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject sku : skus.values()) {
			if (str(sku, "spu_id").equals(str(spu, "spu_id"))) {
				out.add(sku);
			}
		}
		return out;
	}

	private JsonElement getSpuList(ApiServer.Req r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject spu : spus.values()) {
			if (!kind(spu, r) || !has(r.p("key_word"), str(spu, "spu_name"), str(spu, "spu_sub_name"))) {
				continue;
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject sku : skusOf(spu)) {
				if (at(sku, r.p("city_id")) && at(sku, r.p("zone_id"))) {
					found.add(sku);
				}
			}
			if (!found.isEmpty()) {
				items.add(spuItem(spu, found));
			}
		}
		JsonObject out = new JsonObject();
		page(items, r, out, "spu_list");
		return out;
	}

	private JsonElement getSpuInfo(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject spu = spu(r.p("spu_id"));
		int min = Integer.MAX_VALUE, max = 0;
		for (JsonObject sku : skusOf(spu)) {
			for (JsonObject sub : subsOf(sku)) {
				min = Math.min(min, Integer.parseInt(str(sub, "sub_price")));
				max = Math.max(max, Integer.parseInt(str(sub, "sub_price")));
			}
		}
		JsonArray relate = new JsonArray();
		for (JsonObject other : spus.values()) {
			if (other != spu && str(other, "train_type").equals(str(spu, "train_type"))) {
				relate.add(spuItem(other, skusOf(other)));
			}
		}
		JsonArray texts = new JsonArray();
		texts.add(str(spu, "spu_sub_name"));
		JsonObject info = obj("spu_id", str(spu, "spu_id"), "name", str(spu, "spu_name"), "sku_num", String.valueOf(skusOf(spu).size()),
				"home_page_pic", spu.getAsJsonArray("pics").get(0), "home_page_pic_thumb", spu.getAsJsonArray("pics").get(0),
				"share_state", "1", "train_type", confName("train_type_list", str(spu, "train_type")),
				"class_level", confName("class_level_list", str(spu, "class_level")),
				"train_character", str(spu, "train_character"), "buy_count", spu.get("accu_buy_count"),
				"train_desc_tag", str(spu, "train_desc_tag"), "price_min", min, "price_max", max, "contact_info", str(spu, "contact_info"),
				"train_info", obj("text", texts, "url", str(spu, "detail_url"), "sub_info", new JsonArray()),
				"history_info", new JsonArray(), "relate_list", relate);
		info.add("eval_info", evalInfo(str(spu, "spu_id"), false));
		return obj("spu_info", info);
	}

	private JsonObject skuItem(ApiServer.Req r, JsonObject sku) {
		JsonObject spu = spuOf(sku);
		JsonObject st = stadiums.get(str(sku, "stadium_id"));
		JsonObject sub = sub(str(sku, "sku_id"));
		JsonObject zone = null;
		if (st != null) {
			zone = obj("name", zoneName(st), "color_2", "#50D2C2");
		}
		return obj("sku_id", str(sku, "sku_id"), "title", str(sku, "sku_name"), "sub_title", str(spu, "spu_sub_name"),
				"home_page_pic_thumb", spu.getAsJsonArray("pics").get(0), "price", str(sub, "sub_price"), "raw_price", str(sub, "sub_price"),
				"state", "online", "is_full", left(sku) > 0 ? 0 : 1, "time_desc", str(sku, "time_desc"), "distance", distance(r, st),
				"location", st == null ? "" : str(st, "stadium_name"), "label_list", labels(spu), "zone_info", zone);
	}

	/** The name of an id in a train_conf list (train_type_list, class_level_list). */
	private String confName(String list, String id) {
		for (JsonElement e : s.seed.getAsJsonObject("train_conf").getAsJsonArray(list)) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return str(e.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	private String zoneName(JsonObject st) {
		try {
			JsonObject city = s.seed.getAsJsonObject("global_conf").getAsJsonObject("zone_list").getAsJsonObject(str(st, "city_id"));
			for (JsonElement area : city.getAsJsonArray("zone")) {
				for (Map.Entry<String, JsonElement> e : area.getAsJsonObject().entrySet()) {
					for (JsonElement z : e.getValue().getAsJsonArray()) {
						if (str(z.getAsJsonObject(), "id").equals(str(st, "zone_id"))) {
							return str(z.getAsJsonObject(), "name");
						}
					}
				}
			}
		} catch (RuntimeException e) {
			// a city without zones
		}
		return "";
	}

	private JsonElement getSkuList(ApiServer.Req r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject sku : skus(r)) {
			items.add(skuItem(r, sku));
		}
		JsonObject out = new JsonObject();
		page(items, r, out, "sku_list");
		return out;
	}

	private JsonElement getSkuInfo(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject sku = sku(r.p("sku_id"));
		JsonObject spu = spuOf(sku);
		JsonObject st = stadiums.get(str(sku, "stadium_id"));
		JsonObject sub = sub(str(sku, "sku_id"));
		JsonObject coach = sub.getAsJsonObject("coach_info");
		JsonArray coaches = new JsonArray();
		coaches.add(obj("coach_id", str(coach, "coach_id"), "coach_name", str(coach, "name"),
				"coach_desc", str(coach, "train_type") + " 执教" + str(coach, "train_age") + "年", "head_pic", str(coach, "head_pic_url")));
		JsonArray classes = new JsonArray();
		for (JsonObject each : subsOf(sku)) {
			classes.add(obj("class_id", str(each, "sub_id"), "class_name", str(each, "sub_name"), "class_time", str(each, "train_time"),
					"location", st == null ? "" : str(st, "address"), "distance", distance(r, st), "lat", str(st, "lat"), "lon", str(st, "lon"),
					"class_label_attr", "3", "coach_info", str(coach, "name")));
		}
		JsonArray others = new JsonArray();
		for (JsonObject other : skusOf(spu)) {
			if (other != sku) {
				others.add(skuItem(r, other));
			}
		}
		JsonArray notice = new JsonArray();
		JsonArray lines = new JsonArray();
		lines.add("开课前24小时可免费取消");
		notice.add(obj("title", "报名须知", "sub_list", lines));
		JsonArray heads = new JsonArray();
		for (JsonObject each : subsOf(sku)) {
			heads.addAll(each.getAsJsonArray("user_head_pic_list"));
		}
		int sold = 0;
		for (JsonObject each : subsOf(sku)) {
			sold += Integer.parseInt(str(each, "sub_stock")) - each.get("sub_stock_left").getAsInt();
		}
		JsonObject info = obj("sku_id", str(sku, "sku_id"), "sku_name", str(sku, "sku_name"), "price", str(sub, "sub_price"),
				"raw_price", str(sub, "sub_price"), "state", left(sku) > 0 ? "2" : "7", "is_full", left(sku) > 0 ? "0" : "1", "time_desc", str(sku, "time_desc"),
				"location", st == null ? "" : str(st, "stadium_name"), "student_desc", "已报名" + sold + "人",
				"student_info", "剩余" + left(sku) + "个名额", "user_count", sold, "user_head_pic_list", heads,
				"pic_list", spu.get("pics"), "video_list", new JsonArray(), "descript", notice, "notice", notice,
				"coach_list", coaches, "class_list", classes, "sku_list", others);
		info.add("spu_info", spuItem(spu, skusOf(spu)));
		return obj("sku_info", info);
	}

	private JsonElement getSkuListCount(ApiServer.Req r) {
		Map<String, JsonObject> counts = new LinkedHashMap<String, JsonObject>();
		for (JsonObject sku : skus.values()) {
			JsonObject spu = spuOf(sku);
			JsonObject st = stadiums.get(str(sku, "stadium_id"));
			if (st == null || !at(sku, r.p("city_id")) || !from(sku, r.p("date_time"))) {
				continue;
			}
			String key = str(spu, "class_level") + "/" + str(spu, "train_type") + "/" + str(spu, "sub_train_flag") + "/" + str(st, "zone_id");
			JsonObject c = counts.get(key);
			if (c == null) {
				c = obj("class_level", str(spu, "class_level"), "sub_class_level", str(spu, "sub_class_level"),
						"train_flag", str(spu, "train_type"), "sub_train_flag", str(spu, "sub_train_flag"),
						"area_id", str(st, "area_id"), "zone_id", str(st, "zone_id"), "num", 0);
				counts.put(key, c);
			}
			c.addProperty("num", c.get("num").getAsInt() + 1);
		}
		JsonArray out = new JsonArray();
		counts.values().forEach(out::add);
		return out;
	}

	private JsonElement getSubSkuListCount(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject spu = spu(r.p("spu_id"));
		JsonObject out = obj("all", new JsonArray(), "this_week", new JsonArray(), "next_week", new JsonArray());
		for (JsonObject sku : skusOf(spu)) {
			JsonObject st = stadiums.get(str(sku, "stadium_id"));
			if (st == null || !at(sku, r.p("city_id"))) {
				continue;
			}
			count(out.getAsJsonArray("all"), st);
			int week = week(sku);
			if (week >= 0) {
				count(out.getAsJsonArray(week == 0 ? "this_week" : "next_week"), st);
			}
		}
		return out;
	}

	private static void count(JsonArray list, JsonObject st) {
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), "zone_id").equals(str(st, "zone_id"))) {
				e.getAsJsonObject().addProperty("num", e.getAsJsonObject().get("num").getAsInt() + 1);
				return;
			}
		}
		list.add(obj("num", 1, "area_id", str(st, "area_id"), "zone_id", str(st, "zone_id")));
	}

	// ---- old-style trainings (/traininfo/, /traindeal/) ----

	private JsonObject trainView(ApiServer.Req r, JsonObject t) {
		JsonObject st = stadiums.get(str(t, "stadium_id"));
		JsonObject coach = s.seed.getAsJsonObject("course_coaches").getAsJsonObject(str(t, "coach"));
		String key = r.uid + ":" + str(t, "train_id");
		JsonObject out = t.deepCopy();
		out.remove("coach");
		out.remove("pic");
		out.addProperty("id", str(t, "train_id"));
		out.addProperty("home_page_pic", str(t, "pic"));
		out.addProperty("home_page_pic_thumb", str(t, "pic"));
		out.addProperty("city_id", str(st, "city_id"));
		out.addProperty("area_id", str(st, "area_id"));
		out.addProperty("location", str(st, "stadium_name"));
		out.addProperty("distance", distance(r, st));
		out.addProperty("is_remind", reminders.contains(key) ? 1 : 0);
		out.addProperty("user_state", bought.contains(key) ? "1" : "0");
		JsonArray pics = new JsonArray();
		pics.add(str(t, "pic"));
		out.add("train_info", obj("text", str(t, "train_desc"), "pic_list", pics));
		out.add("arrange_info", obj("type", "0", "pic", ""));
		int sold = Integer.parseInt(str(t, "student_max")) - Integer.parseInt(str(t, "student_left"));
		out.add("history_info", obj("buy_count", String.valueOf(sold), "list", new JsonArray()));
		JsonArray classes = new JsonArray();
		classes.add(obj("id", str(t, "train_id") + "1", "name", str(t, "name"), "coach_id", str(coach, "coach_id"),
				"coach_name", str(coach, "name"), "coach_head_pic", str(coach, "head_pic_url"), "coach_trian_age", str(coach, "train_age"),
				"train_flag", str(t, "train_type"), "location_desc", str(st, "address"), "class_time", str(t, "class_time"),
				"distance", distance(r, st), "lat", str(st, "lat"), "lon", str(st, "lon"), "coach_level", "1",
				"class_desc", str(t, "train_desc"), "start_time", clock(t, "class_start"), "end_time", clock(t, "class_end")));
		out.add("class_list", classes);
		return out;
	}

	/** Seconds of the training's first class day at the time ("HH:mm") the key holds. */
	private static String clock(JsonObject t, String key) {
		String[] hm = str(t, key).split(":");
		long day = date(t).getTimeInMillis() / 1000;
		return String.valueOf(day + Integer.parseInt(hm[0]) * 3600 + Integer.parseInt(hm[1]) * 60);
	}

	private JsonElement getTrainInfo(ApiServer.Req r) throws ApiServer.ApiError {
		return trainView(r, train(r.p("train_id")));
	}

	private JsonElement getTrainInfoList(ApiServer.Req r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject t : trains.values()) {
			JsonObject st = stadiums.get(str(t, "stadium_id"));
			if (is(r.p("city_id"), str(st, "city_id")) && is(r.p("area_id"), str(st, "area_id")) && is(r.p("train_type"), str(t, "train_type"))
					&& is(r.p("sub_train_flag"), str(t, "sub_train_flag")) && is(r.p("class_level"), str(t, "class_level"))
					&& (!"1".equals(r.p("will")) || reminders.contains(r.uid + ":" + str(t, "train_id")))) {
				items.add(trainView(r, t));
			}
		}
		JsonObject out = new JsonObject();
		page(items, r, out, "coachlist");
		return out;
	}

	private JsonElement remind(ApiServer.Req r, boolean on) throws ApiServer.ApiError {
		String uid = r.login();
		JsonObject t = train(r.p("train_id"));
		if (on) {
			reminders.add(uid + ":" + str(t, "train_id"));
		} else {
			reminders.remove(uid + ":" + str(t, "train_id"));
		}
		return new JsonObject();
	}

	/**
	 * Courses at stadiums within distance_range metres of lat/lon, grouped by stadium, nearest first; the map opens
	 * a listed course (id) in the course detail. stadium_code marks the course types there (bit 1 << type - 1).
	 */
	private JsonElement getTrainListByLocation(ApiServer.Req r) {
		double range = num(r.p("distance_range"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject sku : skus.values()) {
			JsonObject st = stadiums.get(str(sku, "stadium_id"));
			double m = metres(r, st);
			if (st != null && at(sku, r.p("city_id")) && is(r.p("train_type"), str(spuOf(sku), "train_type")) && (range <= 0 || m >= 0 && m <= range)) {
				found.add(sku);
			}
		}
		found.sort((a, b) -> Double.compare(metres(r, stadiums.get(str(a, "stadium_id"))), metres(r, stadiums.get(str(b, "stadium_id")))));
		Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
		for (JsonObject sku : found) {
			JsonObject st = stadiums.get(str(sku, "stadium_id"));
			JsonObject g = groups.get(str(st, "stadium_id"));
			if (g == null) {
				g = obj("stadium_code", 0, "stadium_name", str(st, "stadium_name"), "lat", str(st, "lat"), "lon", str(st, "lon"),
						"distance", distance(r, st), "class_count", 0, "train_list", new JsonArray());
				groups.put(str(st, "stadium_id"), g);
			}
			JsonObject spu = spuOf(sku);
			JsonObject sub = sub(str(sku, "sku_id"));
			g.getAsJsonArray("train_list").add(obj("id", str(sku, "sku_id"), "name", str(sku, "sku_name"), "price", str(sub, "sub_price"),
					"raw_price", str(sub, "sub_price"), "home_page_pic_thumb", spu.getAsJsonArray("pics").get(0), "class_time", str(sku, "time_desc")));
			g.addProperty("class_count", g.getAsJsonArray("train_list").size());
			g.addProperty("stadium_code", g.get("stadium_code").getAsInt() | 1 << Integer.parseInt(str(spu, "train_type")) - 1);
		}
		JsonArray list = new JsonArray();
		groups.values().forEach(list::add);
		return obj("stadiumlist", list);
	}

	private JsonElement getAreaClassCount(ApiServer.Req r) {
		Map<String, Map<String, Map<String, Integer>>> areas = new LinkedHashMap<String, Map<String, Map<String, Integer>>>();
		for (JsonObject t : trains.values()) {
			JsonObject st = stadiums.get(str(t, "stadium_id"));
			if (is(r.p("city_id"), str(st, "city_id"))) {
				areas.computeIfAbsent(str(st, "area_id"), k -> new LinkedHashMap<String, Map<String, Integer>>())
						.computeIfAbsent(str(t, "train_type"), k -> new LinkedHashMap<String, Integer>())
						.merge(str(t, "sub_train_flag"), 1, Integer::sum);
			}
		}
		JsonArray out = new JsonArray();
		for (Map.Entry<String, Map<String, Map<String, Integer>>> a : areas.entrySet()) {
			JsonArray types = new JsonArray();
			for (Map.Entry<String, Map<String, Integer>> t : a.getValue().entrySet()) {
				JsonArray subtypes = new JsonArray();
				int n = 0;
				for (Map.Entry<String, Integer> st : t.getValue().entrySet()) {
					subtypes.add(obj("id", st.getKey(), "count", st.getValue()));
					n += st.getValue();
				}
				types.add(obj("id", t.getKey(), "count", n, "subtype", subtypes));
			}
			out.add(obj("id", a.getKey(), "type", types));
		}
		return out;
	}

	/** A training order: one place taken; a coupon of the user's, when given, is spent; the user's order not paid yet is answered again. */
	private JsonElement createTrainDeal(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		JsonObject t = train(r.p("train_id"));
		String key = uid + ":" + str(t, "train_id");
		int left = Integer.parseInt(str(t, "student_left"));
		if (bought.contains(key)) {
			// an order not paid yet is answered again, so a retry pays it
			for (JsonObject d : s.deals) {
				if (uid.equals(str(d, "uid")) && str(t, "train_id").equals(str(d, "train_id")) && "2".equals(str(d, "deal_state"))) {
					return obj("deal_id", Integer.parseInt(str(d, "deal_id")), "pay_price", str(d, "pay_price"));
				}
			}
			throw new ApiServer.ApiError(140003, "您已报名该课程");
		}
		if (left <= 0) {
			throw new ApiServer.ApiError(140002, "课程已报满");
		}
		int price = Integer.parseInt(str(t, "price"));
		JsonObject coupon = null;
		for (JsonObject c : s.coupons) {
			if (r.p("coupon_id") != null && r.p("coupon_id").equals(str(c, "coupon_id")) && uid.equals(str(c, "uid"))) {
				coupon = c;
			}
		}
		if (r.p("coupon_id") != null && (coupon == null || !"1".equals(str(coupon, "coupon_state")))) {
			throw new ApiServer.ApiError(140005, "优惠券不可用");
		}
		String couponName = "";
		if (coupon != null) {
			int value = (int) num(str(coupon, "card_value"));
			String type = str(coupon, "card_type");
			price = Math.max(1, "2".equals(type) ? value * price / 100 : "3".equals(type) ? value : price - value);
			couponName = str(coupon, "coupon_name");
			coupon.addProperty("coupon_state", "5");
		}
		JsonObject st = stadiums.get(str(t, "stadium_id"));
		String dealId = String.valueOf(nextDealId++);
		JsonObject d = obj("deal_id", dealId, "uid", uid, "deal_type", "2", "deal_state", "2", "train_id", str(t, "train_id"),
				"sku_name", str(t, "name"), "train_time", str(t, "class_time"), "apply_count", "1", "class_hour", "1",
				"sub_price", str(t, "price"), "deal_price", str(t, "price"), "pay_price", String.valueOf(price), "uw_price", "0",
				"coupon_id", r.p("coupon_id", ""), "coupon_name", couponName, "deal_gen_time", String.valueOf(System.currentTimeMillis() / 1000),
				"location", obj("name", str(st, "stadium_name"), "lat", str(st, "lat"), "lon", str(st, "lon")));
		s.deals.add(d);
		t.addProperty("student_left", String.valueOf(left - 1));
		bought.add(key);
		return obj("deal_id", Integer.parseInt(dealId), "pay_price", String.valueOf(price));
	}

	/** Cancels the user's unpaid training order: its place and coupon come back. */
	private JsonElement cancelTrainDeal(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		for (JsonObject d : s.deals) {
			if (str(d, "deal_id").equals(r.p("deal_id")) && uid.equals(str(d, "uid")) && !str(d, "train_id").isEmpty()
					&& trains.containsKey(str(d, "train_id")) && "2".equals(str(d, "deal_state"))) {
				JsonObject t = trains.get(str(d, "train_id"));
				d.addProperty("deal_state", "7");
				t.addProperty("student_left", String.valueOf(Integer.parseInt(str(t, "student_left")) + 1));
				bought.remove(uid + ":" + str(t, "train_id"));
				for (JsonObject c : s.coupons) {
					if (str(c, "coupon_id").equals(str(d, "coupon_id")) && uid.equals(str(c, "uid"))) {
						c.addProperty("coupon_state", "1");
					}
				}
				return new JsonObject();
			}
		}
		throw new ApiServer.ApiError(150001, "订单不存在");
	}
}
