// Plain stand-in for Baidu map's Overlay: something added to the map (never drawn).
package com.baidu.mapapi.map;

public class Overlay {
	Overlay() {
	}
}
