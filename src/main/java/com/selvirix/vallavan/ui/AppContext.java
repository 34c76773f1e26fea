package com.selvirix.vallavan.ui;

import android.app.Application;

import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;

/**
 * 应用: 全局的登录用户与定位
 */
public class AppContext extends Application {

	private static AppContext instance;

	// 当前登录用户, 未登录时为 null
	public EntityUserInfoBody.UserInfoBody userInfo;

	public static double Latitude;
	public static double Longitude;

	public boolean isCoach = false;
	public boolean isFondnessChecked = false;
	public boolean isBasicInfoChecked = false;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	// 由 userInfo 得出是否为绑定了教练端的用户
	public boolean isCoach() {
		isCoach = userInfo != null && userInfo.is_wecoach == 1;
		return isCoach;
	}
}
