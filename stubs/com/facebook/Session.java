/*
 * Stand-in for the Facebook SDK's session (Facebook's sign-in service can't be had here). A
 * session is created, opened with the token that the login screen (LoginActivity) hands back,
 * and closed; its token is cached in the app's preferences, so a new session finds it, and it
 * travels in a saved Bundle.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.List;

public class Session {
	static final int LOGIN_REQUEST_CODE = 64206;
	private static final String CACHE = "com.facebook.Session";
	private static final String TOKEN = "token";
	private static Session active = null;

	private final Context context;
	private SessionState state;
	private String token;

	public interface StatusCallback {
		public void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		final Activity activity;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
			// The audience and the permissions are ignored here; the SDK's request keeps them for
			// the login.
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}
	}

	public Session(Context context) {
		this.context = context;
		token = cache().getString(TOKEN, null);
		state = (token == null) ? SessionState.CREATED : SessionState.CREATED_TOKEN_LOADED;
	}

	private SharedPreferences cache() {
		return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle bundle) {
		Bundle saved = bundle.getBundle(CACHE);
		if (saved == null) {
			return null;
		}
		Session session = new Session(context);
		session.token = saved.getString(TOKEN);
		session.state = SessionState.valueOf(saved.getString("state"));
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			Bundle saved = new Bundle();
			saved.putString(TOKEN, session.token);
			saved.putString("state", session.state.name());
			bundle.putBundle(CACHE, saved);
		}
	}

	/**
	 * Opens the active session: at once with a cached token, else through the login screen,
	 * when allowLoginUI.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = getActiveSession();
		if (session == null || session.isClosed()) {
			session = new Session(activity);
			setActiveSession(session);
		}
		// The status callback is never called here, unlike the SDK, which calls it on each change
		// of state.
		if (session.state == SessionState.CREATED_TOKEN_LOADED) {
			session.state = SessionState.OPENED;
		} else if (!session.isOpened() && allowLoginUI) {
			session.openForRead(new OpenRequest(activity));
		}
		return session;
	}

	public void openForRead(OpenRequest request) {
		if (state == SessionState.CREATED_TOKEN_LOADED) {
			state = SessionState.OPENED;
		} else if (!isOpened()) {
			state = SessionState.OPENING;
			request.activity.startActivityForResult(new Intent(request.activity, LoginActivity.class), LOGIN_REQUEST_CODE);
		}
	}

	/** Takes the login screen's answer: the token it carries opens the session. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE) {
			return false;
		}
		String loginToken = (data == null) ? null : data.getStringExtra(LoginActivity.EXTRA_TOKEN);
		if (resultCode == Activity.RESULT_OK && loginToken != null) {
			token = loginToken;
			state = SessionState.OPENED;
			cache().edit().putString(TOKEN, token).commit();
		} else {
			state = SessionState.CLOSED_LOGIN_FAILED;
		}
		return true;
	}

	public SessionState getState() {
		return state;
	}

	/** The token of an opened session, else "". */
	public String getAccessToken() {
		return (isOpened() && token != null) ? token : "";
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public void closeAndClearTokenInformation() {
		token = null;
		state = SessionState.CLOSED;
		cache().edit().remove(TOKEN).commit();
	}
}
