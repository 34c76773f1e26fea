/*
 * Wraps train_list, whose items are non-static inner class instances with four string fields.
 */
package com.selvirix.vallavan.entity;

import java.util.List;

public class EntityFondnessConfig {
	public List<EntityPreTrainConfigItem> train_list;

	public class EntityPreTrainConfigItem {
		public String type_id;
		public String sub_type_id; 
		public String name;
		public String icon;
	}
}
