/*
 * Flat record of deal, user and training fields; start_hour and end_hour are ints, and every other
 * field is a String.
 */
package com.selvirix.vallavan.entity;

public class EntityCoachscheduleDeal{
	public int start_hour;
	public int end_hour;
	public String deal_id;
	public String deal_deal_typeid;

	public String user_head_pic_url;
	public String user_head_pic_url_full_path;
	public String user_id;

	public String deal_state;

	public String user_name;
	public String user_tel;

	public String train_person_num;

	public String train_location;

	public String train_time;

	public String train_date;
}
