package com.selvirix.vallavan.api.train;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Request wrappers for the ffit_info endpoints. Each method copies its arguments into a query map,
 * builds the URL with getUrlFromParam and sends it with doGet. The result reaches only the
 * callback, so nothing is returned.
 */
public class Train311 extends BaseApi {

    public static final String GET_SKU_LIST =
            "http://api.sportclub.example/ffit_info/ffitlist/GetList";

    public static final String GetFfitCustomSkuConfig =
            "http://api.sportclub.example/ffit_info/ffitinfo/GetFfitCustomSkuConfig";


    public static final String GET_SPU_SUB_LIST =
            "http://api.sportclub.example/ffit_info/ffitinfo/GetSpuSubList";


    /**
     * 接口说明 : 获取私人定制的sku列表接口
     *
     * @param city_id   城市id
     * @param spu_flag  spu集合
     * @param key_word  查询关键词
     * @param lat       定位的纬度
     * @param lon       定位的经度
     * @param num       每页显示的数量
     * @param page      第几页
     * @param callback 请求返回callback
     */
    public void getCustomSkuList(String city_id,
                                 String spu_flag,
                                 String key_word,
                                 String lat,
                                 String lon,
                                 String num,
                                 String page,
                                 BaseCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("spu_flag", spu_flag);
        params.put("key_word", key_word);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("num", num);
        params.put("page", page);

        // The map is a HashMap, so parameter order in the query string is not fixed. Only the key
        // names and values matter.
        String url = getUrlFromParam(GET_SKU_LIST, params);
        doGet(url, callback);
    }

    /**
     * 接口说明 : 获取私人定制的列表显示样式接口
     *
     * @param city_id  城市id
     * @param callback 请求返回callback
     */
    public void getFfitCustomSkuConfig(String city_id,
                                       BaseCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);

        String url = getUrlFromParam(GetFfitCustomSkuConfig, params);
        doGet(url, callback);
    }


    /**
     * 接口说明 : 获取优课选课返回的信息
     *
     * @param city_id  城市id
     * @param spu_flag spu集合
     * @param lat      定位的纬度
     * @param lon      定位的经度
     * @param num      条数
     * @param page     页数
     * @param callback 请求返回callback
     */
    public void getExcellentCourseList(String city_id,
                                       String spu_flag,
                                       String lat,
                                       String lon,
                                       String num,
                                       String page,
                                       BaseCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("spu_flag", spu_flag);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("num", num);
        params.put("page", page);

        // This is the same endpoint as getCustomSkuList. The only difference is that key_word is
        // never sent.
        String url = getUrlFromParam(GET_SKU_LIST, params);
        doGet(url, callback);
    }

    /**
     * 接口说明 : 获取优课选课返回的信息
     *
     * @param city_id             城市id
     * @param spu_flag            spu集合
     * @param train_type          训练类型
     * @param sub_train_flag      子训练类型
     * @param class_level         难度级别
     * @param sub_class_level     子难度级别
     * @param zone_id             区域
     * @param start_time          开始时间
     * @param lat                 定位纬度
     * @param lon                 定位经度
     * @param num                 每页显示的数量
     * @param page                第几页
     * @param callback 请求返回callback
     */
    public void getExcellentCourseList(String city_id,
                                       String spu_flag,
                                       String train_type,
                                       String sub_train_flag,
                                       String class_level,
                                       String sub_class_level,
                                       String zone_id,
                                       String start_time,
                                       String lat,
                                       String lon,
                                       String num,
                                       String page,
                                       BaseCallback callback) {

        // This overload sends the same six base keys as the short version, plus the filter keys
        // below, to the same GET_SKU_LIST endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("spu_flag", spu_flag);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("num", num);
        params.put("page", page);

        params.put("train_type", train_type);
        // train_type is sent twice, under "train_type" and "train_flag", always with the same
        // value. Removing or renaming either key changes the query the endpoint receives.
        params.put("train_flag", train_type);
        params.put("sub_train_flag", sub_train_flag);
        params.put("class_level", class_level);
        params.put("sub_class_level", sub_class_level);
        params.put("zone_id", zone_id);
        params.put("start_time", start_time);

        String url = getUrlFromParam(GET_SKU_LIST, params);
        doGet(url, callback);
    }






    /**
     * 接口说明 : 获取优课筛选团课-二级筛选
     *
     * @param city_id              城市id
     * @param spu_id               spu id
     * @param lat                  定位的纬度
     * @param lon                  定位的经度
     * @param callback 请求返回callback
     */
    public void getSpuSubList(String city_id,
                              String spu_id,
                              String lat,
                              String lon,
                              BaseCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        // This endpoint takes a single spu_id, where the list calls above send spu_flag.
        params.put("spu_id",spu_id);
        params.put("lat", lat);
        params.put("lon", lon);

        String url = getUrlFromParam(GET_SPU_SUB_LIST, params);
        doGet(url, callback);
    }



}
