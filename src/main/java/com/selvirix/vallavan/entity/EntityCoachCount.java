/*
 * Adds an EntityCoachCountBody body to the head inherited from EntityBase.
 */
package com.selvirix.vallavan.entity;

public class EntityCoachCount extends EntityBase{
	public EntityCoachCountBody body;
}
