/*
 * Serializable pair of an integer area_id and its area_name text.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;

public class EntityAreaBody implements Serializable {
	private static final long serialVersionUID = 1L;

	public int area_id;
	public String area_name;

}
