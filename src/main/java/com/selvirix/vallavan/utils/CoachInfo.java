/*
 * Plain data holder for a coach's own profile with public fields; all values are strings except
 * the four int bounds of the price ranges.
 */
package com.selvirix.vallavan.utils;

/**
 * 教练端自己的资料(coachinfo/GetCoachInfo 的 body)
 */
public class CoachInfo {
	public String coach_id;
	public String head_pic_url;
	public String name;
	public String gender;
	public String train_flag;
	public String coach_level;
	public String train_age;
	public String train_count;
	public String star;
	public String signature;
	/**
	 * price_1v1 and price_1v2 are strings and are kept separate from the int range bounds below.
	 */
	public String price_1v1;
	public String last_action_time;
	public String price_1v2;
	public String age;
	public String height;
	public String weight;
	public String fixed_location;
	public String is_d2d;
	public String d2d_location;
	public String desc;
	public String experience;
	public String pic_list;
	public String phone;
	public String last_price_update_time;
	public String student_count;
	public String coach_mark;
	public String data_confirmed;
	public String trian_hour;
	public String pic_fix;
	public String city_id;
	public String city_name;
	// 价格区间, 单位分
	public int price_1v1_start;
	/**
	 * Each pair holds the start and end of one range; fields that are never set stay 0.
	 */
	public int price_1v1_end;
	public int price_1v2_start;
	public int price_1v2_end;
}
