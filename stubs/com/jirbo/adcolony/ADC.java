/* Stand-in for the AdColony ad SDK's settings (see AdColony): the video screen's orientation. */
package com.jirbo.adcolony;

public class ADC {
	public static int orientation = 0;
}
