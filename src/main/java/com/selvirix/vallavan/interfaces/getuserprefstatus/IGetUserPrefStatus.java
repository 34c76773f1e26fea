/*
 * One request that takes nothing but the callback.
 */
package com.selvirix.vallavan.interfaces.getuserprefstatus;

import com.selvirix.vallavan.api.BaseCallback;

/**@功能描述：获取用户是否填写过偏好设置并提交
 */

public interface IGetUserPrefStatus {

	public void getUserPrefStatus( BaseCallback<?> cb);

}
