/*
 * Evaluation record whose fields, including the ids, star_level and the time values, are all plain
 * strings.
 */
package com.selvirix.vallavan.entity;

public class EntityDetailEvalBody {
	public String coach_id;
	public String user_id;
	public String last_update_time;
	public String detail_eval;
	public String star_level;
	public String deal_id;
	public String state;
	public String insert_time;
	public String train_time;
	public String impress;
}
