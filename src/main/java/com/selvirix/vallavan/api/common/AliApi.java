/*
 * Requests a token from one endpoint, either with no query or with file_type set to 1 for images,
 * and passes the response to the caller's callback.
 */
package com.selvirix.vallavan.api.common;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class AliApi extends BaseApi {
    public static final String GET_STS_TOKEN = "https://api.sportapp.example/tools/GetStsToken";

    /**
     * The constant URL is sent as is, with no query parameters.
     */
    public void getStsToken(BaseCallback callback) {
        doGet(GET_STS_TOKEN, callback);
    }

    /**
     * Same endpoint as getStsToken with only file_type=1 added.
     */
    public void getStsTokenForImg(BaseCallback callback){
        Map<String, String> params = new HashMap<String, String>();
        params.put("file_type", "1");
        String url = getUrlFromParam(GET_STS_TOKEN, params);
        doGet(url, callback);
    }
}
