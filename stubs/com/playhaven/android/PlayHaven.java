/*
 * Stand-in for the PlayHaven ad SDK (an ad service that can't be had here). Plain: content and
 * responses come from whoever plays the network, through the listeners.
 */
package com.playhaven.android;

import android.content.Context;

public class PlayHaven {
	public static void configure(Context context, String token, String secret) throws PlayHavenException {
	}

	public static void setLogLevel(int level) {
	}
}
