/* Stand-in for the Facebook SDK's request methods (see Request). */
package com.facebook;

public enum HttpMethod {
	GET, POST
}
