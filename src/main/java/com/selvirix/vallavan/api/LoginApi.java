/*
 * Builds third-party login requests against one login endpoint, naming the source in the "from"
 * parameter and passing the code or token pair as query parameters.
 */
package com.selvirix.vallavan.api;

import java.util.HashMap;
import java.util.Map;

public class LoginApi extends BaseApi{
	public static final String LOGIN_URL = "https://api.service.example/userinfo/Login";
	
	/**
	 * 微信登录
	 */
	public void loginFromWX( String code, BaseCallback callback) {
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("from", "app_wx");	//来源
		mParams.put("code", code);
		String url = getUrlFromParam(LOGIN_URL, mParams);
		// This is a GET, so the login code travels in the query string.
		doGet(url, callback);
	}

	public void loginFromQQ(String access_token,String open_id,BaseCallback callback){
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("from", "app_qq");	//来源
		mParams.put("access_token", access_token);
		mParams.put("open_id", open_id);
		String url = getUrlFromParam(LOGIN_URL, mParams);
		doGet(url, callback);
	}

}
