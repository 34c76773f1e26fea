/*
 * Response wrapper extending EntityBase whose body carries the course payload.
 */
package com.selvirix.vallavan.entity.training;

import com.selvirix.vallavan.entity.EntityBase;

public class EntityCourse extends EntityBase {

	public EntityCourseBody body;
}
