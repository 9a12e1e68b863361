/* Stand-in for the PlayHaven ad SDK's open request (see PlayHaven): it keeps its handler. */
package com.playhaven.android.req;

import android.content.Context;

public class OpenRequest {
	public RequestListener handler;
	public int sent = 0;

	public void setResponseHandler(RequestListener handler) {
		this.handler = handler;
	}

	/** Sends the request; the network answers through the handler. */
	public void send(Context context) {
		sent++;
	}
}
