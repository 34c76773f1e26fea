/*
 * Holds one card's coach and voucher details as public strings, except voucher_stock_hour, which
 * is an int.
 */
package com.selvirix.vallavan.entity;

public class EntityClassCard {

	public String coach_id;
	public String coach_name;
	public String coach_head_pic_url;
	public String card_name;
	public String limit;
	public String voucher_id;
	public String voucher_state;//当前状态
	public int voucher_stock_hour;
	public String person_num;
	public String train_flag;
	public String voucher_name;
}
