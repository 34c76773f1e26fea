/*
 * Food and global config lookups keyed by a version string, plus a position lookup from latitude,
 * longitude and system_name.
 */
package com.selvirix.vallavan.interfaces.common;

import com.selvirix.vallavan.api.BaseCallback;

public interface ICommon {
	
	public void getFoodConf(String vesion, BaseCallback<?> cb);

	public void getGlobalConf(String vesion, BaseCallback<?> cb);

	public void getPosition(String latitude, String longitude,
			String system_name, BaseCallback<?> cb);
}
