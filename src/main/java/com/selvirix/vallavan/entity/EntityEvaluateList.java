/*
 * One entry of eval_list: the same fields as EntityDetailEvalBody plus user_name, all held as
 * strings.
 */
package com.selvirix.vallavan.entity;

public class EntityEvaluateList {
	public String last_update_time;
	public String user_name;
	public String user_id;
	public String detail_eval;
	public String coach_id;
	public String star_level;
	public String deal_id;
	public String state;
	public String insert_time;
	public String train_time;
	public String impress;
}
