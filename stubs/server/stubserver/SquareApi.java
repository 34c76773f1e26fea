// Part of the stand-in for the app's HTTP API server: square likes and comments, message centre, chat groups and H5 uploads.
package stubserver;

import java.util.Map;

class SquareApi {
	private final ApiServer s;

	SquareApi(ApiServer s) {
		this.s = s;
	}

	void register(Map<String, ApiServer.Handler> routes) {
	}
}
