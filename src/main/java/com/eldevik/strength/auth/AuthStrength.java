package com.eldevik.strength.auth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Helpers that check for the we coach app and launch its authorization activity by explicit
 * component.
 */
public class AuthStrength {
	public final static int AuthRequestCode = 2016;	// 请求码，自己指定 (FragmentActivity 只收 16 位以内的请求码)
	private static final int AuthVersionCodeMin = 10600;	// 最低版本
	private static final int AuthVersionCodeSepc = 10309;	//特殊允许的版本
	
	private static final String kStrengthApplicationId = "com.eldevik.strength";	// we coach包名
	private static final String kAuthActivityName = "com.eldevik.strength.auth.AuthActivity";
	
	private static final String Key_app_id = "app_id";	// 雷动平台分配 appid
	private static final String Key_app_key = "app_key";	// 雷动平台分配  appkey
	private static final String Key_scope = "scope";	// 授权范围
	private static final String Key_third_application_id = "third_application_id";	// 请求方包名
	
	private static final String Key_errno = "errno";		// 授权失败错误码，0为授权成功
	private static final String Key_access_token = "access_token";	// 授权成功返回的token
	

	/**
	 * 判断是否安装we coach应用
	 * @param ctx
	 * @return 
	 */
	public static boolean isStrengthInstalled(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo pInfo = null;
		boolean auth = false;
		
	    // getPackageInfo throws when the package is absent. pInfo then stays null and the method
	    // returns false.
	    try {
	    	pInfo = pm.getPackageInfo(kStrengthApplicationId, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    
	    // Accepts versionCode 10600 or higher, plus exactly 10309. For example, 10500 is rejected
	    // and 10309 is accepted.
	    if (pInfo != null && (pInfo.versionCode >= AuthVersionCodeMin || pInfo.versionCode == AuthVersionCodeSepc) ) {
	    	auth = true;
		}
	    
		return auth;
	}
	
	/**
	 * @param activity 调起we coach授权界面的activity
	 * @param appId	雷动平台分配 appid
	 * @param appKey	雷动平台分配  appkey
	 * @param appScope	授权范围
	 * @param appName	授权方的应用名称 :
	 */
	public static void strengthAuth(android.app.Activity activity, String appId, String appKey, String appScope, String appName) {
		Bundle data = new Bundle();
		data.putString(Key_app_id, appId);
		data.putString(Key_app_key, appKey);
		data.putString(Key_scope, appScope);
		data.putString(Key_third_application_id, activity.getApplication().getPackageName());
		
		Intent intent = new Intent();
		intent.putExtras(data);
		// An explicit component targets this activity in the we coach package. If the app is
		// missing, startActivityForResult throws ActivityNotFoundException, so check
		// isStrengthInstalled first.
		ComponentName cn = new ComponentName(kStrengthApplicationId, kAuthActivityName);
		intent.setComponent(cn);
		
		// The result comes back to the caller's onActivityResult under request code
		// AuthRequestCode, which the caller has to match.
		activity.startActivityForResult(intent, AuthRequestCode);
	}
	
}
