/*
 * Holds course counts per area and zone for three periods: all time, this week and next week.
 * getWeekData chooses one of these lists by period code, using the three constants below.
 */
package com.selvirix.vallavan.entity.train2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ 类描述 :"可预约课程分布图"
 */
public class EntitySubSKUListCount {


    /**
     * all : [{"num": 0, "area_id": "2", "zone_id": "1"}]
     * this_week : [{"num": 1, "area_id": "2", "zone_id": "3"},{"num": 5, "area_id": "2", "zone_id": "1"}]
     * next_week : [{"num": 2, "area_id": "2", "zone_id": "3"}]
     */

    public List<EntitySubSKUListCountItem> all;
    public List<EntitySubSKUListCountItem> this_week;
    public List<EntitySubSKUListCountItem> next_week;

    public static final String ALL = "0";
    public static final String THIS_WEEK = "1";
    public static final String NEXT_WEEK = "2";

    public void EntitySubSKUListCount(){
        all = new ArrayList<>();
        this_week = new ArrayList<>();
        next_week = new ArrayList<>();
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller affect this
     * object.
     */
    public  List<EntitySubSKUListCountItem>  getWeekData(String week){
        List<EntitySubSKUListCountItem>  res = new ArrayList<>();
        // TextUtils.isEmpty treats both null and "" as empty, so an unspecified period falls back
        // to all.
        if(TextUtils.isEmpty(week)){
            res = all;
        }else if(week.equals(ALL)){
            res = all;
        }else if(week.equals(THIS_WEEK)){
            res = this_week;
        }else if(week.equals(NEXT_WEEK)){
            res = next_week;
        }
        // Any other code, e.g. "3", returns the new empty list made at the top.
        return res;
    }


    public class EntitySubSKUListCountItem{
        /**
         * num : 1
         * area_id : 2
         * zone_id : 3
         */
        public int num;
        public String area_id;
        public String zone_id;
    }
}
