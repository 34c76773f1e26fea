/*
 * Fetches the current user's info with a plain GET; caching and timestamps follow the callback's
 * flags.
 */
package com.selvirix.vallavan.api;

public class GetUserInfoApi extends BaseApi{
	private static final String GET_USER_INFO = "https://api.service.example/userinfo/GetUserinfo";
	
	public void getUserInfo(BaseCallback callback){
		doGet(GET_USER_INFO, callback);
	}

}
