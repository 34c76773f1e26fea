/*
 * Page of EntityMyTrainingCourse records with a String sum and int page and num.
 */
package com.selvirix.vallavan.entity.training;

import java.util.List;

public class EntityTrainingCourseBody {

	public String sum;
	public int page;
	public int num;
	public List<EntityMyTrainingCourse> list;
}
