/*
 * Holds one page of course items in a flat list, with paging fields inherited from
 * BasicEntityPage. Each item carries its own course data together with its stadium, location and
 * jump fields, so no stadium grouping is needed. The stadium and location keys in the sample above
 * are therefore read per item, not from the page.
 */
package com.selvirix.vallavan.entity.train2;

import com.selvirix.vallavan.entity.BasicEntityPage;
import com.selvirix.vallavan.entity.EntityLabelItem;

import java.util.List;

/**
 * @Description:课程列表
 */
public class EntityFfitSKUList extends BasicEntityPage{

    /**
     * skulist : [{"spu_id":"1285","spu_name":"测试3","spu_sub_name":"","spu_pic_head":"/imgcut/customer/81/35/1492347723534632.jpg@","spu_video_list":"","spu_pic_list":["/imgcut/customer/81/35/1492347723534632.jpg@","/imgcut/customer/81/42/1492347727802857.jpg@"],"sub_price":"20.0","class_count":"99","accu_buy_count":134,"sku_id":"40297","sub_stock_left":999,"detail_url":"/orders/sku?id=40297&spu_id=1285","sku_remark":[{"limit_label":0,"order":5,"pid":0,"sub_title":"测试3","sub_id":5,"pic":""},{"limit_label":0,"order":6,"pid":0,"sub_title":"私教9.9优惠","sub_id":6,"pic":"/imgcut/customer/5/21/1510894402535.png@"}]}]
     * distance : 343.9km
     * lon : 116.337470
     * lat : 39.923120
     * skip_type : 2
     * skip_url :
     * limit_flag : 0
     * stadium_id : 1139
     * sku_type : 2
     */


    public List<EntitySKUItem> skulist;

    /**
     * One course item. It combines course, stadium, location and jump data in a single object.
     */
    public class EntitySKUItem {
        /**
         * spu_id : 1285
         * spu_name : 测试3
         * spu_sub_name :
         * spu_pic_head : /imgcut/customer/81/35/1492347723534632.jpg@
         * spu_video_list :
         * spu_pic_list : ["/imgcut/customer/81/35/1492347723534632.jpg@","/imgcut/customer/81/42/1492347727802857.jpg@"]
         * sub_price : 20.0
         * class_count : 99
         * limit_flag :0:没有限制,有剩余 1:已下线 2:名额已满
         * stadium_id : 1139
         * sku_type : 100:次数卡 110:课程卡 200：不带体验的精品课 300：带体验的精品课
         * start_time:准确的上课时间
         */

        public String sub_id;
        public String spu_id;
        public String spu_name;
        /**
         * Exact class time as text. It is kept apart from the coarser course fields.
         */
        public String start_time;
        public String spu_sub_name;
        public String spu_pic_head;
        public String spu_video_list;
        public String sub_price;
        /**
         * Buy count is declared as a String even though the sample sends it as the number 134.
         */
        public String accu_buy_count;
        public String sku_id;
        public String detail_url;
        /**
         * Stock is a String here, unlike the int sub_stock_left in
         * EntityExcellentCourseList.DataEntity, so it must be parsed before any numeric check.
         */
        public String sub_stock_left;
        public String class_count;
        /**
         * Kept as text, so checks compare strings such as "0", not ints.
         */
        public String limit_flag;
        public String distance;
        public String stadium_id;
        public String stadium_name;
        /**
         * sku_type is an int, compared against codes such as 100 or 300 listed above.
         */
        public int sku_type;
        public String lat;
        public String lon;
        /**
         * skip_type and skip_url travel together; the sample pairs skip_type 2 with an empty
         * skip_url.
         */
        public int skip_type;
        public String skip_url;

        public List<String> spu_pic_list;
        /**
         * Label entries use the shared EntityLabelItem type, the same one used by the other course
         * lists.
         */
        public List<EntityLabelItem> sku_remark;
    }
}
