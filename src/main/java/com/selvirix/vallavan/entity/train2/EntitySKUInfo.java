/*
 * Holds the detail for one sku. sku_info nests an spu summary taken from EntitySPUList, notice and
 * description blocks, coaches, classes, and related skus using EntitySKUList's item type. The
 * coach and class types are declared here, and their fields are mostly plain strings.
 */
package com.selvirix.vallavan.entity.train2;

import java.util.List;

public class EntitySKUInfo {

    public EntitySKUDetailInfo sku_info;

    public class EntitySKUDetailInfo {
        //SKU基本信息,不含消费相关信息

        public EntitySPUList.EntitySPUListItem spu_info;
        public String sku_name;
        /**
         * price and raw_price are both strings, so a discount such as "80" over "100" = 0.8 needs
         * both parsed first.
         */
        public String price;
        public String sku_id;
        public String raw_price;
        public String state;
        /**
         * is_full is a String here, but an int in EntitySKUList.EntitySKUItem and
         * EntitySPUList.EntitySPUListItem.
         */
        public String is_full;
        public String time_desc;
        public String location;
        public String student_desc;
        public String student_info;
        /**
         * user_count is an int and may differ from the number of head pictures in the list below.
         */
        public int user_count;
        public List<String> user_head_pic_list;
        public List<String> pic_list;
        public List<String> video_list;
        public List<EntityNotice> descript;
        public List<EntityNotice> notice;
        public List<EntityCoach> coach_list;
        public List<EntityClass> class_list;
        public List<EntitySKUList.EntitySKUItem> sku_list;

    }

    /**
     * A titled block of text lines, used for both descript and notice.
     */
    public class EntityNotice {
        public String title;
        public List<String> sub_list;
    }

    public class EntityCoach {
        public String coach_id;
        public String coach_name;
        public String coach_desc;
        public String head_pic;
    }

    public class EntityClass {
        /**
         * The three values are distinct bits, so they combine by OR; for example, WIFI_STATE |
         * PARKING_STATE = 5, and each flag is tested with &.
         */
        public static final int WIFI_STATE = 1;
        public static final int SHOWER_STATE = 2;
        public static final int PARKING_STATE = 4;

        public String class_name;
        public String class_id;
        public String location;
        public String class_label_attr;//教室标记
        /**
         * Dates of classes that are already scheduled, kept as a single string.
         */
        public String class_time;//已排好日程的课程日期
        public String coach_info;
        public String distance;
        public String lat;
        public String lon;
    }
}
