/*
 * Response wrapper extending EntityBase whose body carries EntityMyTrainingCourse records.
 */
package com.selvirix.vallavan.entity.training;

import com.selvirix.vallavan.entity.EntityBase;

public class EntityTrainingCourse extends EntityBase {

	public EntityTrainingCourseBody body;
}
