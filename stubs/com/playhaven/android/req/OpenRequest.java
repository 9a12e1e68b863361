/* Stand-in for the PlayHaven ad SDK's open request (see PlayHaven). */
package com.playhaven.android.req;

import android.content.Context;

public class OpenRequest {
	public void setResponseHandler(RequestListener handler) {
	}

	/** Sends the request; the network answers through the handler. */
	public void send(Context context) {
	}
}
