/*
 * Fetches and caches app-wide configuration, then answers lookups from it. getGlobalConf and
 * getFoodConf store the requested version in a static field before the request is sent. The
 * callbacks built by getCallback and getFoodConfCallback compare the server's conf_ver with that
 * field, persist the version in shared preferences and parse the same response again into each
 * typed body, which is published on GlobalController. The static lookup helpers read those
 * GlobalController fields (mPunchFoodConf, mZoneList, mFilterTrainConf), so they return empty
 * lists or 0 until a matching response has been parsed.
 */
package com.selvirix.vallavan.api.common;

import android.content.Context;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBasicItem;
import com.selvirix.vallavan.entity.common.EntityCoachFilter;
import com.selvirix.vallavan.entity.common.EntityCoachSort;
import com.selvirix.vallavan.entity.common.EntityConfVer;
import com.selvirix.vallavan.entity.common.EntityZoneList;
import com.selvirix.vallavan.entity.square.EntityPunchFoodConf;
import com.selvirix.vallavan.entity.train2.EntityFilterTrainConf;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.utils.SharePreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GlobalConfApi extends BaseApi {
    public static final String GLOBAL_CONF = "http://api.sportapp.example/ledongconfig/GetGlobalConf";

    /**
     * Last version passed to getGlobalConf; getCallback compares the server version with it.
     */
    private static String mConfVer;
    public GlobalConfApi() {
        super();
        isLocalSaved = true;
        isSaveKeyWithParam = false;
    };

    /**
     * The version is stored before the request goes out, so the callback compares against the
     * version of the latest call.
     */
    public void getGlobalConf(String conf_ver, BaseCallback callback) {
        mConfVer =conf_ver;
        Map<String, String> params = new HashMap<String, String>();
        params.put("conf_ver", conf_ver);
        String url = getUrlFromParam(GLOBAL_CONF, params);
        doGet(url, callback);
    }

    public static final String GetFoodConf = "http://api.sportapp.example/slim/slim/GetFoodConf";
    /**
     * Last version passed to getFoodConf; read by the food-config callback.
     */
    private static String foodConfVer;
    public void getFoodConf(String conf_ver, BaseCallback callback) {
        foodConfVer =conf_ver;
        Map<String, String> params = new HashMap<String, String>();
        params.put("conf_ver", conf_ver);
        String url = getUrlFromParam(GetFoodConf, params);
        doGet(url, callback);
    }

    /**
     * If the response has no conf_ver, an empty string is saved under PunchFoodConfigVersion and
     * mPunchFoodConf is left as it was. Otherwise the version is saved when it differs from the
     * requested one, and the same response is parsed again as the food config.
     */
    public static BaseCallback getFoodConfCallback(final Context c) {
        BaseCallback callback = new BaseCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                Gson gson = new Gson();
                initSharedPreferences(c.getApplicationContext());

                Type typeConfVer = new TypeToken<BaseEntityBody<EntityConfVer>>() {}.getType();
                BaseEntityBody<EntityConfVer> objVer = gson.fromJson(response, typeConfVer);
                if (objVer == null || objVer.body == null || objVer.body.conf_ver == null) {
                    SharePreferenceUtils.saveString(c,
                            "PunchFoodConfigVersion", "");
                    return;
                }
                String ver = objVer.body.conf_ver;
                // compareTo returning non-zero means the strings differ. Requesting "5" and
                // receiving "6" saves "6"; receiving "5" skips the write. If no version was
                // requested, the received one is always saved.
                if(foodConfVer == null || ver.compareTo(foodConfVer) != 0) {// different
                    SharePreferenceUtils.saveString(c,
                            "PunchFoodConfigVersion", ver);
                }
                Type type1 = new TypeToken<BaseEntityBody<EntityPunchFoodConf>>(){}.getType();
                BaseEntityBody<EntityPunchFoodConf> obj1 = gson.fromJson(response, type1);
                if (obj1 != null && obj1.body != null) {
                    GlobalController.mPunchFoodConf = obj1.body;
                }
            }
        };
        // The callback gets its own isLocalSaved flag, apart from the one on the API instance.
        callback.isLocalSaved = true;
        return callback;
    }

    /**
     * Takes the conf_list entry at index type and reads each item's male or female value,
     * depending on the user's gender. It returns the largest value, truncated to an int. For
     * values "120.5" and "300.9" the result is 300. Because the maximum starts at 0, values of 0
     * or below give 0. Any exception, such as a missing config, an index out of range or an
     * unparsable number, is printed and ends the scan, and the maximum found so far is returned.
     */
    public static int getCalValFromFoodType(int type) {
        double max_cal_value = 0;
        try {
            boolean isMale = AppContext.getInstance().userInfo.isMale();
            List<EntityPunchFoodConf.FoodListEntity.ItemFoodListEntity> itemlist = GlobalController.mPunchFoodConf.conf_list.get(type).list;
            for (EntityPunchFoodConf.FoodListEntity.ItemFoodListEntity item : itemlist) {
                double cale;
                if (isMale) {
                    cale = Double.parseDouble(item.male);
                } else {
                    cale = Double.parseDouble(item.female);
                }
                if (max_cal_value < cale) {
                    max_cal_value = cale;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int)max_cal_value;
    }

    /**
     * Handles the version exactly like the food callback, under key ConfigVersion. The same
     * response is then parsed three times, into coach filter, coach sort and zone list. Each
     * GlobalController field is replaced only when its body is non-null.
     */
    public static BaseCallback getCallback(final Context c) {
        BaseCallback callback = new BaseCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                Gson gson = new Gson();
                initSharedPreferences(c.getApplicationContext());
                Type typeConfVer = new TypeToken<BaseEntityBody<EntityConfVer>>() {}.getType();
                BaseEntityBody<EntityConfVer> objVer = gson.fromJson(response, typeConfVer);
                if (objVer == null || objVer.body == null || objVer.body.conf_ver == null) {
                    SharePreferenceUtils.saveString(c,
                            "ConfigVersion", "");
                    return;
                }
                String ver = objVer.body.conf_ver;
                if(ver == null || mConfVer == null || ver.compareTo(mConfVer) != 0) {// different
                    SharePreferenceUtils.saveString(c,
                            "ConfigVersion", ver);
                }
                Type type1 = new TypeToken<BaseEntityBody<EntityCoachFilter>>(){}.getType();
                BaseEntityBody<EntityCoachFilter> obj1 = gson.fromJson(response, type1);
                if (obj1 != null && obj1.body != null) {
                    GlobalController.mCoachFilter = obj1.body;
                }

                Type type2 = new TypeToken<BaseEntityBody<EntityCoachSort>>(){}.getType();
                BaseEntityBody<EntityCoachSort> obj2 = gson.fromJson(response, type2);
                if (obj2 != null && obj2.body != null) {
                    GlobalController.mCoachSort = obj2.body;
                }

                Type type3 = new TypeToken<BaseEntityBody<EntityZoneList>>(){}.getType();
                BaseEntityBody<EntityZoneList> obj3 = gson.fromJson(response, type3);
                if (obj3 != null && obj3.body != null) {
                    GlobalController.mZoneList = obj3.body;
                }
            }
        };
        callback.isLocalSaved = true;
        return callback;
    }

    /**
     * Returns one item per zone_list entry, with the key parsed as the id and the entry's name, in
     * the map's iteration order. A missing zone list raises NullPointerException, which is
     * swallowed and yields the items collected so far. A non-numeric key throws
     * NumberFormatException, which is not caught here.
     */
    public static List<EntityBasicItem> getCityList() {
        List<EntityBasicItem> mData = new ArrayList<EntityBasicItem>();
        try {
            Map<String, EntityZoneList.EntityZoneItemMap> src = GlobalController.mZoneList.zone_list;
            Iterator iterator = src.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, EntityZoneList.EntityZoneItemMap> entity = (Map.Entry<String, EntityZoneList.EntityZoneItemMap>) iterator.next();
                EntityBasicItem item = new EntityBasicItem();
                item.id = Integer.parseInt(entity.getKey());
                item.name = entity.getValue().name;
                mData.add(item);
            }
        }catch (NullPointerException e) {
        }
        return mData;
    }

    /**
     * Returns one item per area of the city, named by the area key and using the first district's
     * id as the area id. Each area list needs at least one entry, because get(0) on an empty list
     * throws IndexOutOfBoundsException, which is not caught. An unknown city code ends in the
     * caught NullPointerException and an empty list.
     */
    public static List<EntityBasicItem> getAreaListFromCity(String cityCode) {
        List<EntityBasicItem> mData = new ArrayList<EntityBasicItem>();
        try {
            List<Map<String, List<EntityBasicItem>>> src = GlobalController.mZoneList.zone_list.get(cityCode).zone;
            for (Map<String, List<EntityBasicItem>> itemMap : src) {
                Iterator iterator = itemMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<EntityBasicItem>> entity = (Map.Entry<String, List<EntityBasicItem>>) iterator.next();
                    EntityBasicItem item = new EntityBasicItem();
                    item.id = entity.getValue().get(0).id;
                    item.name = entity.getKey();
                    mData.add(item);
                }
            }
        }catch (NullPointerException e) {
        }
        return mData;
    }

    /**
     * The NullPointerException thrown on a match serves as a break out of both loops, and the
     * catch keeps the matched list. The returned list is the one held in
     * GlobalController.mZoneList, not a copy. No match returns a new empty list.
     */
    public static List<EntityBasicItem> getDistrictFromArea(String cityCode, String areaName) {
        List<EntityBasicItem> mData = new ArrayList<EntityBasicItem>();
        try {
            List<Map<String, List<EntityBasicItem>>> src = GlobalController.mZoneList.zone_list.get(cityCode).zone;
            for (Map<String, List<EntityBasicItem>> itemMap : src) {
                Iterator iterator = itemMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<EntityBasicItem>> entity = (Map.Entry<String, List<EntityBasicItem>>) iterator.next();
                    if (entity.getKey().compareTo(areaName) == 0) {
                        mData = entity.getValue();
                        throw new NullPointerException();
                    }
                }
            }
        }catch (NullPointerException e) {
        }
        return mData;
    }

    /**
     * Same lookup as getDistrictFromArea, but an area matches when its first district's id, turned
     * into a string, equals areaCode. With id 12 and areaCode "12", that area's list is returned.
     */
    public static List<EntityBasicItem> getDistrictFromAreaCode(String cityCode, String areaCode) {
        List<EntityBasicItem> mData = new ArrayList<EntityBasicItem>();
        try {
            List<Map<String, List<EntityBasicItem>>> src = GlobalController.mZoneList.zone_list.get(cityCode).zone;
            for (Map<String, List<EntityBasicItem>> itemMap : src) {
                Iterator iterator = itemMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<EntityBasicItem>> entity = (Map.Entry<String, List<EntityBasicItem>>) iterator.next();
                    if ((entity.getValue().get(0).id+"").compareTo(areaCode) == 0) {
                        mData = entity.getValue();
                        throw new NullPointerException();
                    }
                }
            }
        }catch (NullPointerException e) {
        }
        return mData;
    }

    /**
     * Turns the district list into an id-to-name map. If two districts share an id, the later name
     * wins. NullPointerException is already handled inside getDistrictFromAreaCode.
     */
    public static Map<Integer, String> getDistrictMapFromAreaCode(String cityCode, String areaCode) {
        Map<Integer, String> map = new HashMap<Integer, String>();
        try {
            List<EntityBasicItem> zoneList = getDistrictFromAreaCode(cityCode, areaCode);
            for (EntityBasicItem entity : zoneList) {
                map.put(entity.id, entity.name);
            }
        } catch (NumberFormatException e) {
        }
        return map;
    }

    /**
     * Finds the first train type whose id equals code and copies its sub_list into a new list. Any
     * exception gives back what was collected, an empty list when mFilterTrainConf is missing.
     */
    public static List<? extends EntityBasicItem> getSubListFromTrainCode(Integer code) {
        List<EntityBasicItem> mData = new ArrayList<EntityBasicItem>();
        try {
            List<EntityFilterTrainConf.EntitySubBasicItem> src = GlobalController.mFilterTrainConf.train_type_list;
            for (EntityFilterTrainConf.EntitySubBasicItem entity : src) {
                if (entity.id == code) {
                    mData.addAll(entity.sub_list);
                    break;
                }
            }
        }catch (Exception e) {
        }
        return mData;
    }

    /**
     * Unlike getSubListFromTrainCode, this returns the matched sub_list itself rather than a copy.
     */
    public static List<EntityBasicItem> getSpecialTrainListFromTrainCode(Integer code) {
        List<EntityBasicItem> mData = new ArrayList<EntityBasicItem>();
        try {
            List<EntityFilterTrainConf.EntitySubBasicItem> src = GlobalController.mFilterTrainConf.special_train_type_list;
            for (EntityFilterTrainConf.EntitySubBasicItem entity : src) {
                if (entity.id == code) {
                    mData = entity.sub_list;
                    break;
                }
            }
        }catch (Exception e) {
        }
        return mData;
    }
}
