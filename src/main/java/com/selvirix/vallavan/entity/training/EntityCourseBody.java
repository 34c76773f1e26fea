/*
 * Course payload with every attribute kept as a String, including price and student counts, plus
 * class_list holding the course's EntityClass entries.
 */
package com.selvirix.vallavan.entity.training;

import java.util.List;

public class EntityCourseBody {

	public String id;
	public String name;
	public String start_time;
	public String end_time;
	public String home_page_pic;
	public String train_type;
	public String class_type;
	public String price;
	public String student_left;
	public String train_desc;
	public String student_max;
	public String student_type;
	public List<EntityClass> class_list;
}
