// Stands in for xUtils' BitmapUtils: loads images (http/https, file path, file://, assets://) off the main thread and shows them in views.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

	private static final String TAG = "BitmapUtils";
	private static final int TIMEOUT = 15000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Bitmaps are kept only in this memory cache, and all instances share it, while xUtils'
	 * BitmapUtils also keeps a disk cache.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32 << 20)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	// The uri last asked for each view: a recycled view shows only its newest image.
	private static final Map<View, String> REQUESTS = Collections.synchronizedMap(new WeakHashMap<View, String>());

	private final Context context;
	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig;

	public BitmapUtils(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, BitmapLoadCallBack<T> callBack) {
		if (container == null) return;
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
		final BitmapDisplayConfig config = new BitmapDisplayConfig();
		REQUESTS.put(container, uri);
		if (TextUtils.isEmpty(uri)) {
			cb.onLoadFailed(container, uri, drawable(loadFailedImage));
			return;
		}
		Bitmap cached = CACHE.get(uri);
		if (cached != null) {
			cb.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		Drawable loading = drawable(loadingImage);
		if (loading != null) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageDrawable(loading);
			} else {
				container.setBackground(loading);
			}
		}
		final Bitmap.Config decodeConfig = bitmapConfig;
		final int failedImage = loadFailedImage;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = load(uri, decodeConfig);
				} catch (Exception e) {
					Log.w(TAG, "load failed: " + uri + " " + e);
				}
				if (bitmap != null) CACHE.put(uri, bitmap);
				final Bitmap result = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(REQUESTS.get(container))) return;
						if (result != null) {
							cb.onLoadCompleted(container, uri, result, config, BitmapLoadFrom.URI);
						} else {
							cb.onLoadFailed(container, uri, drawable(failedImage));
						}
					}
				});
			}
		});
	}

	private Drawable drawable(int resId) {
		return resId == 0 ? null : context.getDrawable(resId);
	}

	/** As the app's HTTP client does: with vallavan.api set, the service's .example hosts are reached there. */
	private static String redirect(String url) throws IOException {
		String base = System.getProperty("vallavan.api");
		URL u = new URL(url);
		if (TextUtils.isEmpty(base) || !u.getHost().endsWith(".example")) return url;
		return base.replaceAll("/+$", "") + u.getFile();
	}

	/**
	 * Images are decoded at full size here, while the library scales them down to the maximum size
	 * in its display config.
	 */
	private Bitmap load(String uri, Bitmap.Config config) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (config != null) options.inPreferredConfig = config;
		String lower = uri.toLowerCase(Locale.US);
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(redirect(uri)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			try {
				byte[] bytes = readAll(conn.getInputStream());
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			} finally {
				conn.disconnect();
			}
		}
		if (lower.startsWith("assets://")) {
			InputStream in = context.getAssets().open(uri.substring("assets://".length()));
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		}
		String path = lower.startsWith("file://") ? uri.substring("file://".length()) : uri;
		if (!new File(path).isFile()) return null;
		return BitmapFactory.decodeFile(path, options);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
