/*
 * Training detail record that, unlike the string-only entities beside it, uses typed fields: ints
 * for ids and counts, floats for prices and longs for times.
 */
package com.selvirix.vallavan.entity.training;

import java.io.Serializable;
import java.util.List;

public class EntityTrainDetail {
	public int train_id;
	public String train_name;
	public int train_create_type;
	public String pic_fix;
	public int train_type;
	public float train_price;
	public int train_sum_hour;
	public long train_start_time;
	public long train_end_time;
	public String train_location;
	public int user_type;
	public int user_max;
	public int coach_id;
	public String coach_head_pic_url;
	public String coach_name;
	public String train_remark;
	public List<EntityTrainCourse> class_list;
	public long train_next_class_time;
	public float class_price;

	/**
	 * Per-class entry of class_list with a fixed serialVersionUID, so changing its fields needs
	 * care to keep serialized instances readable; the outer class is not Serializable.
	 */
	public static class EntityTrainCourse implements Serializable{

		private static final long serialVersionUID = 3936525532198266236L;
		public int cid;
		public String cname;
		public long stime;
		public long etime;
		public int leftnum;

	}
}
