/*
 * Stand-in for the Ralbetia ad SDK's reward tracker (see SdkConfig): it would ask Ralbetia's
 * server for rewards; the server can't be had here, so there are none to hand out.
 */
package com.ralbetia;

class RewardTracker extends Thread {
	void setListener(Ralbetia.RewardListener listener) {
	}

	void checkRewards() {
	}
}
