/*
 * Holds one order record as plain values, with every field a String, so times, prices, hours and
 * counts pass in and out exactly as received, with no parsing or checks here. Most fields are
 * private and reached through matching getter and setter pairs that only read or assign them;
 * total_price and coupon_id are public and used directly. Because it is Serializable, a whole
 * instance can be written to a stream or placed in an Intent extra or Bundle.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;

public class EntityDeal implements Serializable {
	/**
	 * Fixed at 1, so serialized copies still load after changes that Java serialization tolerates,
	 * such as added fields.
	 */
	private static final long serialVersionUID = 1L;
	private String deal_id;
	private String deal_gen_time;// String 工单产生时间
	private String deal_msg;// String 生单时向教练发送的信息
	private String deal_pay_time;// String 付款时间
	/**
	 * Kept as text like the other values, so callers that compute with it must parse it themselves
	 * and handle null or non-numeric content.
	 */
	private String deal_price;
	private String deal_refund_time;// String 退款时间
	private String deal_remark;// String 生单时用户给教练的信息
	private String deal_star;// String 工单星级
	private String deal_state;// String 工单状态
	private String deal_type;// String 工单类型
	private String end_hour;// String 截至的某一整点时间
	private String is_d2d;
	private String pic_fix;
	private String start_hour;// String 起始的某一整点时间
	private String train_date;// String 训练日期
	private String train_location;// String 训练地点
	private String train_person_num;// String 训练人数
	private String train_type;// String 训练类型

	private String deal_confirm_time;
	
	private String left_time;
	
	private String insure;

	/**
	 * Public and without accessors, unlike the private fields above, so other code reads and
	 * writes them directly.
	 */
	public String total_price;
	public String coupon_id;
	
	/**
	 * Each accessor below only returns or assigns its field, with no validation, so null and empty
	 * strings pass through unchanged.
	 */
	public String getDeal_gen_time() {
		return deal_gen_time;
	}

	public void setDeal_gen_time(String deal_gen_time) {
		this.deal_gen_time = deal_gen_time;
	}

	public String getDeal_id() {
		return deal_id;
	}

	public void setDeal_id(String deal_id) {
		this.deal_id = deal_id;
	}

	public String getDeal_msg() {
		return deal_msg;
	}

	public void setDeal_msg(String deal_msg) {
		this.deal_msg = deal_msg;
	}

	public String getDeal_pay_time() {
		return deal_pay_time;
	}

	public void setDeal_pay_time(String deal_pay_time) {
		this.deal_pay_time = deal_pay_time;
	}

	public String getDeal_price() {
		return deal_price;
	}

	public void setDeal_price(String deal_price) {
		this.deal_price = deal_price;
	}

	public String getDeal_refund_time() {
		return deal_refund_time;
	}

	public void setDeal_refund_time(String deal_refund_time) {
		this.deal_refund_time = deal_refund_time;
	}

	public String getDeal_remark() {
		return deal_remark;
	}

	public void setDeal_remark(String deal_remark) {
		this.deal_remark = deal_remark;
	}

	public String getDeal_star() {
		return deal_star;
	}

	public void setDeal_star(String deal_star) {
		this.deal_star = deal_star;
	}

	public String getDeal_state() {
		return deal_state;
	}

	public void setDeal_state(String deal_state) {
		this.deal_state = deal_state;
	}

	public String getDeal_type() {
		return deal_type;
	}

	public void setDeal_type(String deal_type) {
		this.deal_type = deal_type;
	}

	public String getEnd_hour() {
		return end_hour;
	}

	public void setEnd_hour(String end_hour) {
		this.end_hour = end_hour;
	}

	public String getIs_d2d() {
		return is_d2d;
	}

	public void setIs_d2d(String is_d2d) {
		this.is_d2d = is_d2d;
	}

	public String getPic_fix() {
		return pic_fix;
	}

	public void setPic_fix(String pic_fix) {
		this.pic_fix = pic_fix;
	}

	public String getStart_hour() {
		return start_hour;
	}

	public void setStart_hour(String start_hour) {
		this.start_hour = start_hour;
	}

	public String getTrain_date() {
		return train_date;
	}

	public void setTrain_date(String train_date) {
		this.train_date = train_date;
	}

	public String getTrain_location() {
		return train_location;
	}

	public void setTrain_location(String train_location) {
		this.train_location = train_location;
	}

	public String getTrain_person_num() {
		return train_person_num;
	}

	public void setTrain_person_num(String train_person_num) {
		this.train_person_num = train_person_num;
	}

	public String getTrain_type() {
		return train_type;
	}

	public void setTrain_type(String train_type) {
		this.train_type = train_type;
	}

	public String getDeal_confirm_time() {
		return deal_confirm_time;
	}

	public void setDeal_confirm_time(String deal_confirm_time) {
		this.deal_confirm_time = deal_confirm_time;
	}
	
	public String getLeft_time() {
		return left_time;
	}

	public void setLeft_time(String left_time) {
		this.left_time = left_time;
	}

	/**
	 * The only private field with a getter but no setter, so it can't be assigned through these
	 * accessors.
	 */
	public String getInsure() {
		return insure;
	}
}
