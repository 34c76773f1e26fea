/*
 * Course main-page content: guide, banner and next-banner lists, three class sections and a
 * recommendation block. Each section pairs a title and sub_title with its own list element type.
 * BannerNextEntity and SlimClassEntity are non-static inner classes, so their instances carry an
 * enclosing EntityCourseMainPage, while the other nested types are static.
 */
package com.selvirix.vallavan.entity.course;

import java.util.List;

public class EntityCourseMainPage {

    public List<GuideListEntity> guide_list;
    public List<BannerListEntity> banner_list;
    public List<BannerNextEntity> banner_next_list;
    public SlimClassEntity slim_class;
    public CustomClassEntity custom_class;
    public ClassicalClassEntity classical_class;
    public RecommendInfoEntity recommend_info;

    public static class RecommendInfoEntity {
        public String title;
        public String sub_title;
        public List<ListEntity> list;

        /**
         * Recommendation items add city_name and insert_time, both as strings.
         */
        public static class ListEntity {
            public String pic_url;
            public String main_title;
            public String city_name;
            public String desc;
            public String url;
            public String sub_title;
            public String insert_time;
        }
    }

    public static class ClassicalClassEntity {
        public String title;
        public String sub_title;
        public List<ListEntity> list;

        public static class ListEntity {
            public String pic_url;
            public String title;
            public String desc;
            public String sub_title;
            public String sku_id;
        }
    }

    public class SlimClassEntity {
        public String title;
        public String sub_title;
        public String url;
        /**
         * Items here are CustomClassEntity.ListEntity, so changing that class changes slim-class
         * items too.
         */
        public List<CustomClassEntity.ListEntity> list;
    }

    public static class CustomClassEntity {
        public String title;
        public String sub_title;
        public String num;
        public List<ListEntity> list;

        public static class ListEntity {
            public String pic_url;
            public String title;
            public String sub_title;
            public String url;
            public String sku_id;
        }
    }

    public class BannerNextEntity {
        public String pic_url;
        public String title;
        public String url;
        public String type;
    }

    /**
     * weight is a string, so any numeric use of it needs parsing first.
     */
    public static class BannerListEntity {
        public String pic_url;
        public String type;
        public String val;
        public String key;
        public String url;
        public String weight;
    }

    /**
     * Guide entries carry both img_url and pic_url, and city fields beside type, val and rank, all
     * as strings.
     */
    public static class GuideListEntity {
        public String img_url;
        public String color;
        public String main_title;
        public String sub_title;
        public String id;
        public String city_id;
        public String type;
        public String city_name;
        public String val;
        public String pic_url;
        public String rank;
    }
}
