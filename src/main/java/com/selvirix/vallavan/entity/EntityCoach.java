/*
 * Carries one coach's profile as public fields, mostly strings, plus lists of experience entries,
 * labels, cards and cases, and a CoachSchedule. It has no methods, so code elsewhere fills and
 * reads the fields directly. CaseObject, LabelObject and ExprObj are inner classes, so each
 * instance is tied to an enclosing EntityCoach, whereas the static CoachSchedule stands alone.
 */
package com.selvirix.vallavan.entity;

import com.selvirix.vallavan.entity.common.EntityCardObj;

import java.util.ArrayList;
import java.util.List;

public class EntityCoach{
	public String coach_id;

	private static final int COACH_FOR_HELP_RESERVE = 64;
	private static final int COACH_FOR_SELF_RESERVE = 128;
	private static final long serialVersionUID = -8451013889601139106L;

	public String pic_list;
	public String video_list;
	public String teach_charact;
	public String teach_charact_new;
	public List<ExprObj> experience_new;
	public String auth_info;
	public String enable_fixed;
	public String enable_fixed_desc;
	public String sub_train_desc;
	public String last_price_update_time;
	public String last_action_time;
	public String data_confirmed;
	public String pic_fix;
	public String supply_equipment;
	public String free_site_fee;
	public String signature;
	public String country;
	public String head_pic_url;
	public String head_pic_url_full_path;
	public String pic_list_full_path;
	public String age;
	public String experience;
	public String desc;
	public String name;
	public String weight;
	public String height;
	public String gender;
	public String phone;
	public String distance;
	public String city_id;
	public String city_name;
	public float star;
	public String coach_mark;
	public String coach_level;
	public String student_count;
	public String price_1v2;
	public String price_1v1;
	public String coach_desc;
	public String coach_eval_count;
	public String train_age;
	public String train_count;
	public String sku_count;
	public String train_desc;
	public String d2d_location;
	public String fixed_location;
	public String trian_hour;
	public String train_attr;
	public String coach_banner_img;
	public String coach_character;
	public List<LabelObject> lable;
	public String lable_attr;
	public CoachSchedule coachschedule;
	/**
	 * Declared as ArrayList rather than List, so only ArrayList instances can be assigned;
	 * case_list below is the same.
	 */
	public ArrayList<EntityCardObj> card_list;
	public String train_flag;

	public int is_d2d;
	/**1v2 起始价格*/
	public int price_1v2_start;

	public int price_1v2_end;

	public int price_1v1_start;

	public int price_1v1_end;
	/**
	 * Being non-static, it can only be created through an outer instance, as in coach.new
	 * CaseObject(); LabelObject and ExprObj work the same way.
	 */
	public class CaseObject{
		public String url;
		public String pic;
		public String title;
	}
	public class LabelObject{
		public String desc;
		public String color;
	}
	public ArrayList<CaseObject> case_list;
	/**
	 * Static, so it needs no coach instance; it holds fourteen long fields, day0 through day13,
	 * plus day0_date, with coach_id as an int where the outer class uses a String.
	 */
	public static class CoachSchedule {
		public int coach_id;
		public long day0;
		public long day1;
		public long day2;
		public long day3;
		public long day4;
		public long day5;
		public long day6;
		public long day7;
		public long day8;
		public long day9;
		public long day10;
		public long day11;
		public long day12;
		public long day13;
		public long day0_date;
		private static final long serialVersionUID = 1705970994092973746L;
	}

	public class ExprObj {
		public String title;
		public String content;
	}
}
