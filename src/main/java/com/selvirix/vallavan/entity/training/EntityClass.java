/*
 * Plain data holder for one class session, with coach details, times, pictures and descriptions
 * all kept as public Strings.
 */
package com.selvirix.vallavan.entity.training;

public class EntityClass {

	public String id;
	public String coach_id;
	public String coach_name;
	public String coach_head_pic;
	public String coach_gender;
	public String coach_trian_age;
	public String coach_level;
	public String coach_star;
	public String name;
	public String start_time;
	public String end_time;
	public String pic_list;
	public String location_desc;
	public String class_desc;

}
