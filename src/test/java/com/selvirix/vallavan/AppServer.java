package com.selvirix.vallavan;

import android.os.Looper;

import com.selvirix.vallavan.utils.HttpTools;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in for tests: one per test JVM, with vallavan.api pointing the app at it.
 * Requests to any other host (the static map pictures the code loads from a map service) are sent to
 * the stand-in as their proxy, which knows none of them: no test or run reaches another host.
 */
public class AppServer {

	private static ApiServer server;

	public static synchronized ApiServer get() throws Exception {
		if (server == null) {
			server = ApiServer.start();
			final Proxy local = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1",
					URI.create(server.baseUrl()).getPort()));
			ProxySelector.setDefault(new ProxySelector() {
				@Override
				public List<Proxy> select(URI uri) {
					return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : local);
				}

				@Override
				public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				}
			});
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
