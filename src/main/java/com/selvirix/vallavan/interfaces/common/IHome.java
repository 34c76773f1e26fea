/*
 * Home page requests: a guide that takes no parameters, and recommendations filtered by userId and
 * keyword.
 */
package com.selvirix.vallavan.interfaces.common;

import com.selvirix.vallavan.api.BaseCallback;

/**@功能描述：首页信息分为未登录引导，专家推荐，训练类型，
 */
public interface IHome {

	public void getMainPageGuide( BaseCallback<?> cb);

	public void getMainPageRecommand(String userId, String keyWord, BaseCallback<?> cb);
}
