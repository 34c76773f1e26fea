/*
 * Loads the city list once per process into two parallel arrays in GlobalController. getCityList
 * sends the request unless the static isCityInited flag is already set. The callback parses the
 * response and fills the arrays by index, and it sets the flag only when the list is non-empty.
 */
package com.selvirix.vallavan.api.common;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntityCity;
import com.selvirix.vallavan.entity.EntityCityBody;
import com.selvirix.vallavan.utils.GsonQuick;

public class CityApi extends BaseApi {
    public static final String COACH_SELECT_CITY   = "http://api.sportapp.example/position/getcitylist";
    /**
     * Static, so every CityApi instance sees it. It is set only in the success callback, so
     * getCityList calls made before a response arrives each send a request.
     */
    private static boolean isCityInited = false;

    public CityApi(){}

    /**
     * synchronized locks only this instance; the check reads the shared static flag.
     */
    public synchronized  void getCityList() {
        if (!isCityInited) {
            doGet(COACH_SELECT_CITY, getCallback());
        }
    }

    /**
     * Static, so any caller can reuse this parser for a city-list response.
     */
    public static BaseCallback getCallback() {
        return new BaseCallback(){
            @Override
            public void onSuccess(String response) throws Exception {
                EntityCity  obj = GsonQuick.fromJsontoBean(response, EntityCity.class);

                // An empty list leaves the arrays untouched and the flag false, so the next
                // getCityList tries again.
                int citylen = obj.body.city_list.size();
                if (citylen!= 0){
                    // Both arrays get the same length and index i describes one city in each. For
                    // 3 cities, arrCity[0] and cities[0] hold the first city's name and id.
                    GlobalController.arrCity = new String[citylen];
                    GlobalController.cities = new Integer[citylen];
                    for (int i = 0; i < citylen; i++) {
                        EntityCityBody cityObj = obj.body.city_list.get(i);
                        GlobalController.arrCity[i] = cityObj.city_name;
                        GlobalController.cities[i] = cityObj.city_id;

                    }
                    isCityInited = true;
                }
            }
        };
    }
}
