/*
 * EntityBase wrapper around one EntityUserDeal, exposed as a public field and through getBody and
 * setBody, which read and write that same field.
 */
package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityUserDeal;

public class EntityUserDealDetailBody extends EntityBase {

	public EntityUserDeal body;

	public EntityUserDeal getBody() {
		return body;
	}

	public void setBody(EntityUserDeal body) {
		this.body = body;
	}
}
