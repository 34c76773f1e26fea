/*
 * Builds query maps for training and course endpoints and sends each as a GET through BaseApi's
 * getUrlFromParam and doGet, with the caller's BaseCallback receiving the response. The static
 * half works on shared state: getCallback parses a train-config response into
 * GlobalController.mTrainConf, and getTrainTypeList, getSubTrainTypeList and getClassLevelList
 * read their filter choices from that object. A request made with getTrainConf and getCallback
 * must therefore succeed before those helpers return data; until then they swallow the
 * NullPointerException and return an empty list. getDateList and getTimeList need no config and
 * build new lists on every call.
 */
package com.selvirix.vallavan.api.train;

import android.content.Context;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBasicItem;
import com.selvirix.vallavan.entity.train.EntityTrainConf;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainApi extends BaseApi {

    public static final String GET_TRAIN_INFO_LIST =
            "http://api.sportclub.example/traininfo/GetTrainInfoList";

    public static final String GET_TRAIN_INFO =
            "http://api.sportclub.example/traininfo/GetTrainInfo";

    public static final String GET_FFIT_TRAIN_SHARE_INFO =
            "http://api.sportclub.example/ffit_info/ffitinfo/GetFfitSkuShareInfo";

    public static final String GET_TRAIN_SHARE_INFO =
            "http://api.sportclub.example/traininfo/GetTrainShareInfo";

    public static final String GET_TRAIN_CONF =
            "http://api.sportclub.example/ledongconfig/GetTrainConf";

    public static final String ADD_TRAIN_REMIND =
            "http://api.sportclub.example/traininfo/AddTrainRemind";

    public static final String DEL_TRAIN_REMIND =
            "http://api.sportclub.example/traininfo/DelTrainRemind";

    public static final String GET_TRAIN_LIST_BY_LOCATION =
            "http://api.sportclub.example/traininfo/GetTrainListByLocation";

    public static final int TYPE_HOT_REGISTER = 0;
    public static final int TYPE_FITST_FOCUS = 1;

    //训练类型;1-单项课程,2-连报课程,3-私教提高班
    public static final int TYPE_SINGLE_COURSE = 1;
    public static final int TYPE_SERIAL_COURSE = 2;
    public static final int TYPE_IMPROVE_CLASS = 3;

    //1-体验课，2-入门课
    public static final int TYPE_EXPERIENCE_CLASS = 1;
    public static final int TYPE_ENTRY_CLASS = 2;



    //适用人群;1-成人,2-青少年,3-儿童
    public static final int TYPE_ADULT = 1;
    public static final int TYPE_YOUNG = 2;
    public static final int TYPE_CHILD = 3;

    public static final String GET_AREA_COURSE_COUNT =
            "http://api.sportclub.example/traininfo/GetAreaClassCount";

    /**
     * Process-wide flags that record whether the "不限" entry has already been put at the head of
     * each config list. They are never reset here, so a config object assigned to
     * GlobalController.mTrainConf after the first insertion does not receive the entry.
     */
    private static Boolean noLimitForTrainType = false;
    private static Boolean noLimitForClassLevel = false;

    /**
     * 接口说明 : 获取训练列表
     *
     * @param city_id     城市id
     * @param class_type  课程类型
     * @param page        页码
     * @param num         数量
     * @param student_type 用户类型
     * @param train_type  训练类型
     * @param sub_train_type 子训练类型
     * @param area_id 区域id
     * @param callback    网络请求回调
     */
    @Deprecated
    public void getTrainInfoList(String city_id,
                                 String class_type,
                                 String page,
                                 String num,
                                 String student_type,
                                 String train_type,
                                 String sub_train_type,
                                 String area_id,
                                 BaseCallback callback) {

        // This older query sends sub_train_type as given under the key "sub_train_type", while the
        // newer list methods use the key "sub_train_flag" and strip "-1" first.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("class_type", class_type);
        params.put("page", page);
        params.put("num", num);

        params.put("student_type", student_type);
        params.put("train_type", train_type);
        params.put("sub_train_type", sub_train_type);
        params.put("area_id", area_id);

        String url = getUrlFromParam(GET_TRAIN_INFO_LIST, params);
        doGet(url, callback);
    }

    /**
     * 接口说明 : 获取训练详细信息
     *
     * @param train_id 训练id
     * @param lon      定位经度
     * @param lat      定位纬度
     * @param callback 网络请求回调
     */
    public void getTrainInfo(String train_id,
                             String lon,
                             String lat,
                             BaseCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("train_id", train_id);
        params.put("lon", lon);
        params.put("lat", lat);

        String url = getUrlFromParam(GET_TRAIN_INFO, params);
        doGet(url, callback);
    }

    /**
     * 接口说明 : 获取热门招生列表
     *
     * @param page     页码
     * @param num      数量
     * @param city_id  城市id
     * @param area_id  区域id
     * @param class_level  难度级别
     * @param train_type  训练类型
     * @param sub_train_type  子训练类型，其中的"-1"会被去掉
     * @param filter  筛选条件
     * @param lon      定位经度
     * @param lat      定位纬度
     * @param callback 网络请求回调
     */
    public void getTrainInfoListForHotRegister(String page,
                                               String num,
                                               String city_id,
                                               String area_id,
                                               String class_level,
                                               String train_type,
                                               String sub_train_type,
                                               String filter,
                                               String lon,
                                               String lat,
                                               BaseCallback callback) {

        // Hot-register and first-focus requests hit the same endpoint with the same keys, sending
        // class_type and student_type as empty strings. Only the active and will values differ
        // between them.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("class_type", "");
        params.put("page", page);
        params.put("num", num);
        params.put("student_type", "");
        params.put("train_type", train_type);
        // A null sub type is sent as an empty string. replaceAll treats "-1" as a regex, which
        // here matches the literal text anywhere, so "3,-1" becomes "3," and "12,-1,5" becomes
        // "12,,5".
        params.put("sub_train_flag", sub_train_type == null? "": sub_train_type.replaceAll("-1", ""));
        params.put("area_id", area_id);
        // "0" for both active and will marks this as the hot-register variant;
        // getTrainInfoListForFirstFocus sends "1" for both.
        params.put("active", "0");
        params.put("will", "0");

        params.put("class_level", class_level);
        params.put("filter", filter);

        params.put("lon", lon);
        params.put("lat", lat);

        String url = getUrlFromParam(GET_TRAIN_INFO_LIST, params);
        doGet(url, callback);
    }

    /**
     * 接口说明 : 获取首页推荐列表
     *
     * @param page     页码
     * @param num      数量
     * @param city_id  城市id
     * @param area_id  区域id
     * @param class_level  难度级别
     * @param train_type  训练类型
     * @param sub_train_type  子训练类型，其中的"-1"会被去掉
     * @param filter  筛选条件
     * @param lon      定位经度
     * @param lat      定位纬度
     * @param callback 网络请求回调
     */
    public void getTrainInfoListForFirstFocus(String page,
                                               String num,
                                               String city_id,
                                               String area_id,
                                               String class_level,
                                               String train_type,
                                               String sub_train_type,
                                               String filter,
                                               String lon,
                                               String lat,
                                               BaseCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("class_type", "");
        params.put("page", page);
        params.put("num", num);
        params.put("student_type", "");
        params.put("train_type", train_type);
        params.put("sub_train_flag", sub_train_type == null? "": sub_train_type.replaceAll("-1", ""));
        params.put("area_id", area_id);
        // Both flags are "1" here, which is the only difference from
        // getTrainInfoListForHotRegister's query.
        params.put("active", "1");
        params.put("will", "1");

        params.put("class_level", class_level);
        params.put("filter", filter);

        params.put("lon", lon);
        params.put("lat", lat);

        String url = getUrlFromParam(GET_TRAIN_INFO_LIST, params);
        doGet(url, callback);
    }

    /**
     * 获取sku的分享信息
     *
     * @param sku_id sku id
     * @param callback 网络请求回调
     */
    public void getFfitTrainShareInfo(String sku_id,
                                      BaseCallback callback) {
        // The SKU share lookup goes to the ffit_info path and takes only sku_id, with no location
        // or city.
        Map<String, String> params = new HashMap<>();
        params.put("sku_id", sku_id);

        String url = getUrlFromParam(GET_FFIT_TRAIN_SHARE_INFO, params);
        doGet(url, callback);
    }

    /**
     * 获取配置信息：训练类型，子训练类型等
     *
     * @param callback 配置信息回调
     */
    public void getTrainConf(BaseCallback callback) {
        // The isLocalSaved flag is set on the caller's callback before the request, the same flag
        // getCallback sets. The config URL carries no query parameters, so it is passed to doGet
        // directly.
        callback.isLocalSaved = true;
        doGet(GET_TRAIN_CONF, callback);
    }

    /**
     * 添加训练提醒
     *
     * @param train_id 训练id
     * @param callback 网络请求回调
     */
    public void addTrainRemind(String train_id,
                               BaseCallback callback) {
        // Adding and removing a reminder are symmetric GETs that both carry only train_id and
        // differ only in endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("train_id", train_id);

        String url = getUrlFromParam(ADD_TRAIN_REMIND, params);
        doGet(url, callback);
    }

    /**
     * 删除训练提醒
     *
     * @param train_id 训练id
     * @param callback 网络请求回调
     */
    public void delTrainRemind(String train_id,
                               BaseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("train_id", train_id);

        String url = getUrlFromParam(DEL_TRAIN_REMIND, params);
        doGet(url, callback);
    }


    /**
     * 生成获取config文件的callback函数
     *
     * @param context 上下文
     * @return config文件callback函数
     */
    public static BaseCallback getCallback(final Context context) {
        BaseCallback callback = new BaseCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type
                // BaseEntityBody<EntityTrainConf>, so Gson builds the body as an EntityTrainConf
                // and not as a raw map.
                Type type = new TypeToken<BaseEntityBody<EntityTrainConf>>() {
                }.getType();
                BaseEntityBody<EntityTrainConf> obj =
                        gson.fromJson(response, type);

                // Gson returns null for empty input, and a response without a body leaves any
                // earlier config in place. Malformed JSON throws out of onSuccess, which declares
                // Exception.
                if (obj != null && obj.body != null) {
                    GlobalController.mTrainConf = obj.body;
                }
            }
        };
        callback.isLocalSaved = true;
        return callback;
    }

    // 首次成功调用时在训练类型列表头部插入“不限”选项
    public static synchronized List<? extends EntityBasicItem> getTrainTypeList() {
        List<? extends EntityBasicItem> mData = new ArrayList<>();
        try {
            if(!noLimitForTrainType) {
                GlobalController.mTrainConf.train_type_list.add(0, new EntityTrainConf().initEntityTrainType(0, "不限"));
                noLimitForTrainType = true;
            }
            mData = GlobalController.mTrainConf.train_type_list;
        } catch (NullPointerException ignored) {
        }

        return mData;
    }

    public static List<EntityBasicItem> getSubTrainTypeList(int type) {
        List<EntityBasicItem> mData = new ArrayList<>();
        try {
            // The cast is unchecked and assumes every element of the train type list is an
            // EntityTrainConf.EntityTrainType. It also goes through getTrainTypeList, so calling
            // this method can trigger the one-time "不限" insertion.
            List<EntityTrainConf.EntityTrainType> data =
                    (List<EntityTrainConf.EntityTrainType>)getTrainTypeList();
            // A linear search takes the first entry whose id equals type. Because "不限" sits at
            // index 0 with id 0, type 0 resolves to that entry. The entry's sub_type list is
            // returned only when it is non-null and non-empty; no match, a null list or an empty
            // list all yield a new empty list.
            loop: for(EntityTrainConf.EntityTrainType item : data) {
                if(item.id == type) {
                    if(item.sub_type != null && item.sub_type.size() != 0) {
                        mData = item.sub_type;
                    }
                    break loop;
                }
            }
        } catch (NullPointerException ignored) {}

        return mData;
    }

    // 首次成功调用时在难度级别列表头部插入“不限”选项
    public static synchronized List<? extends EntityBasicItem> getClassLevelList() {
        List<? extends EntityBasicItem> mData = new ArrayList<>();
        try {
            if(!noLimitForClassLevel) {
                // This follows the same one-time rule as the train type list, guarded by its own
                // flag, so the two lists get their "不限" entries independently.
                GlobalController.mTrainConf.class_level_list.add(0, new EntityBasicItem(0, "不限"));
                noLimitForClassLevel = true;
            }
            mData = GlobalController.mTrainConf.class_level_list;
        } catch (NullPointerException ignored) {}

        return mData;
    }

    public static List<EntityBasicItem> getDateList() {
        List<EntityBasicItem> mData = new ArrayList<>();

        try {
            // The ids are distinct single bits, disjoint from the time list's, with 0 for "不限".
            // Unlike the config lists, "不限" comes last here and is rebuilt on every call, so
            // callers may change the result freely.
            mData.add(new EntityBasicItem(0x0100, "工作日"));
            mData.add(new EntityBasicItem(0x0200, "周末"));
            mData.add(new EntityBasicItem(0, "不限"));
        } catch (NullPointerException ignored) {}
        return mData;
    }

    public static List<EntityBasicItem> getTimeList() {
        List<EntityBasicItem> mData = new ArrayList<>();

        try {
            // The ids are distinct single bits, disjoint from those in getDateList, with 0 again
            // for "不限" in the last position.
            mData.add(new EntityBasicItem(0x0400, "白天"));
            mData.add(new EntityBasicItem(0x0800, "晚上"));
            mData.add(new EntityBasicItem(0, "不限"));
        } catch (NullPointerException ignored) {}

        return mData;
    }

    /**
     * 接口说明 : 获得附近课程数目
     *
     * @param city_id  城市id
     * @param callback 网络请求回调
     */
    public void getAreaClassCount(String city_id,
                                 BaseCallback callback) {

        // The course count is keyed only by city; no location is sent.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);

        String url = getUrlFromParam(GET_AREA_COURSE_COUNT, params);
        doGet(url, callback);
    }

    /**
     * 接口说明 : 获取定位范围课程列表
     *
     * @param city_id  城市id
     * @param lon 经度
     * @param lat 纬度
     * @param train_type 训练类型
     * @param distance_range 半径范围
     * @param s_type s_type
     * @param callback 返回callback
     */
    public void getTrainListByLocation(String city_id,
                               String lon,
                               String lat,
                               String train_type,
                               String distance_range,
                               String s_type,
                               BaseCallback callback) {


        // All six values are put under keys matching their parameter names, with nothing defaulted
        // or stripped.
        Map<String, String> params = new HashMap<>();
        params.put("city_id", city_id);
        params.put("lon", lon);
        params.put("lat", lat);
        params.put("train_type", train_type);
        params.put("distance_range", distance_range);
        params.put("s_type", s_type);

        String url = getUrlFromParam(GET_TRAIN_LIST_BY_LOCATION, params);
        doGet(url, callback);
    }

}
