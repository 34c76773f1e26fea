/*
 * Nests class counts three deep, area to type to subtype, each with an id and a String count; the
 * nested classes are inner, so each needs an outer instance.
 */
package com.selvirix.vallavan.entity.train;

import java.util.List;

public class EntityAreaClassCount {
	public List<EntityAreaClassCountItem> body;

	public class EntityAreaClassCountItem {
		public String id;
		public List<EntityTypeClassCountItem> type;
	}

	public class EntityTypeClassCountItem {
		public String id;
		public String count;
		public List<EntitySubTypeClassCountItem> subtype;
	}

	public class EntitySubTypeClassCountItem {
		public String id;
		public String count;
	}
}
