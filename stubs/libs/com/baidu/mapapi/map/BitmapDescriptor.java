// Plain stand-in for Baidu map's BitmapDescriptor: names a drawable resource; nothing is loaded.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public void recycle() {
	}
}
