/*
 * Serializable city id and name; the only constructor unboxes its Integer code, so a null code
 * throws.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;

/** 保存城市信息 */
public class EntityCityBody implements Serializable {
	private static final long serialVersionUID = 1L;

	public EntityCityBody(Integer code, String name) {
		super();
		city_id = code;
		city_name = name;
	}

	public int city_id;
	public String city_name;

}
