/*
 * Wraps the body-management endpoints as GET requests sent through the inherited doGet, with
 * results going only to the caller's BaseCallback. The slim main-page and reborn-page calls build
 * the same two-key map, city_id and new_version, and differ only in endpoint. refreshMiStep and
 * getUnreadTrendState send their fixed endpoint with no parameters at all.
 */
package com.selvirix.vallavan.api.thin;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 身材管理 的相关API
 */
public class ThinApi extends BaseApi {
    public final static String GET_THIN_MAIN_PAGE = "http://api.fitclub.example/slim/slim/GetSlimMainPage";
    public final static String GET_REBORN_MAIN_PAGE = "http://api.fitclub.example/slim/slim/GetRebornMainPage";
    public final static String REFRESH_MI_STEP = "http://api.fitclub.example/slim/slim/RefreshMiStep";
    public final static String GetUnreadTrendState = "http://api.fitclub.example/slim/slim/GetUnreadTrendState";

    /**
     * 获取主界面数据
     *
     * @param city_id
     * @param new_version 主界面版本
     * @param baseCallback
     */
    public void getThinMainPage(String city_id, String new_version, BaseCallback baseCallback){
        // new_version is passed through as given, with no default when it is null or empty.
        Map<String,String> params=new HashMap<>();
        params.put("city_id", city_id);
        params.put("new_version",new_version);
        String url=getUrlFromParam(GET_THIN_MAIN_PAGE,params);
        doGet(url, baseCallback);
    }

    //瘦瘦的刷新小米Step
    public void refreshMiStep(BaseCallback baseCallback){
        // No map is built, so the request carries nothing beyond the fixed endpoint.
        doGet(REFRESH_MI_STEP, baseCallback);
    }

    //获取是否有新的动态
    public void getUnreadTrendState(BaseCallback baseCallback){
        doGet(GetUnreadTrendState, baseCallback);
    }

    /**
     * Same keys as getThinMainPage against a different endpoint; a key added to one method is not
     * added to the other.
     */
    public void getRebornMainPage(String city_id, String new_version,BaseCallback baseCallback){
        Map<String,String> params=new HashMap<>();
        params.put("city_id", city_id);
        params.put("new_version",new_version);
        String url=getUrlFromParam(GET_REBORN_MAIN_PAGE,params);
        doGet(url, baseCallback);
    }
}
