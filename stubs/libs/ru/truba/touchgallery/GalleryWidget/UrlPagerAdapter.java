// Stands in for TouchGallery's UrlPagerAdapter: one page per picture URL, each an ImageView filled from the network.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class UrlPagerAdapter extends PagerAdapter {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "gallery-loader");
			t.setDaemon(true);
			return t;
		}
	});

	private final Context context;
	private final List<String> urls;

	public UrlPagerAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page here is a plain ImageView: black until its picture arrives, with no zoom and
		// nothing shown while loading. TouchGallery's pages are UrlTouchImageViews that show a
		// progress bar during the download.
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setBackgroundColor(Color.BLACK);
		container.addView(view);
		load(view, urls.get(position));
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (container instanceof GalleryViewPager) {
			((GalleryViewPager) container).currentView = (View) object;
		}
	}

	private static void load(final ImageView view, final String url) {
		view.setTag(url);
		if (url == null) {
			return;
		}
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(redirect(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** As the app's HTTP client does: with vallavan.api set, the service's .example hosts are reached there. */
	private static String redirect(String url) throws MalformedURLException {
		String base = System.getProperty("vallavan.api");
		URL u = new URL(url);
		if (base == null || base.isEmpty() || !u.getHost().endsWith(".example")) {
			return url;
		}
		return base.replaceAll("/+$", "") + u.getFile();
	}
}
