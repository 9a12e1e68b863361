/*
 * Runs Facebook connect, share, like check and disconnect through GameService, starting each test
 * with no active session. It checks the engine line each call prints and the posts and likes
 * recorded on Graph. login() plays the player's part: it builds the login activity from the intent
 * that the connect started for a result, then hands that activity's result back to the game
 * activity.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Graph;
import com.facebook.LoginActivity;
import com.facebook.Session;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Facebook's connect, share, like check and disconnect, as the engine and the player use them. */
public class FacebookTest extends GameRun {
	/**
	 * A complete share with message, picture and link; the tests read each field back from the
	 * posted Bundle.
	 */
	private static final String SHARE = "{\"message\":\"I made fire\",\"picture\":\"http://www.dalbelio.example/fire.png\",\"link\":\"http://www.dalbelio.example/\"}";
	private GameService gameService;

	@Before
	public void launchWithoutASession() {
		// The active session is static, so clearing it makes each test start disconnected,
		// whatever an earlier test left.
		Session.setActiveSession(null);
		gameService = launch();
		clearEngine();
	}

	/** The player signs in on the login screen that the connect opened. */
	private void login() {
		Intent login = shadowOf(activity.get()).getNextStartedActivityForResult().intent;
		Activity screen = Robolectric.buildActivity(LoginActivity.class, login).create().get();
		// The login screen's result code and intent go back through the game activity's
		// onActivityResult. deliver() then lets the service act on them.
		activity.get().onActivityResult(64206, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		deliver();
	}

	@Test
	public void connectStoresTheTokenAndTheUserId() {
		gameService.connectFacebook(4);
		login();
		// The callback line carries the id given to connectFacebook followed by true, and the
		// stored user id is all digits.
		assertEquals(Arrays.asList("connectFacebookCallback 4 true"), engine());
		assertTrue(gameService.isConnectedFacebook());
		assertTrue(gameService.getUserIdFacebook().matches("\\d+"));
	}

	@Test
	public void aLoginWithoutATokenDoesNotConnect() {
		gameService.connectFacebook(4);
		// Two logins fail here: a cancelled one, and an OK result whose token extra is blank. Each
		// ends in a false callback for its own id, and neither one connects.
		activity.get().onActivityResult(64206, Activity.RESULT_CANCELED, null);
		deliver();
		gameService.connectFacebook(5);
		activity.get().onActivityResult(64206, Activity.RESULT_OK, new Intent().putExtra("com.facebook.token", new String()));
		deliver();
		assertEquals(Arrays.asList("connectFacebookCallback 4 false", "connectFacebookCallback 5 false"), engine());
		assertFalse(gameService.isConnectedFacebook());
	}

	@Test
	public void shareTheMessageOrNothing() {
		gameService.connectFacebook(4);
		login();
		clearEngine();
		// The message-only share with id 12 prints no callback, not even a false one, and posts
		// nothing. Only the full share with id 11 answers true and adds one post.
		gameService.shareFacebook("{\"message\":\"no picture\"}", 12);
		gameService.shareFacebook(SHARE, 11);
		assertEquals(Arrays.asList("shareFacebookCallback 11 true"), engine());
		Bundle post = Graph.feed(gameService.getStoredAccessTokenFacebook()).get(0);
		assertEquals(1, Graph.feed(gameService.getStoredAccessTokenFacebook()).size());
		assertEquals("I made fire", post.getString("message"));
		assertEquals("http://www.dalbelio.example/fire.png", post.getString("picture"));
		assertEquals("http://www.dalbelio.example/", post.getString("link"));
	}

	@Test
	public void connectAndSharePostsAfterTheLogin() {
		// connectAndShareFacebook posts after the login and answers with a share callback, not a
		// connect callback.
		gameService.connectAndShareFacebook(SHARE, 13);
		login();
		assertEquals(Arrays.asList("shareFacebookCallback 13 true"), engine());
		assertEquals(1, Graph.feed(gameService.getStoredAccessTokenFacebook()).size());
	}

	@Test
	public void checkLikeAnswersFromTheGraph() {
		gameService.connectFacebook(4);
		login();
		// The like is recorded on Graph for this token. The check then answers true for that page
		// and false for another, and each line ends with a space after the answer.
		Graph.like(gameService.getStoredAccessTokenFacebook(), "http://www.facebook.example/doodlegod");
		clearEngine();
		gameService.checkLikeFacebook("http://www.facebook.example/doodlegod", 14);
		gameService.checkLikeFacebook("http://www.facebook.example/othergame", 15);
		assertEquals(Arrays.asList("checkLikeFacebookCallback 14 true ", "checkLikeFacebookCallback 15 false "), engine());
	}

	@Test
	public void disconnectForgetsAndSaveStateSavesTheSession() {
		gameService.connectFacebook(4);
		login();
		String token = gameService.getStoredAccessTokenFacebook();
		Bundle saved = new Bundle();
		// saveInstanceState writes the session into the Bundle, and restoring from that Bundle
		// gives back the same token.
		activity.saveInstanceState(saved);
		deliver();
		assertEquals(token, Session.restoreSession(app, null, null, saved).getAccessToken());

		// Disconnecting closes the active session and empties the user id. A later share answers
		// false straight away, without any deliver.
		gameService.disconnectFacebook();
		assertFalse(gameService.isConnectedFacebook());
		assertEquals("", gameService.getUserIdFacebook());
		assertTrue(Session.getActiveSession().isClosed());
		clearEngine();
		gameService.shareFacebook(SHARE, 16);
		assertEquals(Collections.singletonList("shareFacebookCallback 16 false"), engine());
	}
}
