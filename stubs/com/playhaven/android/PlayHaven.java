/*
 * Stand-in for the PlayHaven ad SDK (an ad service that can't be had here). Plain: it keeps its
 * settings; content and responses come from whoever plays the network, through the listeners.
 */
package com.playhaven.android;

import android.content.Context;

public class PlayHaven {
	static String token;
	static int logLevel;

	public static void configure(Context context, String token, String secret) throws PlayHavenException {
		if (token == null || secret == null) {
			throw new PlayHavenException("No token or secret");
		}
		PlayHaven.token = token;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}
}
