/* Stand-in for the PlayHaven ad SDK's request listener (see PlayHaven). */
package com.playhaven.android.req;

import com.playhaven.android.PlayHavenException;

public interface RequestListener {
	public void handleResponse(String json);
	public void handleResponse(PlayHavenException e);
}
