/*
 * Requests binding or unbinding of a band through one endpoint, where the state parameter picks
 * the action: 1 binds with the given access token and mac key, and 0 unbinds with no credentials.
 * Each call builds the URL from its parameter map and sends a GET whose result goes to the
 * callback.
 */
package com.selvirix.vallavan.api.common;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class MiApi extends BaseApi {

    public static final String BIND_MI_BAND = "https://api.sports.example/userinfo/BindMiBand";

    public void bindMiBand(String access_token, String mac_key, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("mac_key", mac_key);
        params.put("state", "1");
        String url = getUrlFromParam(BIND_MI_BAND, params);
        doGet(url, callback);
    }

    public void unbindMiBand(BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("state", "0");
        String url = getUrlFromParam(BIND_MI_BAND, params);
        doGet(url, callback);
    }


}
