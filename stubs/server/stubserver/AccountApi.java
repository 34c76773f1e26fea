// Part of the stand-in for the app's HTTP API server: account: registration, password reset, profile, binding and preferences.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.str;

class AccountApi {
	/** Uploaded pictures are stored under this path and served from it on the picture host. */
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
		routes.put("/userinfo/ResetPasswd", this::resetPasswd);
	}

	private static String tel(ApiServer.Req r) throws ApiServer.ApiError {
		String tel = r.p("tel");
		if (tel == null || !tel.matches("1\\d{10}")) {
			throw new ApiServer.ApiError(100001, "请输入正确的手机号");
		}
		return tel;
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
		String birthday = r.p("birthday");
		if (birthday != null && birthday.matches("\\d{4}-.*")) {
			String year = birthday.substring(0, 4);
			u.addProperty("year", year);
			u.addProperty("age", String.valueOf(java.time.Year.now().getValue() - Integer.parseInt(year)));
		}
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
