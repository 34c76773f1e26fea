/*
 * One record of EntityTrainingCourseBody.list, combining deal, training, class and coach fields in
 * a flat structure. Every field, including prices, times and ids, is a String, so callers must
 * parse values before doing arithmetic or comparisons.
 */
package com.selvirix.vallavan.entity.training;

public class EntityMyTrainingCourse {

	public String deal_id;
	public String pay_price;
	public String deal_price;
	public String coupon_id;
	public String coupon_name;
	public String deal_state;
	public String train_state;
	public String deal_type;
	public String train_type;
	public String train_hour;
	public String student_type;
	public String train_start_time;
	public String train_end_time;
	public String class_id;
	public String class_type;
	public String class_hour;
	public String class_start_time;
	public String class_end_time;
	public String name;
	public String coach_id;
	public String coach_name;
	public String class_location;
	public String coach_phone;
	public String sku_name;
	public String train_id;
	public String train_name;

}
