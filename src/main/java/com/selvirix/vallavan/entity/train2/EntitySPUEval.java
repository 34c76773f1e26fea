/*
 * Holds one page of evaluations for an spu. It carries paging counters, a sum kept as text, the
 * aggregate summary shared with EntitySPUInfo, and the evaluation items.
 * EntityFfitSkuInfo.EvalInfoEntity reuses that item type.
 */
package com.selvirix.vallavan.entity.train2;

import java.util.List;

public class EntitySPUEval {

    public int num;
    public int page;
    public String sum;
    public EntitySPUInfo.EntityEvalInfo eval_info;
    public List<EntitySPUEvalItem> eval_list;

    public class EntitySPUEvalItem {

        /**
         * Cus_SPU_Eval
         */

        public String deal_id;
        public String user_id;
        public String user_name;
        public String user_head_pic_url;
        public String spu_id;
        public String coach_id;
        /**
         * star_level is a String here, while the aggregate EntityEvalInfo keeps a float.
         */
        public String star_level;
        public String insert_time;
        public String state;
        public String impress;
        public String detail_eval;
        public String last_update_time;
        /**
         * pic_list and its full-path form are each a single string, not a list.
         */
        public String pic_list;
        public String pic_list_full_path;
        public String train_name;
        public String train_id;
        public String train_time;
    }
}
