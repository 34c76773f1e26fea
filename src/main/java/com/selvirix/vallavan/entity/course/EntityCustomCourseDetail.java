/*
 * Detail of one custom course SKU: ids and state, an int share_state, and nested SPU, coach,
 * stadium and evaluation objects. Lists add named time slots, sub-options with price and stock,
 * and zones with their own sub-lists. All nested types are static, so each can be created without
 * an outer instance.
 */
package com.selvirix.vallavan.entity.course;

import com.selvirix.vallavan.entity.train2.EntitySPUEval;
import com.selvirix.vallavan.entity.train2.EntitySPUInfo;

import java.util.List;

public class EntityCustomCourseDetail {

    public String sku_name;
    public String sku_state;
    public String sku_id;
    public String spu_id;
    /**
     * share_state is a primitive int, so it reads as 0 when never set.
     */
    public int share_state;
    public SpuInfoEntity spu_info;
    public CoachInfoEntity coach_info;
    public StadiumInfoEntity stadium_info;
    public EvalInfoEntity eval_info;
    public List<TimeInfoEntity> time_info;
    public List<SubInfoEntity> sub_info;
    public List<ZoneInfoEntity> zone_info;

    public static class SubInfoEntity {
        public String sub_price;
        public String sub_id;
        public String sub_name;
        public String sub_stock;
        /**
         * Stock counts are strings, so comparing sub_stock_left with sub_stock needs parsing.
         */
        public String sub_stock_left;
        public String sub_state;
    }

    public static class TimeInfoEntity {
        public String name;
        /**
         * time_range lists strings for each named time slot.
         */
        public List<String> time_range;
    }

    public static class ZoneInfoEntity {
        public String id;
        public String name;
        public List<SubListEntity> sub_list;

        public static class SubListEntity {
            public String id;
            public String name;
        }
    }

    public static class SpuInfoEntity {
        public String sub_price;
        public String spu_name;
        public String accu_buy_count;
        public String spu_sub_name;
        public List<String> spu_pic_list;
        public String detail_url;
        public String spu_id;
        public String spu_video_list;
    }

    public static class StadiumInfoEntity {
        public String stadium_id;
        public String lon;
        public String stadium_name;
        /**
         * lat and lon are strings, so distance math needs parsing.
         */
        public String lat;
        public String distance;
    }

    public static class CoachInfoEntity {
        public String head_pic_url;
        public String name;
        public String coach_id;
        public String train_type;
        public String train_age;
    }

    /**
     * Inherits every field of EntitySPUInfo.EntityEvalInfo and adds the evaluation list as
     * EntitySPUEval items.
     */
    public static class EvalInfoEntity extends EntitySPUInfo.EntityEvalInfo{
        public List<EntitySPUEval.EntitySPUEvalItem> eval_list;
    }
}
