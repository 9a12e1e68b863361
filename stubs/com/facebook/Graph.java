/*
 * Stand-in for Facebook's graph (a service that can't be had here), answering the requests the
 * game makes from its own state: the users it signed in (a token each), their posts and the
 * pages they like. A page is named by its link; its id is the link's last path segment.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Graph {
	private static final Map<String, String> users = new HashMap<String, String>();
	private static final Map<String, List<Bundle>> feeds = new HashMap<String, List<Bundle>>();
	private static final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();

	/** A new login: issues a token for a new user. */
	static synchronized String login() {
		String userId = String.valueOf(100001 + users.size());
		String token = "token-" + userId;
		users.put(token, userId);
		return token;
	}

	/** The user of the token likes the page at the link, as the player does on the site. */
	public static synchronized void like(String token, String link) {
		String userId = users.get(token);
		if (!likes.containsKey(userId)) {
			likes.put(userId, new HashSet<String>());
		}
		likes.get(userId).add(Uri.parse(link).getLastPathSegment());
	}

	/** What the user of the token has posted to the feed. */
	public static synchronized List<Bundle> feed(String token) {
		List<Bundle> feed = feeds.get(users.get(token));
		return (feed == null) ? new ArrayList<Bundle>() : feed;
	}

	static synchronized Response answer(Request request) {
		try {
			String token = (request.session == null) ? null : request.session.getAccessToken();
			String userId = users.get(token);
			if (userId == null) {
				return new Response(null, new FacebookRequestError("An active access token must be used"));
			}
			String path = request.graphPath;
			JSONObject json = new JSONObject();
			if (path.equals("me") && request.method == HttpMethod.GET) {
				json.put("id", userId);
			} else if (path.equals("me/feed") && request.method == HttpMethod.POST) {
				List<Bundle> feed = feeds.get(userId);
				if (feed == null) {
					feed = new ArrayList<Bundle>();
					feeds.put(userId, feed);
				}
				feed.add(request.parameters);
				json.put("id", userId + "_" + feed.size());
			} else if (path.startsWith("me/likes/") && request.method == HttpMethod.GET) {
				String pageId = path.substring("me/likes/".length());
				JSONArray data = new JSONArray();
				Set<String> liked = likes.get(userId);
				if (liked != null && liked.contains(pageId)) {
					data.put(new JSONObject().put("id", pageId));
				}
				json.put("data", data);
			} else if (path.startsWith("http") && request.method == HttpMethod.GET
					&& Uri.parse(path).getLastPathSegment() != null) {
				json.put("id", Uri.parse(path).getLastPathSegment());
			} else {
				return new Response(null, new FacebookRequestError("Unknown path components: " + path));
			}
			return new Response(json, null);
		} catch (Exception e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
	}
}
