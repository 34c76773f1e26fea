/*
 * Adds an EntityCityList body to the head inherited from EntityBase.
 */
package com.selvirix.vallavan.entity;

public class EntityCity extends EntityBase {
	public EntityCityList body;
}
