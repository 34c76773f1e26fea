package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityEvaluateBody;

public class EntityEvaluate extends EntityBase {

	/**
	 * Body type is shared with other code in com.selvirix.vallavan.entity.
	 */
	public EntityEvaluateBody body;

}
