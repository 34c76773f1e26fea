// Part of the stand-in for the app's HTTP API server: orders of every kind, payment info, coupons, balances and class cards.
package stubserver;

import java.util.Map;

class DealApi {
	private final ApiServer s;

	DealApi(ApiServer s) {
		this.s = s;
	}

	void register(Map<String, ApiServer.Handler> routes) {
	}
}
