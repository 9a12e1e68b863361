/*
 * Stand-in for the Tapjoy ad SDK (an ad service that can't be had here). Plain: it keeps the
 * notifiers it is handed and the state the game reads back; the network's events (earned
 * points, loaded ads, videos) come from whoever plays the network, by calling the notifiers.
 */
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public class TapjoyConnect {
	private static TapjoyConnect instance = null;

	public TapjoyEarnedPointsNotifier earnedPointsNotifier;
	public TapjoyVideoNotifier videoNotifier;
	public TapjoyFullScreenAdNotifier fullScreenAdNotifier;
	public boolean displayAdAutoRefresh = true;
	public boolean offersShown = false;
	public boolean fullScreenAdShown = false;
	public boolean shutDown = false;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, String> flags) {
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedPointsNotifier = notifier;
	}

	public void setVideoNotifier(TapjoyVideoNotifier notifier) {
		videoNotifier = notifier;
	}

	public void getFullScreenAd(TapjoyFullScreenAdNotifier notifier) {
		fullScreenAdNotifier = notifier;
	}

	public void enableDisplayAdAutoRefresh(boolean enable) {
		displayAdAutoRefresh = enable;
	}

	public void sendShutDownEvent() {
		shutDown = true;
	}

	public void showOffers() {
		offersShown = true;
	}

	public void showFullScreenAd() {
		fullScreenAdShown = true;
	}

	/** The balance lives on Tapjoy's server; its answer comes later through the notifier. */
	public void getTapPoints(TapjoyNotifier notifier) {
	}
}
