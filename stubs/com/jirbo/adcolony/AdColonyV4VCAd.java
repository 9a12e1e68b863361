/* Stand-in for the AdColony ad SDK's rewarded (V4VC) video ad of a zone (see AdColony). */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyVideoAd {
	public AdColonyV4VCAd(String zone) {
		super(zone);
	}
}
