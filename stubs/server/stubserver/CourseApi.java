// Part of the stand-in for the app's HTTP API server: courses (SPU, SKU, subs), course lists, search and map.
package stubserver;

import java.util.Map;

class CourseApi {
	private final ApiServer s;

	CourseApi(ApiServer s) {
		this.s = s;
	}

	void register(Map<String, ApiServer.Handler> routes) {
	}
}
