package com.selvirix.vallavan.entity.preference;

import com.selvirix.vallavan.entity.EntityPreTrainType;

import java.util.List;

public class EntityPreTrainConfig {

	/**
	 * Element type comes from com.selvirix.vallavan.entity, not this package.
	 */
	public List<EntityPreTrainType> train_list;

}
