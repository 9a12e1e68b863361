/*
 * Stand-in for the Ralbetia ad SDK's JSON request (see SdkConfig), with its ad server: an adpick
 * request for a registered app is answered at once with an available interstitial, whose address
 * names the source it was picked for; any other request gets a 404.
 */
package com.ralbetia;

import android.net.Uri;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class JsonRequest {
	interface Callback {
		public void onResponse(JSONObject json);
		public void onError(int statusCode);
	}

	private final String name;

	JsonRequest(String name) {
		this.name = name;
	}

	static String buildUrl(String domain, List<BasicNameValuePair> params) {
		Uri.Builder builder = Uri.parse(domain).buildUpon();
		for (BasicNameValuePair param : params) {
			builder.appendQueryParameter(param.getName(), param.getValue());
		}
		return builder.build().toString();
	}

	void send(String url, List<BasicNameValuePair> headers, Callback callback) {
		Uri uri = Uri.parse(url);
		if (!uri.getPath().startsWith("/adpick") || SdkConfig.getAppId() == null) {
			callback.onError(404);
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("status", "available");
			json.put("url", uri.getScheme() + "://" + uri.getHost() + "/ad/" + uri.getQueryParameter("src") + ".html");
			callback.onResponse(json);
		} catch (JSONException e) {
			callback.onError(500);
		}
	}
}
