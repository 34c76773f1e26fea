// Plain stand-in for Baidu map's Projection: scale only, one pixel per metre at zoom 18, halving per level below.
package com.baidu.mapapi.map;

public class Projection {
	private final float zoom;

	Projection(float zoom) {
		this.zoom = zoom;
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters * Math.pow(2, zoom - 18));
	}
}
