/*
 * Sends a latitude, a longitude and the current city_id as a GET request built by getUrlFromParam
 * and hands the response to the callback.
 */
package com.selvirix.vallavan.api.common;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class PositionApi extends BaseApi {
    public static final String GET_POSITION = "http://api.sportapp.example/position/getposition";

    public PositionApi(){}

    // 按经纬度确认城市, repick_city==1 时需重新选择城市
    public void getPosition(String lat, String lon, String city_id, BaseCallback callback) {
        // Coordinates go as strings, unchanged, so the caller chooses their format.
        Map<String, String> params = new HashMap<String, String>();
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("city_id", city_id);
        doGet(getUrlFromParam(GET_POSITION, params), callback);
    }
}
