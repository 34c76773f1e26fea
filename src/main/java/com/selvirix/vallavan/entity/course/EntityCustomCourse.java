/*
 * One page of custom courses built on BasicEntityPage, holding pic_fix and a list of SKU entries.
 */
package com.selvirix.vallavan.entity.course;

import com.selvirix.vallavan.entity.BasicEntityPage;
import com.selvirix.vallavan.entity.EntityLabelItem;

import java.util.List;

public class EntityCustomCourse extends BasicEntityPage {

    public String pic_fix;
    public List<SkulistEntity> skulist;

    /**
     * Each entry gives course, stadium and pricing data as strings, with spu_pic_list as
     * List<String> but spu_video_list as a single String, and remarks as EntityLabelItem items.
     */
    public static class SkulistEntity {
        public String accu_buy_count;
        public String distance;
        public String spu_name;
        public String sub_price;
        public String spu_pic_head;
        public String limit_flag;
        public String train_name;
        public String detail_url;
        public List<String> spu_pic_list;
        public String class_count;
        public String people;
        public String train_flag;
        public String sku_id;
        public String sub_stock_left;
        public List<EntityLabelItem> sku_remark;
        public String stadium_id;
        public String stadium_name;
        public String spu_sub_name;
        public String class_hour;
        public String spu_video_list;
        public String spu_id;
    }
}
