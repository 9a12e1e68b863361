/* Stand-in for the Flurry SDK's session (see FlurryAds). */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
	/**
	 * Does nothing here; Flurry starts an analytics session.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
