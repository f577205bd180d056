// Stand-in for the club's content and membership server, YouTube's Data API and Twitter's API: a
// small HTTP server (JDK com.sun.net.httpserver, loopback only) that serves the files of a data
// folder, checks member logins against the data folder's members.json and answers the YouTube and
// Twitter calls from its social_youtube.json and social_twitter.json.
package mx.com.calnonia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the data folder:
 * <ul>
 * <li>GET /&lt;path&gt;: the file &lt;dataDir&gt;/&lt;path&gt;, whatever host the request names (as the JVM's HTTP
 * proxy it serves the images of the hosts the data names). In .json files every
 * "{{server}}" becomes this server's base URL (http://host:port/, host as the client asked for
 * it), so absolute URLs (images) point back here. feeds.json names each feed by title and a URL
 * relative to the base.</li>
 * <li>POST /americanista/login (form email, password): 200 with the member
 * {idSocio, email, nombre, activo, fechaVigencia} when members.json holds that email with that
 * password (activo = fechaVigencia "yyyy-MM-dd" is today or later); 401 {"error": ...} for an
 * unknown email or a wrong password.</li>
 * <li>POST /americanista/comprueba (form email): {"registrado": whether a member has that email}.</li>
 * <li>POST /americanista/registro (form compra, nombre, apellido1, apellido2, email, sexo, estado,
 * domicilio, telefono, ocupacion, fechaNacimiento): {"resultado": "OK"} once the member is added,
 * in force for a year from today (the password would go out by e-mail: the stand-in keeps a random
 * one); else {"resultado": why not}.</li>
 * <li>POST /americanista/renovar (form idSocio, compra): {"resultado": "OK"} once the member's expiry
 * is a year past the later of today and the old expiry; else {"resultado": why not}.</li>
 * <li>/youtube/... and /twitter/...: the YouTube Data API v3 and Twitter (OAuth 1.0a, REST 1.1) calls
 * the app makes, from social_youtube.json and social_twitter.json (see social()).</li>
 * </ul>
 * compra is Google Play's purchase JSON: a paid (purchaseState 0) "americanista01" with a
 * purchaseToken not used before. Members are read from members.json once and kept in memory with
 * what is registered and renewed. members.json is never served. Unknown paths answer 404.
 */
public class StubServer {

	public static final String MEMBERS_FILE = "members.json";
	private static final String JSON = "application/json; charset=utf-8";
	private static final int YOUTUBE_MAX_RESULTS = 50;

	private final HttpServer server;
	private final ExecutorService executor;
	private final File dataDir;
	private JSONArray members;
	private final Set<String> compras = new HashSet<String>();
	private final Object socialLock = new Object();
	/** Twitter state: request token -> [secret, callback, verifier]; access token -> secret; follows; tweets. */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private JSONObject twitter;
	private Set<String> following;
	private int tokenCount;

	private StubServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					StubServer.this.handle(exchange);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(exchange, 500, JSON, error("Internal error"));
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	/**
	 * Starts serving dataDir on the loopback interface; port 0 picks a free port.
	 */
	public static StubServer start(int port, File dataDir) throws IOException {
		return new StubServer(port, dataDir);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		if (americanista(exchange, path, method)) {
			return;
		}
		if (path.startsWith("/youtube/") || path.startsWith("/twitter/")) {
			social(exchange, path.substring(1));
			return;
		}
		if (!method.equals("GET") && !method.equals("HEAD")) {
			send(exchange, 405, JSON, error("GET only"));
			return;
		}
		File file = new File(dataDir, path.substring(1)).getCanonicalFile();
		if (!file.getPath().startsWith(dataDir.getPath() + File.separator) || !file.isFile()
				|| file.getName().equals(MEMBERS_FILE)) {
			send(exchange, 404, JSON, error("Not found: " + path));
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		String name = file.getName();
		if (name.endsWith(".json")) {
			send(exchange, 200, JSON, dataText(exchange, file).getBytes("UTF-8"));
		} else if (name.endsWith(".png")) {
			send(exchange, 200, "image/png", body);
		} else if (name.endsWith(".jpg")) {
			send(exchange, 200, "image/jpeg", body);
		} else {
			send(exchange, 200, "application/octet-stream", body);
		}
	}

	private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
		String email = form.get("email");
		String password = form.get("password");
		try {
			JSONArray members = members();
			for (int i = 0; i < members.length(); i++) {
				JSONObject m = members.getJSONObject(i);
				if (email == null || !email.equalsIgnoreCase(m.getString("email"))) {
					continue;
				}
				if (password == null || !password.equals(m.getString("password"))) {
					break;
				}
				String vigencia = m.getString("fechaVigencia");
				String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				JSONObject user = new JSONObject().put("idSocio", m.getString("idSocio")).put("email", m.getString("email"))
						.put("nombre", m.getString("nombre")).put("activo", vigencia.compareTo(today) >= 0)
						.put("fechaVigencia", vigencia);
				send(exchange, 200, JSON, user.toString().getBytes("UTF-8"));
				return;
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		send(exchange, 401, JSON, error("Correo o contraseña incorrectos"));
	}

	/** Handles the membership calls; false for other paths. */
	private synchronized boolean americanista(HttpExchange exchange, String path, String method) throws IOException {
		if (!path.equals("/americanista/login") && !path.equals("/americanista/comprueba")
				&& !path.equals("/americanista/registro") && !path.equals("/americanista/renovar")) {
			return false;
		}
		if (!method.equals("POST")) {
			send(exchange, 405, JSON, error("POST only"));
			return true;
		}
		Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
		if (path.equals("/americanista/login")) {
			login(exchange, form);
			return true;
		}
		try {
			JSONObject answer;
			if (path.equals("/americanista/comprueba")) {
				answer = new JSONObject().put("registrado", member("email", form.get("email")) != null);
			} else if (path.equals("/americanista/registro")) {
				answer = new JSONObject().put("resultado", registro(form));
			} else {
				answer = new JSONObject().put("resultado", renovar(form));
			}
			send(exchange, 200, JSON, answer.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	private String registro(Map<String, String> form) throws IOException, JSONException {
		for (String field : new String[] { "nombre", "apellido1", "apellido2", "email", "sexo", "estado", "domicilio",
				"telefono", "ocupacion", "fechaNacimiento" }) {
			if (form.get(field) == null || form.get(field).trim().length() == 0) {
				return "Falta el dato " + field;
			}
		}
		if (member("email", form.get("email")) != null) {
			return "El correo ya está registrado";
		}
		String error = compra(form.get("compra"));
		if (error != null) {
			return error;
		}
		members().put(new JSONObject().put("idSocio", String.valueOf(200000 + members().length()))
				.put("email", form.get("email")).put("password", UUID.randomUUID().toString())
				.put("nombre", form.get("nombre") + " " + form.get("apellido1") + " " + form.get("apellido2"))
				.put("fechaVigencia", unAnioDespues(null)));
		return "OK";
	}

	private String renovar(Map<String, String> form) throws IOException, JSONException {
		JSONObject m = member("idSocio", form.get("idSocio"));
		if (m == null) {
			return "Socio desconocido";
		}
		String error = compra(form.get("compra"));
		if (error != null) {
			return error;
		}
		m.put("fechaVigencia", unAnioDespues(m.getString("fechaVigencia")));
		return "OK";
	}

	/** Null when compra is a paid membership purchase not used before (it is then used); else why not. */
	private String compra(String compra) {
		try {
			JSONObject c = new JSONObject(compra);
			if (!"americanista01".equals(c.optString("productId")) || c.optInt("purchaseState", -1) != 0
					|| c.optString("purchaseToken").length() == 0) {
				return "La compra no es válida";
			}
			if (!compras.add(c.getString("purchaseToken"))) {
				return "La compra ya fue usada";
			}
			return null;
		} catch (JSONException | NullPointerException e) {
			return "La compra no es válida";
		}
	}

	/** "yyyy-MM-dd" a year after the later of today and vigencia (null: today). */
	private static String unAnioDespues(String vigencia) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String today = format.format(new Date());
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(vigencia != null && vigencia.compareTo(today) > 0 ? vigencia : today));
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
		c.add(Calendar.YEAR, 1);
		return format.format(c.getTime());
	}

	private JSONObject member(String key, String value) throws IOException, JSONException {
		for (int i = 0; value != null && i < members().length(); i++) {
			if (value.equalsIgnoreCase(members().getJSONObject(i).getString(key))) {
				return members().getJSONObject(i);
			}
		}
		return null;
	}

	private synchronized JSONArray members() throws IOException, JSONException {
		if (members == null) {
			File file = new File(dataDir, MEMBERS_FILE);
			members = new JSONArray(file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "[]");
		}
		return members;
	}

	/** A data file's text, {{server}} replaced by this server's base URL. */
	private static String dataText(HttpExchange exchange, File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("{{server}}", baseUrl(exchange));
	}

	private static String baseUrl(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
		}
		return "http://" + host + "/";
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		boolean head = exchange.getRequestMethod().equals("HEAD");
		exchange.sendResponseHeaders(code, head ? -1 : body.length);
		if (!head) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static byte[] error(String message) {
		try {
			return new JSONObject().put("error", message).toString().getBytes("UTF-8");
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * YouTube (no key check): GET youtube/channels?forUsername=, youtube/search?channelId=&maxResults=&pageToken=
	 * (the channel's videos newest first; the page token is the offset, "p" + n), youtube/videos?id=a,b.
	 * Twitter: POST twitter/oauth/request_token (remembers oauth_callback), GET twitter/oauth/authorize?oauth_token=
	 * (the data's user approves at once: 302 to the callback with oauth_verifier), POST twitter/oauth/access_token
	 * (request token + verifier -> access token); with an access token: GET twitter/1.1/statuses/user_timeline.json?screen_name=,
	 * POST twitter/1.1/statuses/update.json (status, added to the user's tweets), POST twitter/1.1/friendships/create.json and
	 * destroy.json (screen_name, remembered), GET twitter/1.1/friendships/lookup.json?screen_name=a,b.
	 */
	private void social(HttpExchange exchange, String path) throws IOException {
		Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery());
		if (exchange.getRequestMethod().equals("POST")) {
			params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8")));
		}
		try {
			synchronized (socialLock) {
				if (path.startsWith("youtube/")) {
					youtube(exchange, path.substring(8), params);
				} else {
					twitter(exchange, path.substring(8), params);
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject socialData(HttpExchange exchange, String name) throws IOException, JSONException {
		return new JSONObject(dataText(exchange, new File(dataDir, name)));
	}

	private void youtube(HttpExchange exchange, String call, Map<String, String> params) throws IOException, JSONException {
		JSONObject data = socialData(exchange, "social_youtube.json");
		JSONObject channel = data.getJSONObject("channel");
		JSONArray videos = data.getJSONArray("videos");
		JSONArray items = new JSONArray();
		JSONObject answer = new JSONObject();
		if (call.equals("channels")) {
			if (channel.getString("title").equalsIgnoreCase(params.get("forUsername")) || channel.getString("id").equals(params.get("id"))) {
				items.put(new JSONObject().put("kind", "youtube#channel").put("id", channel.getString("id")).put("snippet",
						new JSONObject().put("title", channel.getString("title")).put("thumbnails",
								new JSONObject().put("default", new JSONObject().put("url", channel.getString("thumbnail"))))));
			}
		} else if (call.equals("search")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < videos.length(); i++) {
				if (channel.getString("id").equals(params.get("channelId"))) {
					list.add(videos.getJSONObject(i));
				}
			}
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return b.optString("publishedAt").compareTo(a.optString("publishedAt"));
				}
			});
			int max = Math.min(YOUTUBE_MAX_RESULTS, Integer.parseInt(params.containsKey("maxResults") ? params.get("maxResults") : "5"));
			String token = params.get("pageToken");
			if (token != null && !token.matches("p[0-9]+")) {
				send(exchange, 400, JSON, new JSONObject().put("error", new JSONObject().put("code", 400).put("message", "Invalid pageToken")).toString().getBytes("UTF-8"));
				return;
			}
			int from = token == null ? 0 : Integer.parseInt(token.substring(1));
			for (int i = from; i < Math.min(from + max, list.size()); i++) {
				items.put(new JSONObject().put("kind", "youtube#searchResult").put("id",
						new JSONObject().put("kind", "youtube#video").put("videoId", list.get(i).getString("id"))));
			}
			if (from + max < list.size()) {
				answer.put("nextPageToken", "p" + (from + max));
			}
			answer.put("pageInfo", new JSONObject().put("totalResults", list.size()).put("resultsPerPage", max));
		} else if (call.equals("videos")) {
			for (String id : (params.containsKey("id") ? params.get("id") : "").split(",")) {
				for (int i = 0; i < videos.length(); i++) {
					JSONObject v = videos.getJSONObject(i);
					if (v.getString("id").equals(id)) {
						items.put(new JSONObject().put("kind", "youtube#video").put("id", id)
								.put("snippet", new JSONObject().put("channelId", channel.getString("id")).put("title", v.getString("title"))
										.put("publishedAt", v.getString("publishedAt")).put("thumbnails",
												new JSONObject().put("high", new JSONObject().put("url", v.getString("thumbnail")))))
								.put("statistics", new JSONObject().put("viewCount", v.getString("viewCount"))));
					}
				}
			}
		} else {
			send(exchange, 404, JSON, error("Not found: " + call));
			return;
		}
		send(exchange, 200, JSON, answer.put("items", items).toString().getBytes("UTF-8"));
	}

	private void twitter(HttpExchange exchange, String call, Map<String, String> params) throws IOException, JSONException {
		if (twitter == null) {
			twitter = socialData(exchange, "social_twitter.json");
			following = new HashSet<String>();
			for (int i = 0; i < twitter.getJSONArray("following").length(); i++) {
				following.add(twitter.getJSONArray("following").getString(i).toLowerCase());
			}
		}
		Map<String, String> oauth = new HashMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header == null ? "" : header);
		while (m.find()) {
			oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		String token = oauth.get("oauth_token");
		String text;
		if (call.equals("oauth/request_token")) {
			String rt = "rt" + (++tokenCount);
			String callback = oauth.containsKey("oauth_callback") ? oauth.get("oauth_callback") : params.get("oauth_callback");
			if (callback == null) {
				send(exchange, 401, "text/plain", "Callback URL not approved for this client application".getBytes("UTF-8"));
				return;
			}
			requestTokens.put(rt, new String[] { "rs" + tokenCount, callback, null });
			text = "oauth_token=" + rt + "&oauth_token_secret=rs" + tokenCount + "&oauth_callback_confirmed=true";
		} else if (call.equals("oauth/authorize") && requestTokens.containsKey(params.get("oauth_token"))) {
			String[] rt = requestTokens.get(params.get("oauth_token"));
			rt[2] = "v" + (++tokenCount);
			exchange.getResponseHeaders().set("Location", rt[1] + (rt[1].contains("?") ? "&" : "?") + "oauth_token="
					+ params.get("oauth_token") + "&oauth_verifier=" + rt[2]);
			send(exchange, 302, "text/plain", new byte[0]);
			return;
		} else if (call.equals("oauth/access_token") && token != null && requestTokens.containsKey(token)
				&& requestTokens.get(token)[2] != null && requestTokens.get(token)[2].equals(oauth.containsKey("oauth_verifier") ? oauth.get("oauth_verifier") : params.get("oauth_verifier"))) {
			requestTokens.remove(token);
			String at = "900001-at" + (++tokenCount);
			accessTokens.put(at, "as" + tokenCount);
			JSONObject me = twitterUser(twitter.getString("user"));
			text = "oauth_token=" + at + "&oauth_token_secret=as" + tokenCount + "&user_id=" + me.getLong("id") + "&screen_name=" + me.getString("screen_name");
		} else if (call.startsWith("oauth/")) {
			send(exchange, 401, "text/plain", "Invalid request token".getBytes("UTF-8"));
			return;
		} else if (token == null || !accessTokens.containsKey(token)) {
			twitterError(exchange, 401, 89, "Invalid or expired token");
			return;
		} else {
			twitterRest(exchange, call, params);
			return;
		}
		send(exchange, 200, "text/plain; charset=utf-8", text.getBytes("UTF-8"));
	}

	private void twitterRest(HttpExchange exchange, String call, Map<String, String> params) throws IOException, JSONException {
		JSONArray tweets = twitter.getJSONArray("tweets");
		Object answer;
		if (call.equals("1.1/statuses/user_timeline.json")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < tweets.length(); i++) {
				if (tweets.getJSONObject(i).getString("user").equalsIgnoreCase(params.get("screen_name"))) {
					list.add(status(tweets.getJSONObject(i)));
				}
			}
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.optLong("id"), a.optLong("id"));
				}
			});
			answer = new JSONArray(list);
		} else if (call.equals("1.1/statuses/update.json") && params.get("status") != null) {
			SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			long id = 0;
			for (int i = 0; i < tweets.length(); i++) {
				id = Math.max(id, tweets.getJSONObject(i).getLong("id"));
			}
			JSONObject tweet = new JSONObject().put("id", id + 1)
					.put("user", twitter.getString("user")).put("created_at", format.format(new Date())).put("text", params.get("status"));
			tweets.put(tweet);
			answer = status(tweet);
		} else if (call.equals("1.1/friendships/create.json") || call.equals("1.1/friendships/destroy.json")) {
			JSONObject user = twitterUser(params.get("screen_name"));
			if (user == null) {
				twitterError(exchange, 404, 34, "Sorry, that page does not exist");
				return;
			}
			if (call.contains("create")) {
				following.add(user.getString("screen_name").toLowerCase());
			} else {
				following.remove(user.getString("screen_name").toLowerCase());
			}
			answer = user;
		} else if (call.equals("1.1/friendships/lookup.json")) {
			JSONArray list = new JSONArray();
			for (String name : (params.containsKey("screen_name") ? params.get("screen_name") : "").split(",")) {
				JSONObject user = twitterUser(name);
				if (user != null) {
					list.put(new JSONObject().put("id", user.getLong("id")).put("id_str", "" + user.getLong("id"))
							.put("name", user.getString("name")).put("screen_name", user.getString("screen_name")).put("connections",
									new JSONArray().put(following.contains(name.toLowerCase()) ? "following" : "none")));
				}
			}
			answer = list;
		} else {
			twitterError(exchange, 404, 34, "Sorry, that page does not exist");
			return;
		}
		send(exchange, 200, JSON, answer.toString().getBytes("UTF-8"));
	}

	/** A user of the data by screen name, in Twitter's user shape; null if there is none. */
	private JSONObject twitterUser(String screenName) throws JSONException {
		JSONArray users = twitter.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (u.getString("screen_name").equalsIgnoreCase(screenName)) {
				return new JSONObject(u.toString()).put("id_str", "" + u.getLong("id")).put("created_at", "Mon Jan 07 12:00:00 +0000 2013")
						.put("profile_image_url_https", u.getString("profile_image_url"))
						.put("following", following.contains(screenName.toLowerCase()));
			}
		}
		return null;
	}

	private JSONObject status(JSONObject tweet) throws JSONException {
		return new JSONObject().put("id", tweet.getLong("id")).put("id_str", "" + tweet.getLong("id")).put("text", tweet.getString("text"))
				.put("created_at", tweet.getString("created_at")).put("source", "web").put("truncated", false)
				.put("user", twitterUser(tweet.getString("user")));
	}

	private static void twitterError(HttpExchange exchange, int status, int code, String message) throws IOException, JSONException {
		send(exchange, status, JSON, new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("message", message).put("code", code)))
				.toString().getBytes("UTF-8"));
	}
}
