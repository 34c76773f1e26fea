/*
 * Holds a page of recommend_list items with page, num and sum as strings; each item is a
 * non-static inner class instance.
 */
package com.selvirix.vallavan.entity;

import java.util.List;

public class EntityEveryRecommand {
	public List<EntityRecommandItem> recommend_list;
	public String page;
	public String num;
	public String sum;

	public class EntityRecommandItem {
		public String sub_title;
		public String url;
		public String main_title;
		public String pic_url;
		public int type;
		public String desc;
	}

}
