/*
 * Stand-in for the Vungle video ad SDK (an ad service that can't be had here). Plain: it keeps
 * whether it is paused and counts the adverts it displays, and has a video once initialized; the
 * video's events come from whoever plays the network, through the listener.
 */
package com.vungle.sdk;

import android.content.Context;

public class VunglePub {
	static String appId;
	public static boolean paused = false;
	public static int adverts = 0;

	public interface EventListener {
		public void onVungleAdEnd();
		public void onVungleAdStart();
		public void onVungleView(double watchedSeconds, double totalSeconds);
	}

	public static void init(Context context, String id) {
		appId = id;
	}

	/**
	 * Ignores the listener; Vungle reports video events to it.
	 */
	public static void setEventListener(EventListener eventListener) {
	}

	public static void onPause() {
		paused = true;
	}

	public static void onResume() {
		paused = false;
	}

	public static boolean isVideoAvailable() {
		return appId != null;
	}

	public static void displayAdvert() {
		adverts++;
	}
}
