/*
 * Issues the main search as a GET, sending keyword, result type, paging values and the current
 * city, with the reply going to the callback.
 */
package com.selvirix.vallavan.api.common;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.GlobalController;

import java.util.HashMap;
import java.util.Map;

public class SearchApi extends BaseApi {

    /**
     * Type codes are sent as word_type; TYPES lists them in numeric order 0, 1, 2, so TYPES[i]
     * equals i.
     */
    public static final int TYPE_ANY = 0;
    public static final int TYPE_VENUES = 2;
    public static final int TYPE_COACH = 1;
    public static final int[] TYPES = new int[]{TYPE_ANY, TYPE_COACH, TYPE_VENUES};
    public static final String MAIN_SEARCH = "http://api.sports.example/poi/MainSearch";

    /**
     * Defaults the type to TYPE_ANY.
     */
    public void search(String keyword, int page, int num, BaseCallback callback) {
        search(keyword, TYPE_ANY, page, num, callback);
    }

    public void search(String keyword, int type, int page, int num, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key_word", keyword);
        params.put("word_type", "" + type);
        params.put("page", "" + page);
        params.put("num", "" + num);
        // The city is read from the shared static GlobalController.mCitiID at call time, so
        // whatever value it holds then is what gets sent.
        params.put("city_id", "" + GlobalController.mCitiID);
        String url = getUrlFromParam(MAIN_SEARCH, params);
        doGet(url, callback);
    }
}
