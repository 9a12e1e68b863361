/*
 * Stand-in for Twitter's API (a sign-in and posting service that can't be had here): a small
 * HTTP server on this machine that answers the calls TwitterImpl makes through twitter4j, from
 * its own state. It issues request tokens; its authorization page signs the player in at once and
 * sends the browser back to the callback address with a verifier; it trades the verifier for an
 * access token, and with that token it answers credentials, status updates and friendships. The
 * tests start it on 127.0.0.1; twitter4j.properties points twitter4j at it.
 */
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApi {
	public static final long USER_ID = 1001;
	public static final String SCREEN_NAME = "doodleplayer";

	private final HttpServer server;
	private int issued = 0;
	/** Request token -> its callback address, and the verifier once the player has signed in. */
	private final Map<String, String> callbacks = new HashMap<String, String>();
	private final Map<String, String> verifiers = new HashMap<String, String>();
	private final Set<String> accessTokens = new HashSet<String>();
	private final Set<String> follows = new HashSet<String>();
	public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

	public TwitterApi(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The player follows the account, as they would on the site. */
	public synchronized void follow(String screenName) {
		follows.add(screenName);
	}

	private static Map<String, String> form(String text) {
		Map<String, String> values = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int at = pair.indexOf('=');
				if (at > 0) {
					values.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	private static Map<String, String> oauth(HttpExchange exchange) {
		Map<String, String> values = new HashMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (m.find()) {
				values.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String user() {
		return "{\"id\":" + USER_ID + ",\"id_str\":\"" + USER_ID + "\",\"screen_name\":\"" + SCREEN_NAME + "\",\"name\":\"Doodle Player\"}";
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		Map<String, String> auth = oauth(exchange);
		auth.putAll(params);
		// OAuth signatures, nonces and token secrets are never checked here, unlike Twitter, which
		// rejects a request whose signature does not match; only the token and verifier values
		// decide the outcome.
		String token = auth.get("oauth_token");

		if (path.equals("/oauth/request_token")) {
			String requestToken = "request-" + (++issued);
			callbacks.put(requestToken, auth.get("oauth_callback"));
			reply(exchange, 200, "text/plain", "oauth_token=" + requestToken + "&oauth_token_secret=secret-" + issued + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") && callbacks.containsKey(params.get("oauth_token"))) {
			String requestToken = params.get("oauth_token");
			String verifier = "verifier-" + (++issued);
			verifiers.put(requestToken, verifier);
			exchange.getResponseHeaders().set("Location", callbacks.get(requestToken) + "?oauth_token="
					+ URLEncoder.encode(requestToken, StandardCharsets.UTF_8) + "&oauth_verifier=" + verifier);
			reply(exchange, 302, "text/plain", "");
		} else if (path.equals("/oauth/access_token") && token != null && auth.get("oauth_verifier") != null
				&& auth.get("oauth_verifier").equals(verifiers.remove(token))) {
			String accessToken = USER_ID + "-access-" + (++issued);
			accessTokens.add(accessToken);
			reply(exchange, 200, "text/plain", "oauth_token=" + accessToken + "&oauth_token_secret=secret-" + issued
					+ "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
		} else if (!accessTokens.contains(token)) {
			reply(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		} else if (path.equals("/1.1/account/verify_credentials.json")) {
			reply(exchange, 200, "application/json", user());
		} else if (path.equals("/1.1/statuses/update.json") && params.containsKey("status")) {
			// Any text is accepted, repeats included, and the status id is the list's size (1, 2,
			// ...), unlike Twitter, which rejects a duplicate status and issues large unique ids.
			statuses.add(params.get("status"));
			String now = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
			reply(exchange, 200, "application/json", "{\"id\":" + statuses.size() + ",\"id_str\":\"" + statuses.size()
					+ "\",\"created_at\":\"" + now + "\",\"text\":" + org.json.JSONObject.quote(params.get("status")) + ",\"user\":" + user() + "}");
		} else if (path.equals("/1.1/friendships/show.json")) {
			String target = params.get("target_screen_name");
			boolean following = follows.contains(target);
			// The target's id is fixed at 2, and both sides' following flags come from the same
			// follow set, so the answer can never show a one-way relationship, as Twitter's can.
			reply(exchange, 200, "application/json", "{\"relationship\":{\"source\":{\"id\":" + USER_ID + ",\"screen_name\":\""
					+ params.get("source_screen_name") + "\",\"following\":" + following + "},\"target\":{\"id\":2,\"screen_name\":"
					+ org.json.JSONObject.quote(target) + ",\"followed_by\":" + following + "}}}");
		} else {
			reply(exchange, 404, "application/json", "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
		}
	}
}
