/*
 * Starts server requests for version info, sport types and cities by creating a fresh API object
 * on each call. No method returns data, so results arrive only through the API classes;
 * checkUpdate simply delegates to getVersionInfo.
 */
package com.selvirix.vallavan.controller;

import com.selvirix.vallavan.api.SportsTypeApi;
import com.selvirix.vallavan.api.common.CityApi;
import com.selvirix.vallavan.api.common.VersionApi;
import com.selvirix.vallavan.system.BaseActivity;

public class CommonController extends BaseController {

    public void getVersionInfo(BaseActivity mActivity) {
        VersionApi versionApi = new VersionApi();
        versionApi.getVersionInfo(mActivity);
    }

    public void checkUpdate(BaseActivity mActivity) {
        getVersionInfo(mActivity);
    }

    /**
     * Static so startup code can load these lists without holding a controller instance.
     */
    public static void initSportsTypes() {
        SportsTypeApi api = new SportsTypeApi();
        api.getTraintypeList();
    }

    public static void initCities() {
        CityApi api = new CityApi();
        api.getCityList();
    }
}
