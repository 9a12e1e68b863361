/* Stand-in for the PlayHaven ad SDK's placement (see PlayHaven). */
package com.playhaven.android;

import android.content.Context;

public class Placement {
	public Placement(String name) {
	}

	public void setListener(PlacementListener listener) {
	}

	/** Asks the network for content; it answers through the listener. */
	public void preload(Context context) {
	}
}
