// Part of the stand-in for the app's HTTP API server: account: registration, password reset, profile, binding and preferences.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.str;

class AccountApi {
	/** Uploaded pictures are stored under this path; seed.json's pic_base is the picture host's URL of it. */
	static final String FILES = "/files/";
	private final ApiServer s;
	/** vssid answered by CheckVerifyCode -> "tel;vcode" it stands for */
	private final Map<String, String> verified = new ConcurrentHashMap<String, String>();

	AccountApi(ApiServer s) {
		this.s = s;
	}

	void register(Map<String, ApiServer.Handler> routes) {
		routes.put("/fileinfo/uploadpic", r -> {
			r.login();
			return storePic(r);
		});
		routes.put("/fileinfo/UploadPicNotLogin", this::storePic);
		routes.put("/userinfo/UpdateUserinfo", this::updateUserinfo);
		routes.put("/userinfo/SendPasswdSms", r -> obj("vssid", s.issueSms(tel(r)).vssid));
		routes.put("/comm/CheckVerifyCode", this::checkVerifyCode);
		routes.put("/userinfo/Login", this::thirdLogin);
		routes.put("/userinfo/ModifyPasswd", this::modifyPasswd);
		routes.put("/userinfo/BindUser", this::bindUser);
		routes.put("/preference/userpreference/GetPrefenenceTrainConfig", this::trainConfig);
		routes.put("/preference/userpreference/GetUserPreference", this::getPreference);
		routes.put("/preference/userpreference/UpdateUserPreference", this::updatePreference);
		routes.put("/position/getarealist", this::areaList);
		routes.put("/userinfo/ResetPasswd", this::resetPasswd);
	}

	private static String tel(ApiServer.Req r) throws ApiServer.ApiError {
		String tel = r.p("tel");
		if (tel == null || !tel.matches("1\\d{10}")) {
			throw new ApiServer.ApiError(100001, "请输入正确的手机号");
		}
		return tel;
	}

	/**
	 * WeChat (from=app_wx, code) or QQ (from=app_qq, access_token, open_id) sign-in. A linked account logs in
	 * (login "1"); otherwise the answer is the third-party profile that adduser type=third then links.
	 * No WeChat service stands behind this server, so the code stands for the WeChat account.
	 */
	private JsonElement thirdLogin(ApiServer.Req r) throws ApiServer.ApiError {
		boolean wx = "app_wx".equals(r.p("from"));
		String openId = wx ? (r.p("code") == null ? null : "wx" + ApiServer.md5(r.p("code")).substring(0, 16)) : r.p("open_id");
		if (openId == null || !wx && (!"app_qq".equals(r.p("from")) || r.p("access_token") == null)) {
			throw new ApiServer.ApiError(100001, "授权失败，请重试");
		}
		for (JsonObject u : s.users.values()) {
			if (openId.equals(str(u, wx ? "wx_openid" : "open_id"))) {
				s.login(r, u);
				return s.userInfo(u, r.sid);
			}
		}
		String token = wx ? "wxat" + ApiServer.md5(openId).substring(0, 16) : r.p("access_token");
		String tail = openId.substring(openId.length() - 4);
		return obj("login", "0", "nick_name", (wx ? "微信用户" : "QQ用户") + tail, "head_pic_url", "", "gender", "1",
				wx ? "wx_access_token" : "access_token", token, wx ? "wx_openid" : "open_id", openId);
	}

	/** Spends the SMS code and answers a new vssid standing for "tel proved it holds vcode", which ResetPasswd takes. */
	private JsonElement checkVerifyCode(ApiServer.Req r) throws ApiServer.ApiError {
		String tel = tel(r);
		if (!s.useSms(tel, r.p("vcode"), r.p("vssid"))) {
			throw new ApiServer.ApiError(130003, "验证码错误");
		}
		int vssid = s.issueSms(tel).vssid;
		verified.put(String.valueOf(vssid), tel + ";" + r.p("vcode"));
		return obj("vssid", vssid);
	}

	/** The sports a preference can name: the seeded sport types. */
	private JsonElement trainConfig(ApiServer.Req r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.seed.getAsJsonArray("sport_types")) {
			JsonObject t = e.getAsJsonObject();
			list.add(obj("type_id", str(t, "id"), "sub_type_id", "", "name", str(t, "type"), "icon", str(t, "icon")));
		}
		return obj("train_list", list);
	}

	/**
	 * Each area of a city in the global config's zone_list: {"area name": [zones]}, identified, as the app
	 * identifies it, by its first zone's id.
	 */
	private JsonObject areasOf(String cityId) {
		JsonObject city = s.seed.getAsJsonObject("global_conf").getAsJsonObject("zone_list").getAsJsonObject(cityId);
		JsonObject areas = new JsonObject();
		if (city != null) {
			for (JsonElement e : city.getAsJsonArray("zone")) {
				for (Map.Entry<String, JsonElement> a : e.getAsJsonObject().entrySet()) {
					areas.add(a.getKey(), a.getValue());
				}
			}
		}
		return areas;
	}

	private JsonElement areaList(ApiServer.Req r) {
		JsonArray list = new JsonArray();
		for (Map.Entry<String, JsonElement> a : areasOf(r.p("city_id", "")).entrySet()) {
			list.add(obj("area_id", a.getValue().getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt(), "area_name", a.getKey()));
		}
		return obj("area_list", list);
	}

	/** The stored preference (train_type "id;level;sub||...", area_type and zone_type "id;...", stadium_list "name;lat;lon;address||...") as the app reads it. */
	private JsonElement getPreference(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject pref = s.prefs.get(r.login());
		JsonArray trains = new JsonArray(), areaTypes = new JsonArray(), stadiums = new JsonArray();
		for (String t : split(pref, "train_type", "\\|\\|")) {
			String[] f = (t + ";;").split(";", -1);
			trains.add(obj("id", f[0], "level", f[1], "sub_id", f[2]));
		}
		List<String> areaIds = split(pref, "area_type", ";"), zoneIds = split(pref, "zone_type", ";");
		for (Map.Entry<String, JsonElement> c : s.seed.getAsJsonObject("global_conf").getAsJsonObject("zone_list").entrySet()) {
			JsonArray areas = new JsonArray();
			for (Map.Entry<String, JsonElement> a : areasOf(c.getKey()).entrySet()) {
				JsonArray zones = a.getValue().getAsJsonArray();
				String areaId = str(zones.get(0).getAsJsonObject(), "id");
				if (areaIds.contains(areaId)) {
					JsonArray chosen = new JsonArray();
					for (JsonElement z : zones) {
						if (zoneIds.contains(str(z.getAsJsonObject(), "id"))) {
							chosen.add(z);
						}
					}
					areas.add(obj("area_id", areaId, "area_name", a.getKey(), "zone_list", chosen));
				}
			}
			if (areas.size() > 0) {
				areaTypes.add(obj("city_name", str(c.getValue().getAsJsonObject(), "name"), "area_list", areas));
			}
		}
		for (String st : split(pref, "stadium_list", "\\|\\|")) {
			String[] f = (st + ";;;").split(";", -1);
			stadiums.add(obj("stadium_id", "", "stadium_name", f[0], "lat", f[1], "lon", f[2], "address", f[3]));
		}
		return obj("train_type", trains, "area_type", areaTypes, "stadium_list", stadiums);
	}

	private static List<String> split(JsonObject pref, String key, String sep) {
		String v = str(pref, key);
		return v.isEmpty() ? new ArrayList<String>() : Arrays.asList(v.split(sep));
	}

	/** Keeps each field sent (an empty one clears it); the sports step sends train_type alone. */
	private JsonElement updatePreference(ApiServer.Req r) throws ApiServer.ApiError {
		String uid = r.login();
		if (r.p("train_type") == null) {
			throw new ApiServer.ApiError(100001, "请至少选择一项运动");
		}
		JsonObject pref = s.prefs.containsKey(uid) ? s.prefs.get(uid) : new JsonObject();
		for (String k : new String[] {"train_type", "area_type", "zone_type", "stadium_id", "stadium_list"}) {
			if (r.params.containsKey(k)) {
				pref.addProperty(k, r.p(k, ""));
			}
		}
		s.prefs.put(uid, pref);
		return getPreference(r);
	}

	/** Binds tel, proved by the SMS code sent to it, to the signed-in user. */
	private JsonElement bindUser(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject u = s.users.get(r.login());
		String tel = tel(r);
		JsonObject holder = s.usersByTel.get(tel);
		if (holder != null && holder != u) {
			throw new ApiServer.ApiError(130001, "该手机号已注册");
		}
		if (!s.useSms(tel, r.p("vcode"), r.p("vssid"))) {
			throw new ApiServer.ApiError(130002, "验证码错误");
		}
		s.usersByTel.remove(str(u, "tel"));
		u.addProperty("tel", tel);
		s.usersByTel.put(tel, u);
		return new JsonObject();
	}

	private JsonElement modifyPasswd(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject u = s.users.get(r.login());
		if (r.p("oldpasswd") == null || !r.p("oldpasswd").equalsIgnoreCase(str(u, "passwd"))) {
			throw new ApiServer.ApiError(130003, "当前密码输入错误");
		}
		if (r.p("newpasswd") == null) {
			throw new ApiServer.ApiError(100001, "请输入新密码");
		}
		u.addProperty("passwd", r.p("newpasswd").toLowerCase());
		return new JsonObject();
	}

	private JsonElement resetPasswd(ApiServer.Req r) throws ApiServer.ApiError {
		String tel = tel(r);
		if (!(tel + ";" + r.p("vcode")).equals(verified.get(r.p("vssid", "")))) {
			throw new ApiServer.ApiError(130003, "验证码错误");
		}
		JsonObject u = s.usersByTel.get(tel);
		if (u == null) {
			throw new ApiServer.ApiError(130004, "用户不存在");
		}
		if (r.p("passwd") == null) {
			throw new ApiServer.ApiError(100001, "请输入新密码");
		}
		verified.remove(r.p("vssid"));
		u.addProperty("passwd", r.p("passwd").toLowerCase());
		return new JsonObject();
	}

	/** Stores the multipart file field (userfile, or qqfile before registering) and answers its name and URL. */
	private JsonElement storePic(ApiServer.Req r) throws ApiServer.ApiError {
		if (r.files.isEmpty()) {
			throw new ApiServer.ApiError(100001, "请选择图片");
		}
		String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
		s.files.put(FILES + name, r.files.values().iterator().next());
		return obj("pic_name", name, "pic_name_full_path", str(s.seed, "pic_base") + name, "pic_fix", "");
	}

	/** A "yyyy-..." birthday sets the user's year and age. */
	static void age(JsonObject u, String birthday) {
		if (birthday != null && birthday.matches("\\d{4}-.*")) {
			String year = birthday.substring(0, 4);
			u.addProperty("year", year);
			u.addProperty("age", String.valueOf(java.time.Year.now().getValue() - Integer.parseInt(year)));
		}
	}

	/** Sets the fields sent (absent or empty ones stay); answers the whole user info. */
	private JsonElement updateUserinfo(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject u = s.users.get(r.login());
		for (String k : new String[] {"head_pic_url", "name", "age", "gender", "city_id", "city_name", "email", "birthday",
				"height", "weight"}) {
			if (r.p(k) != null) {
				u.addProperty(k, r.p(k));
			}
		}
		if (r.p("city_id") != null && r.p("city_name") == null) {
			u.addProperty("city_name", str(s.city(r.p("city_id")), "city_name"));
		}
		age(u, r.p("birthday"));
		if (str(u, "nick_name").isEmpty()) {
			u.addProperty("nick_name", str(u, "name"));
		}
		u.addProperty("state", "1");
		if (!str(u, "height").isEmpty() && !str(u, "weight").isEmpty()) {
			u.addProperty("body_state", 1);
		}
		return s.userInfo(u, r.sid);
	}
}
