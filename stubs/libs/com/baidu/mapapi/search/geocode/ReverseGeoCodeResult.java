// Plain stand-in for Baidu search's ReverseGeoCodeResult: the stand-in finds no address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public String getAddress() {
		return null;
	}
}
