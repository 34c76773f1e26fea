// Plain stand-in for Baidu map's BaiduMap: keeps overlays, camera state and listeners; draws nothing.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera change is reported once, on the main looper, with the status the camera ends on; a move to the
 * current status reports nothing. Marker clicks never happen, since nothing is drawn.
 */
public class BaiduMap {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerClickListener;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private boolean changePending;
	private boolean destroyed;

	private final Runnable reportStatus = new Runnable() {
		@Override
		public void run() {
			changePending = false;
			OnMapStatusChangeListener l = statusListener;
			if (destroyed || l == null) {
				return;
			}
			MapStatus s = status;
			l.onMapStatusChangeStart(s);
			l.onMapStatusChange(s);
			l.onMapStatusChangeFinish(s);
		}
	};

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
		LatLng target = update.target != null ? update.target : status.target;
		float zoom = update.zoom != null ? update.zoom : status.zoom;
		if (zoom == status.zoom && target.latitude == status.target.latitude
				&& target.longitude == status.target.longitude) {
			return;
		}
		status = new MapStatus(target, zoom);
		if (!changePending && !destroyed) {
			changePending = true;
			handler.post(reportStatus);
		}
	}

	public Projection getProjection() {
		return new Projection(status.zoom);
	}

	/**
	 * Stored only; unlike Baidu's map, which draws the my-location layer once it is enabled and
	 * given data, nothing is ever shown here.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void removeMarkerClickListener(OnMarkerClickListener listener) {
		if (markerClickListener == listener) {
			markerClickListener = null;
		}
	}

	void destroy() {
		destroyed = true;
		handler.removeCallbacks(reportStatus);
		overlays.clear();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
