/* Stand-in for the Tapjoy ad SDK's TapjoyEarnedPointsNotifier (see TapjoyConnect). */
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	public void earnedTapPoints(int amount);
}
