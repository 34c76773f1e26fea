package com.selvirix.vallavan.entity.train2;

import java.util.List;

/**
 * @Description: Cus_Coach_SKU_Item_Sub_Price
 */
public class EntitySKUList2 {

    /**
     * body : {"c_code":0,"msg":"","sku_list":[...]}
     */

    public EntitySKUItemList body;

    public class EntitySKUItemList {
        /**
         * c_code : 0
         * msg :
         * sku_list : [...]
         */



        public List<EntitySKUItem> sku_list;
    }

    public class EntitySKUItem {
        /**
         * sub_state : online
         * sub_price : 149.0
         * sub_title : 8 - 10月份优惠，减25  8 - 10月份优惠，减25
         * sub_class_min_count : 1
         * spu_head_pic : /imgcut/customer/57/12/1457360473829409.jpg@
         * sku_id : 13686
         * sub_id : 5440
         * desc : 有效期  <br />1、体验卡，无有效期<br />2.单节课单个课时<br />3.不可换课<br />
         * sku_type : 4
         * train_flag : 670000,650000
         * class_hour : 1
         */

        public String sub_state;
        public String sub_price;
        public String sub_title;
        /**
         * sub_class_min_count and class_hour are numbers sent as text, e.g. "1".
         */
        public String sub_class_min_count;
        public String spu_head_pic;
        public String sku_id;//用这个操作
        public String sub_name;//作为标题
        public String sub_id;//教练sub id
        public String desc;
        public int sku_type;
        public String train_flag;//0强,1塑
        public String class_hour; //课时
    }

    /**
     * Only 1 and 2 are named here; the sample item's sku_type is 4, which EntityCoachDetail2 names
     * COURSE_CARD.
     */
    public static final int SKU_TYPE_EXCELLENT_COURSE = 1;//精品课
    public static final int SKU_TYPE_FIX_TIME_LOC_COURSE = 2;//日程课

}
