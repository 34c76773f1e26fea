// Plain stand-in for Baidu location's BDLocation: one reported position (no fix = 0,0, as the callers test).
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return 0f;
	}

	public String getCity() {
		return city;
	}

	/** No street address is known here; the city, if given, is the whole address. */
	public String getAddrStr() {
		return city;
	}
}
