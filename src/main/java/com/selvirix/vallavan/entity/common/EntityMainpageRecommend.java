/*
 * Home-page recommendation payload with a coach list, a list of EntitySKUList SKU items, and an
 * int type naming which kind applies.
 */
package com.selvirix.vallavan.entity.common;

import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.entity.train2.EntitySKUList;

import java.util.ArrayList;

public class EntityMainpageRecommend {

    public ArrayList<EntityCoach> coachlist;

    /**
     * Non-static inner class holding one recommended training entry's price, picture, titles,
     * type, id and hours as strings.
     */
    public class EntityHomePageRecommendItem {
        public String price;
        public String home_page_pic;
        public String sub_train_title;
        public String train_type;
        public String name;
        public String train_id;
        public String sub_title;
        public String train_title;
        public String train_hour;
    }

    public int type;//=2 则 为 场次推荐 //1 教练
    public ArrayList<EntitySKUList.EntitySKUItem> train_list;
}
