/*
 * Main-page configuration as a list of entries, each with a name, picture URL and id.
 */
package com.selvirix.vallavan.entity.coach;

import java.util.List;

public class EntityCoachMainPageConf {
    public List<ListEntity> list;
    public static class ListEntity {
        public String name;
        public String pic_url;
        public String id;
    }
}
