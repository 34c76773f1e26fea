package com.selvirix.vallavan;

import android.os.Looper;

import com.selvirix.vallavan.utils.HttpTools;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in for tests: one per test JVM, with vallavan.api pointing the app at it.
 */
public class AppServer {

	private static ApiServer server;

	public static synchronized ApiServer get() throws Exception {
		if (server == null) {
			server = ApiServer.start();
		}
		System.setProperty(HttpTools.API_PROPERTY, server.baseUrl());
		return server;
	}

	// Runs the main looper until the condition holds, at most 30 s
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
