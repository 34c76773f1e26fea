/*
 * Groups food entries by food_type, each group holding a list of entries with food_name, food_id,
 * cal_val and part.
 */
package com.selvirix.vallavan.entity.square;

import java.util.ArrayList;
import java.util.List;

public class EntityCreatePunch {
	/**
	 * Starts as an empty list, not null.
	 */
	public ArrayList<EntityFood> foodlist = new ArrayList<EntityFood>();
	public static class EntityFood {
		public String food_type;
		public List<ListPunchFoodEntity> list = new ArrayList<ListPunchFoodEntity>();
	}
	
	public static class ListPunchFoodEntity {
		public String food_name;
		public String food_id;
		public String cal_val;
		public String part;
	}
}
