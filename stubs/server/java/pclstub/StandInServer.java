/*
 * Stand-in for the app's web service, the server that Utils.PCLLive_WebServices points at. It is
 * outside the project; this plain HTTP server (the JDK's com.sun.net.httpserver) on the loopback
 * address answers every method the app calls from the records in stubs/server/data.json, so that
 * the app's jobs run on this machine.
 *
 * Tests: StandInServer s = StandInServer.start(0); Utils.PCLLive_WebServices = s.baseUrl(); ... s.stop();
 * Alone: java -cp <classes>:<android-all jar> pclstub.StandInServer [port] [data file]
 */
package pclstub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

	/** Path under which the methods (and the files they point at) are served. */
	static final String PATH = "/ws/";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Records records;
	private final Methods methods;
	private final String baseUrl;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private StandInServer(HttpServer http, ExecutorService pool, Records records) {
		this.http = http;
		this.pool = pool;
		this.records = records;
		String host = http.getAddress().getAddress().getHostAddress();
		this.baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort() + PATH;
		this.methods = new Methods(records, baseUrl);
	}

	/**
	 * Starts a stand-in on the loopback address with a fresh copy of the data file; port 0 takes a free port.
	 */
	public static StandInServer start(int port) throws Exception {
		return start(port, dataFile());
	}

	public static StandInServer start(int port, Path data) throws Exception {
		Records records = Records.load(data);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		StandInServer server = new StandInServer(http, pool, records);
		http.createContext("/", server::handle);
		http.setExecutor(pool);
		http.start();
		return server;
	}

	/**
	 * The data file: the system property pclstub.data, else stubs/server/data.json in the working
	 * directory or one of its parents.
	 */
	static Path dataFile() throws IOException {
		String prop = System.getProperty("pclstub.data");
		if (prop != null && !prop.isEmpty()) {
			return Paths.get(prop);
		}
		for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
			Path p = dir.resolve("stubs/server/data.json");
			if (Files.isRegularFile(p)) {
				return p;
			}
		}
		throw new IOException("stubs/server/data.json not found from " + Paths.get("").toAbsolutePath()
				+ "; set -Dpclstub.data=<file>");
	}

	/** The address to assign to Utils.PCLLive_WebServices; it ends with "/". */
	public String baseUrl() {
		return baseUrl;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** What the app asked so far, one "method?raw query" per request, in order. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/**
	 * The live records (MPs, Registrations, Receipts, Messages, Orders, Bookings, ErrorLogs, ...)
	 * as the requests have left them. Read them inside synchronized (server.records()).
	 */
	public JSONObject records() {
		return records.root;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		StandInServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
		System.out.println(server.baseUrl());
		System.out.flush();
		Thread.currentThread().join();
	}

	// ---- requests --------------------------------------------------------------------------

	private static final Pattern FILE = Pattern.compile("^files/(products/(\\d+)(?:-\\d+)?\\.png|circulars/([^/]+)\\.pdf)$");

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String rawQuery = ex.getRequestURI().getRawQuery();
			if (!path.startsWith(PATH)) {
				send(ex, 404, "text/plain", bytes("Not found"));
				return;
			}
			String name = decode(path.substring(PATH.length()));
			requests.add(name + (rawQuery == null ? "" : "?" + rawQuery));
			Matcher file = FILE.matcher(name);
			if (file.matches()) {
				serveFile(ex, file);
				return;
			}
			Query q = Query.parse(rawQuery);
			JSONArray answer;
			synchronized (records.root) {
				answer = methods.call(name, q);
			}
			if (answer == null) {
				send(ex, 404, "text/plain", bytes("No method " + name));
				return;
			}
			send(ex, 200, "application/json; charset=utf-8", bytes(answer.toString()));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", bytes(String.valueOf(e)));
		} finally {
			ex.close();
		}
	}

	private void serveFile(HttpExchange ex, Matcher file) throws Exception {
		if (file.group(2) != null) {
			JSONObject product;
			synchronized (records.root) {
				product = records.find("Products", "ProductID", file.group(2));
			}
			if (product == null) {
				send(ex, 404, "text/plain", bytes("No product " + file.group(2)));
				return;
			}
			send(ex, 200, "image/png", Pages.png(product.optString("Color", "777777"), 96));
			return;
		}
		JSONObject circular;
		synchronized (records.root) {
			circular = records.find("Circulars", "CircularNo", file.group(3));
		}
		if (circular == null) {
			send(ex, 404, "text/plain", bytes("No circular " + file.group(3)));
			return;
		}
		send(ex, 200, "application/pdf", Pages.pdf("Circular " + circular.optString("CircularNo"),
				circular.optString("Title"), "Issued " + Records.dmy(Records.date(circular, "On"))));
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		InputStream in = ex.getRequestBody();
		in.close();
	}

	/** Decodes %XX escapes and '+' (a space, as URLEncoder writes it); a stray '%' stays as it is. */
	static String decode(String s) {
		try {
			return URLDecoder.decode(s.replaceAll("%(?![0-9A-Fa-f]{2})", "%25"), "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	/** The query's parameters; names match without regard to case, values are decoded. */
	static final class Query {
		private final Map<String, List<String>> values = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);

		static Query parse(String raw) {
			Query q = new Query();
			if (raw == null || raw.isEmpty()) {
				return q;
			}
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = decode(eq < 0 ? pair : pair.substring(0, eq));
				String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
				q.values.computeIfAbsent(k, x -> new ArrayList<String>()).add(v);
			}
			return q;
		}

		boolean has(String name) {
			return values.containsKey(name);
		}

		/** The first value of the parameter, "" when it is absent. */
		String get(String name) {
			List<String> l = values.get(name);
			return l == null || l.isEmpty() ? "" : l.get(0);
		}

		List<String> all(String name) {
			List<String> l = values.get(name);
			return l == null ? new ArrayList<String>() : l;
		}
	}
}
