/* Stand-in for the PlayHaven ad SDK's placement (see PlayHaven). */
package com.playhaven.android;

import android.content.Context;

public class Placement {
	/** The listener of the last placement, which the network answers. */
	public static PlacementListener listener;

	public Placement(String name) {
	}

	public void setListener(PlacementListener listener) {
		Placement.listener = listener;
	}

	/** Asks the network for content; it answers through the listener. */
	public void preload(Context context) {
	}
}
