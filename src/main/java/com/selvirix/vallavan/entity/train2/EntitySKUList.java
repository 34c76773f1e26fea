/*
 * Holds one page of skus, with paging inherited from BasicEntityPage. The same item type also
 * fills EntitySKUInfo's related sku list.
 */
package com.selvirix.vallavan.entity.train2;

import com.selvirix.vallavan.entity.BasicEntityPage;
import com.selvirix.vallavan.entity.EntityLabelItem;

import java.util.List;

/**
 * @Description:课程列表
 */
public class EntitySKUList extends BasicEntityPage {

    public List<EntitySKUItem> sku_list;

    public class EntitySKUItem {
        //Rt_SPU_SKU

        public String sku_id;
        public String home_page_pic_thumb; //sku下面有多个pic的情况
        public String title;
        public String sub_title;//副标题(长文本展示问题需要设计)
        public String price;
        public String raw_price;//sku原始价格,用于折扣率计算
        public String state;//: online/forsale/offline
        /**
         * is_full is an int here, while EntitySKUInfo's detail keeps the same key as a String.
         */
        public int is_full;//0：无限制 1：有限制剩余数量 2：有限制无剩余数量
        public String time_desc;
        public String distance;
        public String location;
        public List<EntityLabelItem> label_list;
        /**
         * zone_info is a single label item, unlike the label_list above.
         */
        public EntityLabelItem zone_info;//所在城区
    }
}
