package com.selvirix.vallavan.entity.course;

import com.selvirix.vallavan.entity.EntityBase;

import java.util.List;

/**
 * Shares its simple name with com.selvirix.vallavan.entity.coach.EntityCoachDeal, so imports must name
 * the right package. Unlike that class, none of these types is Serializable.
 */
public class EntityCoachDeal extends EntityBase {

    public BodyEntity body;

    public static class BodyEntity {
        public String sum;
        public int page;
        public int num;
        public List<ListEntity> list;

        public static class ListEntity {
            public String sku_id;
            public String sku_name;
            public String pay_price;
            public CoachInfoEntity coach_info;
            public String deal_id;
            public String deal_state;
            public String train_time;
            public String train_type;

            public static class CoachInfoEntity {
                public String coach_name;
                public String coach_head_pic_url;
            }
        }
    }
}
