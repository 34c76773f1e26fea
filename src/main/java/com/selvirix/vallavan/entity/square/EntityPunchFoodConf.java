/*
 * Carries a food configuration with conf_ver: conf_list holds named, typed categories, each
 * listing foods with food_id and separate male and female values.
 */
package com.selvirix.vallavan.entity.square;

import java.util.List;

public class EntityPunchFoodConf {
	public String conf_ver;
	public String attention_pic;
	public List<FoodListEntity> conf_list;
	
	public static class FoodListEntity {
		public String name;
		public String type;
		public List<ItemFoodListEntity> list;
		
		public static class ItemFoodListEntity {
			public String food_name;
			public String food_id;
			public String male;
			public String female;
		}
	}
	
}
