/* Stand-in for the Chartboost ad SDK's delegate (see Chartboost). */
package com.chartboost.sdk;

public interface ChartboostDelegate {
	/** An interstitial shown at the location was closed by the player. */
	public void didDismissInterstitial(String location);
}
