/*
 * Two login entry points: QQ takes an openId and access token, WX takes a code.
 */
package com.selvirix.vallavan.interfaces;

import com.selvirix.vallavan.api.BaseCallback;

public interface ILogin {
	public void loginFromQQ(String openId, String accessToken, BaseCallback<?> cb);

	public void loginFromWX(String code, BaseCallback<?> cb);
}
