/*
 * Shadows WebView for tests. loadUrl fetches the page on a new thread and then posts to the main
 * looper, where the current WebViewClient gets onPageStarted followed by either onPageFinished or
 * onReceivedError. getTitle returns the title taken from the page that finished most recently.
 * read chooses the source: app assets for asset URLs, the vallavan.api base for hosts ending in
 * ".example", and the URL itself for anything else. A test has to run the main looper before any
 * of these callbacks arrive.
 */
package com.selvirix.vallavan;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The WebView renderer for tests (a plain stand-in, no script or layout): a loaded http(s) page is fetched, .example
 * hosts through vallavan.api, and app pages from the assets; the WebViewClient is told as a WebView tells it
 * (started, then finished or an error) and the title is the page's own. Use with @Config(shadows = ServedWebView.class).
 */
@Implements(WebView.class)
public class ServedWebView extends ShadowWebView {

	/**
	 * The reluctant group stops at the first closing tag, and DOTALL lets a title run across line
	 * breaks.
	 */
	private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);

	@RealObject
	private WebView real;
	private String title;

	@Implementation
	@Override
	protected void loadUrl(final String url, Map<String, String> headers) {
		// The superclass call keeps the URL bookkeeping that ShadowWebView already does.
		super.loadUrl(url, headers);
		// javascript: URLs are only recorded; they cause no fetch and no client callbacks.
		if (url.startsWith("javascript:")) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			String page;
			try {
				page = read(url);
			} catch (IOException e) {
				// Any IOException, including a status other than 200, leaves page null, and that
				// turns into the error callback below.
				page = null;
			}
			final String html = page;
			main.post(() -> {
				WebViewClient client = getWebViewClient();
				// The client is read when the post runs, not when loadUrl was called; with no
				// client at that point the result is dropped.
				if (client == null) {
					return;
				}
				client.onPageStarted(real, url, null);
				if (html == null) {
					client.onReceivedError(real, WebViewClient.ERROR_HOST_LOOKUP, "not found", url);
					return;
				}
				Matcher m = TITLE.matcher(html);
				// A page with no title tag gets the URL as its title.
				title = m.find() ? m.group(1).trim() : url;
				client.onPageFinished(real, url);
			});
		}).start();
	}

	@Implementation
	@Override
	protected String getTitle() {
		return title;
	}

	private String read(String url) throws IOException {
		if (url.startsWith("file:///android_asset/")) {
			return text(real.getContext().getAssets().open(url.substring("file:///android_asset/".length())));
		}
		Uri uri = Uri.parse(url);
		String base = System.getProperty("vallavan.api");
		if (base != null && uri.getHost() != null && uri.getHost().endsWith(".example")) {
			url = base + uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Only 200 counts as success, so redirects and other statuses fail as well.
		if (c.getResponseCode() != 200) {
			throw new IOException(url + ": " + c.getResponseCode());
		}
		return text(c.getInputStream());
	}

	private static String text(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// The loop ends when read returns -1 at end of stream, or 0.
		for (int n; (n = in.read(b)) > 0; ) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
