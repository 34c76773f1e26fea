/*
 * Data holder whose body wraps a menu_list of EntityMenuItem entries, each an int id plus img,
 * name and url Strings.
 */
package com.selvirix.vallavan.entity.menu;

import java.io.Serializable;
import java.util.List;

public class EntityMenu {

	public EntityJsonMenu body;

	public static class EntityJsonMenu {
		public List<EntityMenuItem> menu_list;
	}

	/**
	 * Serializable with no explicit serialVersionUID, so any field change alters the computed id
	 * and older serialized items no longer read back.
	 */
	public static class EntityMenuItem implements Serializable{

		public int id;

		public String img;

		public String name;

		public String url;
	}
}
