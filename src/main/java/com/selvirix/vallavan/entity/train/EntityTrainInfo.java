/*
 * Describes one training course in detail: pricing, student capacity, city and area, apply and run
 * times, plus nested picture text, arrangement, purchase history and a list of class sessions. All
 * nested types are inner classes, so each instance needs an enclosing EntityTrainInfo, and every
 * list starts null.
 */
package com.selvirix.vallavan.entity.train;

import java.util.ArrayList;
import java.util.List;

public class EntityTrainInfo {
	public class EntityTrainInfoPic{
		public String text;
		public List<String> pic_list;
	}
	public class EntityArrangeInfo{
		public String type;
		public String pic;
	}
	public class EntityHistoryInfo{
		public class EntityHistoryCourse{
			public String title;
			public String url;
		}
		/**
		 * A String count kept next to the list of past course links.
		 */
		public String buy_count;
		public List<EntityHistoryCourse> list;
	}
	public class EntityClassItem{
        public String id;
        public String name;
        public String location_desc;
        public String train_flag;
        public String coach_id;
        public String coach_name;
        public String coach_star;
        public String coach_trian_age;
        public String coach_gender;
        public String coach_level;
        public String coach_head_pic;
        /**
         * lon, lat and distance are Strings, so they need parsing before any geographic math.
         */
        public String lon;
        public String lat;
        public String distance;
        public String start_time;
        public String end_time;
        public String pic_list;
        public String class_desc;
        public String class_time;
	}
    public ArrayList<EntityClassItem> class_list;
	public EntityHistoryInfo history_info;
	public String train_type;
	public String location;
	public String price;
	/**
	 * student_max and student_left are both Strings; any comparison needs them parsed first.
	 */
	public String student_max;
	public String student_left;
	public String city_id;
	public String city_name;
	public String area_id;
	public String area_name;
	public String time_place;
	public String start_time;
	public String end_time;
	public String apply_start_time;
	public String apply_end_time;
	public String id;
	public String name;
	/**
	 * An int here, while EntityTrainListByLocation keeps is_remind as a String.
	 */
	public int    is_remind;
	public String home_page_pic;
	public String class_type;
	public String student_type;
	public String train_desc_tag;

	public String raw_price;
	public String train_hour;
	public String sub_train_flag;
	public String user_state;

	public EntityArrangeInfo arrange_info;
	public EntityTrainInfoPic train_info;
	public String sub_title;
	public String train_title;
	public String train_desc;
    public String contact_info;
    public String prepare_info;
    public String train_state;
}
