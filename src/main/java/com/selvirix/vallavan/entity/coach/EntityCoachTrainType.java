/*
 * Train types grouped as lists of lists, split into main_type and more_type.
 */
package com.selvirix.vallavan.entity.coach;

import java.io.Serializable;
import java.util.List;

public class EntityCoachTrainType implements Serializable{
    public List<List<EntityMainType>> main_type;
    public List<List<EntityMainType>> more_type;
    /**
     * As a non-static inner class, each EntityMainType instance holds a reference to an enclosing
     * EntityCoachTrainType.
     */
    public class EntityMainType implements Serializable{
        public String type;//系统自己的 type
        public String id;//主类型去 main_type// 更多去 more_type
        public String sub_id;
        public String name;
    }
}
