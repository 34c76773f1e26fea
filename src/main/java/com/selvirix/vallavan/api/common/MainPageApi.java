/*
 * Builds two main-page GET requests keyed by city: the full page info and a paged recommendation
 * list. Each turns its arguments into query parameters, builds the URL with getUrlFromParam and
 * sends it with doGet.
 */
package com.selvirix.vallavan.api.common;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class MainPageApi extends BaseApi {
    public static final String GET_MAIN_PAGE_INFO   = "http://api.sportapp.example/mainpage/mainpage/GetMainPageInfoAll";

    public static final String GET_RECOMMAND_LIST   = "http://api.sportapp.example/mainpage/mainpage/GetRecommendList";
    public MainPageApi() { super();}

    public void getMainPageInfo(String city_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city_id", city_id);
        String url = getUrlFromParam(GET_MAIN_PAGE_INFO, params);
        doGet(url, callback);
    }

    /**
     * Page and count arrive as ints and are sent as decimal strings, so page 2 with num 20 gives
     * "2" and "20".
     */
    public void getGetRecommandList(int page, int num, String city_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(num));
        params.put("city_id", city_id);
        String url = getUrlFromParam(GET_RECOMMAND_LIST, params);
        doGet(url, callback);
    }
}
