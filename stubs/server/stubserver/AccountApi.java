// Part of the stand-in for the app's HTTP API server: account: registration, password reset, profile, binding and preferences.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

import static stubserver.ApiServer.obj;
import static stubserver.ApiServer.str;

class AccountApi {
	/** Uploaded pictures are stored under this path and served from it on the picture host. */
	static final String FILES = "/files/";
	private final ApiServer s;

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
