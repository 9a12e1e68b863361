/* Stand-in for the AdColony ad SDK's skip dialog (see AdColony): whether it is open. */
package com.jirbo.adcolony;

public class ADCSkipVideoDialog {
	public static boolean skip_dialog = false;
}
