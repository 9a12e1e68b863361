/* Stand-in for the Flurry ad SDK's ad sizes (see FlurryAds). */
package com.flurry.android;

public enum FlurryAdSize {
	FULLSCREEN
}
