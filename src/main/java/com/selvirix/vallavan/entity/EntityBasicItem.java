/*
 * Item holding an id, a name and an abbreviation, with a static lookup of a name by id across a
 * list.
 */
package com.selvirix.vallavan.entity;

import java.io.Serializable;
import java.util.List;

public class EntityBasicItem implements Serializable {

	public Integer id;
	public String name;
	public String abbr;

	public EntityBasicItem() {
	}

	/**
	 * The abbreviation defaults to the name itself.
	 */
	public EntityBasicItem(int id, String name) {
		this(id, name, name);
	}

	public EntityBasicItem(int id, String name, String abbr) {
		this.id = id;
		this.name = name;
		this.abbr = abbr;
	}

	/**
	 * Scans in list order and returns the first matching item's name, or an empty string when no
	 * item has that id.
	 */
	public static String getNameFromId(
			List<? extends EntityBasicItem> mData, int id) {
		String res = "";
		for (EntityBasicItem item : mData) {
			if (item.id == id) {
				res = item.name;
				break;
			}
		}
		return res;
	}
}
