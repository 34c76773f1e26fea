// Part of the stand-in for the app's HTTP API server: account: registration, password reset, profile, binding and preferences.
package stubserver;

import java.util.Map;

class AccountApi {
	private final ApiServer s;

	AccountApi(ApiServer s) {
		this.s = s;
	}

	void register(Map<String, ApiServer.Handler> routes) {
	}
}
