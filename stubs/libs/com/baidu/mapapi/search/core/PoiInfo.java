// Plain stand-in for Baidu search's PoiInfo: one found place (the stand-in search finds none).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public LatLng location;
}
