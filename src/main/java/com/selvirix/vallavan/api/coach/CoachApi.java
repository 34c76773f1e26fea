/*
 * Builds coach-related GET requests: a coach's details, a filtered and paged coach search, share
 * info, a star-coach list, train types, another coach-info variant and main-page config. Each
 * method packs its arguments into a new string map, turns it into a URL with getUrlFromParam and
 * hands that to doGet with the caller's callback. Only getCoachInfo reads shared state, taking the
 * device position from the AppContext singleton at call time.
 */
package com.selvirix.vallavan.api.coach;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.ui.AppContext;

import java.util.HashMap;
import java.util.Map;

public class CoachApi extends BaseApi {
    public static final String GET_COACH_LIST   = "http://api.sportapp.example/coachinfo/SearchCoach";
    public static final String GetCoachMainPageConfig   = "http://api.sportapp.example/ffitconfig/GetCoachMainPageConfig";

    public static final String GET_COACH_SHARE_INFO   = "http://api.sportapp.example/coachinfo/GetCoachShareInfoByUser";
    public static final String SUPERSTAR_COACH_LIST   = "http://api.sportapp.example/poi/GetSuperCoachList";
    public static final String COACH_TRAIN_TYPE   = "http://api.sportapp.example/ledongconfig/GetCoachTrainType";

    public static final String FFIT_COACH_INFO   = "http://api.sportapp.example/coachinfo/GetFfitCoachInfo";

    /**
     * Position is read from AppContext when the call is made, so a location update after this
     * point does not reach this request. Prefixing with "" converts the fields with ordinary
     * string concatenation. The server key here is coachid, without an underscore.
     */
    public void getCoachInfo(String coach_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("coachid", coach_id);
        params.put("lat", ""+ AppContext.getInstance().Latitude);
        params.put("lon", ""+AppContext.getInstance().Longitude);
        // The endpoint is written inline here and is not one of the class constants.
        String url = getUrlFromParam("http://api.sportapp.example/coachinfo/GetCoachInfo", params);
        doGet(url, callback);
    }

    /**
     * All twelve filters arrive already as strings and go out unchanged. The train type is sent
     * under key triantype and the sub type under sub_triantype, exactly as spelled here.
     */
    public void getCoachList(String lon, String lat, String page, String num, String gender, String traintype, String sub_triantype, String level, String city_id, String sort, String filter, String zone_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lon", lon);
        params.put("lat", lat);
        params.put("page", page);
        params.put("num", num);
        params.put("gender", gender);
        // The map key differs from the parameter name traintype, so renaming either one does not
        // change what goes on the wire.
        params.put("triantype", traintype);
        params.put("sub_triantype", sub_triantype);
        params.put("level", level);
        params.put("city_id", city_id);
        params.put("sort", sort);
        params.put("filter", filter);
        params.put("zone_id", zone_id);
        String url = getUrlFromParam(GET_COACH_LIST, params);
        doGet(url, callback);
    }

    /**
     * Uses key coach_id, while getCoachInfo uses coachid.
     */
    public void getCoachShareInfo(String coach_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("coach_id", coach_id);
        String url = getUrlFromParam(GET_COACH_SHARE_INFO, params);
        doGet(url, callback);
    }

    public void getSuperStarCoachList(String city_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city_id", city_id);
        String url = getUrlFromParam(SUPERSTAR_COACH_LIST, params);
        doGet(url, callback);
    }

    public void getCoachTrainType(String city_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city_id", city_id);
        String url = getUrlFromParam(COACH_TRAIN_TYPE, params);
        doGet(url, callback);
    }

    /**
     * Unlike getCoachInfo, the caller supplies lat and lon as strings and the id goes under
     * coach_id.
     */
    public void getFfitCoachInfo(String coach_id, String lat, String lon, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("coach_id", coach_id);
        params.put("lat", lat);
        params.put("lon", lon);
        String url = getUrlFromParam(FFIT_COACH_INFO, params);
        doGet(url, callback);
    }

    /**
     * Sends only the city id to the coach main-page config endpoint.
     */
    public void getCoachMainPageConfig(String city_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city_id", city_id);
        String url = getUrlFromParam(GetCoachMainPageConfig, params);
        doGet(url, callback);
    }
}
