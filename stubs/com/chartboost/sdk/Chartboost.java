/*
 * Stand-in for the Chartboost ad SDK (an ad service that can't be had here). Plain: one shared
 * instance that keeps its delegate and whether an interstitial is cached or shown; the
 * network's events come from whoever plays the network, through the delegate.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
	private static Chartboost shared = new Chartboost();

	public ChartboostDelegate delegate;
	public boolean cached = false;
	public boolean shown = false;

	public static Chartboost sharedChartboost() {
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void startSession() {
	}

	/** Asks for the next interstitial, which the stand-in has at once. */
	public void cacheInterstitial() {
		cached = true;
	}

	public boolean hasCachedInterstitial() {
		return cached;
	}

	/** Shows the cached interstitial; it stays on screen until it is dismissed. */
	public void showInterstitial() {
		if (cached) {
			cached = false;
			shown = true;
		}
	}
}
