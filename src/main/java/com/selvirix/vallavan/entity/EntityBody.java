/*
 * Holds an integer vssid and a tel string as public fields.
 */
package com.selvirix.vallavan.entity;

public class EntityBody {
	public int vssid;
	public String tel;
}
