/*
 * Describes one sku in detail by combining several blocks: top-level sku ids and state, then spu,
 * evaluation, coach and stadium blocks, plus lists of sub packages, zones and time entries.
 * EntitySubList builds on the stadium, sub and coach blocks declared here. The evaluation block
 * reuses EntitySPUInfo's summary and adds the item list from EntitySPUEval.
 */
package com.selvirix.vallavan.entity.train2;

import java.util.List;

/**
 * @ Description:课程信息(新版)
 */
public class EntityFfitSkuInfo {

    /**
     * spu:spu信息，包括基本课程信息，购买人数等
     * sub_info：套餐信息
     * stadium_info：场馆信息
     * zone_info：套餐可使用的地理区域
     */

    public  String sku_id;
    /**
     * sku_type is a String here, while the list entities keep sku_type as an int.
     */
    public  String sku_type;
    public  String spu_id;
    public  String sku_name;
    public  String sku_state;
    public  int share_state;

    public SpuInfoEntity spu_info;
    public EvalInfoEntity eval_info;
    public CoachInfoEntity coach_info;
    public StadiumInfoEntity stadium_info;
    public List<SubInfoEntity> sub_info;
    public List<ZoneInfoEntity> zone_info;
    /**
     * Inside this class, TimeInfoEntity means the top-level one with time_range, not the nested
     * SubInfoEntity.TimeInfoEntity.
     */
    public List<TimeInfoEntity> time_info;

    public static class SpuInfoEntity {
        //Cus_FFit_SPU_Default

        public String spu_id;
        public String spu_name;
        public String spu_sub_name;
        public String spu_head_pic;
        public String sub_price;
        public String detail_url;
        public String spu_video_list;
        public List<String> spu_pic_list;
        public String accu_buy_count;//购买人数
    }

    /**
     * Inherits eval_num, star_level and impress from EntitySPUInfo.EntityEvalInfo and adds only
     * the list of evaluations.
     */
    public static class EvalInfoEntity extends EntitySPUInfo.EntityEvalInfo {
        //Cus_FFit_SPU_Eval  继承自EntityEvalInfo
        public List<EntitySPUEval.EntitySPUEvalItem> eval_list;  //选填
    }

    public static class CoachInfoEntity {
        //Cus_FFit_SPU_Coach

        public String coach_id;   //选填
        public String name;   //选填
        public String head_pic_url;   //选填
        public String train_age;   //选填    训练时长
        public String train_type;//训练工种
    }

    /**
     * One purchasable package. EntitySubList.SubInfoEntity extends it to attach a coach per
     * package.
     */
    public static class SubInfoEntity {
        //Cus_FFit_SKU_Sub_Info

        public String sub_id;
        public String sub_name;
        public String sub_price;
        public String sub_state;
        /**
         * Total stock is a String, while remaining stock below is an int, so comparing them needs
         * parsing.
         */
        public String sub_stock;
        public int sub_stock_left;
        public List<String> user_head_pic_list;   //选填
        /**
         * Optional limits stay at Java's default 0 when they are never set.
         */
        public int min_count;   //选填
        public int max_count;   //选填

        /**
         * Here, inside SubInfoEntity, the nested class shadows the outer one, so this field holds
         * name and schedule, not time_range.
         */
        public TimeInfoEntity time_info;   //选填

        public static class TimeInfoEntity {

            public String name;   //选填
            public List<String> schedule; //选填
        }
    }

    public static class StadiumInfoEntity {
        //Cus_FFit_Stadium_Info

        public String stadium_id;
        public String stadium_name;
        public String lon;
        public String lat;
        /**
         * Distance is display text, as in the other stadium entities.
         */
        public String distance;
    }

    public static class ZoneInfoEntity {
        //Cus_FFit_Sub_Zone

        public String id;
        public String name;
        /**
         * Each zone carries its child zones as id and name pairs.
         */
        public List<SubListEntity> sub_list;

        public static class SubListEntity {
            //Cus_Ffit_Sub

            public String id;
            public String name;
        }
    }

    public static class TimeInfoEntity {
        //Cus_FFit_Sub_Time

        public String name;
        public List<String> time_range;
    }

}
