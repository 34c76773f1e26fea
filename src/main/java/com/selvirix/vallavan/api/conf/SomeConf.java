/*
 * Fetches app configuration: the user's main config with no parameters, payment-page banners for a
 * city and type, and the main-picture promotion for a city. Each call is a GET whose response goes
 * to the callback.
 */
package com.selvirix.vallavan.api.conf;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class SomeConf extends BaseApi {
    public static final String GET_MY_CONF = "http://api.sports.example/appconfig/GetMyMainConfig";
    public static final String GET_PAYPAGE_BANNER = "http://api.sports.example/appconfig/GetPayPageBannerList";

    /**
     * Deal-type codes, held as strings in static fields that are not final.
     */
    public static String COACH_DEAL_TYPE = "1";
    public static String SKU_DEAL_TYPE = "2";


    public void getMyConf(BaseCallback callback){
        // The config URL is used as is, with no parameters added.
        doGet(GET_MY_CONF,callback);
    }

    public void getPaypageBanner(String city_id,String type,BaseCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("city_id",city_id);
        params.put("type",type);
        String url = getUrlFromParam(GET_PAYPAGE_BANNER, params);
        doGet(url,callback);
    }

    public static final String GetMainPicPromotion = "http://api.sports.example/appconfig/GetMainPicPromotion";

    public void getMainPicPromotion(String city_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        String url = getUrlFromParam(GetMainPicPromotion, params);
        doGet(url, callback);
    }

}
