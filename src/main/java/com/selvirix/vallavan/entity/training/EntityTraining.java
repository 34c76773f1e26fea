/*
 * Response wrapper extending EntityBase whose body carries a paged training list.
 */
package com.selvirix.vallavan.entity.training;

import com.selvirix.vallavan.entity.EntityBase;

public class EntityTraining extends EntityBase {

	public EntityTrainingBody body;
}
