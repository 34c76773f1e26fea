/*
 * Adds an EntityAreaPart body to the head inherited from EntityBase.
 */
package com.selvirix.vallavan.entity;

public class EntityArea extends EntityBase {
	public EntityAreaPart body;
}
