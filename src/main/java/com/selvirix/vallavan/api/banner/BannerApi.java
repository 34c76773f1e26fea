/*
 * Wraps two main-page endpoints that each take a city id: the URL and its query are built with
 * getUrlFromParam, then sent through doGet with the caller's callback.
 */
package com.selvirix.vallavan.api.banner;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class BannerApi extends BaseApi {
    public static final String GET_BANNER_LIST   = "http://api.sportapp.example/ledongconfig/GetMainPageBannerList";

    public static final String GET_MAIN_INFO = "http://api.sportapp.example/mainpage/mainpage/GetMainPageInfo";

    public BannerApi() {
        super();
        // Every request this instance makes is sent with the inherited isLocalSaved flag set,
        // whichever method issues it.
        isLocalSaved = true;
    }

    public void getBannerList(String city_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city_id", city_id);
        String url = getUrlFromParam(GET_BANNER_LIST, params);
        doGet(url, callback);
    }

    /**
     * Sends the same single city_id parameter as getBannerList, but to the main-info endpoint
     * rather than the banner-list one.
     */
    public void getBannerListAndCoachInfo(String city_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city_id", city_id);
        String url = getUrlFromParam(GET_MAIN_INFO, params);
        doGet(url, callback);
    }
}
