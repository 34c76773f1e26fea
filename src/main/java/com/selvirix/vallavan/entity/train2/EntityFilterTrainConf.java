/*
 * Holds filter configuration as three lists. One is a flat list of basic items. The other two
 * share EntitySubBasicItem, which adds a nested sub_list for two-level choices.
 */
package com.selvirix.vallavan.entity.train2;

import com.selvirix.vallavan.entity.EntityBasicItem;

import java.util.List;

/**
 * @Description: //专门训练和特殊训练两个父target
 */
public class EntityFilterTrainConf{

    public List<EntityBasicItem> class_type_list;

    public List<EntitySubBasicItem> train_type_list;//专门训练,直接复用这个类
    public List<EntitySubBasicItem> special_train_type_list;//特殊训练,直接复用这个类

    public class EntitySubBasicItem extends EntityBasicItem{

        public List<EntityBasicItem> sub_list;

        /**
         * Passes only id and name up. sub_list stays null until it is set, and as an inner class
         * an instance needs an outer EntityFilterTrainConf.
         */
        public EntitySubBasicItem(int id, String name) {
            super(id, name);
        }
    }
}
