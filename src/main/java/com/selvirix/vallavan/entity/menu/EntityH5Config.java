/*
 * Data holder whose body is a list of EntityH5ConfigObj items, each holding an int id plus name,
 * state and url Strings.
 */
package com.selvirix.vallavan.entity.menu;

import java.io.Serializable;
import java.util.List;

public class EntityH5Config {
	public List<EntityH5ConfigObj> body;

	/**
	 * Serializable but declares no serialVersionUID, so adding or removing fields changes the
	 * computed one and breaks reading older serialized forms.
	 */
	public static class EntityH5ConfigObj implements Serializable {

		public int id;

		public String name;

		public String state;

		public String url;
	}

}
