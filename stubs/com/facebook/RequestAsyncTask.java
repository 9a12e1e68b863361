/* Stand-in for the Facebook SDK's request task (see Request): it runs its requests in order. */
package com.facebook;

public class RequestAsyncTask {
	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	public RequestAsyncTask execute() {
		// The requests run at once on the caller's thread, so the callbacks have run before
		// execute returns; the SDK's task runs them in the background.
		for (Request request : requests) {
			request.execute();
		}
		return this;
	}
}
