/*
 * Holds one page of spu entries, with paging inherited from BasicEntityPage. The item type is also
 * used for EntitySKUInfo's spu_info and EntitySPUInfo's relate_list.
 */
package com.selvirix.vallavan.entity.train2;

import com.selvirix.vallavan.entity.BasicEntityPage;
import com.selvirix.vallavan.entity.EntityLabelItem;

import java.util.List;

/**
 * @Description:SPU列表
 */
public class EntitySPUList extends BasicEntityPage {

    public List<EntitySPUListItem> spu_list;

    public class EntitySPUListItem {
        /**
         * Rt_SPU_Item_Sub_Price
         */

        public String spu_id;
        public String home_page_pic;
        public String home_page_pic_thumb;
        public String title;
        public String sub_title;
        /**
         * The lowest price is a String here, unlike the int price_min in EntitySPUInfo.
         */
        public String price_min;
        public int is_full;//0：无限制 1：有限制剩余数量 2：有限制无剩余数量
        public String other_sku_count;

        public EntitySPUInfo.EntityTrainInfo train_info;
        /**
         * The field name is spelled sub_lable_list, and a JSON key must match that spelling
         * exactly to fill it.
         */
        public List<EntityLabelItem> sub_lable_list;
        public List<EntityLabelItem> label_list;//代金券和距离
    }
}
