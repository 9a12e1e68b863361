/* Stand-in for the PlayHaven ad SDK's view (see PlayHaven): only how content was dismissed. */
package com.playhaven.android.view;

public class PlayHavenView {
	public enum DismissType {
		NoThanks, Purchase, Reward
	}
}
