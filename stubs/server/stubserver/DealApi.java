// Part of the stand-in for the app's HTTP API server: orders of every kind, payment info, coupons, balances and class cards.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.str;

/**
 * Deals are kept in {@code s.deals}, one object per deal holding every field the order screens read
 * (deal_id, deal_type "1" coach / "2" course, deal_state, prices in cents, coupon, voucher, insure, deal_eval...)
 * plus uid. States: 2 awaiting payment, 3 paid / awaiting class, 4 done (deal_eval once evaluated), 7 cancelled.
 * A bookable sub comes from {@code s.sub(sub_id)}; fields read from it: sub_price (cents), sku_id, sku_name,
 * sku_type ("4" class card, "8" experience card, else a course), coach_id, sub_stock_left, and when present
 * coach_name, coach_head_pic_url, coach_tel, coach_train_age, train_flag, train_time, class_hour, class_info,
 * location (name or {name,lat,lon}), group_id, train_id, card_name, person_num, limit; a bought card holds class_hour hours.
 * The old coach booking (/deal/CreateDeal) prices by the coach of the seed's coach_list (the coach part's): price_1v1
 * and price_1v2 (cents an hour), name, head_pic_url_full_path, train_age.
 * Alipay's answer never reaches the server by itself: its async notify (/deal2/paydeal/alipaynotify, out_trade_no =
 * deal_id, trade_status) marks the deal paid.
 */
class DealApi {
	private final ApiServer s;
	/** Class cards held by users: the fields of get_course_voucher items plus uid. */
	final List<JsonObject> vouchers = new CopyOnWriteArrayList<JsonObject>();
	/** uid -> the insured people of the user's last booking, "name:idcard;name:idcard" */
	private final Map<String, String> insures = new ConcurrentHashMap<String, String>();
	private int nextDealId = 30001;
	private int nextCouponId = 50001;
	private int nextVoucherId = 70001;

	DealApi(ApiServer s) {
		this.s = s;
		JsonObject seed = s.seed;
		if (seed.has("deal_balances")) {
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("deal_balances").entrySet()) {
				s.balances.put(e.getKey(), e.getValue().getAsInt());
			}
		}
		if (seed.has("deal_coupons")) {
			for (JsonElement e : seed.getAsJsonArray("deal_coupons")) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				c.addProperty("coupon_id", String.valueOf(nextCouponId++));
				s.coupons.add(c);
			}
		}
		if (seed.has("deal_vouchers")) {
			for (JsonElement e : seed.getAsJsonArray("deal_vouchers")) {
				JsonObject v = e.getAsJsonObject().deepCopy();
				v.addProperty("voucher_id", String.valueOf(nextVoucherId++));
				vouchers.add(v);
			}
		}
		if (seed.has("deal_deals")) {
			for (JsonElement e : seed.getAsJsonArray("deal_deals")) {
				JsonObject d = e.getAsJsonObject().deepCopy();
				d.addProperty("deal_id", String.valueOf(nextDealId++));
				if (!d.has("deal_gen_time")) {
					d.addProperty("deal_gen_time", genTime());
				}
				s.deals.add(d);
			}
		}
	}

	void register(Map<String, ApiServer.Handler> routes) {
		routes.put("/deal2/userdeal/CreateDeal", this::createDeal);
		routes.put("/deal/CreateDeal", this::createCoachDeal);
		routes.put("/deal2/userdeal/GetDealInfo", this::getDealInfo);
		routes.put("/deal2/userdeal/GetDealList", this::getDealList);
		routes.put("/deal/GetDealStateCount", this::getDealStateCount);
		routes.put("/deal2/userdeal/CancelDeal", this::cancelDeal);
		routes.put("/deal2/userdeal/DeleteDeal", this::deleteDeal);
		routes.put("/deal2/userdeal/ConfirmDeal", this::confirmDeal);
		routes.put("/deal2/userdeal/EvalDeal", this::evalDeal);
		routes.put("/evaluation/queryDealEval", this::queryDealEval);
		routes.put("/deal2/userdeal/GetDealShareInfo", this::getDealShareInfo);
		routes.put("/deal/GetDealInsure", this::getDealInsure);
		routes.put("/userinfo/GetBalance", this::getBalance);
		routes.put("/coupon/get_coupon_list", this::getCouponList);
		routes.put("/coupon/take_coupon", this::takeCoupon);
		routes.put("/coupon/get_course_voucher", this::getCourseVoucher);
		routes.put("/deal2/paydeal/getalipayinfo", this::getAlipayInfo);
		routes.put("/deal2/paydeal/GetWxAppPayInfo", this::getWxAppPayInfo);
		routes.put("/deal2/paydeal/alipaynotify", this::alipayNotify);
		routes.put("/ledongconfig/GetDealRemarkList", r -> obj("remark_list", str(s.seed, "deal_coach_remarks")));
		routes.put("/ledongconfig/GetTrainDealRemarkList", r -> obj("remark_list", str(s.seed, "deal_course_remarks")));
		routes.put("/appconfig/GetPayPageBannerList", this::getPayPageBannerList);
		routes.put("/easemobcenter/GetGroupInfo", this::getGroupInfo);
	}

	// ---- creating deals ----

	/** One path, four kinds: a course sub (buy_count), a custom course, a class-card booking (voucher_id), a card purchase. */
	private JsonElement createDeal(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		JsonObject sub = r.p("sub_id") == null ? null : s.sub(r.p("sub_id"));
		if (sub == null) {
			throw new ApiServer.ApiError(140001, "该课程不存在");
		}
		JsonObject d = newDeal(uid, r);
		String skuType = str(sub, "sku_type");
		boolean card = "4".equals(skuType) || "8".equals(skuType);
		boolean booking = r.p("voucher_id") != null || r.p("start_hour") != null;
		int count = booking || card ? 1 : Math.max(1, r.i("buy_count", 1));
		int stock = sub.has("sub_stock_left") ? sub.get("sub_stock_left").getAsInt() : Integer.MAX_VALUE;
		if (!booking && stock < count) {
			throw new ApiServer.ApiError(140002, "课程已报满");
		}
		d.addProperty("deal_type", booking || card ? "1" : "2");
		d.addProperty("sub_id", str(sub, "sub_id"));
		for (String k : new String[]{"sku_id", "sku_name", "sku_type", "train_id", "class_info", "group_id", "card_name"}) {
			d.addProperty(k, str(sub, k));
		}
		d.add("coach_info", coachInfo(sub));
		d.addProperty("coach_name", str(sub, "coach_name"));
		d.addProperty("train_flag", str(sub, "train_flag").isEmpty() ? "1" : str(sub, "train_flag"));
		d.addProperty("train_type", sportName(str(d, "train_flag")));
		d.addProperty("apply_count", String.valueOf(count));
		d.addProperty("class_hour", str(sub, "class_hour").isEmpty() ? "1" : str(sub, "class_hour"));
		JsonObject loc = location(sub.get("location"));
		if (r.p("location") != null) {
			loc.addProperty("name", r.p("location"));
		} else if ("2".equals(skuType)) {
			loc.addProperty("name", (r.p("area_name", "") + " " + r.p("zone_name", "")).trim());
		}
		loc.addProperty("is_d2d", r.i("is_d2d", 0));
		d.add("location", loc);
		for (String k : new String[]{"area_name", "zone_name", "week_name", "day_name", "user_tel"}) {
			d.addProperty(k, r.p(k, ""));
		}
		int price = sub.get("sub_price").getAsInt() * count;
		if (booking) {
			int start = r.i("start_hour", 0), end = r.i("end_hour", start);
			long date = Long.parseLong(r.p("train_date", String.valueOf(now())));
			price *= end - start + 1;
			times(d, date, start, end);
			insure(d, r);
		} else {
			// a custom course is at the time the user chose, a set course at its sub's time
			d.addProperty("train_time", "2".equals(skuType) ? (r.p("week_name", "") + " " + r.p("day_name", "")).trim() : str(sub, "train_time"));
			d.addProperty("train_date", String.valueOf(now()));
			d.addProperty("start_hour", "0");
			d.addProperty("end_hour", "0");
		}
		d.addProperty("sub_price", String.valueOf(price));
		d.addProperty("deal_price", String.valueOf(price));
		pay(uid, d, price, r);
		if (!booking && sub.has("sub_stock_left")) {
			sub.addProperty("sub_stock_left", stock - count);
		}
		s.deals.add(d);
		return obj("deal_id", Integer.parseInt(str(d, "deal_id")));
	}

	/** The old coach booking: a coach, a person count and hours on a day. */
	private JsonElement createCoachDeal(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		String coachId = r.p("coach_id", "");
		JsonObject coach = null;
		for (JsonElement e : s.seed.has("coach_list") ? s.seed.getAsJsonArray("coach_list") : new JsonArray()) {
			if (str(e.getAsJsonObject(), "coach_id").equals(coachId)) {
				coach = e.getAsJsonObject();
			}
		}
		if (coach == null) {
			throw new ApiServer.ApiError(140003, "教练不存在");
		}
		int person = r.i("person_num", 1);
		int start = r.i("start_hour", 0), end = r.i("end_hour", start);
		JsonObject d = newDeal(uid, r);
		d.addProperty("deal_type", "1");
		d.addProperty("sku_type", "");
		d.addProperty("sku_name", "");
		d.addProperty("sku_id", "");
		d.add("coach_info", obj("coach_id", coachId, "coach_name", str(coach, "name"), "coach_head_pic_url", str(coach, "head_pic_url_full_path"),
				"coach_tel", str(coach, "coach_tel"), "coach_train_age", str(coach, "train_age")));
		d.addProperty("coach_name", str(coach, "name"));
		d.addProperty("train_flag", r.p("train_type", "1"));
		d.addProperty("train_type", sportName(str(d, "train_flag")));
		d.addProperty("apply_count", String.valueOf(person));
		d.addProperty("class_hour", String.valueOf(end - start + 1));
		d.add("location", obj("name", r.p("location", ""), "is_d2d", r.i("is_d2d", 0)));
		d.addProperty("user_tel", r.p("user_tel", ""));
		times(d, Long.parseLong(r.p("trian_date", String.valueOf(now()))), start, end);
		insure(d, r);
		int price = (person > 1 ? coach.get("price_1v2").getAsInt() : coach.get("price_1v1").getAsInt()) * (end - start + 1);
		d.addProperty("sub_price", String.valueOf(price));
		d.addProperty("deal_price", String.valueOf(price));
		pay(uid, d, price, r);
		s.deals.add(d);
		return obj("deal_id", str(d, "deal_id"));
	}

	private JsonObject newDeal(String uid, ApiServer.Req r) {
		JsonObject d = new JsonObject();
		d.addProperty("uid", uid);
		d.addProperty("deal_id", String.valueOf(nextDealId++));
		d.addProperty("deal_gen_time", genTime());
		d.addProperty("tag", r.p("tag", ""));
		d.add("deal_eval", null);
		d.add("insure_info", new JsonArray());
		return d;
	}

	/** Takes the voucher, then the coupon, then the balance (uw_amount) off the price; nothing left to pay means paid. */
	private void pay(String uid, JsonObject d, int price, ApiServer.Req r) throws ApiServer.ApiError {
		int left = price;
		String voucherId = r.p("voucher_id");
		if (voucherId != null) {
			JsonObject v = mine(vouchers, "voucher_id", voucherId, uid);
			int hours = d.get("end_hour").getAsInt() - d.get("start_hour").getAsInt() + 1;
			if (v == null || v.get("voucher_stock_hour").getAsInt() < hours) {
				throw new ApiServer.ApiError(140004, "课程卡课时不足");
			}
			v.addProperty("voucher_stock_hour", v.get("voucher_stock_hour").getAsInt() - hours);
			// used up: no longer usable
			v.addProperty("voucher_state", v.get("voucher_stock_hour").getAsInt() > 0 ? "1" : "2");
			d.addProperty("voucher_id", voucherId);
			d.addProperty("voucher_name", str(v, "voucher_name"));
			left = 0;
		}
		String couponId = r.p("coupon_id");
		if (couponId != null && left > 0) {
			JsonObject c = mine(s.coupons, "coupon_id", couponId, uid);
			if (c == null || !"1".equals(str(c, "coupon_state"))) {
				throw new ApiServer.ApiError(140005, "优惠券不可用");
			}
			int value = c.get("card_value").getAsInt();
			String type = str(c, "card_type");
			left = "2".equals(type) ? value * left / 100 : "3".equals(type) ? value : left - value;
			left = Math.max(left, 1);
			c.addProperty("coupon_state", "5");
			d.addProperty("coupon_id", couponId);
			d.addProperty("coupon_name", str(c, "coupon_name"));
		}
		int uw = 0;
		String amount = r.p("uw_amount");
		if (amount != null) {
			uw = Math.min(Math.min((int) Double.parseDouble(amount), s.balances.getOrDefault(uid, 0)), left);
			s.balances.put(uid, s.balances.getOrDefault(uid, 0) - uw);
			left -= uw;
		}
		d.addProperty("uw_price", String.valueOf(uw));
		d.addProperty("pay_price", String.valueOf(left));
		d.addProperty("total_price", String.valueOf(left));
		state(d, left == 0 ? "3" : "2");
		if (left == 0) {
			paid(d);
		}
	}

	private void state(JsonObject d, String state) {
		d.addProperty("deal_state", state);
		String tip = "2".equals(state) ? "请在30分钟内完成支付" : "3".equals(state) ? "已支付，请按时上课" : "4".equals(state) ? "课程已完成"
				: "7".equals(state) ? "订单已取消" : "";
		d.addProperty("deal_tip", tip);
	}

	/** A paid card purchase gives the user the card. */
	private void paid(JsonObject d) {
		d.addProperty("deal_pay_time", String.valueOf(now()));
		String skuType = str(d, "sku_type");
		if ("4".equals(skuType) || "8".equals(skuType)) {
			JsonObject sub = s.sub(str(d, "sub_id"));
			JsonObject coach = coach(d);
			JsonObject v = obj("uid", str(d, "uid"), "voucher_id", String.valueOf(nextVoucherId++), "voucher_state", "1",
					"voucher_stock_hour", sub == null || str(sub, "class_hour").isEmpty() ? 10 : sub.get("class_hour").getAsInt(),
					"person_num", sub == null || str(sub, "person_num").isEmpty() ? "1" : str(sub, "person_num"),
					"card_name", str(d, "card_name").isEmpty() ? str(d, "sku_name") : str(d, "card_name"),
					"coach_id", str(coach, "coach_id"), "coach_name", str(coach, "coach_name"),
					"coach_head_pic_url", str(coach, "coach_head_pic_url"), "limit", str(sub, "limit"),
					"train_flag", str(d, "train_flag"), "voucher_name", str(d, "sku_name"), "deal_id", str(d, "deal_id"));
			vouchers.add(0, v);
		}
	}

	private JsonObject coachInfo(JsonObject from) {
		JsonObject ci = coach(from) != null ? coach(from).deepCopy() : new JsonObject();
		for (String k : new String[]{"coach_id", "coach_name", "coach_head_pic_url", "coach_tel", "coach_train_age"}) {
			if (!ci.has(k)) {
				ci.addProperty(k, str(from, k));
			}
		}
		return ci;
	}

	private static JsonObject location(JsonElement e) {
		if (e != null && e.isJsonObject()) {
			return e.getAsJsonObject().deepCopy();
		}
		return obj("name", str(e));
	}

	private static void times(JsonObject d, long date, int start, int end) {
		d.addProperty("train_date", String.valueOf(date));
		d.addProperty("start_hour", String.valueOf(start));
		d.addProperty("end_hour", String.valueOf(end));
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(date * 1000));
		d.addProperty("train_time", String.format(Locale.CHINA, "%s %02d:00-%02d:00", day, start, end + 1));
		d.addProperty("class_info", (end - start + 1) + "课时");
	}

	/** all_insure ("name:idcard;name:idcard", everyone entered) is kept for GetDealInsure; deal_insure, the ticked ones, are the deal's insured people. */
	private void insure(JsonObject d, ApiServer.Req r) {
		String all = r.p("all_insure");
		if (all != null) {
			insures.put(str(d, "uid"), all);
		}
		String ticked = r.p("deal_insure");
		if (ticked == null) {
			return;
		}
		JsonArray list = new JsonArray();
		for (String one : ticked.split(";")) {
			String[] p = one.split(":");
			if (p.length == 2) {
				list.add(obj("pol_no", p[0], "pol_id", p[1], "pol_time", str(d, "train_date")));
			}
		}
		d.add("insure_info", list);
	}

	private String sportName(String id) {
		for (JsonElement e : s.seed.getAsJsonArray("sport_types")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return str(e.getAsJsonObject(), "type");
			}
		}
		return "";
	}

	// ---- reading and moving deals ----

	private JsonObject deal(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject d = mine(s.deals, "deal_id", r.p("deal_id"), r.login());
		if (d == null) {
			throw new ApiServer.ApiError(120002, "订单不存在");
		}
		return d;
	}

	private static JsonObject mine(List<JsonObject> list, String key, String id, String uid) {
		for (JsonObject o : list) {
			if (id != null && id.equals(str(o, key)) && uid.equals(str(o, "uid"))) {
				return o;
			}
		}
		return null;
	}

	/** The deal's coach_info, or null. */
	private static JsonObject coach(JsonObject d) {
		JsonElement c = d == null ? null : d.get("coach_info");
		return c != null && c.isJsonObject() ? c.getAsJsonObject() : null;
	}

	private static JsonObject out(JsonObject o) {
		JsonObject c = o.deepCopy();
		c.remove("uid");
		return c;
	}

	private JsonElement getDealInfo(ApiServer.Req r) throws ApiServer.ApiError {
		return out(deal(r));
	}

	/** deal_state "0" or absent: all; "1": to confirm (1 and 3); else that state. deal_type 1 coach / 2 course / absent all. */
	private JsonElement getDealList(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		String state = r.p("deal_state", "0"), type = r.p("deal_type");
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject d : s.deals) {
			String st = str(d, "deal_state");
			if (uid.equals(str(d, "uid")) && (type == null || type.equals(str(d, "deal_type")))
					&& ("0".equals(state) || state.equals(st) || "1".equals(state) && "3".equals(st))) {
				mine.add(d);
			}
		}
		int page = Math.max(1, r.i("page", 1)), num = Math.max(1, r.i("num", 10));
		JsonArray list = new JsonArray();
		for (int i = mine.size() - 1 - (page - 1) * num, n = 0; i >= 0 && n < num; i--, n++) {
			JsonObject item = out(mine.get(i));
			// without a deal_type the items are read as EntityUserDeal, whose train_type is the sport id
			// (numbers, as it parses them, also for the orders other parts store)
			if (type == null) {
				item.addProperty("train_type", str(item, "train_flag").isEmpty() ? "0" : str(item, "train_flag"));
				for (String k : new String[]{"train_date", "start_hour", "end_hour"}) {
					item.addProperty(k, str(item, k).isEmpty() ? "0" : str(item, k));
				}
			}
			item.addProperty("coach_head_pic_url_full_path", str(coach(item), "coach_head_pic_url"));
			list.add(item);
		}
		return obj("sum", String.valueOf(mine.size()), "page", page, "num", num, "list", list);
	}

	private JsonElement getDealStateCount(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		int toConfirm = 0, toPay = 0;
		for (JsonObject d : s.deals) {
			if (uid.equals(str(d, "uid"))) {
				String st = str(d, "deal_state");
				toConfirm += "1".equals(st) || "3".equals(st) ? 1 : 0;
				toPay += "2".equals(st) ? 1 : 0;
			}
		}
		return obj("state_1", String.valueOf(toConfirm), "state_2", String.valueOf(toPay));
	}

	/** An unpaid deal is cancelled: balance, coupon, voucher hours and stock go back. */
	private JsonElement cancelDeal(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject d = deal(r);
		if (!"2".equals(str(d, "deal_state")) && !"1".equals(str(d, "deal_state"))) {
			throw new ApiServer.ApiError(120003, "该订单不能取消");
		}
		String uid = str(d, "uid");
		s.balances.put(uid, s.balances.getOrDefault(uid, 0) + Integer.parseInt(str(d, "uw_price").isEmpty() ? "0" : str(d, "uw_price")));
		JsonObject c = mine(s.coupons, "coupon_id", str(d, "coupon_id"), uid);
		if (c != null) {
			c.addProperty("coupon_state", "1");
		}
		JsonObject v = mine(vouchers, "voucher_id", str(d, "voucher_id"), uid);
		if (v != null) {
			v.addProperty("voucher_stock_hour", v.get("voucher_stock_hour").getAsInt() + d.get("end_hour").getAsInt() - d.get("start_hour").getAsInt() + 1);
			v.addProperty("voucher_state", "1");
		}
		JsonObject sub = str(d, "sub_id").isEmpty() || v != null ? null : s.sub(str(d, "sub_id"));
		if (sub != null && sub.has("sub_stock_left") && "2".equals(str(d, "deal_type"))) {
			sub.addProperty("sub_stock_left", sub.get("sub_stock_left").getAsInt() + Integer.parseInt(str(d, "apply_count")));
		}
		state(d, "7");
		return new JsonObject();
	}

	private JsonElement deleteDeal(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject d = deal(r);
		String st = str(d, "deal_state");
		if (!"4".equals(st) && !"7".equals(st) && !"8".equals(st)) {
			throw new ApiServer.ApiError(120004, "该订单不能删除");
		}
		s.deals.remove(d);
		return new JsonObject();
	}

	private JsonElement confirmDeal(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject d = deal(r);
		if (!"3".equals(str(d, "deal_state"))) {
			throw new ApiServer.ApiError(120005, "该订单不能确认");
		}
		state(d, "4");
		return new JsonObject();
	}

	/** star may be "4.5"; the screens read star_level as a whole number. pic_list holds uploaded paths, "||"-joined. */
	private JsonElement evalDeal(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject d = deal(r);
		if (!"4".equals(str(d, "deal_state")) || d.has("deal_eval") && d.get("deal_eval").isJsonObject()) {
			throw new ApiServer.ApiError(120006, "该订单不能评价");
		}
		JsonObject u = s.user(str(d, "uid"));
		String pics = r.p("pic_list", "");
		StringBuilder full = new StringBuilder();
		for (String p : pics.split("\\|\\|")) {
			if (!p.isEmpty()) {
				full.append(full.length() == 0 ? "" : "||").append(p.startsWith("http") ? p : str(s.seed, "pic_base") + p);
			}
		}
		JsonObject eval = obj("deal_id", str(d, "deal_id"), "star_level", String.valueOf(Math.round(Double.parseDouble(r.p("star", "5")))),
				"impress", r.p("remark", ""), "detail_eval", r.p("msg", ""), "insert_time", String.valueOf(now()),
				"user_id", str(d, "uid"), "user_name", str(u, "name"), "user_head_pic_url", str(s.userInfo(u, ""), "head_pic_url_full_path"),
				"train_name", str(coach(d), "coach_name"), "coach_id", str(coach(d), "coach_id"),
				"spu_id", str(d, "spu_id"), "train_id", str(d, "train_id"), "train_time", str(d, "train_time"),
				"pic_list", pics, "pic_list_full_path", full.toString(), "state", "1");
		d.add("deal_eval", eval);
		return new JsonObject();
	}

	private JsonElement queryDealEval(ApiServer.Req r) throws ApiServer.ApiError {
		// not evaluated yet: a null body
		JsonElement eval = deal(r).get("deal_eval");
		return eval == null ? JsonNull.INSTANCE : eval;
	}

	private JsonElement getDealShareInfo(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject d = deal(r);
		String name = str(d, "sku_name").isEmpty() ? str(coach(d), "coach_name") + "私教课" : str(d, "sku_name");
		return obj("url", "http://m.vallavan.example/share/deal?deal_id=" + str(d, "deal_id"), "title", "我在挥汗报名了" + name,
				"detail", name + " " + str(d, "train_time"), "head_pic_url", str(coach(d), "coach_head_pic_url"));
	}

	private JsonElement getDealInsure(ApiServer.Req r) throws ApiServer.ApiError {
		return obj("all_insure", insures.getOrDefault(r.login(), ""));
	}

	private JsonElement getBalance(ApiServer.Req r) throws ApiServer.ApiError {
		return obj("balance", s.balances.getOrDefault(r.login(), 0));
	}

	// ---- coupons and class cards ----

	/** usage_type 1 coach / 2 course deals; 0 or absent: all. Only unused coupons (state 1) are listed for use. */
	private JsonElement getCouponList(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		int usage = r.i("usage_type", 0);
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject c : s.coupons) {
			if (uid.equals(str(c, "uid")) && (usage == 0 ? !"5".equals(str(c, "coupon_state"))
					: "1".equals(str(c, "coupon_state")) && (str(c, "usage_type").isEmpty() || String.valueOf(usage).equals(str(c, "usage_type"))))) {
				mine.add(c);
			}
		}
		return obj("sum", String.valueOf(mine.size()), "coupon_list", page(mine, r));
	}

	private static JsonArray page(List<JsonObject> all, ApiServer.Req r) {
		int page = Math.max(1, r.i("page", 1)), num = Math.max(1, r.i("num", 10));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * num; i < all.size() && i < page * num; i++) {
			list.add(out(all.get(i)));
		}
		return list;
	}

	/** coupon_id is a redeem code from the seed's deal_coupon_codes; each user may take each code once. */
	private JsonElement takeCoupon(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		String code = r.p("coupon_id");
		JsonObject tpl = null;
		if (code != null && s.seed.has("deal_coupon_codes")) {
			for (JsonElement e : s.seed.getAsJsonArray("deal_coupon_codes")) {
				if (code.equalsIgnoreCase(str(e.getAsJsonObject(), "code"))) {
					tpl = e.getAsJsonObject();
				}
			}
		}
		if (tpl == null) {
			throw new ApiServer.ApiError(150001, "兑换码不存在");
		}
		for (JsonObject c : s.coupons) {
			if (uid.equals(str(c, "uid")) && code.equalsIgnoreCase(str(c, "code"))) {
				throw new ApiServer.ApiError(150002, "该兑换码已兑换过");
			}
		}
		JsonObject c = tpl.deepCopy();
		long days = c.has("days") ? c.remove("days").getAsLong() : 30;
		c.addProperty("uid", uid);
		c.addProperty("coupon_id", String.valueOf(nextCouponId++));
		c.addProperty("coupon_state", "1");
		c.addProperty("take_time", now());
		c.addProperty("expire_time", now() + days * 86400);
		s.coupons.add(0, c);
		return obj("coupon_id", str(c, "coupon_id"));
	}

	/** coach_id empty: every card of the user; else the cards for that coach. */
	private JsonElement getCourseVoucher(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		String coach = r.p("coach_id");
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject v : vouchers) {
			if (uid.equals(str(v, "uid")) && (coach == null || coach.equals(str(v, "coach_id")))) {
				mine.add(v);
			}
		}
		return obj("sum", mine.size(), "page", r.i("page", 1), "num", r.i("num", 10), "list", page(mine, r));
	}

	// ---- payment ----

	private JsonObject unpaid(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject d = deal(r);
		if (!"2".equals(str(d, "deal_state"))) {
			throw new ApiServer.ApiError(160001, "该订单无需支付");
		}
		return d;
	}

	/** A signed order string as Alipay's SDK takes it; the stand-in PayTask posts notify_url when a test has it pay. */
	private JsonElement getAlipayInfo(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject d = unpaid(r);
		String name = str(d, "sku_name").isEmpty() ? "私教课" : str(d, "sku_name");
		String info = "partner=\"2088000000000000\"&out_trade_no=\"" + str(d, "deal_id") + "\"&subject=\"" + name
				+ "\"&total_fee=\"" + String.format(Locale.US, "%.2f", Integer.parseInt(str(d, "pay_price")) / 100.0)
				+ "\"&notify_url=\"http://api.coachapp.example/deal2/paydeal/alipaynotify\"&service=\"mobile.securitypay.pay\"";
		// The sign here is only an MD5 hex digest of the order string, even though sign_type says
		// RSA. Order strings for Alipay's SDK carry an RSA signature made with the merchant's
		// private key, so Alipay itself would reject this string.
		info += "&sign=\"" + ApiServer.md5(info) + "\"&sign_type=\"RSA\"";
		return shareFields(obj("payinfo", info), d);
	}

	private JsonElement getWxAppPayInfo(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject d = unpaid(r);
		String prepay = "wx" + ApiServer.md5("prepay" + str(d, "deal_id")).substring(0, 20);
		String nonce = ApiServer.md5(String.valueOf(System.nanoTime())).substring(0, 16);
		long ts = now();
		JsonObject o = obj("appid", "wx0000000000000000", "partnerid", "1200000000", "prepayid", prepay, "noncestr", nonce,
				"timestamp", ts, "package", "Sign=WXPay", "packageX", "Sign=WXPay");
		// WeChat Pay signs the key=value parameters, sorted by name, together with the merchant
		// key. Here the sign is only the upper-cased MD5 of prepay id, nonce and timestamp, so the
		// WeChat SDK's own check would reject it.
		o.addProperty("sign", ApiServer.md5(prepay + nonce + ts).toUpperCase(Locale.US));
		return shareFields(o, d);
	}

	/** Course deals invite friends after paying. */
	private JsonObject shareFields(JsonObject o, JsonObject d) {
		boolean course = "2".equals(str(d, "deal_type"));
		o.addProperty("share_state", course ? 1 : 0);
		o.addProperty("share_info", course ? "邀请好友一起上课" : "");
		return o;
	}

	/** Alipay's async notify: out_trade_no is the deal, trade_status TRADE_SUCCESS pays it. No session. */
	private JsonElement alipayNotify(ApiServer.Req r) throws ApiServer.ApiError {
		// No sign parameter is read or checked here, whereas Alipay signs its async notifies. Any
		// request whose out_trade_no names an unpaid deal and whose trade_status is TRADE_SUCCESS
		// pays that deal, for any user and with no session.
		for (JsonObject d : s.deals) {
			if (str(d, "deal_id").equals(r.p("out_trade_no")) && "2".equals(str(d, "deal_state"))) {
				if ("TRADE_SUCCESS".equals(r.p("trade_status"))) {
					state(d, "3");
					paid(d);
				}
				return obj("result", "success");
			}
		}
		throw new ApiServer.ApiError(160002, "订单不存在");
	}

	/** The banner of this deal type (1 coach, 2 course) and city, or of any city; an empty body when none. */
	private JsonElement getPayPageBannerList(ApiServer.Req r) {
		JsonObject found = new JsonObject();
		if (s.seed.has("deal_pay_banners")) {
			for (JsonElement e : s.seed.getAsJsonArray("deal_pay_banners")) {
				JsonObject b = e.getAsJsonObject();
				if (str(b, "type").equals(r.p("type", "1")) && (str(b, "city_id").isEmpty() || str(b, "city_id").equals(r.p("city_id")))) {
					found = b.deepCopy();
				}
			}
		}
		return found;
	}

	/** train_id is the sub of the course deal; its group is the sub's group_id. */
	private JsonElement getGroupInfo(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject sub = r.p("train_id") == null ? null : s.sub(r.p("train_id"));
		if (sub == null || str(sub, "group_id").isEmpty()) {
			throw new ApiServer.ApiError(170001, "该课程没有群聊");
		}
		return obj("group_info", obj("group_id", str(sub, "group_id"), "group_name", str(sub, "sku_name")));
	}

	/** deal_gen_time is shown as it comes. */
	private static String genTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
