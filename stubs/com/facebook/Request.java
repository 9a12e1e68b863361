/*
 * Stand-in for the Facebook SDK's graph request (see Session). Facebook's graph can't be had
 * here: Graph answers the request from its own state.
 */
package com.facebook;

import android.os.Bundle;

public class Request {
	public interface Callback {
		public void onCompleted(Response response);
	}

	final Session session;
	final String graphPath;
	final Bundle parameters;
	final HttpMethod method;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.method = method;
		this.callback = callback;
	}

	Response execute() {
		Response response = Graph.answer(this);
		if (callback != null) {
			callback.onCompleted(response);
		}
		return response;
	}
}
