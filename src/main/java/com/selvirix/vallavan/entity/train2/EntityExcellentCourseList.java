/*
 * Holds one page of course results grouped by stadium. Each group carries its stadium's distance,
 * coordinates and course count, plus the list of course entries sold there. Paging fields come
 * from BasicEntityPage. The courses sit one level below the page, inside each stadium group.
 */
package com.selvirix.vallavan.entity.train2;

import com.selvirix.vallavan.entity.BasicEntityPage;
import com.selvirix.vallavan.entity.EntityLabelItem;

import java.util.List;

/**
 * @ Description:精品课程列表
 */
public class EntityExcellentCourseList extends BasicEntityPage {

    //这里返回的是一个含有jsonArray的jsonObject,所以多做了一次层级解析

    public List<EntityItemSKUList> skulist;

    /**
     * One stadium group: the stadium's location and distance, and the courses in data.
     */
    public class EntityItemSKUList {
        /**
         * distance : 8.6km
         * lon : 116.337470
         * lat : 39.923120
         * stadium_id : 1470
         * count : 2
         * data : [...]
         */



        public String distance;
        /**
         * distance arrives already formatted with its unit, e.g. "8.6km", so it is display text
         * rather than a number.
         */
        public String stadium_name;
        /**
         * Coordinates are kept as strings such as "116.337470" and must be parsed to a number
         * before any map or distance use.
         */
        public String lon;
        public String lat;
        public String stadium_id;
        /**
         * Number of courses in the group, e.g. 2 for a data list of two entries.
         */
        public int count;
        public List<DataEntity> data;
    }

    /**
     * One course entry inside a stadium group.
     */
    public class DataEntity {
        /**
         * spu_id : 1249
         * spu_name : 微泡瑜伽
         * spu_sub_name : 空中瑜伽、空中叠罗汉、瑜伽
         * spu_pic_head : /imgcut/customer/80/91/1491904983402780.jpg@
         * spu_video_list :
         * spu_pic_list : ["/imgcut/customer/80/91/1491904983402780.jpg@","/imgcut/customer/80/98/1491904983437547.jpg@"]
         * sub_price : 99.0
         * class_count : 4节
         * accu_buy_count : 51
         * sku_id : 35106
         * sub_stock_left : 999
         * detail_url : /orders/sku?id=35106&spu_id=1249
         * sku_remark : [{"sub_title":"微泡瑜伽","sub_id":5,"pic":""},{"sub_title":"私教9.9优惠","sub_id":6,"pic":"/imgcut/customer/5/21/1510894402535.png@"}]
         */

        public String spu_id;
        public String spu_name;
        public String spu_sub_name;
        public String spu_pic_head;
        public String spu_video_list;
        public String sub_price;
        /**
         * class_count includes its unit, e.g. "4节", so it cannot be parsed as a plain integer.
         */
        public String class_count;
        public String accu_buy_count;
        public String sku_id;
        /**
         * Remaining stock is an int here, while EntityFfitSKUList.EntitySKUItem keeps the same key
         * as a String.
         */
        public int sub_stock_left;
        /**
         * Relative order path whose id query value equals sku_id, e.g.
         * "/orders/sku?id=35106&spu_id=1249" for sku 35106.
         */
        public String detail_url;
        public List<EntityLabelItem> sku_remark;
        public List<String> spu_pic_list;
    }
}
