/*
 * One request for the user's basic info, answered only through the callback.
 */
package com.selvirix.vallavan.interfaces;

import com.selvirix.vallavan.api.BaseCallback;

/**
 * 
 * @功能描述:用于给同一个activity内的不同fragment提供回到请求个人用户基本信息及他们之间的回调
 */
public interface IGetUserInfo {

	public void getUserInfo(BaseCallback<?> cb);

}
