/*
 * Builds the recommended-partner GET request from page, num and city_id with getUrlFromParam and
 * passes the response to the callback.
 */
package com.selvirix.vallavan.api;

import java.util.HashMap;
import java.util.Map;

public class PartnerGroup extends BaseApi {
    public static final String GET_RECOMMEND_PARTNER = "http://api.sportapp.example/poi/get_recommend";

    /**
     * All three values are passed through as given, as strings.
     */
    public void getRecommendPartner(String page, String num, String city_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page);
        params.put("num", num);
        params.put("city_id", city_id);
        doGet(getUrlFromParam(GET_RECOMMEND_PARTNER, params), callback);
    }
}
