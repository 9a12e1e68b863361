/*
 * Stand-in for the AdColony ad SDK (an ad service that can't be had here). Plain: it keeps the
 * activity and zones it is configured with and its V4VC listeners, and its ads start the video
 * screen (AdColonyOverlay) as the SDK does; rewards come from whoever plays the network, by
 * calling the listeners.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdColony {
	static Activity activity;
	static List<String> zones = new ArrayList<String>();
	public static List<AdColonyV4VCListener> listeners = new ArrayList<AdColonyV4VCListener>();
	public static boolean paused = false;

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		AdColony.activity = activity;
		zones = Arrays.asList(zoneIds);
		listeners.clear();
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		listeners.add(listener);
	}

	public static void pause() {
		paused = true;
	}

	public static void resume(Activity activity) {
		AdColony.activity = activity;
		paused = false;
	}

	/** Plays a video of a configured zone on the video screen. */
	static void play(String zone) {
		if (activity != null && zones.contains(zone)) {
			activity.startActivity(new Intent(activity, AdColonyOverlay.class));
		}
	}
}
