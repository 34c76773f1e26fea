/*
 * Banner response whose body holds a banner list and a count string. Both nested classes are
 * static, so they can be created without an outer EntityBanner instance.
 */
package com.selvirix.vallavan.entity.banner;

import java.util.List;

public class EntityBanner {

    public EntityJsonBanner body;

    public static class EntityJsonBanner {
        public List<EntityBannerItem> banner_list;
        public String count;
    }

    public static class EntityBannerItem {
        public int id;

        public String type;

        public String url;

        public String pic_url;

        public String title;

        public String key;

        public String val;
    }
}
