/*
 * Serializable base that gives subclasses a shared public EntityHeader head field.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;

public class EntityBase implements Serializable {

	public EntityHeader head;

}
