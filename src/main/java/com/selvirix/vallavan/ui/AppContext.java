/*
 * Application object holding app-wide state: the logged-in user, flags the screens set, and the
 * last location. One Baidu location client copies each fix into the static Latitude and Longitude
 * and passes it on to observers added with addLocationObserver. startLocation creates the client
 * once and then starts it. stopLocation only stops it, while release also unregisters the listener
 * and drops the client, so the next startLocation builds a new one.
 */
package com.selvirix.vallavan.ui;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selvirix.vallavan.chatui.ChatManager;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.utils.LocationWatched;

import java.util.Observer;

/**
 * 应用: 全局的登录用户与定位
 */
public class AppContext extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static AppContext instance;

	// 当前登录用户, 未登录时为 null
	public EntityUserInfoBody.UserInfoBody userInfo;

	/**
	 * Static and 0 until the first fix. FondnessStadiumActivity searches around these values.
	 */
	public static double Latitude;
	public static double Longitude;

	public boolean isCoach = false;
	public boolean isFondnessChecked = false;
	public boolean isBasicInfoChecked = false;
	public boolean isCourseMainPageFlag = false;

	// 最近下单(训练课)的订单号
	public String dealId;

	// 定位: 结果存入 Latitude/Longitude 并通知观察者
	private LocationClient mLocClient;
	private final LocationWatched mLocationWatched = new LocationWatched();
	private final BDLocationListener mLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 没有定位到(经纬度为 0)时不通知
			if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
				return;
			}
			Latitude = location.getLatitude();
			Longitude = location.getLongitude();
			mLocationWatched.notifyLocation(location);
		}
	};

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ChatManager.getInstance().init(this);
	}

	// 由 userInfo 得出是否为绑定了教练端的用户
	public boolean isCoach() {
		// The field is recomputed on each call, so reading isCoach directly can give an old value
		// after userInfo changes.
		isCoach = userInfo != null && userInfo.is_wecoach == 1;
		return isCoach;
	}

	// 登录前和退出时清掉本次的检查标记
	public void resetAppContextData() {
		isBasicInfoChecked = false;
		isFondnessChecked = false;
		dealId = null;
	}

	public void startLocation() {
		if (mLocClient == null) {
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(mLocationListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			// Asks for a fix every 1000 ms in bd09ll coordinates. Each accepted fix overwrites
			// Latitude and Longitude and notifies the observers again.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
		}
		mLocClient.start();
	}

	public void stopLocation() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	public void addLocationObserver(Observer observer) {
		mLocationWatched.addObserver(observer);
	}

	public void deleteLocationObserver(Observer observer) {
		mLocationWatched.deleteObserver(observer);
	}

	// 释放定位
	public void release() {
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(mLocationListener);
			mLocClient = null;
		}
	}
}
