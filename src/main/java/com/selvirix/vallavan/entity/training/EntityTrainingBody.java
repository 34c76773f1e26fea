/*
 * Paged training list: sum is a String while page and num are ints.
 */
package com.selvirix.vallavan.entity.training;

import java.util.List;

public class EntityTrainingBody {

	public String sum;
	public int page;
	public int num;
	public List<EntityTrainingBodyList> coachlist;
}
