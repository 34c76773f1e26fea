/*
 * Detail of one deal: SKU and deal ids, state, prices, coupon, training time, insurance policies,
 * a location with coordinates, a group id and the user's evaluation.
 */
package com.selvirix.vallavan.entity.course;

import java.util.List;

public class EntityDealInfo {

    public String sku_name;
    public String sku_id;
    public String deal_id;
    public String deal_state;
    public String coupon_name;
    public CoachInfoEntity coach_info;
    public EntityDealEval deal_eval;
    public String sub_price;
    public String pay_price;
    public String class_info;
    public String uw_price;
    public String deal_tip;
    public String train_time;
    public String apply_count;
    public String deal_gen_time;
    public List<InsureInfoEntity> insure_info;
    public LocationEntity location;
    public String group_id;

    /**
     * Unlike the coach deal's LocationEntity, this one has lat and lon but no is_d2d flag.
     */
    public static class LocationEntity {
        public String name;
        public String lat;
        public String lon;
    }

    public static class InsureInfoEntity {
        public String pol_no;
        public String pol_id;
        public String pol_time;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing EntityDealInfo;
     * the other nested types are static.
     */
    public class EntityDealEval{
        public String star_level;
        public String train_name;
        public String user_id;
        public String detail_eval;
        public String state;
        public String coach_id;
        public String impress;
        public String insert_time;
        public String user_name;
        public String spu_id;

        public String last_update_time;
        /**
         * pic_list and pic_list_full_path are single strings, not lists.
         */
        public String pic_list;
        public String pic_list_full_path;
        public String user_head_pic_url;
        public String train_time;
        public String deal_id;
        public String train_id;
    }

    public static class CoachInfoEntity {
        public String coach_name;
        public String coach_head_pic_url;
        public String coach_tel;
    }
}
