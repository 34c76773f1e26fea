/*
 * Phone-number flows: send a registration SMS, log in with an SMS code plus source details, and
 * bind a phone with code and password to a userId.
 */
package com.selvirix.vallavan.interfaces;

import com.selvirix.vallavan.api.BaseCallback;

public interface IRegister {
	public void bindPhone(String phoneNum, String smsCode, String password, String userId, BaseCallback<?> cb);

	public void smsLogin(String phoneNum, String smsCode, String cityId,
			String sourceType, String sourceUserId, BaseCallback<?> cb);

	public void sendRegSms(String phoneNum, String cityId, String sourceUserId, BaseCallback<?> cb);
}
