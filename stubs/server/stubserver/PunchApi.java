// Part of the stand-in for the app's HTTP API server: the Reborn dashboard punches, food, body data and band/WeCoach binding.
package stubserver;

import java.util.Map;

class PunchApi {
	private final ApiServer s;

	PunchApi(ApiServer s) {
		this.s = s;
	}

	void register(Map<String, ApiServer.Handler> routes) {
	}
}
