/*
 * Wraps a list of EntityAreaBody entries in the area_list field.
 */
package com.selvirix.vallavan.entity;

import java.util.List;

public class EntityAreaPart {
	public List<EntityAreaBody> area_list;
}
