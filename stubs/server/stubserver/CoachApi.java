// Part of the stand-in for the app's HTTP API server: coaches, favourites, reviews, places and coach search.
package stubserver;

import java.util.Map;

class CoachApi {
	private final ApiServer s;

	CoachApi(ApiServer s) {
		this.s = s;
	}

	void register(Map<String, ApiServer.Handler> routes) {
	}
}
