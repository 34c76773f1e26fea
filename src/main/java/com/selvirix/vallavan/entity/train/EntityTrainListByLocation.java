/*
 * Groups training items by stadium on top of BasicEntityPage: each StadiumItem has its code, name,
 * coordinates, class_count, distance and a train_list. Both nested types are static, so they can
 * be created on their own.
 */
package com.selvirix.vallavan.entity.train;

import com.selvirix.vallavan.entity.BasicEntityPage;

import java.util.List;

public class EntityTrainListByLocation extends BasicEntityPage {
	
	public List<StadiumItem> stadiumlist;

	public static class StadiumItem {
		public int stadium_code;
		public String stadium_name;
		public String lon;
		public String lat;
		/**
		 * An int kept beside train_list; nothing here ties it to the list size.
		 */
		public int class_count;
		public String distance;
		public List<TrainItem> train_list;
	}

	public static class TrainItem {
		public String id;
		public String name;
		public String end_time;
		public String class_type;
		public String train_type;
		public String train_title;
		public String home_page_pic;
		public String home_page_pic_thumb;
		public String student_max;
		public String student_left;
		public String train_hour;
		public String train_desc;
		public String time_lable;
		public String time_place;
		public String price;
		public String raw_price;
		public String sub_type;
		public String main_type;
		public String class_level;
		public String area_id;
		public String area_name;
		public String city_id;
		public String city_name;
		public String sub_title;
		public String student_type;
		public String train_character;
		public String location;
		public String start_time;
		public String apply_end_time;
		public String train_state;
		public String apply_start_time;
		public String user_state;
		public String sub_train_flag;
		/**
		 * A String here, while EntityTrainList and EntityTrainInfo hold is_remind as an int.
		 */
		public String is_remind;
		public String class_time;
	}
}
