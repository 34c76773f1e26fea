/*
 * Holds a list of counts. Each count applies to one combination of level, training flag, area and
 * zone strings.
 */
package com.selvirix.vallavan.entity.train2;

import java.util.List;

public class EntitySkuListCount {

    public List<EntitySkuListCountObj> body;

    public class EntitySkuListCountObj {

        public String class_level;
        public String sub_class_level;
        public String train_flag;
        public String sub_train_flag;
        public String area_id;
        public String zone_id;
        public int num;
    }
}
