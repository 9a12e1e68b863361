/* Stand-in for the Facebook SDK's request error (see Request). */
package com.facebook;

import org.json.JSONObject;

public class FacebookRequestError {
	private final String message;

	FacebookRequestError(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}

	public JSONObject getRequestResult() {
		JSONObject result = new JSONObject();
		try {
			result.put("error", message);
		} catch (Exception e) {
		}
		return result;
	}
}
