/*
 * A callback with one method, which receives a result as a map from string keys to objects.
 */
package com.dalbelio.inappsystem;

import java.util.HashMap;

public interface InAppCallback {
	public void callback(final HashMap<String, Object> purchases);
}
