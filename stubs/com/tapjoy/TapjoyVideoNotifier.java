/* Stand-in for the Tapjoy ad SDK's TapjoyVideoNotifier (see TapjoyConnect). */
package com.tapjoy;

public interface TapjoyVideoNotifier {
	public void videoComplete();
	public void videoError(int statusCode);
	public void videoStart();
}
