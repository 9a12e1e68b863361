/* Stand-in for the Tapjoy ad SDK's TapjoyFullScreenAdNotifier (see TapjoyConnect). */
package com.tapjoy;

public interface TapjoyFullScreenAdNotifier {
	public void getFullScreenAdResponse();
	public void getFullScreenAdResponseFailed(int error);
}
