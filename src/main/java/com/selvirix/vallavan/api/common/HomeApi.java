/*
 * Requests the home-page guide and a paged recommendation list. getCallback parses a guide
 * response and publishes its body on GlobalController, where other code can read it. The
 * recommendation request reads the position from AppContext and the city from GlobalController
 * when it is called.
 */
package com.selvirix.vallavan.api.common;

import android.content.Context;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.common.EntityHomePageGuide;
import com.selvirix.vallavan.ui.AppContext;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HomeApi extends BaseApi {
    public static final String URL_GUIDE = "http://api.sportapp.example/ledongconfig/GetMainPageGuide";
    public static final String URL_RECOMMAND = "http://api.sportapp.example/poi/GetMainpageRecommend";

    /**
     * Sends the guide URL with no parameters.
     */
    public void getMainPageGuide(BaseCallback callback) {
        doGet(URL_GUIDE, callback);
    }

    /**
     * Position, paging and city are read or converted with "" concatenation at call time. A null
     * page, num or city id therefore goes out as the text "null".
     */
    public void getMainPageRecommand(String page, String num, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lon", ""+AppContext.getInstance().Longitude);
        params.put("lat", ""+AppContext.getInstance().Latitude);
        params.put("page", ""+page);
        params.put("num", ""+num);
        params.put("city_id", ""+GlobalController.mCitiID);
        String url = getUrlFromParam(URL_RECOMMAND, params);
        doGet(url, callback);
    }

    public static final int COURSE_MAP = 2;
    public static final int TYPE_CUSTOM = 0,TYPE_URL = 1;

    /**
     * The Context argument is not read. The guide replaces GlobalController.mHomePageGuide only
     * when the parsed body is non-null, and the callback has its own isLocalSaved flag set.
     */
    public static BaseCallback getCallback(final Context c) {
        BaseCallback callback = new BaseCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                Gson gson = new Gson();
                Type type1 = new TypeToken<BaseEntityBody<EntityHomePageGuide>>() {}.getType();
                BaseEntityBody<EntityHomePageGuide> obj = gson.fromJson(response, type1);
                if (obj != null && obj.body != null) {
                    GlobalController.mHomePageGuide = obj.body;
                }
            }
        };
        callback.isLocalSaved = true;
        return callback;
    }
}
