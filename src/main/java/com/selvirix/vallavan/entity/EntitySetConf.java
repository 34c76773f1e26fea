package com.selvirix.vallavan.entity;

import java.util.List;

public class EntitySetConf {
    public class EntityConfItem implements Comparable<EntityConfItem> {
        public String id;
        public String name;
        public String icon;
        public String url;
        public String index;
        public String login_check;

        @Override
        public int compareTo(EntityConfItem another) {
            // This compares index as text, so "10" sorts before "9", and a null index throws.
            return this.index.compareTo(another.index);
        }
    }

    public List<EntityConfItem> conf;
}
