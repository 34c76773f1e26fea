/*
 * Menu list by city and H5 config by user, both answered through a callback.
 */
package com.selvirix.vallavan.interfaces.menu;

import com.selvirix.vallavan.api.BaseCallback;

public interface IMenu {

	public void getMenuList( String cityId, BaseCallback<?> cb);
	
	public void getH5Config(String userId, BaseCallback<?> cb);

}
