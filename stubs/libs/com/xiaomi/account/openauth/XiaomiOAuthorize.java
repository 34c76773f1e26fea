// Plain sign-in stand-in for the Xiaomi account OAuth SDK's XiaomiOAuthorize: no Xiaomi account on this device.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;
import android.app.Activity;

/** Asking for a token finds no Xiaomi account, so the answer is that the sign-in was cancelled. */
public class XiaomiOAuthorize {

	public XiaomiOAuthorize setAppId(long appId) {
		return this;
	}

	public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
		return this;
	}

	public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
		return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
			@Override
			public XiaomiOAuthResults getResult() throws OperationCanceledException {
				throw new OperationCanceledException("no Xiaomi account");
			}
		};
	}
}
