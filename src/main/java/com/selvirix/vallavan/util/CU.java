/*
 * Adds integer type codes, WebView setup, a show-or-hide text helper and a check for whether
 * package com.tencent.mm is installed to the shared helpers in CommonUtil. Several codes share a
 * value: TYPE_5 and TYPE_NORMAL_EXERCISE are 5, TYPE_6 and TYPE_ADD_FORG are 6, TYPE_9 and TYPE_MI
 * are 9, and TYPE_10 and TYPE_WECOACH are 10. A switch over these codes can therefore list only
 * one name from each pair.
 */
package com.selvirix.vallavan.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvirix.vallavan.views.ExtWebViewClient;

public class CU extends CommonUtil {

	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;

    /**
     * Equal to TYPE_5, so comparisons cannot tell the two apart.
     */
    public static final int TYPE_NORMAL_EXERCISE = 5;
    /**
     * 添加到朋友
     */
    public static final int TYPE_ADD_FORG = 6;

	public static final int TYPE_7 = 7;
	public static final int TYPE_8 = 8;
	public static final int TYPE_9 = 9;//小米运动
	public static final int TYPE_MI = 9;

    /**
     * 云教练视频聊天权限
     */
    public static final int TYPE_10 = 10;
    public static final int TYPE_WECOACH = 10;


    public static final  int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * The geolocation database path is the app-private "database" directory, which getDir creates
	 * if it is absent.
	 */
	public static void initWebView(WebView web, Context c) {
		// Removes any object of that name from the page's JavaScript bridge, since JavaScript is
		// enabled below.
		web.removeJavascriptInterface("searchBoxJavaBridge_");
		WebSettings setting = web.getSettings();

		String dir = c.getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();

		setting.setJavaScriptEnabled(true);
		setting.setGeolocationEnabled(true);
		setting.setGeolocationDatabasePath(dir);
		setting.setDomStorageEnabled(true);
		setting.setSavePassword(false);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE sends every load to the network instead of serving cached copies.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The user-agent suffix is "vallavan_coach/android/<versionName>" only for package
		// com.chulian.trainee, otherwise "vallavan/android/<versionName>". With versionName 2.3.1 it
		// appends " vallavan/android/2.3.1". If the lookup fails, the agent stays unchanged.
		String pkgName = c.getPackageName();
		boolean isFromCoach = pkgName.equals("com.chulian.trainee");

		try {
			PackageInfo pi = c.getPackageManager().getPackageInfo(pkgName, 0);
			String rawUA = setting.getUserAgentString();
			if (isFromCoach) {
				setting.setUserAgentString(rawUA + " vallavan_coach/android/"
						+ pi.versionName);
			} else {
				setting.setUserAgentString(rawUA + " vallavan/android/"
						+ pi.versionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


		// Replaces any WebViewClient set earlier on this WebView.
		web.setWebViewClient(new ExtWebViewClient());
	}

	/**
	 * Null or empty text sets GONE, so the view takes no layout space; any other text makes the
	 * view visible again, undoing an earlier hide.
	 */
	public static void setViewVal(TextView v, CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
			v.setText(text);
		}
	}

	/**
	 * A failed package lookup counts as not installed; the exception is printed and false is
	 * returned.
	 */
	public static boolean checkWeixinInstall(Context c){
		PackageInfo packageInfo = null;
		try {
			packageInfo = c.getPackageManager().getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if(packageInfo==null){
			//未安装微信
			return false;
		}else{
			//已经安装
			return true;
		}
	}
}
