/*
 * Sends a profile update for the current user as a POST to one fixed endpoint through BaseApi's
 * doPost, and the caller's BaseCallback receives the outcome. Both overloads build the same string
 * query parameters; the longer one adds height and weight.
 */
package com.selvirix.vallavan.api.updateuserinfo;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;
import com.lidroid.xutils.http.RequestParams;

public class UpdateUserInfoApi extends BaseApi {
    public static final String UPDATEUSERINFO_URL = "https://api.sportsapp.example/userinfo/UpdateUserinfo";

    /**
     * Sends the eight base profile fields, each as a string query parameter named after its
     * argument, such as "head_pic_url" or "city_id".
     */
    public void updateUserInfo(String head_pic_url, String name, String age, String gender, String city_id, String city_name, String email, String birthday,
            BaseCallback callback) {
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("head_pic_url", head_pic_url);
        param.addQueryStringParameter("name", name);
        param.addQueryStringParameter("age", age);
        param.addQueryStringParameter("gender", gender);
        param.addQueryStringParameter("city_id", city_id);
        param.addQueryStringParameter("city_name", city_name);
        param.addQueryStringParameter("email", email);
        param.addQueryStringParameter("birthday", birthday);
        // The parameters go to doPost together with the URL, and doPost delivers the response to
        // the callback.
        doPost(UPDATEUSERINFO_URL, param, callback);
    }
    
    /**
     * Same request as the shorter overload, with "height" and "weight" added after "birthday";
     * both overloads post to UPDATEUSERINFO_URL.
     */
    public void updateUserInfo(String head_pic_url, String name, String age, String gender, String city_id, String city_name,
            String email, String birthday, String height, String weight, BaseCallback callback) {
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("head_pic_url", head_pic_url);
        param.addQueryStringParameter("name", name);
        param.addQueryStringParameter("age", age);
        param.addQueryStringParameter("gender", gender);
        param.addQueryStringParameter("city_id", city_id);
        param.addQueryStringParameter("city_name", city_name);
        param.addQueryStringParameter("email", email);
        param.addQueryStringParameter("birthday", birthday);
        param.addQueryStringParameter("height", height);
        param.addQueryStringParameter("weight", weight);
        doPost(UPDATEUSERINFO_URL, param, callback);
    }

}
