/* Stand-in for the Tapjoy ad SDK's TapjoyViewNotifier (see TapjoyConnect). */
package com.tapjoy;

public interface TapjoyViewNotifier {
	public void viewDidClose(int viewType);
	public void viewDidOpen(int viewType);
	public void viewWillClose(int viewType);
	public void viewWillOpen(int viewType);
}
