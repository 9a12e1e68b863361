/* Stand-in for the PlayHaven ad SDK's placement (see PlayHaven): it keeps its listener. */
package com.playhaven.android;

import android.content.Context;

public class Placement {
	String name;
	public PlacementListener listener;
	public int preloads = 0;

	public Placement(String name) {
		this.name = name;
	}

	public void setListener(PlacementListener listener) {
		this.listener = listener;
	}

	/** Asks the network for content; it answers through the listener. */
	public void preload(Context context) {
		preloads++;
	}
}
