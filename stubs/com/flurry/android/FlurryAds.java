/*
 * Stand-in for the Flurry ad SDK (an ad service that can't be had here). Plain: it has no ad
 * ready until the network delivers one.
 */
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

public class FlurryAds {
	public static void setAdListener(FlurryAdListener adListener) {
	}

	public static void initializeAds(Context context) {
	}

	public static void fetchAd(Context context, String adSpace, ViewGroup container, FlurryAdSize size) {
	}

	public static boolean isAdReady(String adSpace) {
		// This is always false here, whatever was fetched, while the SDK answers true once an ad
		// for the space has loaded.
		return false;
	}

	public static void displayAd(Context context, String adSpace, ViewGroup container) {
	}
}
