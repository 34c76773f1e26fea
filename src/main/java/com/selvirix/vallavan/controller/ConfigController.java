/*
 * Implements several feature interfaces by forwarding each call to a newly created API object,
 * with the arguments and callback passed through unchanged, so the controller keeps no state
 * between calls. Results reach the caller only through the supplied BaseCallback. The
 * load...Default methods differ: each asks an API class to call back with locally stored data
 * under that class's own URL constant, using a callback the class builds from a Context.
 */
package com.selvirix.vallavan.controller;

import android.content.Context;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.banner.BannerApi;
import com.selvirix.vallavan.api.common.GlobalConfApi;
import com.selvirix.vallavan.api.common.HomeApi;
import com.selvirix.vallavan.api.common.MiApi;
import com.selvirix.vallavan.api.common.PositionApi;
import com.selvirix.vallavan.api.common.WeCoachApi;
import com.selvirix.vallavan.api.fav.FavCoachApi;
import com.selvirix.vallavan.api.menu.MenuApi;
import com.selvirix.vallavan.api.train.Train2Api;
import com.selvirix.vallavan.api.train.TrainApi;
import com.selvirix.vallavan.interfaces.banner.IBanner;
import com.selvirix.vallavan.interfaces.common.ICommon;
import com.selvirix.vallavan.interfaces.common.IHome;
import com.selvirix.vallavan.interfaces.common.IMi;
import com.selvirix.vallavan.interfaces.fav.IFavCoach;
import com.selvirix.vallavan.interfaces.menu.IMenu;

/**
 * Combining these interfaces lets one controller serve favourites, banners, menus, config, home
 * data and band or coach binding, while inheriting the static startup helpers of CommonController.
 */
public class ConfigController extends CommonController implements IFavCoach, IBanner, IMenu, ICommon, IHome, IMi {

    @Override
    public void getFavCoach(String page, String num, BaseCallback callback) {
        // A new API object per call means no request shares state with another; page and num are
        // passed on as strings without being parsed.
        FavCoachApi api = new FavCoachApi();
        api.getFavCoach(page,num,callback);
    }

    @Override
    public void setFavCoach(String coach_id, BaseCallback callback) {
        FavCoachApi api = new FavCoachApi();
        api.setFavCoach(coach_id,callback);
    }

    @Override
    public void removeFavCoach(String coach_id, BaseCallback callback) {
        FavCoachApi api = new FavCoachApi();
        api.removeFavCoach(coach_id,callback);
    }

    @Override
    public void getIfCouchInFav(String coach_id, BaseCallback callback) {
        FavCoachApi api = new FavCoachApi();
        // The membership check is served by the API's coach-info request, so the callback receives
        // whatever that request returns rather than a dedicated yes or no answer.
        api.getCoachInfo(coach_id,callback);
    }

    @Override
    public void getBannerList(String city_id,BaseCallback callback) {
        BannerApi api = new BannerApi();
        api.getBannerList(city_id,callback);
    }

    @Override
    public void getBannerListAndCoachInfo(String city_id, BaseCallback callback) {
        BannerApi api = new BannerApi();
        api.getBannerListAndCoachInfo(city_id,callback);
    }

    @Override
    public void getMenuList(String city_id, BaseCallback callback) {
        MenuApi api = new MenuApi();
        api.getMenuList(city_id,callback);
    }

    @Override
    public void getH5Config(String city_id, BaseCallback callback) {
        MenuApi api = new MenuApi();
        api.getH5Config(city_id,callback);
    }

    @Override
    public void getGlobalConf(String mConfVer, BaseCallback callback) {
        // The caller's config version string goes to the API unchanged; this class does no
        // comparison against any stored version.
        GlobalConfApi api = new GlobalConfApi();
        api.getGlobalConf(mConfVer,callback);
    }

    @Override
    public void getFoodConf(String mConfVer, BaseCallback callback) {
        GlobalConfApi api = new GlobalConfApi();
        api.getFoodConf(mConfVer,callback);
    }

    @Override
    public void getPosition(String lat, String lon, String city_id, BaseCallback callback) {
        PositionApi api = new PositionApi();
        // Coordinates stay strings here, so no range or format check happens before the request.
        api.getPosition(lat,lon,city_id,callback);
    }

    @Override
    public void getMainPageGuide(BaseCallback callback) {
        HomeApi api = new HomeApi();
        api.getMainPageGuide(callback);
    }

    @Override
    public void getMainPageRecommand(String page, String num, BaseCallback callback) {
        HomeApi api = new HomeApi();
        api.getMainPageRecommand(page,num,callback);
    }

    /**
     * 默认加载首页引导配置
     */
    public void loadMainPageGuideDefault(Context c) {
        HomeApi api = new HomeApi();
        // Reads the cache under the URL the API class saves it under, with the API class's own
        // callback built from this Context.
        api.callbackFromLocal(HomeApi.URL_GUIDE,HomeApi.getCallback(c));
    }

    /**
     * 默认加载全局配置
     */
    public void loadGlobalConfDefault(Context c) {
        GlobalConfApi api = new GlobalConfApi();
        // Same pattern as the guide loader: both the cache key and the callback come from the API
        // class, so they stay matched to what that class stores.
        api.callbackFromLocal(GlobalConfApi.GLOBAL_CONF,GlobalConfApi.getCallback(c));
    }
    /**
     * 默认加载训练配置
     */
    public void loadTrainConfDefault(Context c){
        TrainApi api = new TrainApi();
        api.callbackFromLocal(TrainApi.GET_TRAIN_CONF,TrainApi.getCallback(c));
    }
    /**
     * 默认加载h5拦截配置
     */
    public void loadH5ConfDefault(Context c){
        MenuApi api = new MenuApi();
        api.callbackFromLocal(MenuApi.GET_REDIRECT_H5_CONFIG,MenuApi.getCallback(c));
    }
    /**
     * 默认加载train_filter配置
     */
    public void loadTrainFilterConfDefault(Context c){
        Train2Api api = new Train2Api();
        // Each default loader needs the Context only to build the callback, and nothing here
        // checks whether cached data exists first.
        api.callbackFromLocal(Train2Api.GET_TRAIN_FILTER,Train2Api.getCallback(c));
    }

    @Override
    public void bindMiBand(String access_token, String mac_key, BaseCallback callback) {
        MiApi api = new MiApi();
        // The token and key are forwarded as given, while unbinding passes no identifier at all.
        api.bindMiBand(access_token,mac_key,callback);
    }

    @Override
    public void unbindMiBand( BaseCallback callback) {
        MiApi api = new MiApi();
        api.unbindMiBand(callback);
    }
    
    @Override
    public void bindWecoach(String access_token, BaseCallback callback) {
        WeCoachApi api = new WeCoachApi();
        api.bindWecoach(access_token,callback);
    }

    @Override
    public void unbindWecoach(BaseCallback callback) {
        WeCoachApi api = new WeCoachApi();
        api.unbindWecoach(callback);
    }
}
