/*
 * Holds the detail for one spu. It carries the base fields, a price range, training notes, an
 * evaluation summary, sales history, and related spus in EntitySPUList's item shape. The
 * evaluation summary type is also used by EntitySPUEval and is extended by EntityFfitSkuInfo.
 */
package com.selvirix.vallavan.entity.train2;

import java.util.List;

/**
 * @Description:SPU信息,sku列表
 */
public class EntitySPUInfo {

    public EntitySPUInfoObj spu_info;

    public class EntitySPUInfoObj {
        //Rt_SPU

        /**
         * 主键:id,spu_name,spu_id
         */

        public String spu_id;
        public String name;
        public String sku_num;
        public String train_type;
        public String train_character;
        public String train_desc_tag;
        public String home_page_pic;
        public String home_page_pic_thumb;
        public String class_level;
        public String contact_info;
        public String share_state;
        public int buy_count;//购买人数
        /**
         * price_min and price_max are ints here, while EntitySPUList.EntitySPUListItem keeps
         * price_min as a String.
         */
        public int price_min;
        public int price_max;

        public EntityTrainInfo train_info;
        public EntityEvalInfo eval_info;
        public List<EntityHistoryInfo> history_info;

        public List<EntitySPUList.EntitySPUListItem> relate_list;
    }


    /**
     * EntitySPUList.EntitySPUListItem reuses this type for its own train_info.
     */
    public class EntityTrainInfo { //训练声明
        //Cus_SPU_Train
        public List<String> text;
        public String url;
        public List<String> sub_info;//分隔字段?//暂时忽略
    }


    /**
     * Declared static so EntityFfitSkuInfo's static EvalInfoEntity can extend it without supplying
     * an outer EntitySPUInfo instance.
     */
    public static class EntityEvalInfo { //评价tag集
        //Rt_SPU_Eval 刷新率/10
        public int eval_num;
        /**
         * Average rating as a float, while single evaluations in EntitySPUEval carry theirs as
         * text.
         */
        public float star_level;
        public List<EntityLabel> impress;
    }

    /**
     * One impression tag and how many evaluations used it.
     */
    public class EntityLabel {
        //Cus_Eval_Impress
        public String name;
        public int count;
    }

    public class EntityHistoryInfo {//本店售卖历史
        //Cus_SPU_History
        public String title;
        public String url;
    }
}
