/* Stand-in for the Facebook SDK's response to a graph request (see Request). */
package com.facebook;

import org.json.JSONObject;

public class Response {
	public static class GraphObject {
		private final JSONObject json;

		GraphObject(JSONObject json) {
			this.json = json;
		}

		public JSONObject getInnerJSONObject() {
			return json;
		}
	}

	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(JSONObject json, FacebookRequestError error) {
		this.graphObject = (json == null) ? null : new GraphObject(json);
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
