// Stand-in for the club's content and membership server: a small HTTP server (JDK
// com.sun.net.httpserver, loopback only) that serves the files of a data folder and checks
// member logins against the data folder's members.json.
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the data folder:
 * <ul>
 * <li>GET /&lt;path&gt;: the file &lt;dataDir&gt;/&lt;path&gt;. In .json files every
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
 * </ul>
 * compra is Google Play's purchase JSON: a paid (purchaseState 0) "americanista01" with a
 * purchaseToken not used before. Members are read from members.json once and kept in memory with
 * what is registered and renewed. members.json is never served. Unknown paths answer 404.
 */
public class StubServer {

	public static final String MEMBERS_FILE = "members.json";

	private final HttpServer server;
	private final ExecutorService executor;
	private final File dataDir;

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
					send(exchange, 500, "application/json; charset=utf-8", error("Internal error"));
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

	/**
	 * Arguments: [port (default 8080)] [data folder (default stubs/server/data)].
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
		StubServer s = start(port, data);
		System.out.println("Stand-in server on http://127.0.0.1:" + s.getPort() + "/ serving " + s.dataDir);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		if (americanista(exchange, path, method)) {
			return;
		}
		if (path.equals("/americanista/login")) {
			if (!method.equals("POST")) {
				send(exchange, 405, "application/json; charset=utf-8", error("POST only"));
				return;
			}
			login(exchange);
			return;
		}
		if (!method.equals("GET") && !method.equals("HEAD")) {
			send(exchange, 405, "application/json; charset=utf-8", error("GET only"));
			return;
		}
		File file = new File(dataDir, path.substring(1)).getCanonicalFile();
		if (!file.getPath().startsWith(dataDir.getPath() + File.separator) || !file.isFile()
				|| file.getName().equals(MEMBERS_FILE)) {
			send(exchange, 404, "application/json; charset=utf-8", error("Not found: " + path));
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		String name = file.getName();
		if (name.endsWith(".json")) {
			String text = new String(body, "UTF-8").replace("{{server}}", baseUrl(exchange));
			send(exchange, 200, "application/json; charset=utf-8", text.getBytes("UTF-8"));
		} else if (name.endsWith(".png")) {
			send(exchange, 200, "image/png", body);
		} else if (name.endsWith(".jpg")) {
			send(exchange, 200, "image/jpeg", body);
		} else {
			send(exchange, 200, "application/octet-stream", body);
		}
	}

	private synchronized void login(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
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
				send(exchange, 200, "application/json; charset=utf-8", user.toString().getBytes("UTF-8"));
				return;
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		send(exchange, 401, "application/json; charset=utf-8", error("Correo o contraseña incorrectos"));
	}

	// americanista

	private JSONArray members;
	private final Set<String> compras = new HashSet<String>();

	/** Handles the membership calls other than login; false for other paths. */
	private synchronized boolean americanista(HttpExchange exchange, String path, String method) throws IOException {
		if (!path.equals("/americanista/comprueba") && !path.equals("/americanista/registro")
				&& !path.equals("/americanista/renovar")) {
			return false;
		}
		if (!method.equals("POST")) {
			send(exchange, 405, "application/json; charset=utf-8", error("POST only"));
			return true;
		}
		Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
		try {
			JSONObject answer;
			if (path.equals("/americanista/comprueba")) {
				answer = new JSONObject().put("registrado", member("email", form.get("email")) != null);
			} else if (path.equals("/americanista/registro")) {
				answer = new JSONObject().put("resultado", registro(form));
			} else {
				answer = new JSONObject().put("resultado", renovar(form));
			}
			send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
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
		} catch (java.text.ParseException e) {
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
}
