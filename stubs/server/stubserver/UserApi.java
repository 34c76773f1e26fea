// Part of the stand-in for the app's HTTP API server: sign-in, SMS codes, user info, preference status and position.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.str;

class UserApi {
	private final ApiServer s;

	UserApi(ApiServer s) {
		this.s = s;
	}

	void register(Map<String, ApiServer.Handler> routes) {
		routes.put("/userinfo/GetUserinfo", this::getUserinfo);
		routes.put("/userinfo/sendRegSms", this::sendRegSms);
		routes.put("/userinfo/SmsLogin", this::smsLogin);
		routes.put("/userinfo/login", this::login);
		routes.put("/userinfo/adduser", this::addUser);
		routes.put("/userinfo/UpdateLocation", this::updateLocation);
		routes.put("/preference/userpreference/GetUserPrefStatus", this::getUserPrefStatus);
		routes.put("/position/getcitylist", this::getCityList);
		routes.put("/position/getposition", this::getPosition);
	}

	private JsonElement getUserinfo(ApiServer.Req r) throws ApiServer.ApiError {
		return s.userInfo(s.users.get(r.login()), r.sid);
	}

	private static String tel(ApiServer.Req r) throws ApiServer.ApiError {
		String tel = r.p("tel");
		if (tel == null || !tel.matches("1\\d{10}")) {
			throw new ApiServer.ApiError(100001, "请输入正确的手机号");
		}
		return tel;
	}

	/** from=default (login, bind phone, booking) may ask for any phone; the register flows (no from, or app_wx/app_qq) only for a new one. */
	private JsonElement sendRegSms(ApiServer.Req r) throws ApiServer.ApiError {
		String tel = tel(r);
		if (!"default".equals(r.p("from")) && s.usersByTel.containsKey(tel)) {
			throw new ApiServer.ApiError(130001, "该手机号已注册");
		}
		return obj("vssid", s.issueSms(tel).vssid, "tel", tel);
	}

	/** The login screen sends its one input field as vcode: an SMS code, or the password of an existing user. */
	private JsonElement smsLogin(ApiServer.Req r) throws ApiServer.ApiError {
		String tel = tel(r);
		String vcode = r.p("vcode");
		if (vcode == null) {
			throw new ApiServer.ApiError(100001, "请输入验证码");
		}
		JsonObject u = s.usersByTel.get(tel);
		if (!s.useSms(tel, vcode, r.p("vssid"))) {
			boolean byPassword = u != null && ApiServer.md5(vcode).equals(str(u, "passwd"));
			if (!byPassword) {
				throw u != null && r.p("vssid") == null ? new ApiServer.ApiError(130005, "密码错误")
						: new ApiServer.ApiError(130002, "验证码错误");
			}
		}
		if (u == null) {
			u = s.newUser(tel);
		}
		return s.login(r, u);
	}

	/** Password login: tel (or name) and passwd as md5 lower hex; answers the user info. */
	private JsonElement login(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject u = null;
		if (r.p("tel") != null) {
			u = s.usersByTel.get(r.p("tel"));
		} else if (r.p("name") != null) {
			for (JsonObject x : s.users.values()) {
				if (r.p("name").equals(str(x, "name"))) {
					u = x;
				}
			}
		}
		if (u == null) {
			throw new ApiServer.ApiError(130004, "该用户不存在");
		}
		if (r.p("passwd") == null || !r.p("passwd").equalsIgnoreCase(str(u, "passwd"))) {
			throw new ApiServer.ApiError(130005, "密码错误");
		}
		s.login(r, u);
		return s.userInfo(u, r.sid);
	}

	/** Register by phone (tel, vcode, vssid, passwd) or, with type=third, from a WeChat/QQ profile. */
	private JsonElement addUser(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject u;
		if ("third".equals(r.p("type"))) {
			u = s.newUser(null);
			for (String k : new String[] {"name", "gender", "head_pic_url", "birthday", "city_id", "height", "weight"}) {
				u.addProperty(k, r.p(k, str(u, k)));
			}
			u.addProperty("nick_name", str(u, "name"));
			AccountApi.age(u, str(u, "birthday"));
			u.addProperty("city_name", str(s.city(str(u, "city_id")), "city_name"));
			boolean wx = "app_wx".equals(r.p("from"));
			u.addProperty(wx ? "wx_access_token" : "access_token", r.p("access_token", ""));
			u.addProperty(wx ? "wx_openid" : "open_id", r.p("open_id", ""));
			u.addProperty("state", "1");
		} else {
			String tel = tel(r);
			if (s.usersByTel.containsKey(tel)) {
				throw new ApiServer.ApiError(130001, "该手机号已注册");
			}
			if (r.p("passwd") == null) {
				throw new ApiServer.ApiError(100001, "请输入密码");
			}
			if (!s.useSms(tel, r.p("vcode"), r.p("vssid"))) {
				throw new ApiServer.ApiError(130002, "验证码错误");
			}
			u = s.newUser(tel);
			u.addProperty("passwd", r.p("passwd").toLowerCase());
		}
		return s.login(r, u);
	}

	private JsonElement updateLocation(ApiServer.Req r) throws ApiServer.ApiError {
		JsonObject u = s.users.get(r.login());
		for (String k : new String[] {"lon", "lat"}) {
			if (r.p(k) != null) {
				u.addProperty(k, r.p(k));
			}
		}
		return new JsonObject();
	}

	private JsonElement getUserPrefStatus(ApiServer.Req r) throws ApiServer.ApiError {
		boolean set = s.prefs.containsKey(r.login());
		return obj("status", set ? 1 : 0, "msg", set ? "已设置运动喜好" : "未设置运动喜好");
	}

	private JsonElement getCityList(ApiServer.Req r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.seed.getAsJsonArray("cities")) {
			JsonObject c = e.getAsJsonObject();
			list.add(obj("city_id", c.get("city_id").getAsInt(), "city_name", str(c, "city_name")));
		}
		return obj("city_list", list);
	}

	/** repick_city is 1 unless city_id names a city the app serves. */
	private JsonElement getPosition(ApiServer.Req r) {
		JsonObject c = s.city(r.p("city_id", ""));
		return obj("province", str(c, "province"), "city", str(c, "city_name"), "lat", r.p("lat", ""),
				"lon", r.p("lon", ""), "repick_city", c == null ? 1 : 0);
	}
}
