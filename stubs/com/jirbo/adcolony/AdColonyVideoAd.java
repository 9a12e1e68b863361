/* Stand-in for the AdColony ad SDK's video ad of a zone (see AdColony). */
package com.jirbo.adcolony;

public class AdColonyVideoAd {
	String zone;

	public AdColonyVideoAd(String zone) {
		this.zone = zone;
	}

	public boolean isReady() {
		return AdColony.zones.contains(zone);
	}

	public void show() {
		AdColony.play(zone);
	}
}
