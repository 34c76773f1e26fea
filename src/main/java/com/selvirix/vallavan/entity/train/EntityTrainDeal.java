/*
 * Describes one training deal as flat String fields: price and state, the gen, pay, confirm and
 * refund times, coach, area, class and train windows, and an optional nested evaluation in
 * deal_eval.
 */
package com.selvirix.vallavan.entity.train;

public class EntityTrainDeal {
	/**
	 * An inner class, so an instance needs an enclosing EntityTrainDeal; it repeats deal_id,
	 * train_id and coach_id from the outer deal.
	 */
	public class EntityDealEval{
		public String user_id;
		public String user_name;
		public String user_head_pic_url;
		public String train_id;
		public String coach_id;
		public String deal_id;
        public String train_time;
        public String state;
        public String star_level;
        public String detail_eval;
        public String pic_list;
        public String insert_time;
        public String last_update_time;
        public String impress;
        public String train_name;
        public String spu_id;
        public String pic_list_full_path;
	}
	public EntityDealEval deal_eval;
	public String deal_id;
	public String train_id;
	public String name;
	public String train_hour;
	public String train_type;
	public String train_name;
	public String train_state;
	public String deal_type;
	/**
	 * Prices, times and flags such as is_d2d and allow_cancel are all Strings, so any number, date
	 * or boolean use needs parsing first.
	 */
	public String deal_price;
	public String deal_state;
	public String coupon_id;
	public String deal_gen_time;
	public String deal_pay_time;
	public String deal_confirm_time;
	public String deal_refund_time;
	public String total_price;
	public String location;
	public String class_type;
	public String class_id;
	public String group_id;
	public String coach_id;
	public String coach_name;
	public String coach_phone;
	public String area_id;
	public String area_name;
	public String class_start_time;
	public String class_end_time;
	public String train_start_time;
	public String train_end_time;
	public String coach_price;
	public String student_type;
	public String train_location;
	public String class_location;
	public String coach_info;
	public String is_d2d;
	public String allow_cancel;
	public String train_person_num;
	public String coupon_name;
	public String pic_fix;
}
