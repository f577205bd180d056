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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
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
 * </ul>
 * members.json is never served. Unknown paths answer 404.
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

	private void login(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
		String email = form.get("email");
		String password = form.get("password");
		File file = new File(dataDir, MEMBERS_FILE);
		try {
			JSONArray members = new JSONArray(file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "[]");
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
