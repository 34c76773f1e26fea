/*
 * Holds a numeric deal_id, unlike the String deal_id in EntityMyTrainingCourse.
 */
package com.selvirix.vallavan.entity.training;

public class EntityCreateDealBody {

	public int deal_id;
}
