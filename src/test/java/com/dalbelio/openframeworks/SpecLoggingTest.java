/*
 * Checks that SpecLogging.log sends each name and value to the stats host, including a second log
 * sent after the first batch has gone out. A local HttpServer set as the HTTP proxy records each
 * request. A proxied request carries the absolute address, so the stats host shows up in the
 * recorded URI without any network access.
 */
package com.dalbelio.openframeworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's stats reach the stats address, batch after batch. */
@RunWith(RobolectricTestRunner.class)
public class SpecLoggingTest {
	private HttpServer proxy;

	@After
	public void stopTheProxy() {
		// Clearing the proxy properties keeps later tests in the same JVM from going through the
		// stopped proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		proxy.stop(0);
	}

	@Test
	public void eachLogReachesTheStatsAddressAlsoAfterTheFirstBatchWasSent() throws Exception {
		BlockingQueue<Uri> requests = new LinkedBlockingQueue<Uri>();
		// Port 0 takes any free port, which is read back for http.proxyPort.
		proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			requests.add(Uri.parse(exchange.getRequestURI().toString()));
			// Length -1 means no body. Closing ends the exchange so the client's request
			// completes.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		proxy.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		Application app = RuntimeEnvironment.getApplication();
		// The udid is only checked to be lowercase hex and equal across both requests.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f1c2a9e");

		SpecLogging.log(app, "level", "3");
		Uri first = requests.poll(10, TimeUnit.SECONDS);
		assertNotNull(first);
		// The pause lets the first batch finish before the second log, which is the case under
		// test.
		Thread.sleep(200);
		SpecLogging.log(app, "element", "fire & water");
		Uri second = requests.poll(10, TimeUnit.SECONDS);
		assertNotNull("the second batch is sent too", second);

		assertEquals("stats.example", first.getHost());
		assertTrue(first.getQueryParameter("udid").matches("[0-9a-f]+"));
		assertEquals("level", first.getQueryParameter("name"));
		assertEquals("3", first.getQueryParameter("value"));
		assertEquals(first.getQueryParameter("udid"), second.getQueryParameter("udid"));
		assertEquals("element", second.getQueryParameter("name"));
		// The & arrives as part of the value, so it was encoded in the query rather than splitting
		// the value into a new parameter.
		assertEquals("fire & water", second.getQueryParameter("value"));
	}
}
