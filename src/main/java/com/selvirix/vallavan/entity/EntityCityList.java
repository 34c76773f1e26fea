/*
 * Wraps a list of EntityCityBody entries in the city_list field.
 */
package com.selvirix.vallavan.entity;

import java.util.List;

public class EntityCityList {
	public List<EntityCityBody> city_list;
}
