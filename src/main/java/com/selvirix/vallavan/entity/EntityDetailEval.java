/*
 * Adds an EntityDetailEvalBody body to the head inherited from EntityBase.
 */
package com.selvirix.vallavan.entity;

public class EntityDetailEval extends EntityBase {
	public EntityDetailEvalBody body;
}
