/* Stand-in for the AdColony ad SDK's reward for a watched V4VC video (see AdColony). */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
	int amount;

	public AdColonyV4VCReward(int amount) {
		this.amount = amount;
	}

	public int amount() {
		return amount;
	}
}
