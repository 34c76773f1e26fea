/*
 * EntityBase wrapper whose body carries only a deal_id String.
 */
package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;

public class EntityCoachOrder extends EntityBase {
	public EntityOrderState body;

	public class EntityOrderState {
		public String deal_id;
	}
}
