package com.selvirix.vallavan.entity.train2;

import java.io.Serializable;
import java.util.List;

/**
 * 老版教练详情
 */
public class EntityCoachDetail2 {

    /**
     * Card kinds matching EntityCardItem.sku_type, which is an int; the sample item carries 4, the
     * value named COURSE_CARD.
     */
    public static final int COURSE_CARD = 4;
    public static final int EXPERIENCE_CARD = 8;//体验点卡

    /**
     * body : {"c_code":0,"msg":"","is_coach_card":1,"coach":{"coach_id":1021899,"stadium_id":0,"detail_url":"","trend_url":"","eval_num":30,"card_list":[]}}
     */

    public EntityCoach body;

    public static class EntityCoach {

        public String sub_id;
        /**
         * coach_id : 1021899
         * stadium_id : 0
         * detail_url :
         * trend_url :
         * eval_num : 30
         * card_list : []
         */

        public String coach_id;
        public String detail_url;
        public String trend_url;
        public int eval_num;
        public List<EntityCardItem> card_list;
    }

    /**
     * Serializable, so every field added here must be serializable too, or Java serialization of
     * an item fails with NotSerializableException.
     */
    public static class EntityCardItem implements Serializable {
        /**
         * sub_id : 10130
         * sub_name : 钓竿测试
         * sub_title : 钓竿测试 <br/> 钓竿测试
         * sub_price : 0.06
         * sub_state : online
         * train_flag : 270000,280100
         * sub_class_min_count : 1
         * class_hour : 1
         * spu_head_pic : /imgcut/customer/78/15/1510362380235878.jpg@512w_288h_1e_1c
         * sku_type : 4
         * desc : 有效期 <br/>
         */

        public String sub_id;
        public String sub_name;
        public String sub_title;
        public String sub_price;
        public String sub_state;
        public String train_flag;//顺序 空间，训练部位
        public String sub_class_min_count;//作为体验卡，表示总数
        public String class_hour;//课时数
        public String spu_head_pic;
        public int sku_type;
        public String desc;
    }
}
