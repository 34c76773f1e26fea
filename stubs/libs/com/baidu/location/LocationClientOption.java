// Plain stand-in for Baidu location's LocationClientOption: holds the settings; only the scan span is used.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean openGps;
	String coorType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
