/*
 * Runs the game's Twitter connect, share, follow check and disconnect against a local TwitterApi
 * server on port 18093, checking the callback lines the engine records. Each test starts a fresh
 * server, clears TwitterImpl's static state and launches the game. authorize then plays the
 * browser: it takes the VIEW intent the game started and reads the redirect's Location header to
 * get the callback address. callback hands that address to CallbackActivity. The results come from
 * other threads, so they are read through engineAfter.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dalbelio.twitter.CallbackActivity;
import com.dalbelio.twitter.TwitterImpl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import twitterapi.TwitterApi;

/** Twitter's connect, share, follow check and disconnect against the local Twitter API. */
public class TwitterTest extends GameRun {
	private TwitterApi api;
	private GameService gameService;

	@Before
	public void startTheApi() throws Exception {
		api = new TwitterApi(18093);
		api.start();
		// TwitterImpl's instance and shared message are static and outlive a test, so they are
		// cleared before launch to keep an earlier connection or pending message out of this test.
		TwitterImpl.setInstance(null);
		TwitterImpl.setSharedMessage(null);
		gameService = launch();
		// Drops the launch's engine lines, so each assertion sees only the lines its own calls
		// cause.
		clearEngine();
	}

	@After
	public void stopTheApi() {
		api.stop();
	}

	/** Waits for the engine lines that the game's threads print. */
	private List<String> engineAfter(int lines) throws InterruptedException {
		// Polls every 50 ms, at most 100 times (about 5 seconds). On timeout it returns what is
		// there rather than failing, so the assertion after it shows the shortfall.
		for (int i = 0; i < 100 && engine().size() < lines; i++) {
			Thread.sleep(50);
		}
		return engine();
	}

	/** The browser: opens the authorization page TwitterImpl started and follows it to the callback address. */
	private Uri authorize() throws Exception {
		Intent page = null;
		for (int i = 0; i < 100 && page == null; i++) {
			Thread.sleep(50);
			page = shadowOf(activity.get()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		HttpURLConnection connection = (HttpURLConnection) new URL(page.getDataString()).openConnection();
		// Redirects are not followed, so the Location header, the callback address, can be read
		// instead of fetched.
		connection.setInstanceFollowRedirects(false);
		Uri callback = Uri.parse(connection.getHeaderField("Location"));
		connection.disconnect();
		return callback;
	}

	private void callback(Uri uri) {
		// setup takes the activity through create, start and resume with the callback intent, as a
		// browser's redirect into the app would.
		Robolectric.buildActivity(CallbackActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
	}

	@Test
	public void connectStoresTheAccessTokenAndTheUserId() throws Exception {
		gameService.connectTwitter(6);
		Uri callback = authorize();
		assertEquals("www.callback.example", callback.getHost());
		callback(callback);
		assertEquals(Arrays.asList("connectTwitterCallback 6 true"), engineAfter(1));
		assertTrue(gameService.isConnectedTwitter());
		assertEquals(String.valueOf(TwitterApi.USER_ID), gameService.getUserIdTwitter());
	}

	@Test
	public void withoutAVerifierItAnswersFalse() throws Exception {
		gameService.connectTwitter(6);
		authorize();
		// The callback carries only denied and no verifier, so connect request 6 answers false.
		callback(Uri.parse("http://www.callback.example/callback?denied=request-1"));
		assertEquals(Arrays.asList("connectTwitterCallback 6 false"), engineAfter(1));
		assertFalse(gameService.isConnectedTwitter());
	}

	@Test
	public void withoutTheServiceConnectAnswersFalse() throws Exception {
		// The server is down before the request, so connect fails with no browser step and
		// authorize is not called.
		api.stop();
		gameService.connectTwitter(5);
		assertEquals(Arrays.asList("connectTwitterCallback 5 false"), engineAfter(1));
	}

	@Test
	public void shareFollowCheckAndDisconnect() throws Exception {
		gameService.connectTwitter(6);
		callback(authorize());
		// Waits out the connect line and then drops it, so the share assertion sees only its own
		// line.
		engineAfter(1);
		clearEngine();

		gameService.shareTwitter("I made fire", 7);
		assertEquals(Arrays.asList("shareTwitterCallback 7 true"), engineAfter(1));
		assertEquals(Arrays.asList("I made fire"), api.statuses);

		clearEngine();
		// Only dalbelio is followed: check 9 answers true with an empty message (hence the
		// trailing space), and check 10 answers false with "user not follow".
		api.follow("dalbelio");
		gameService.checkFollowTwitter("dalbelio", 9);
		// Waiting between the two checks keeps their lines in call order.
		engineAfter(1);
		gameService.checkFollowTwitter("othergame", 10);
		assertEquals(Arrays.asList("checkFollowTwitterCallback 9 true ", "checkFollowTwitterCallback 10 false user not follow"), engineAfter(2));

		gameService.disconnectTwitter();
		assertFalse(gameService.isConnectedTwitter());
		assertEquals(null, TwitterImpl.getInstance());
	}

	@Test
	public void connectAndSharePostsAfterTheConnection() throws Exception {
		gameService.connectAndShareTwitter("Hello from the game", 8);
		callback(authorize());
		assertEquals(Arrays.asList("shareTwitterCallback 8 true"), engineAfter(1));
		assertEquals(Arrays.asList("Hello from the game"), api.statuses);
	}
}
