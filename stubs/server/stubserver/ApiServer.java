// Stands in for the app's HTTP API server: users, sessions, SMS codes and content kept in memory, seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class ApiServer {
	static final Gson GSON = new Gson();
	static final int NOT_LOGIN = 110000;

	/** The seed file as read; config and content lists are answered from it. */
	public final JsonObject seed;
	/** Users by uid and by tel. Each holds the fields GetUserinfo returns plus passwd (md5, lower hex), lon, lat. */
	public final Map<String, JsonObject> users = new ConcurrentHashMap<String, JsonObject>();
	public final Map<String, JsonObject> usersByTel = new ConcurrentHashMap<String, JsonObject>();
	/** sid -> uid */
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** tel -> the last SMS code issued */
	public final Map<String, Sms> sms = new ConcurrentHashMap<String, Sms>();
	/** uid -> stored sport preference */
	public final Map<String, JsonObject> prefs = new ConcurrentHashMap<String, JsonObject>();
	/** uid -> number of comments on the user's own posts the user has seen */
	public final Map<String, Integer> trendSeen = new ConcurrentHashMap<String, Integer>();
	/** Square posts, newest first. */
	public final List<JsonObject> topics = new CopyOnWriteArrayList<JsonObject>();
	/** Messages to users: the fields of a message list item plus uid and delivered. */
	public final List<JsonObject> messages = new CopyOnWriteArrayList<JsonObject>();
	/** Stored files by request path (/files/... from uploads, any path PUT to): GET on that path answers the bytes. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** Orders of every kind: the fields GetDealInfo and GetDealList answer, plus uid. */
	public final List<JsonObject> deals = new CopyOnWriteArrayList<JsonObject>();
	/** uid -> account balance in cents */
	public final Map<String, Integer> balances = new ConcurrentHashMap<String, Integer>();
	/** Coupons held by users: the fields of get_coupon_list items plus uid. */
	public final List<JsonObject> coupons = new CopyOnWriteArrayList<JsonObject>();
	/** Look-ups of a bookable sub (course slot, class card, experience card) by sub_id; each part adds its own. */
	public final List<Function<String, JsonObject>> subFinders = new CopyOnWriteArrayList<Function<String, JsonObject>>();

	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Random random = new SecureRandom();
	private int nextUid = 10001;
	private HttpServer server;
	private ExecutorService pool;

	public static class Sms {
		public final String code;
		public final int vssid;
		public boolean used;

		Sms(String code, int vssid) {
			this.code = code;
			this.vssid = vssid;
		}
	}

	interface Handler {
		JsonElement handle(Req r) throws ApiError;
	}

	static class ApiError extends Exception {
		final int code;

		ApiError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One request: its params (query, then form body), its session and the cookies to set. */
	static class Req {
		final Map<String, String> params;
		String uid, sid;
		final List<String> setCookies = new ArrayList<String>();

		Req(Map<String, String> params) {
			this.params = params;
		}

		/** Multipart file fields: name -> bytes. */
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		/** Empty, absent and "null" all read as null. */
		String p(String key) {
			String v = params.get(key);
			return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
		}

		String p(String key, String def) {
			String v = p(key);
			return v == null ? def : v;
		}

		int i(String key, int def) {
			try {
				return Integer.parseInt(p(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		String login() throws ApiError {
			if (uid == null) {
				throw new ApiError(NOT_LOGIN, "用户未登录");
			}
			return uid;
		}
	}

	ApiServer(JsonObject seed) {
		this.seed = seed;
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = withDefaults(e.getAsJsonObject());
			JsonElement pref = u.remove("preference");
			addUser(u);
			if (pref != null) {
				prefs.put(str(u, "uid"), pref.getAsJsonObject());
			}
			nextUid = Math.max(nextUid, Integer.parseInt(str(u, "uid")) + 1);
		}
		for (JsonElement e : seed.getAsJsonArray("topics")) {
			topics.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : seed.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			JsonObject u = usersByTel.get(str(m.remove("tel")));
			m.addProperty("uid", u == null ? "" : str(u, "uid"));
			m.addProperty("delivered", false);
			messages.add(m);
		}
		new UserApi(this).register(routes);
		new ContentApi(this).register(routes);
		new AccountApi(this).register(routes);
		new PunchApi(this).register(routes);
		new SquareApi(this).register(routes);
		new DealApi(this).register(routes);
		new CoachApi(this).register(routes);
		new CourseApi(this).register(routes);
	}

	public static ApiServer start() throws IOException {
		ApiServer s = new ApiServer(readSeed());
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		s.pool = Executors.newFixedThreadPool(4);
		s.server.setExecutor(s.pool);
		s.server.createContext("/", s::serve);
		s.server.start();
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code issued for this phone, or null. */
	public String smsCode(String tel) {
		Sms c = sms.get(tel);
		return c == null ? null : c.code;
	}

	public JsonObject userByTel(String tel) {
		return usersByTel.get(tel);
	}

	public JsonObject user(String uid) {
		return users.get(uid);
	}

	/** seed.json, with the top-level keys of each seed-*.json beside it added. */
	private static JsonObject readSeed() throws IOException {
		for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/server/seed.json");
			if (f.isFile()) {
				JsonObject seed = readJson(f);
				File[] parts = f.getParentFile().listFiles((dir, name) -> name.startsWith("seed-") && name.endsWith(".json"));
				java.util.Arrays.sort(parts);
				for (File part : parts) {
					for (Map.Entry<String, JsonElement> e : readJson(part).entrySet()) {
						seed.add(e.getKey(), e.getValue());
					}
				}
				return seed;
			}
		}
		throw new IOException("stubs/server/seed.json not found from " + System.getProperty("user.dir"));
	}

	private static JsonObject readJson(File f) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if ("PUT".equals(ex.getRequestMethod())) {
				files.put(path, readAll(ex.getRequestBody()));
				send(ex, 200, "{}");
				return;
			}
			byte[] file = files.get(path);
			if (file != null) {
				ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(200, file.length);
				ex.getResponseBody().write(file);
				ex.getResponseBody().close();
				return;
			}
			Handler h = routes.get(path);
			if (h == null) {
				send(ex, 404, "{}");
				return;
			}
			Req r = new Req(new HashMap<String, String>());
			params(ex, r);
			session(ex, r);
			JsonObject head = new JsonObject();
			JsonElement body;
			try {
				synchronized (this) {
					body = h.handle(r);
				}
				head.addProperty("retCode", 0);
				head.addProperty("retMsg", "");
			} catch (ApiError e) {
				head.addProperty("retCode", e.code);
				head.addProperty("retMsg", e.getMessage());
				body = new JsonObject();
			}
			JsonObject out = new JsonObject();
			out.add("head", head);
			out.add("body", body == null ? new JsonObject() : body);
			if (r.p("request_timestamp") != null) {
				out.addProperty("request_timestamp", r.p("request_timestamp"));
			}
			for (String c : r.setCookies) {
				ex.getResponseHeaders().add("Set-Cookie", c);
			}
			send(ex, 200, GSON.toJson(out));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "{}");
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	private static void params(HttpExchange ex, Req r) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.contains("x-www-form-urlencoded")) {
			parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), r.params);
		} else if (type != null && type.contains("multipart/form-data; boundary=")) {
			multipart(readAll(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), r);
		}
		// the query wins over the form body
		parse(ex.getRequestURI().getRawQuery(), r.params);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	/** Each part: text fields go to params, parts with a filename to files. */
	private static void multipart(byte[] body, String boundary, Req r) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		for (int at = text.indexOf(delim); at >= 0; ) {
			int start = at + delim.length();
			int next = text.indexOf(delim, start);
			if (next < 0 || text.startsWith("--", start)) {
				break;
			}
			int headEnd = text.indexOf("\r\n\r\n", start);
			String head = text.substring(start, headEnd);
			int name = head.indexOf("name=\"") + 6;
			String key = head.substring(name, head.indexOf('"', name));
			byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			if (head.contains("filename=")) {
				r.files.put(key, value);
			} else {
				r.params.put(key, new String(value, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static void parse(String s, Map<String, String> m) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** The session is the uid and sid cookies; it counts only when the server issued that sid to that uid. */
	private void session(HttpExchange ex, Req r) {
		String uid = null, sid = null;
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String h : headers) {
				for (String c : h.split(";")) {
					int eq = c.indexOf('=');
					if (eq < 0) {
						continue;
					}
					String k = c.substring(0, eq).trim(), v = c.substring(eq + 1).trim();
					if ("uid".equals(k)) {
						uid = v;
					} else if ("sid".equals(k)) {
						sid = v;
					}
				}
			}
		}
		if (uid != null && sid != null && uid.equals(sessions.get(sid)) && users.containsKey(uid)) {
			r.uid = uid;
			r.sid = sid;
		}
	}

	// ---- state helpers used by the handlers ----

	JsonObject withDefaults(JsonObject u) {
		JsonObject out = seed.getAsJsonObject("user_defaults").deepCopy();
		for (Map.Entry<String, JsonElement> e : u.entrySet()) {
			out.add(e.getKey(), e.getValue().deepCopy());
		}
		return out;
	}

	void addUser(JsonObject u) {
		users.put(str(u, "uid"), u);
		if (!str(u, "tel").isEmpty()) {
			usersByTel.put(str(u, "tel"), u);
		}
	}

	/** A new user whose basic info is not set yet (state "0"). */
	public JsonObject newUser(String tel) {
		JsonObject u = withDefaults(new JsonObject());
		u.addProperty("uid", String.valueOf(nextUid++));
		u.addProperty("tel", tel == null ? "" : tel);
		u.addProperty("name", tel == null ? "新用户" : "用户" + tel.substring(tel.length() - 4));
		u.addProperty("state", "0");
		addUser(u);
		return u;
	}

	/** Opens a session for the user: Set-Cookie uid and sid, and the body login answers carry. */
	JsonObject login(Req r, JsonObject u) {
		String sid = hex(16);
		String uid = str(u, "uid");
		sessions.put(sid, uid);
		r.uid = uid;
		r.sid = sid;
		r.setCookies.add("uid=" + uid + "; Path=/");
		r.setCookies.add("sid=" + sid + "; Path=/");
		return obj("tel", str(u, "tel"), "uid", uid, "sid", sid);
	}

	/** The user as GetUserinfo answers it. */
	JsonObject userInfo(JsonObject u, String sid) {
		JsonObject out = u.deepCopy();
		out.remove("passwd");
		out.remove("lon");
		out.remove("lat");
		out.addProperty("sid", sid);
		out.addProperty("login", "1");
		String pic = str(u, "head_pic_url");
		out.addProperty("head_pic_url_full_path", pic.isEmpty() || pic.startsWith("http") ? pic
				: str(seed, "pic_base") + pic);
		return out;
	}

	Sms issueSms(String tel) {
		Sms c = new Sms(String.format("%06d", random.nextInt(1000000)), 100000 + random.nextInt(900000));
		sms.put(tel, c);
		return c;
	}

	/** True (and the code is spent) when vcode is the unused code last sent to tel, and vssid, if given, is its vssid. */
	boolean useSms(String tel, String vcode, String vssid) {
		Sms c = tel == null ? null : sms.get(tel);
		if (c == null || c.used || !c.code.equals(vcode) || vssid != null && !vssid.equals(String.valueOf(c.vssid))) {
			return false;
		}
		c.used = true;
		return true;
	}

	/** The bookable sub with this id, from whichever part holds it, or null. */
	public JsonObject sub(String subId) {
		for (Function<String, JsonObject> f : subFinders) {
			JsonObject o = f.apply(subId);
			if (o != null) {
				return o;
			}
		}
		return null;
	}

	JsonObject city(String cityId) {
		for (JsonElement e : seed.getAsJsonArray("cities")) {
			if (str(e.getAsJsonObject(), "city_id").equals(cityId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		return sb.toString();
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String str(JsonObject o, String key) {
		return o == null ? "" : str(o.get(key));
	}

	static String str(JsonElement e) {
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A JsonObject from key, value pairs. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}
}
