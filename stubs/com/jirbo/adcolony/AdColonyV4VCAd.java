/* Stand-in for the AdColony ad SDK's rewarded (V4VC) video ad of a zone (see AdColony). */
package com.jirbo.adcolony;

public class AdColonyV4VCAd {
	String zone;

	public AdColonyV4VCAd(String zone) {
		this.zone = zone;
	}

	public boolean isReady() {
		return AdColony.zones.contains(zone);
	}

	public void show() {
		AdColony.play(zone);
	}
}
