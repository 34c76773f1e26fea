/*
 * Queries the user's preference endpoints: getUserPrefStatus requests a fixed URL, while
 * getPrefenenceTrainConfig first adds city_id through getUrlFromParam; both issue the request with
 * doGet and report through the callback.
 */
package com.selvirix.vallavan.api.getuserprefstatus;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class GetUserPrefStatusApi extends BaseApi{
	public static final String CHECK_FONDNESS_SETSTATE="http://api.coachapp.example/preference/userpreference/GetUserPrefStatus";
	public static final String GetPrefenenceTrainConfig="http://api.coachapp.example/preference/userpreference/GetPrefenenceTrainConfig";
	
	public void getUserPrefStatus(BaseCallback callback) {
		// Takes no parameters, so the constant URL is fetched directly.
		doGet(CHECK_FONDNESS_SETSTATE, callback);
	}
	
	public void getPrefenenceTrainConfig(String city_id,BaseCallback callback) {
		Map<String, String> map=new HashMap<String,String>();
		map.put("city_id", city_id);
		String url=getUrlFromParam(GetPrefenenceTrainConfig, map);
		doGet(url, callback);
	}
}
