// Plain stand-in for Baidu map's Marker: a point overlay with its icon and extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	final boolean draggable;
	private final Bundle extraInfo;

	Marker(LatLng position, BitmapDescriptor icon, boolean draggable, Bundle extraInfo) {
		this.position = position;
		this.icon = icon;
		this.draggable = draggable;
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
