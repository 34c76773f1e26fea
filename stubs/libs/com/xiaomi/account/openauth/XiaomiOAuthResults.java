// Plain sign-in stand-in for the Xiaomi account OAuth SDK's XiaomiOAuthResults: the token a sign-in gives.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
	private final String accessToken;
	private final String macKey;

	public XiaomiOAuthResults(String accessToken, String macKey) {
		this.accessToken = accessToken;
		this.macKey = macKey;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getMacKey() {
		return macKey;
	}
}
