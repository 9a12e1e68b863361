/*
 * Runs OAuth connect, status sharing and follow checks through twitter4j, and reports each outcome
 * to GameService together with the caller's opaque number. All state is static, so every instance
 * shares one client, one pending message and one opaque value per flow, and a later call replaces
 * what an earlier one set. connect opens browser authorization on a worker thread.
 * CallbackActivity then hands the verifier to connectTwitterCallback, which exchanges it for
 * tokens, stores them through GameService and reports the user id. Share and follow checks rebuild
 * the client from the stored tokens when no client is held.
 */
package com.dalbelio.twitter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dalbelio.doodleeverything.GameActivity;
import com.dalbelio.doodleeverything.GameService;

import java.util.HashMap;

import org.json.JSONObject;

import twitter4j.Relationship;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterImpl {

	private static final String TAG = TwitterImpl.class.getSimpleName();
	private static Twitter mTwitter = null;
	private static GameService mGameService = null;
	private static String mConsumerKey = null;
	private static String mConsumerSecret = null;
	/**
	 * connect and share both use this opaque value, so whichever call ran last decides what both
	 * report.
	 */
	private static Long mOpaque = null;
	private static String mSharedMsg = null;

	/**
	 * A separate opaque value, used only for follow-check results.
	 */
	private static Long mOpaqueFollow = null;

	/**
	 * The values go into static fields, so a new instance replaces the service and keys for all
	 * instances.
	 */
	public TwitterImpl(GameService service, String consumerKey,
			String consumerSecret) {
		mGameService = service;
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
	}

	public static void setInstance(Twitter instance) {
		mTwitter = instance;
	}

	public static Twitter getInstance() {
		return mTwitter;
	}

	public static GameService getGameService() {
		return mGameService;
	}

	public static String getConsumerKey() {
		return mConsumerKey;
	}

	public static String getConsumerSecret() {
		return mConsumerSecret;
	}

	public static Long getOpaqueConnect() {
		return mOpaque;
	}

	public static void setSharedMessage(String msg) {
		mSharedMsg = msg;
	}

	public static String getSharedMessage() {
		return mSharedMsg;
	}

	/**
	 * True while a message is pending. taskShare clears the message only after updateStatus
	 * succeeds.
	 */
	public boolean isSharing() {
		return mSharedMsg != null;
	}

	/**
	 * Runs on a worker thread. It replaces the shared client with one built from the consumer
	 * keys, gets a request token and opens the authorization URL. Success reports nothing here;
	 * the result comes back through CallbackActivity.
	 */
	private static void taskConnect() {
		try {
			Configuration conf = new ConfigurationBuilder()
					.setOAuthConsumerKey(getConsumerKey())
					.setOAuthConsumerSecret(getConsumerSecret()).build();
			TwitterFactory tf = new TwitterFactory(conf);
			Twitter twitter = tf.getInstance();
			setInstance(twitter);

			String callbackUrl = "http://www.callback.example/callback"; // Callback
																// address.
			// Request token.
			RequestToken requestToken = getInstance()
					.getOAuthRequestToken(callbackUrl);

			// Requesting access.
			String authUrl = requestToken.getAuthorizationURL();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
			GameActivity.getInstance().startActivity(intent);
		} catch (TwitterException te) {
			// A TwitterException is reported as isConnect false with the connect opaque.
			te.printStackTrace();
			/* this thread flow: the connect request ends without a connection */
			HashMap<String, Object> result = new HashMap<String, Object>();
			result.put("opaque", getOpaqueConnect());
			result.put("isConnect", false);
			getGameService().connectTwitterSendCallback(result);
		}

	}

	private static void taskShare() {
		Boolean isSharing = false;
		try {
			// try load from base
			if (getInstance() == null) {
				Twitter twitter = new TwitterFactory().getInstance();
				twitter.setOAuthConsumer(getConsumerKey(),
						getConsumerSecret());

				JSONObject jObject = new JSONObject(getGameService()
						.getStoredAccessTokenTwitter());
				AccessToken accessToken = new AccessToken(
						jObject.getString("tokenTwitter"),
						jObject.getString("tokenSecretTwitter"));

				twitter.setOAuthAccessToken(accessToken);

				setInstance(twitter);
			}

			Log.e(TAG, getSharedMessage());
			getInstance().updateStatus(getSharedMessage());
			// Cleared only after a successful post, so after a failure the message stays pending
			// and isSharing() stays true.
			setSharedMessage(null);
			isSharing = true;
		} catch (Exception e) {
			isSharing = false;
			e.printStackTrace();
		}

		// A result is reported on every path, failure included.
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("isSharing", isSharing);
		result.put("opaque", getOpaqueConnect());
		getGameService().shareTwitterSendCallback(result);
	}

	public void connect(long opaqueNumber) {

		Log.e(TAG, "connect()");

		mOpaque = opaqueNumber;

		new Thread() {
			public void run() {
				taskConnect();
			}
		}.start();

	}

	public void connectTwitterCallback(String oauth_verifier) {

		// A null verifier reports a failed connect on the calling thread, with no network call.
		if (oauth_verifier == null) {

			/* this main thread flow */
			HashMap<String, Object> result = new HashMap<String, Object>();
			result.put("isConnect", false);
			result.put("opaque", getOpaqueConnect());
			getGameService().connectTwitterSendCallback(result);

		} else {

			new Thread() {

				public void run() {

					String token = null;
					String tokenSecret = null;
					try {

						AccessToken accessToken = getInstance()
								.getOAuthAccessToken(oauth_verifier);
						token = accessToken.getToken();
						tokenSecret = accessToken.getTokenSecret();

					} catch (Exception e) {
						token = null;
						tokenSecret = null;
						e.printStackTrace();
					}

					// Counts as connected only when both parts of the token came back.
					boolean isConnect = (token != null && tokenSecret != null);
					if (isConnect) {
						getGameService().changeStoredAccessTokenTwitter(token,
								tokenSecret);

						// A successful connect is reported through setUserIdTwitter, not
						// connectTwitterSendCallback.
						createUserId(getOpaqueConnect());
					} else {
						/* this thread flow */
						HashMap<String, Object> result = new HashMap<String, Object>();
						result.put("opaque", getOpaqueConnect());
						result.put("isConnect", false);

						getGameService().connectTwitterSendCallback(result);
					}
				}
			}.start();
		}

	}

	/**
	 * Drops only the client. The stored tokens stay, so share and checkFollow can rebuild a client
	 * from them.
	 */
	public void disconnect() {
		mTwitter = null;
	}

	public void share(String msg, long opaque) {
		mSharedMsg = msg;
		mOpaque = opaque;

		new Thread() {
			public void run() {
				taskShare();
			}
		}.start();
	}

	/**
	 * Stores the message so that isSharing() is true while the connect runs.
	 */
	public void connectAndShare(long opaque, String msg) {
		mSharedMsg = msg;
		connect(opaque);
	}

	public void checkFollow(long opaque, final String targetUserName) {
		mOpaqueFollow = opaque;

		// Rebuilds the client on the calling thread. A failure is only logged; the worker then
		// fails and reports "invalid request".
		try {
			// try load from base
			if (getInstance() == null) {

				Twitter twitter = new TwitterFactory().getInstance();
				twitter.setOAuthConsumer(getConsumerKey(),
						getConsumerSecret());

				JSONObject jObject = new JSONObject(getGameService()
						.getStoredAccessTokenTwitter());
				AccessToken accessToken = new AccessToken(
						jObject.getString("tokenTwitter"),
						jObject.getString("tokenSecretTwitter"));

				twitter.setOAuthAccessToken(accessToken);

				setInstance(twitter);
			}
		} catch (Exception e) {

			e.printStackTrace();

		}

		new Thread() {
			public void run() {

				Log.e(TAG, "checkFollow");
				try {
					Relationship friendshipRel = getInstance().showFriendship(
							getInstance().getScreenName(), targetUserName);
					// Passes only if the authenticated user follows targetUserName. Any exception
					// in the lookup becomes "invalid request".
					if (friendshipRel.isSourceFollowingTarget()) {
						Log.e(TAG, "Yes, mana for you");
						/* send postive message */
						successfulFollow();
					} else {
						Log.e(TAG, "No, this is not for you");
						/* send error message */
						errorFollow("user not follow");
					}
				} catch (Exception e) {
					Log.e(TAG, "NOP");
					/* send error message */
					errorFollow("invalid request");
				}
			}
		}.start();
	}

	private void errorFollow(String msg) {
		// Sends the opaque value set by the most recent checkFollow call.
		GameService.checkFollowTwitterSendCallback(mOpaqueFollow, false, msg);
	}

	private void successfulFollow() {
		GameService.checkFollowTwitterSendCallback(mOpaqueFollow, true, "");
	}

	/**
	 * Sends the numeric user id as a string, or an empty string if fetching it fails.
	 */
	private void createUserId(long opaque) {
		try {
			getGameService().setUserIdTwitter(opaque,
					String.valueOf(getInstance().getId()));
		} catch (Exception e) {
			getGameService().setUserIdTwitter(opaque, "");
		}
	}

}
