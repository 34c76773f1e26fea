/*
 * Daily recommendations nested as body.recommend_list, each item with titles, type, description,
 * picture and link.
 */
package com.selvirix.vallavan.entity.common;

import java.util.List;

public class EntityDailyRecommend {

    public DailyRecommendBody body;
    public static class DailyRecommendBody {
        public List<DailyRecommendItem> recommend_list;
    }
    /**
     * Items keep type as a string, unlike the int type used by EntityHomePageGuide items.
     */
    public static class DailyRecommendItem {
        public String main_title;
        public String type;
        public String desc;
        public String pic_url;
        public String url;
        public String sub_title;
    }
}
