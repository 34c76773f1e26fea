/*
 * Requests a page of random coach entries by GET, always sending city_id and page and adding each
 * of the three filters only when TextUtils.isEmpty finds content in it; the URL from the inherited
 * getUrlFromParam goes to doGet with the caller's callback.
 */
package com.selvirix.vallavan.api.shakepartner;

import android.text.TextUtils;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class ShakePartnerApi extends BaseApi {
    public final static String GET_COACHINFO_RANDOM = "http://api.fitclub.example/coachinfo/GetCoachInfoRandom";

    /**
     * 获取随机约操的信息
     *
     * @param city_id      城市ID
     * @param page         第几页 从1开始
     * @param coach_gender 教练性别
     * @param start_time   开课时间
     * @param train_type   训练方式
     * @param baseCallback
     */
    public void getPartnerList(String city_id, String page, String coach_gender, String start_time, String train_type,
                               BaseCallback baseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("page", page);

        // Example: coach_gender "", start_time null and train_type "1" give a map holding only
        // city_id, page and train_type, so an empty filter means no key rather than an empty
        // value.
        if (!TextUtils.isEmpty(coach_gender)) {
            params.put("coach_gender", coach_gender);
        }

        if (!TextUtils.isEmpty(start_time)) {
            params.put("start_time", start_time);
        }

        if (!TextUtils.isEmpty(train_type)) {
            params.put("train_type", train_type);
        }

        String url = getUrlFromParam(GET_COACHINFO_RANDOM, params);
        doGet(url, baseCallback);
    }
}
