/*
 * Home-page guide configuration: a list of items with image, color, titles, an int type and a
 * value.
 */
package com.selvirix.vallavan.entity.common;

import java.util.ArrayList;

public class EntityHomePageGuide {

    /**
     * Non-static inner class, so each item holds a reference to an enclosing EntityHomePageGuide.
     */
    public class EntityHomePageGuideItem {
        public String img_url;
        public String color;
        public int type;
        public String main_title;
        public String val;//type=1 则为URl type=2 skuId
        public String sub_title;
    }

    public ArrayList<EntityHomePageGuideItem> conf;
}
