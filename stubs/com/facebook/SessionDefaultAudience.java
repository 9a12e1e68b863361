/* Stand-in for the Facebook SDK's audience of what the app posts (see Session). */
package com.facebook;

public enum SessionDefaultAudience {
	FRIENDS
}
