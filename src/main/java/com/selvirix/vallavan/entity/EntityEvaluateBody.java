/*
 * Paged list wrapper with int page and num, a String sum, and eval_list entries.
 */
package com.selvirix.vallavan.entity;

import java.util.List;

public class EntityEvaluateBody {
	public int page;
	public int num;
	public String sum;
	public List<EntityEvaluateList> eval_list;
}
