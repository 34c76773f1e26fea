/*
 * Wraps the training catalogue endpoints, spu and sku lists, details, counts, share info,
 * evaluations, hot search and the filter config, as GET requests. Each request method packs its
 * arguments into a HashMap, lets the inherited getUrlFromParam build the URL and passes it with
 * the caller's BaseCallback to doGet. getCallback builds a callback that parses the filter-config
 * response into GlobalController.mFilterTrainConf. queryTrainHistoryEval alone reads shared state,
 * taking its city from GlobalController.mCitiID. No method skips empty arguments, so every listed
 * key is put even when null or empty.
 */
package com.selvirix.vallavan.api.train;

import android.content.Context;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.train2.EntityFilterTrainConf;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Train2Api extends BaseApi {
    /**
     * Several request methods share an endpoint, for example getSKUList and getCoachSKUList both
     * use GET_SKU_LIST, so changing one constant moves more than one call.
     */
    public final static String SEARCH_SKU_LIST = "http://api.fitclub.example/ffit_info/ffitlist/Search";
    public final static String GET_SPU_LIST = "http://api.fitclub.example/train2/traininfo/getspulist";
    public final static String GET_SPU_INFO = "http://api.fitclub.example/train2/traininfo/getspuinfo";
    public final static String GET_SKU_LIST = "http://api.fitclub.example/train2/traininfo/getskulist";
    public final static String GET_SKU_INFO = "http://api.fitclub.example/train2/traininfo/getskuinfo";
    public final static String QUERY_TRAIN_EVAL = "http://api.fitclub.example/evaluation/QueryTrainHistoryEval";
    public final static String GET_SPU_SHAREINFO = "http://api.fitclub.example/train2/traininfo/GetSpuShareInfo";
    public final static String GET_TRAIN_MAIN_PAGE = "http://api.fitclub.example/train2/traininfo/MainPage";


    /**
     * GET_TRAIN_FILTER is sent as the full URL with no query map, since getTrainFilter takes no
     * arguments.
     */
    public final static String GET_TRAIN_FILTER = "http://api.fitclub.example/ledongconfig/GetFilterTrainConf";
    public final static String GET_SKU_LIST_COUNT = "http://api.fitclub.example/train2/traininfo/GetSkuListCount";
    public final static String GET_SUB_SKU_LIST_COUNT = "http://api.fitclub.example/train2/traininfo/GetSubSkuListCount";
    public final static String GET_TRAIN_SMART_SEARCH = "http://api.fitclub.example/train2/traininfo/GetTrainSmartSearchItem";
    public final static String GET_FFIT_SKU_INFO = "http://api.fitclub.example/ffit_info/ffitinfo/GetFfitSkuInfo";
    public static final String GET_TRAIN_MAIN_PAGE_311 = "http://api.fitclub.example/mainpage/mainpage/GetTrainMainPageInfo";
    public static final String GET_SPU_EVAL_LIST = "http://api.fitclub.example/ffit_info/ffitinfo/GetSpuEvalList";

    /**
     * GetTrainMainPageInfo   获取训练界面的主界面
     * @param city_id     城市ID
     * @param lon
     * @param lat
     */
    public void getTrainMainPage_311(String city_id, String lon, String lat, BaseCallback baseCallback) {
        // lon and lat are put as strings in whatever format the caller gives; unlike
        // getTrainMainPage, this call adds location and targets a separate main-page endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("lon", lon);
        params.put("lat", lat);
        String url=getUrlFromParam(GET_TRAIN_MAIN_PAGE_311,params);
        doGet(url,baseCallback);
    }

    /**
     * 获取训练界面的主界面
     * @param city_id
     */
    public void getTrainMainPage(String city_id, BaseCallback baseCallback) {
        // Only city_id is sent; the location-aware page comes from getTrainMainPage_311 instead.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        String url = getUrlFromParam(GET_TRAIN_MAIN_PAGE, params);
        doGet(url, baseCallback);
    }

    /**
     * 获取spu列表
     *
     * @param city_id       城市ID
     * @param key_word      关键词
     * @param train_type    训练方式（0系统默认，1预约单场；2套装预约）
     * @param sub_train_flag
     * @param class_level   课程级别（0系统默认，1初级；2中级；3高级）
     * @param sub_class_level   课程子级别 随着class_level的变化而变化
     * @param page          第几页，从1开始
     * @param baseCallback  请求结果回掉
     */
    public void getSPUList(String city_id, String key_word, String train_type,String sub_train_flag,
                           String class_level,String sub_class_level, String zone_id,String page, String num,
                           BaseCallback baseCallback) {
        // All nine keys are put, including zone_id and num, which the Javadoc leaves out; an empty
        // key_word is still put into the map rather than skipped.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("key_word", key_word);
        params.put("train_type", train_type);
        params.put("sub_train_flag", sub_train_flag);
        params.put("class_level", class_level);
        params.put("sub_class_level", sub_class_level);
        params.put("zone_id", zone_id);
        params.put("page", page);
        params.put("num", num);
        String url = getUrlFromParam(GET_SPU_LIST, params);
        doGet(url, baseCallback);
    }

    /**
     * 获取spu详情
     *
     * @param spu_id       spu ID
     * @param city_id      城市ID
     * @param baseCallback 请求结果回掉
     */
    public void getSPUInfo(String spu_id, String city_id, BaseCallback baseCallback) {
        // Two keys, both straight from the caller; getSPUShareInfo below builds the identical map
        // for another endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("spu_id", spu_id);
        params.put("city_id", city_id);
        String url = getUrlFromParam(GET_SPU_INFO, params);
        doGet(url, baseCallback);
    }

    /**
     * 获取sku列表 在获取SPU详情里包含其中  这里也可找出训练的关键字
     * @param train_type      训练方式（0系统默认，1预约单场；2套装预约）
     * @param page            第几页，从1开始
     * @param num             每页显示多少个
     * @param date_time       查询某天的课程
     * @param area_id         场馆ID
     * @param week_time       上课时间 周几(0-12,0代表不限)
     * @param filter_attr     过滤器属性 value="2#2"(练多少次--#--年龄段)
     * @param sort            排序 枚举（枚举（0：离我最近，1：课程时间由近到远，2：课程时间由远到近3：私教，4：小班，5：动感单车，6：搏击，7：跑步，8：力量）
     * @param key_word        关键词
     * @param spu_id          spu id
     * @param lon             经度
     * @param lat             纬度
     * @param baseCallback    请求结果回掉
     */
    public void getSKUList(String city_id,String train_type,  String sub_train_flag,
                           String class_level,String sub_class_level,String zone_id,String page, String num,
                           String date_time,String area_id,String week_time, String filter_attr,
                           String sort, String key_word, String spu_id,String lon,String lat,
                           BaseCallback baseCallback) {
        // Seventeen keys, all put unconditionally; filter_attr is one string such as "2#2" and
        // goes through without splitting or checking, and lon and lat come last in the parameter
        // list.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("train_type", train_type);
        params.put("sub_train_flag", sub_train_flag);
        params.put("class_level", class_level);
        params.put("sub_class_level", sub_class_level);
        params.put("zone_id", zone_id);
        params.put("page", page);
        params.put("num", num);
        params.put("date_time", date_time);
        params.put("area_id", area_id);
        params.put("week_time", week_time);
        params.put("filter_attr", filter_attr);
        params.put("sort", sort);
        params.put("key_word", key_word);
        params.put("spu_id", spu_id);
        params.put("lon", lon);
        params.put("lat", lat);
        String url = getUrlFromParam(GET_SKU_LIST, params);
        doGet(url, baseCallback);
    }

    /**
     * 搜索sku列表
     * @param train_type      训练方式（0系统默认，1预约单场；2套装预约）
     * @param page            第几页，从1开始
     * @param num             每页显示多少个
     * @param date_time       查询某天的课程
     * @param area_id         场馆ID
     * @param week_time       上课时间 周几(0-12,0代表不限)
     * @param filter_attr     过滤器属性 value="2#2"(练多少次--#--年龄段)
     * @param sort            排序 枚举（枚举（0：离我最近，1：课程时间由近到远，2：课程时间由远到近3：私教，4：小班，5：动感单车，6：搏击，7：跑步，8：力量）
     * @param key_word        关键词
     * @param spu_id          spu id
     * @param lon             经度
     * @param lat             纬度
     * @param baseCallback    请求结果回掉
     */
    public void searchSKUList(String city_id,String train_type,  String sub_train_flag,
                           String class_level,String sub_class_level,String zone_id,String page, String num,
                           String date_time,String area_id,String week_time, String filter_attr,
                           String sort, String key_word, String spu_id,String lon,String lat,
                           BaseCallback baseCallback) {
        // Same seventeen keys in the same order as getSKUList, and the only difference is the
        // SEARCH_SKU_LIST endpoint, so a key added to one method is not added to the other.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("train_type", train_type);
        params.put("sub_train_flag", sub_train_flag);
        params.put("class_level", class_level);
        params.put("sub_class_level", sub_class_level);
        params.put("zone_id", zone_id);
        params.put("page", page);
        params.put("num", num);
        params.put("date_time", date_time);
        params.put("area_id", area_id);
        params.put("week_time", week_time);
        params.put("filter_attr", filter_attr);
        params.put("sort", sort);
        params.put("key_word", key_word);
        params.put("spu_id", spu_id);
        params.put("lon", lon);
        params.put("lat", lat);
        String url = getUrlFromParam(SEARCH_SKU_LIST, params);
        doGet(url, baseCallback);
    }

    /**
     * 获取HomePage里的sku列表
     * @param train_type      训练方式（0系统默认，1预约单场；2套装预约）
     * @param page            第几页，从1开始
     * @param num             每页显示多少个
     * @param area_id         场馆ID
     * @param filter_attr     过滤器属性 value="2#2"(练多少次--#--年龄段)
     * @param sort            排序 枚举（枚举（0：离我最近，1：课程时间由近到远，2：课程时间由远到近3：私教，4：小班，5：动感单车，6：搏击，7：跑步，8：力量）
     * @param key_word        关键词
     * @param spu_id          spu id
     * @param baseCallback    请求结果回掉
     */
    public void getCoachSKUList(String coach_id, String city_id,String train_type,  String sub_train_flag,
                           String class_level,String sub_class_level,String zone_id,String page, String num,
                           String date_time,String area_id,String week_time, String filter_attr,
                           String sort, String key_word, String spu_id,String lon,String lat,
                           BaseCallback baseCallback) {
        // Same seventeen keys as getSKUList plus coach_id, sent to the same GET_SKU_LIST endpoint;
        // the coach key is the only thing that sets this call apart.
        Map<String, String> params = new HashMap<>();
        params.put("coach_id", coach_id);
        params.put("city_id", city_id);
        params.put("train_type", train_type);
        params.put("sub_train_flag", sub_train_flag);
        params.put("class_level", class_level);
        params.put("sub_class_level", sub_class_level);
        params.put("zone_id", zone_id);
        params.put("page", page);
        params.put("num", num);
        params.put("date_time", date_time);
        params.put("area_id", area_id);
        params.put("week_time", week_time);
        params.put("filter_attr", filter_attr);
        params.put("sort", sort);
        params.put("key_word", key_word);
        params.put("spu_id", spu_id);
        params.put("lon", lon);
        params.put("lat", lat);
        String url = getUrlFromParam(GET_SKU_LIST, params);
        doGet(url, baseCallback);
    }

    /**
     * 获取sku课程具体信息
     *
     * @param sku_id       sku id
     * @param baseCallback 请求结果回掉
     */
    public void getSKUInfo(String sku_id, BaseCallback baseCallback) {
        // Only sku_id is sent; getFfitSkuInfo also fetches sku detail but adds city and
        // coordinates and uses another endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("sku_id", sku_id);
        String url = getUrlFromParam(GET_SKU_INFO, params);
        doGet(url, baseCallback);
    }

    /**
     * 拉取训练历史评论
     *
     * @param spu_id
     * @param page
     * @param num
     */
    public void queryTrainHistoryEval(String spu_id, int page, int num, BaseCallback baseCallback) {
        // page and num are ints turned into decimal strings by concatenation, for example page 2
        // and num 10 give "2" and "10"; no bounds are checked, so 0 or negatives pass through.
        Map<String, String> params = new HashMap<>();
        params.put("spu_id", spu_id);
        // The city comes from the static GlobalController.mCitiID read at the moment of the call,
        // not from an argument, so the request uses whatever city is set then.
        params.put("city_id", "" + GlobalController.mCitiID);
        params.put("page", page + "");
        params.put("num", num + "");

        String url = getUrlFromParam(GET_SPU_EVAL_LIST, params);
        doGet(url, baseCallback);
    }

    /**
     * 获取spu分享信息
     *
     * @param spu_id
     * @param city_id
     * @param baseCallback
     */
    public void getSPUShareInfo(String spu_id, String city_id, BaseCallback baseCallback) {
        // Same two keys as getSPUInfo, sent to the share-info endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("spu_id", spu_id);
        params.put("city_id", city_id);
        String url = getUrlFromParam(GET_SPU_SHAREINFO, params);
        doGet(url, baseCallback);
    }

    public void getTrainFilter(BaseCallback baseCallback) {
        // No parameters; passing the callback from getCallback makes the parsed response land in
        // GlobalController.mFilterTrainConf.
        doGet(GET_TRAIN_FILTER, baseCallback);
    }

    /**
     * 保存训练筛选配置的回调
     * @param context
     * @return
     */
    public static BaseCallback getCallback(Context context) {
        // Only onSuccess is overridden; every other callback behaviour comes from BaseCallback as
        // it stands.
        BaseCallback baseCallback = new BaseCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the full generic type
                // BaseEntityBody<EntityFilterTrainConf> at runtime, which a plain class literal
                // would lose to erasure, so Gson can fill body with the right class.
                Type type = new TypeToken<BaseEntityBody<EntityFilterTrainConf>>() {
                }.getType();
                // Malformed JSON makes fromJson throw, which onSuccess is declared to pass on; a
                // null or empty response yields a null entity, caught by the check below.
                BaseEntityBody<EntityFilterTrainConf> entity = gson.fromJson(response, type);
                // The global config is replaced only when both the wrapper and its body parsed;
                // otherwise the earlier value of mFilterTrainConf stays in place.
                if (entity != null && entity.body != null) {
                    GlobalController.mFilterTrainConf = entity.body;
                }
            }
        };
        // The flag is set after construction and before return, so every callback this method
        // hands out carries isLocalSaved as true.
        baseCallback.isLocalSaved = true;
        return baseCallback;
    }

    /**
     * 得到SKU课程的总的计数
     *
     * @param city_id      城市ID
     * @param date_time    时间
     * @param baseCallback 请求结果回掉
     */
    public void getSkuListCount(String city_id, String date_time, BaseCallback baseCallback) {
        // Only city_id and date_time are sent, with no filter keys; the filtered count within one
        // spu comes from getSubSkuListCount.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("date_time", date_time);
        String url = getUrlFromParam(GET_SKU_LIST_COUNT, params);
        doGet(url, baseCallback);
    }

    /**
     * 当选筛选的时候 重新刷新列表 这里得到的是SPU的总的计数
     *
     * @param city_id
     * @param spu_id
     * @param filter_attr
     * @param baseCallback
     */
    public void getSubSkuListCount(String city_id, String spu_id, String filter_attr,
                                   BaseCallback baseCallback) {
        // Adds spu_id and filter_attr to the city but no date, so unlike getSkuListCount no
        // date_time key is put.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("spu_id", spu_id);
        params.put("filter_attr", filter_attr);
        String url = getUrlFromParam(GET_SUB_SKU_LIST_COUNT, params);
        doGet(url, baseCallback);
    }

    /**
     * 获取热门搜索关键字
     *
     * @param city_id
     * @param baseCallback
     */
    public void getHotSearch(String city_id, BaseCallback baseCallback) {
        // Only city_id is sent; the keyword list is whatever the smart-search endpoint returns for
        // that city.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        String url = getUrlFromParam(GET_TRAIN_SMART_SEARCH, params);
        doGet(url, baseCallback);
    }

    /**
     * GetFfitSkuInfo 得到SKU的具体信息
     *
     * @param city_id      城市id
     * @param lat          纬度
     * @param lon          经度
     * @param sku_id       sku id
     * @param baseCallback
     */
    public void getFfitSkuInfo(String city_id, String lat, String lon, String sku_id, BaseCallback baseCallback) {
        // The parameter order here is lat then lon, the reverse of getTrainMainPage_311 and the
        // sku list methods; both are plain strings, so swapped arguments compile without error and
        // send wrong coordinates.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("sku_id", sku_id);
        String url = getUrlFromParam(GET_FFIT_SKU_INFO, params);
        doGet(url, baseCallback);
    }
}
