/*
 * Describes one coach deal as a body object under EntityBase: SKU, price, state, time and voucher
 * values as strings, plus nested coach, evaluation, insurance and location objects. Every nested
 * type here implements Serializable, like the outer class. Prices such as sku_price, pay_price and
 * sub_price are kept as text, so any arithmetic on them needs parsing first.
 */
package com.selvirix.vallavan.entity.coach;

import com.selvirix.vallavan.entity.EntityBase;

import java.io.Serializable;
import java.util.List;

public class EntityCoachDeal extends EntityBase implements Serializable {

    public BodyEntity body;
    
    public static class BodyEntity implements Serializable {
        public String sku_name;
        public String train_type;
        public String sku_price;
        public String uw_price;
        public String coupon_name;
        public String pay_price;
        public String sub_price;
        public String deal_state;
        public String deal_tip;
        public String class_info;
        public String deal_gen_time;
        public String train_time;
        public String voucher_name;
        public CoachInfoEntity coach_info;
        public EntityDealEval deal_eval;
        public String sku_type;
        public String deal_id;
        public String apply_count;
        public String sku_id;
        
        /**
         * A deal can carry several policies; each EntitySingleInsure keeps its number, id and time
         * as strings.
         */
        public List<EntitySingleInsure> insure_info;
        
        public static class EntitySingleInsure implements Serializable {
            public String pol_no;
            public String pol_id;
            public String pol_time;
        }
        
        /**
         * Review data attached to the deal, including the reviewer's name and head picture URL.
         */
        public static class EntityDealEval implements Serializable {
            public String star_level;//学习评级
            public String train_name;//教练名称
            public String impress;//整体印象
            public String detail_eval;//详细评价
            public String user_name;
            public String user_head_pic_url;
            public String insert_time;//评论生成时间
        }

        public static class CoachInfoEntity implements Serializable{
            public String coach_name;
            public String coach_head_pic_url;
            public String coach_train_age;
            public String coach_id;
            public String coach_tel;
        }

        /**
         * show_sku_detail is a primitive int, so it reads as 0 when never set, unlike the String
         * fields, which stay null.
         */
        public int show_sku_detail;
        public LocationEntity location;
        public static class LocationEntity implements Serializable{
            public String name;
            public int is_d2d;//1 支持上门 0 不支持
        }
    }
}
