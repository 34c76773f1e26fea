/*
 * Response wrapper extending EntityBase; its body carries the created deal's id.
 */
package com.selvirix.vallavan.entity.training;

import com.selvirix.vallavan.entity.EntityBase;

public class EntityCreateDeal extends EntityBase {

	public EntityCreateDealBody body;
	
}
