/*
 * Holds class levels and train types, each type with its own sub_type list; all lists start null.
 */
package com.selvirix.vallavan.entity.train;

import com.selvirix.vallavan.entity.EntityBasicItem;

import java.util.ArrayList;

/**
 * 课程参数配置
 */
public class EntityTrainConf {
	public ArrayList<EntityBasicItem> class_level_list = null;
	public ArrayList<EntityTrainType> train_type_list = null;
	public class EntityTrainType extends EntityBasicItem {
		public ArrayList<EntityBasicItem> sub_type = null;
		public EntityTrainType(int id, String name) {
			super(id, name);
		}
	}
	/**
	 * Needed because EntityTrainType is an inner class, so creating one requires an enclosing
	 * EntityTrainConf instance.
	 */
	public EntityTrainType initEntityTrainType(int id, String name) {
		return new EntityTrainType(id, name);
	}
}
