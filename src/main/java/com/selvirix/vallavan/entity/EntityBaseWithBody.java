/*
 * Pairs an EntityHeader head with an EntityBody body, without extending EntityBase.
 */
package com.selvirix.vallavan.entity;

public class EntityBaseWithBody {
	public EntityHeader head;
	public EntityBody body;
}
