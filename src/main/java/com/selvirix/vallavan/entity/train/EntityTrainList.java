/*
 * Lists training items on top of EntityBasicList, keeping them in coachlist; EntityTrainItem is an
 * inner class, so creating one needs an EntityTrainList instance.
 */
package com.selvirix.vallavan.entity.train;

import com.selvirix.vallavan.entity.EntityBasicList;

import java.util.ArrayList;

public class EntityTrainList extends EntityBasicList {
	public class EntityTrainItem{
		public String id;
        public String name;
        public String time_lable;
        public String time_place;
        public String apply_start_time;
        public String apply_end_time;
		/**
		 * The only int field in the item; every other field is a String, prices and counts
		 * included.
		 */
		public int    is_remind;
        public String location;
        public String start_time;
        public String end_time;
		public String class_type;
        public String train_type;
		public String train_title;
		public String home_page_pic;
		public String home_page_pic_thumb;
		public String train_desc;
		public String train_hour;
		public String price;
		public String raw_price;		
		public String sub_type;
		public String main_type;
		public String distance;
		public String class_level;
		public String area_id;
		public String area_name;
		public String city_id;
		public String sub_title;
		public String student_max;
		public String student_left;
		public String student_type;
		public String train_character;
	}
	/**
	 * Starts null until assigned.
	 */
	public ArrayList<EntityTrainItem> coachlist;
}
