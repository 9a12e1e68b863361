/* Stand-in for the Flurry ad SDK's ad types (see FlurryAds). */
package com.flurry.android;

public enum FlurryAdType {
	WEB_TAKEOVER
}
