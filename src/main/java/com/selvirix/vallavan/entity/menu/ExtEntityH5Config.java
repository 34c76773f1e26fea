/*
 * Holds the same EntityH5ConfigObj items as EntityH5Config, but one level deeper, under
 * body.map_list rather than as the body itself.
 */
package com.selvirix.vallavan.entity.menu;

import java.util.List;

public class ExtEntityH5Config {

	public ExtEntityH5ConfigItem body;

	public static class ExtEntityH5ConfigItem {

		public List<EntityH5Config.EntityH5ConfigObj> map_list;
	}
}
