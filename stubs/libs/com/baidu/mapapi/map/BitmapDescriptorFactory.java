// Plain stand-in for Baidu map's BitmapDescriptorFactory (needs no Context, so it works in static initialisers).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
