/* Stand-in for the AdColony ad SDK's reward listener (see AdColony). */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
