/* Stand-in for the PlayHaven ad SDK's placement listener (see PlayHaven). */
package com.playhaven.android;

import android.os.Bundle;

import com.playhaven.android.view.PlayHavenView;

public interface PlacementListener {
	public void contentLoaded(Placement placement);
	public void contentFailed(Placement placement, PlayHavenException e);
	public void contentDismissed(Placement placement, PlayHavenView.DismissType type, Bundle data);
}
