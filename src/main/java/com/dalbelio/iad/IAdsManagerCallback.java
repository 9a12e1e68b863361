package com.dalbelio.iad;

/**
 * A game callback that the ad manager calls by name. The manager hands it the event's data; a
 * callback that needs no data writes callback() alone.
 */
public interface IAdsManagerCallback {
	public void callback();

	/**
	 * The default drops the data, so overriding callback() alone is enough.
	 */
	public default void callback(String data) {
		callback();
	}
}
