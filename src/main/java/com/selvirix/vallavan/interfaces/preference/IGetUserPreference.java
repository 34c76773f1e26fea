package com.selvirix.vallavan.interfaces.preference;

import com.selvirix.vallavan.api.BaseCallback;

/**@功能描述：获取用户用户偏好配置及填写的数据
 */

public interface IGetUserPreference {

	/**@说明：获取训练类引导配置接口
	 * @传递：cityId
	 */
	public void getPrefenenceTrainConfig(String cityId, BaseCallback<?> cb);

	/**@说明：获取用户偏好配置及填写的数据
	 */
	public void getUserPreference( BaseCallback<?> cb);

}
