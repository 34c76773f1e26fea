/*
 * Holds a list of configuration items that can be ordered by their index string read as a number.
 * EntityConfItem compares through indexValue, so natural ordering puts items in ascending numeric
 * index, with missing or unparsable indexes after all the others.
 */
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
            // Compares index as a number; a missing or non-numeric index sorts last.
            return Integer.compare(indexValue(this.index), indexValue(another.index));
        }

        /**
         * Trims the text before parsing, so " 3 " reads as 3. Null, "", "abc" and values beyond
         * int range all map to Integer.MAX_VALUE and tie with each other and with an actual index
         * of 2147483647.
         */
        private int indexValue(String value) {
            if (value == null) {
                return Integer.MAX_VALUE;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return Integer.MAX_VALUE;
            }
        }
    }

    public List<EntityConfItem> conf;
}
