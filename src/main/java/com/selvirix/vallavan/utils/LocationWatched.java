package com.selvirix.vallavan.utils;

import com.baidu.location.BDLocation;

import java.util.Observable;

/**
 * 定位结果的被观察者: AppContext 收到定位后通知各观察者, data 为 BDLocation
 */
public class LocationWatched extends Observable {

	public void notifyLocation(BDLocation location) {
		setChanged();
		notifyObservers(location);
	}
}
