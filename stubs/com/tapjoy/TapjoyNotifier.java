/* Stand-in for the Tapjoy ad SDK's TapjoyNotifier (see TapjoyConnect). */
package com.tapjoy;

public interface TapjoyNotifier {
	public void getUpdatePoints(String currencyName, int pointTotal);
	public void getUpdatePointsFailed(String error);
}
