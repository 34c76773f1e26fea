/*
 * Holds app-wide mutable state in public static fields: configuration objects that start null,
 * sport type tables that start empty, and fixed city and sex tables. Lookups go through
 * getValFromKey, which pairs two parallel arrays by index, so each key array and its value array
 * must keep the same order and length. City lookups write back to mCitiID when a name or code is
 * not found, so reading a city can change the current selection.
 */
package com.selvirix.vallavan.controller;

import com.selvirix.vallavan.entity.EntitySportID;
import com.selvirix.vallavan.entity.common.EntityCoachFilter;
import com.selvirix.vallavan.entity.common.EntityCoachSort;
import com.selvirix.vallavan.entity.common.EntityHomePageGuide;
import com.selvirix.vallavan.entity.common.EntityZoneList;
import com.selvirix.vallavan.entity.menu.EntityH5Config;
import com.selvirix.vallavan.entity.square.EntityPunchFoodConf;
import com.selvirix.vallavan.entity.train.EntityTrainConf;
import com.selvirix.vallavan.entity.train2.EntityFilterTrainConf;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局逻辑控制器
 */
public class GlobalController {
    public static EntityTrainConf mTrainConf = null;

    public static EntityPunchFoodConf mPunchFoodConf = null;

    public static EntityFilterTrainConf mFilterTrainConf = null;

    public static EntityZoneList mZoneList = null;

    public static EntityCoachFilter mCoachFilter = null;

    public static EntityCoachSort mCoachSort = null;

    public static final String DEFAULT_COLOR = "'#50d2c2'";

    public static List<EntityH5Config.EntityH5ConfigObj> mMapLinkList;

    public static EntityHomePageGuide mHomePageGuide;

    public static boolean isShowZone = true;

    /**
     * Three parallel arrays where entries at the same index describe one sport type.
     */
    public static class SportTypes {
        public static String[] arrType = new String[0];

        public static Integer[] types = new Integer[0];

        public static String[] arrPic = new String[0];

        /**
         * Returns "" instead of null when the id is absent, for example while types is still
         * empty.
         */
        public static String getSportTypeFromId(int id) {
            String result = getValFromKey(types, arrType, id);
            if (result == null)
                result = "";
            return result;
        }

        /**
         * The loop starts at index 1, so the first entry of the tables never appears in the list;
         * types and arrPic must be at least as long as arrType.
         */
        public static List<EntitySportID> generateList() {
            List<EntitySportID> result = new ArrayList<EntitySportID>();
            for (int i = 1; i < arrType.length; i++) {
                EntitySportID entity = new EntitySportID();
                entity.icon = arrPic[i];
                entity.id = types[i];
                entity.type = arrType[i];
                result.add(entity);
            }
            return result;
        }

    }

    public static String[] arrCity = {"深圳市", "广州市", "北京市", "天津市"};

    public static Integer[] cities = {440300, 440100, 110100, 120100};

    /**
     * Starts at the third code, 110100, which pairs by index with the third name in arrCity.
     */
    public static int mCitiID = cities[2];

    public static int defaultCity = 110100;

    public static String getCityName() {
        return getCityName(mCitiID);
    }

    /**
     * An unknown code resets mCitiID to the first code and returns the first name, so the caller
     * always gets a name and the stored selection changes as a side effect.
     */
    public static String getCityName(int id) {
        String result = getValFromKey(cities, arrCity, id);
        if (result == null) {
            mCitiID = cities[0];
            result = arrCity[0];
        }
        return result;
    }

    /**
     * Reverse lookup by name; an unknown name also resets mCitiID to cities[0] and returns that
     * code.
     */
    public static int getCityId(String city) {
        Integer result = getValFromKey(arrCity, cities, city);
        if (result == null) {
            mCitiID = cities[0];
            result = mCitiID;
        }
        return result;
    }


    public static String[] arrSex = {"不限", "男", "女"};

    public static Integer[] sexs = {0, 1, 2};

    /**
     * Linear scan that returns the value at the index of the first key equal to key, or null when
     * none matches; with duplicate keys the earliest one wins.
     */
    public static <K, V> V getValFromKey(K[] keys, V[] vals, K key) {
        V result = null;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                result = vals[i];
                break;
            }
        }
        return result;
    }

}
