/*
 * Stand-in for the app's content, search, login and update servers, which can't be reached here.
 * It serves the folder stubs/data on the JDK's HTTP server: documents get this server's base URL
 * in place of {BASE}, then BASE64(...) is replaced by the Base64 of what it holds (the movie URLs).
 * Search and the keyword list are computed from the topic plists; login knows only the accounts
 * that test code registers. Tests start it in-process; alone: java stubs/server/StubServer.java stubs/data 8080
 */
package com.evvenix.brainpopfeaturedmovieandroid.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Each request goes through handle, which tries four things in order: the failing set, then the
 * documents overrides, then the fixed routes, then a file under the data folder. Tests and the
 * handler threads share documents, failing and requests, so all three are concurrent collections.
 */
public class StubServer {
	/**
	 * The capture stops at the first ')', so the wrapped text cannot itself contain one.
	 */
	private static final Pattern BASE64 = Pattern.compile("BASE64\\(([^)]*)\\)");

	private final Path data;
	private HttpServer server;
	/**
	 * Set by start; substitute reads it, so start must run before any request is served.
	 */
	private String base;
	/** Answers that replace the server's own, by request path (tests write them). */
	public final Map<String, String> documents = new ConcurrentHashMap<>();
	/**
	 * Username to password and blocked topics; only addAccount writes it.
	 */
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	/**
	 * Session id to username: login adds an entry and logout removes it.
	 */
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	/** Paths answered with a server error (tests write them). */
	public final java.util.Set<String> failing = ConcurrentHashMap.newKeySet();
	/** The paths asked for, in order. */
	public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

	private static class Account {
		final String password;
		final List<String> blockedTopics;

		Account(String password, List<String> blockedTopics) {
			this.password = password;
			this.blockedTopics = blockedTopics;
		}
	}

	public StubServer(Path data) {
		// Normalized once, so that the startsWith check in sendDocument compares normalized paths
		// on both sides.
		this.data = data.toAbsolutePath().normalize();
	}

	/** Starts on the given port of this machine (0: a free one) and returns the base URL. */
	public String start(int port) throws IOException {
		// Bound to the loopback address only; a backlog of 0 lets the system choose its default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		// A cached pool lets concurrent requests from the app run in parallel, so handle may run
		// on several threads at once.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		return base;
	}

	public String base() {
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	public void addAccount(String username, String password, String... blockedTopics) {
		// List.of copies the varargs into an immutable list.
		accounts.put(username, new Account(password, List.of(blockedTopics)));
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			// Recorded before the failing check, so requests that get an error are listed too.
			requests.add(path);
			// Because failing is checked first, a path in both failing and documents answers 500.
			if (failing.contains(path)) {
				send(exchange, 500, "error");
				return;
			}
			if (documents.containsKey(path)) {
				// Overrides get the same {BASE} and BASE64 substitution as files.
				send(exchange, 200, substitute(documents.get(path)));
				return;
			}
			// Decoded pairs; for a repeated key the last value wins.
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			switch (path) {
				case "/user/mobileLogin.weml":
					send(exchange, 200, login(query.get("username"), query.get("password")));
					break;
				case "/api/mobile-login-info":
					// The session comes from the user_session cookie that login handed out.
					String user = sessionUser(exchange.getRequestHeaders().get("Cookie"));
					if (user == null) {
						send(exchange, 401, "{\"error\":\"no session\"}");
					} else {
						// Blocked topics become a JSON array, e.g. Glaciers and Volcans give
						// ["Glaciers","Volcans"], and none gives [].
						send(exchange, 200, "{\"user_info\":{\"content_units_info\":\"\"},\"account_preferences\":{\"blocked_bp_topics\":["
								+ accounts.get(user).blockedTopics.stream().map(t -> "\"" + t + "\"").collect(Collectors.joining(","))
								+ "]},\"my-evvenix\":true}");
					}
					break;
				case "/user/mobileLogout.weml":
					// A missing id is looked up as "null", which matches no session, since every
					// session id starts with "S-".
					sessions.remove(String.valueOf(query.get("id")));
					send(exchange, 200, "{}");
					break;
				case "/idevice/search_ipad.weml":
				case "/idevice/search_iphone.weml":
					// A missing keyword becomes "", and search returns no results for it.
					send(exchange, 200, search(query.getOrDefault("keyword", "")));
					break;
				case "/movie_names_keywords.txt":
					// Sorted by French upper case rather than by the TreeMap's order, then joined
					// with '^'.
					send(exchange, 200, titles().keySet().stream()
							.sorted((a, b) -> a.toUpperCase(Locale.FRENCH).compareTo(b.toUpperCase(Locale.FRENCH)))
							.collect(Collectors.joining("^")));
					break;
				case "/idevice/ipad_index.plist":
				case "/idevice/iphone_index.plist":
					// Both device variants share one file, as do the routes below.
					sendDocument(exchange, "/index.plist");
					break;
				case "/featured/ipad.plist":
				case "/featured/iphone.plist":
					sendDocument(exchange, "/featured.plist");
					break;
				case "/idevice/app_update.json":
					sendDocument(exchange, "/app_update.json");
					break;
				case "/idevice/android_specs.weml":
					sendDocument(exchange, "/android_specs.json");
					break;
				default:
					sendDocument(exchange, path);
			}
		} catch (RuntimeException e) {
			send(exchange, 500, String.valueOf(e));
		}
	}

	private String login(String username, String password) {
		// A null username fails, and a null password fails the equals check.
		Account account = username == null ? null : accounts.get(username);
		if (account == null || !account.password.equals(password)) {
			return "{\"login_status\":1,\"message\":\"Identifiant ou mot de passe incorrect.\"}";
		}
		String session = "S-" + UUID.randomUUID();
		sessions.put(session, username);
		// Every successful login reports a full subscription and a teacher account.
		return "{\"login_status\":0,\"sessionid\":\"" + session + "\",\"subscription\":\"full\",\"message\":\"OK\",\"account_type\":\"teacher\",\"i\":\"\"}";
	}

	private String sessionUser(List<String> cookieHeaders) {
		if (cookieHeaders != null) {
			for (String header : cookieHeaders) {
				for (String cookie : header.split(";")) {
					String[] pair = cookie.trim().split("=", 2);
					// Takes the first user_session cookie whose id is known; pairs with unknown
					// ids are skipped, so a later one can still match.
					if (pair.length == 2 && pair[0].equals("user_session") && sessions.containsKey(pair[1])) {
						return sessions.get(pair[1]);
					}
				}
			}
		}
		return null;
	}

	/** The topics of the data folder: title to its plist file. */
	private Map<String, Path> titles() throws IOException {
		// Sorted by title; when two files share a title, the one read later replaces the other.
		Map<String, Path> titles = new TreeMap<>();
		try (Stream<Path> files = Files.list(data.resolve("topic"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				titles.put(value(Files.readString(file), "Movie_Title"), file);
			}
		}
		return titles;
	}

	private String search(String keyword) throws IOException {
		// A blank keyword folds to "" and matches nothing; "glacier" matches "Glaciers".
		String wanted = fold(keyword.trim());
		List<String> results = new ArrayList<>();
		for (Map.Entry<String, Path> topic : titles().entrySet()) {
			if (!wanted.isEmpty() && fold(topic.getKey()).contains(wanted)) {
				// Substituted first, so the icon URL carries this server's base.
				String plist = substitute(Files.readString(topic.getValue()));
				results.add("{\"name\":" + json(topic.getKey()) + ",\"icon_path\":" + json(value(plist, "Movie_Icon_URL"))
						+ ",\"url\":" + json(base + "/topic/" + topic.getValue().getFileName()) + "}");
			}
		}
		return "{\"results\":[" + String.join(",", results) + "]}";
	}

	private static String value(String plist, String key) {
		// Takes the first match; the pattern is non-greedy and spans lines. The key goes into the
		// regex unquoted.
		Matcher m = Pattern.compile("<key>" + key + "</key>\\s*<string>(.*?)</string>", Pattern.DOTALL).matcher(plist);
		if (!m.find()) {
			throw new IllegalStateException("no " + key);
		}
		// &amp; is unescaped last, so "&amp;lt;" becomes "&lt;" and not "<".
		return m.group(1).replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	private static String fold(String text) {
		// NFD splits accented letters into base letter plus mark, and dropping \p{M} removes the
		// marks: "Été" becomes "ete".
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	private static String json(String text) {
		// Only backslashes and double quotes are escaped, the backslashes first so that the added
		// ones are not doubled.
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private String substitute(String document) {
		// {BASE} is replaced first, so BASE64({BASE}/m.mp4) encodes the full URL. The Base64
		// alphabet has no '$' or '\', so appendReplacement needs no quoting.
		Matcher m = BASE64.matcher(document.replace("{BASE}", base));
		StringBuilder out = new StringBuilder();
		while (m.find()) {
			m.appendReplacement(out, Base64.getEncoder().encodeToString(m.group(1).getBytes(StandardCharsets.UTF_8)));
		}
		return m.appendTail(out).toString();
	}

	private void sendDocument(HttpExchange exchange, String path) throws IOException {
		// Drops the leading '/' so the path resolves inside the data folder.
		Path file = data.resolve(path.substring(1)).normalize();
		// Refuses paths that leave the data folder through "..", as well as directories and
		// missing files.
		if (!file.startsWith(data) || !Files.isRegularFile(file)) {
			send(exchange, 404, "not found: " + path);
			return;
		}
		byte[] body = Files.readAllBytes(file);
		String name = file.getFileName().toString();
		// Only text types get substitution; other files are sent byte for byte.
		if (name.endsWith(".plist") || name.endsWith(".json") || name.endsWith(".txt")) {
			body = substitute(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
		}
		send(exchange, 200, body);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				// Splits on the first '=' only; a key with no '=' gets "".
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		// HttpServer reads a length of 0 as chunked, so an empty body is sent as -1, which means
		// no body.
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		// Defaults to stubs/data and port 8080.
		StubServer stub = new StubServer(Paths.get(args.length > 0 ? args[0] : "stubs/data").toAbsolutePath());
		System.out.println("Serving on " + stub.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080));
	}
}
