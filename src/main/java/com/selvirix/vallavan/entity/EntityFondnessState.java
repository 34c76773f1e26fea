/*
 * Adds an EntityFondnessStateBody body to the head inherited from EntityBase.
 */
package com.selvirix.vallavan.entity;

public class EntityFondnessState extends EntityBase {

	public EntityFondnessStateBody body;

}
