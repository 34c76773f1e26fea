// Stands in for xUtils' HttpUtils: HTTP requests on background threads with callbacks on the main thread, and one cookie store per instance.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.CookieStore;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	/**
	 * Connect and read timeouts are both fixed at 15 s here, and nothing changes them, unlike
	 * xUtils, whose configTimeout and configSoTimeout can.
	 */
	private static final int TIMEOUT = 15000;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private CookieStore cookieStore = new BasicCookieStore();
	private String userAgent;

	public HttpUtils() {
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	public HttpUtils configUserAgent(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		if (callBack != null) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				execute(method, url, params, callBack);
			}
		});
		// The returned handler holds nothing and cannot cancel the request, unlike xUtils, whose
		// HttpHandler can cancel it.
		return new HttpHandler<T>();
	}

	/** Stores the cookie in place of every stored cookie of the same name, whatever its domain. */
	protected void replaceCookie(Cookie cookie) {
		CookieStore store = cookieStore;
		if (store == null) return;
		synchronized (store) {
			List<Cookie> kept = new ArrayList<Cookie>();
			for (Cookie c : store.getCookies()) {
				if (!c.getName().equals(cookie.getName())) kept.add(c);
			}
			store.clear();
			for (Cookie c : kept) store.addCookie(c);
			if (!cookie.isExpired(new Date())) store.addCookie(cookie);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> void execute(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		try {
			List<Object[]> body = Collections.emptyList();
			if (params != null) {
				url = appendQuery(url, params.getQueryStringParams());
				body = params.getBodyParams();
			}
			URL target = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) target.openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setRequestMethod(method.name());
				if (userAgent != null) conn.setRequestProperty("User-Agent", userAgent);
				String cookies = cookieHeader();
				if (cookies.length() > 0) conn.setRequestProperty("Cookie", cookies);
				if (method == HttpRequest.HttpMethod.POST) writeBody(conn, body, callBack);

				final int code = conn.getResponseCode();
				for (int i = 0; conn.getHeaderField(i) != null; i++) {
					if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
						storeCookie(conn.getHeaderField(i), target.getHost());
					}
				}
				InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
				String text = in == null ? null : read(in, charset(conn.getContentType()));
				if (code >= 200 && code < 300) {
					final ResponseInfo<T> info = new ResponseInfo<T>(code, (T) text);
					if (callBack != null) {
						post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(info);
							}
						});
					}
				} else {
					String msg = conn.getResponseMessage();
					if (msg == null) msg = "HTTP " + code;
					fail(callBack, new HttpException(code, msg), msg);
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// A failed request, even one that timed out, is reported at once with code 0, since
			// this stub never retries, unlike xUtils, which retries some failed requests by
			// default.
			fail(callBack, new HttpException(e), e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

	private static String appendQuery(String url, List<String[]> query) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : query) {
			if (sb.length() > 0) sb.append('&');
			sb.append(encode(p[0])).append('=').append(encode(p[1]));
		}
		if (sb.length() == 0) return url;
		if (url.indexOf('?') < 0) return url + "?" + sb;
		if (url.endsWith("?") || url.endsWith("&")) return url + sb;
		return url + "&" + sb;
	}

	private static String encode(String s) throws IOException {
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}

	private <T> void writeBody(HttpURLConnection conn, List<Object[]> body, RequestCallBack<T> callBack)
			throws IOException {
		conn.setDoOutput(true);
		boolean multipart = false;
		for (Object[] p : body) {
			if (p[1] instanceof File) multipart = true;
		}
		if (!multipart) {
			StringBuilder sb = new StringBuilder();
			for (Object[] p : body) {
				if (sb.length() > 0) sb.append('&');
				sb.append(encode((String) p[0])).append('=').append(encode((String) p[1]));
			}
			byte[] bytes = sb.toString().getBytes("UTF-8");
			if (bytes.length > 0) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			return;
		}

		// Multipart: the parts are byte arrays (headers, text fields) and files, sent with a known length.
		String boundary = "----HttpUtilsBoundary" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		List<Object> parts = new ArrayList<Object>();
		for (Object[] p : body) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
			if (p[1] instanceof File) {
				File file = (File) p[1];
				String type = URLConnection.guessContentTypeFromName(file.getName());
				parts.add((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: "
						+ (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes("UTF-8"));
				parts.add(file);
				parts.add("\r\n".getBytes("UTF-8"));
			} else {
				parts.add((head + "\r\n\r\n" + (p[1] != null ? p[1] : "") + "\r\n").getBytes("UTF-8"));
			}
		}
		parts.add(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		long total = 0;
		for (Object part : parts) {
			total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
		}
		conn.setFixedLengthStreamingMode(total);
		OutputStream out = conn.getOutputStream();
		long current = 0;
		byte[] buf = new byte[8192];
		for (Object part : parts) {
			if (part instanceof File) {
				InputStream in = new FileInputStream((File) part);
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						current += n;
					}
				} finally {
					in.close();
				}
			} else {
				out.write((byte[]) part);
				current += ((byte[]) part).length;
			}
			// Progress is reported only for multipart uploads, once per part; form bodies and
			// response downloads report none, unlike xUtils, which also reports download progress.
			progress(callBack, total, current);
		}
		out.close();
	}

	private String cookieHeader() {
		StringBuilder sb = new StringBuilder();
		CookieStore store = cookieStore;
		if (store != null) {
			Date now = new Date();
			// Domains are not matched: the app talks to one service under several host names.
			// Read under the lock replaceCookie holds, so a cookie being replaced is never missing.
			synchronized (store) {
				for (Cookie c : store.getCookies()) {
					// Only expiry filters cookies here; path and the secure flag are not matched
					// either, unlike the HttpClient-based xUtils, which applies its cookie spec.
					if (c.isExpired(now)) continue;
					if (sb.length() > 0) sb.append("; ");
					sb.append(c.getName()).append('=').append(c.getValue() != null ? c.getValue() : "");
				}
			}
		}
		return sb.toString();
	}

	private void storeCookie(String header, String host) {
		String[] fields = header.split(";");
		int eq = fields[0].indexOf('=');
		if (eq <= 0) return;
		BasicClientCookie cookie = new BasicClientCookie(fields[0].substring(0, eq).trim(),
				fields[0].substring(eq + 1).trim());
		cookie.setDomain(host);
		cookie.setPath("/");
		Date expires = null;
		Long maxAge = null;
		for (int i = 1; i < fields.length; i++) {
			String field = fields[i].trim();
			int at = field.indexOf('=');
			String name = (at < 0 ? field : field.substring(0, at)).trim().toLowerCase(Locale.US);
			String value = at < 0 ? "" : field.substring(at + 1).trim();
			if (name.equals("path") && value.length() > 0) {
				cookie.setPath(value);
			} else if (name.equals("domain") && value.length() > 0) {
				cookie.setDomain(value);
			} else if (name.equals("secure")) {
				cookie.setSecure(true);
			} else if (name.equals("expires")) {
				expires = DateUtils.parseDate(value, new String[] { "EEE, dd MMM yyyy HH:mm:ss zzz",
						"EEE, dd-MMM-yyyy HH:mm:ss zzz", "EEE, dd-MMM-yy HH:mm:ss zzz" });
			} else if (name.equals("max-age")) {
				try {
					maxAge = Long.parseLong(value);
				} catch (NumberFormatException e) {
					// ignored, as an unknown attribute
				}
			}
		}
		if (maxAge != null) {
			expires = new Date(maxAge > 0 ? System.currentTimeMillis() + maxAge * 1000 : 0);
		}
		cookie.setExpiryDate(expires);
		replaceCookie(cookie);
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			int i = contentType.toLowerCase(Locale.US).indexOf("charset=");
			if (i >= 0) return contentType.substring(i + 8).split(";")[0].replace("\"", "").trim();
		}
		return "UTF-8";
	}

	private static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			return out.toString(charset);
		} finally {
			in.close();
		}
	}

	private static <T> void progress(final RequestCallBack<T> callBack, final long total, final long current) {
		if (callBack == null) return;
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, true);
			}
		});
	}

	private static <T> void fail(final RequestCallBack<T> callBack, final HttpException error, final String msg) {
		if (callBack == null) return;
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
