/*
 * EntityBase wrapper around a single EntityCoach, marked Serializable so a whole response can be
 * written out.
 */
package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityCoach;

import java.io.Serializable;

public class EntityCoachBody extends EntityBase implements Serializable {
	/**
	 * A fixed id keeps serialized forms readable across compatible field changes; serializing with
	 * a non-null body still requires EntityCoach itself to be serializable.
	 */
	private static final long serialVersionUID = -3131845610555228960L;

	public EntityCoach body;

}
