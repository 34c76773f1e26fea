/*
 * Describes one punch record, with a nested source_info and a list of tags that each hold one
 * string.
 */
package com.selvirix.vallavan.entity.square;

import java.util.List;

public class EntityFoodPunch {
	public String title;
	public String url;
	/**
	 * Held as an int, unlike the String punch_id in EntitySquare topics.
	 */
	public int  punch_id;
	public String detail;
	public String head_pic_url;
	
	public SourceInfoEntity source_info;
	public List<TagListEntity> tag_list;
	
	
	public static class TagListEntity {
		public String tag;
	}
	public static class SourceInfoEntity {
		public String name;
		public String sub_name;
		public String sub_color;
	}
}
