/*
 * Binds or unbinds through one endpoint chosen by the state parameter: 1 binds using the access
 * token, and 0 unbinds while sending nothing else. Both methods build the URL from their parameter
 * map and deliver the GET result to the given callback.
 */
package com.selvirix.vallavan.api.common;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class WeCoachApi extends BaseApi {

    public static final String BIND_WECOACH = "https://api.sports.example/userinfo/BindWecoach";

    public void bindWecoach(String access_token, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("state", "1");
        String url = getUrlFromParam(BIND_WECOACH, params);
        doGet(url, callback);
    }

    public void unbindWecoach(BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("state", "0");
        String url = getUrlFromParam(BIND_WECOACH, params);
        doGet(url, callback);
    }

}
