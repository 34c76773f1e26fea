// Plain stand-in for Baidu location's LocationClient: a device reporting the position set in system property "vallavan.location".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports on the main looper, once on start and then every scan span until stopped, the position in the system
 * property "vallavan.location" ("lat,lon" or "lat,lon,城市名"). Without it (or if it does not parse) it reports
 * no fix: latitude and longitude 0, which is what the callers test for.
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private int scanSpan;
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readLocation();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && scanSpan > 0) {
				handler.postDelayed(this, scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		scanSpan = option == null ? 0 : option.scanSpan;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private static BDLocation readLocation() {
		String value = System.getProperty("vallavan.location");
		if (value != null) {
			String[] parts = value.split(",", 3);
			if (parts.length >= 2) {
				try {
					double lat = Double.parseDouble(parts[0].trim());
					double lon = Double.parseDouble(parts[1].trim());
					String city = parts.length > 2 ? parts[2].trim() : null;
					return new BDLocation(lat, lon, city);
				} catch (NumberFormatException e) {
				}
			}
		}
		return new BDLocation(0, 0, null);
	}
}
