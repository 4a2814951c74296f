package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend, which doesn't exist: a small HTTP server on this machine that
 * answers the endpoints HttpUtil names from state held in memory, seeded from stubs/server/data.json.
 * Each endpoint is the path after the root; its fields come from the query and from a form or
 * multipart body. The endpoints of each part of the app live in an Area of their own, registered
 * in the constructor. Files uploaded are kept and served back under files/.
 * Run alone: java stubserver.StubServer [port] (default 8090).
 */
public class StubServer {
	private final HttpServer http;
	private final Path data;
	/**
	 * phone -> user (phone, password as md5 hex, providerid, inviter: the phone in its invite code,
	 * and the profile fields of the data file).
	 */
	final Map<String, JSONObject> users = new LinkedHashMap<>();
	/** phone -> the last code the app asked to be texted to it (recorded, not sent). */
	public final Map<String, String> texts = new HashMap<>();
	/** The orders of the data file, as changed by the requests: one object each, with its state. */
	public final List<JSONObject> orders = new ArrayList<>();
	/**
	 * tracking number -> parcel: sn, comtype (courier code), comname, status (3 once signed for)
	 * and data, its events {time "yyyy-MM-dd HH:mm:ss", context} oldest first; seeded from the
	 * data file's "parcels", and joined by those entered later.
	 */
	public final Map<String, JSONObject> parcels = new LinkedHashMap<>();
	/** name -> bytes of every file uploaded, served back at root + "files/" + name. */
	public final Map<String, byte[]> files = new HashMap<>();
	/** field -> name in files of the files that the request being answered uploaded. */
	Map<String, String> uploads = new HashMap<>();
	private final List<Area> areas = new ArrayList<>();
	private int nextProviderid;

	/** The endpoints of one part of the app, with the state they keep beside the shared one. */
	interface Area {
		/** Loads this part's state from the data file again. */
		void reset(JSONObject seed) throws JSONException;

		/**
		 * The answer to one request, or null for an endpoint this part doesn't serve; an answer
		 * with an "html" field is sent as that page.
		 */
		JSONObject answer(String endpoint, Map<String, String> f) throws JSONException;
	}

	public StubServer(int port, Path data) throws IOException {
		this.data = data;
		// each part of the app: areas.add(new XxxArea(this));
		areas.add(new AccountArea(this));
		areas.add(new QueryArea(this));
		areas.add(new OrderArea(this));
		areas.add(new SupplyArea(this));
		areas.add(new ProfileArea(this));
		areas.add(new RuluArea(this));
		areas.add(new HomeArea(this));
		areas.add(new SiteArea(this));
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
				Path.of("stubs/server/data.json"));
		System.out.println("stub server on " + server.root());
	}

	public String root() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Drops everything the requests changed and loads the data file again. */
	public synchronized void reset() throws IOException {
		try {
			JSONObject seed = new JSONObject(Files.readString(data));
			users.clear();
			texts.clear();
			orders.clear();
			parcels.clear();
			files.clear();
			copy(seed.optJSONArray("orders"), orders);
			List<JSONObject> seededParcels = new ArrayList<>();
			copy(seed.optJSONArray("parcels"), seededParcels);
			for (JSONObject parcel : seededParcels) {
				parcels.put(parcel.getString("sn"), parcel);
			}
			for (Area area : areas) {
				area.reset(seed);
			}
			nextProviderid = 1;
			JSONArray list = seed.getJSONArray("users");
			for (int i = 0; i < list.length(); i++) {
				JSONObject user = list.getJSONObject(i);
				users.put(user.getString("phone"), new JSONObject(user.toString())
						.put("password", md5(user.getString("password"))));
				nextProviderid = Math.max(nextProviderid, user.getInt("providerid") + 1);
			}
		} catch (JSONException e) {
			throw new IOException("bad data file " + data, e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), fields);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8), fields);
		}
		String endpoint = exchange.getRequestURI().getPath().substring(1);
		if (endpoint.startsWith("files/")) {
			byte[] file;
			synchronized (this) {
				file = files.get(endpoint.substring(6));
			}
			exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
			try (OutputStream os = exchange.getResponseBody()) {
				if (file != null) {
					os.write(file);
				}
			}
			return;
		}
		JSONObject answer;
		try {
			synchronized (this) {
				uploads = new HashMap<>();
				if (type != null && type.startsWith("multipart/form-data")) {
					multipart(body, type.substring(type.indexOf("boundary=") + 9), fields);
				}
				answer = answer(endpoint, fields);
				for (int i = 0; answer == null && i < areas.size(); i++) {
					answer = areas.get(i).answer(endpoint, fields);
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		String html = answer == null ? null : answer.optString("html", null);
		byte[] out = answer == null ? new byte[0]
				: (html != null ? html : answer.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", html != null ? "text/html; charset=utf-8"
				: "application/json; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** The answer to one request, or null for an endpoint this server doesn't know. */
	JSONObject answer(String endpoint, Map<String, String> f) throws JSONException {
		switch (endpoint) {
		case "login": {
			JSONObject user = users.get(f.get("phone"));
			if (user == null) {
				return error(40003);
			}
			if (!user.getString("password").equals(f.get("password"))) {
				return error(40001);
			}
			return ok().put("providerid", user.getString("providerid"));
		}
		case "sendcode":
			texts.put(f.get("phone"), f.get("validatecode"));
			return ok();
		case "regValidate": {
			if (!texted(f.get("phone"), f.get("validatecode"))) {
				return error(40007);
			}
			if (users.containsKey(f.get("phone"))) {
				return error(40002);
			}
			String inviter = f.getOrDefault("invitecode", "");
			if (!inviter.isEmpty() && !users.containsKey(inviter)) {
				return error(40003);
			}
			String providerid = String.valueOf(nextProviderid++);
			users.put(f.get("phone"), new JSONObject().put("phone", f.get("phone"))
					.put("password", f.get("password")).put("providerid", providerid)
					.put("inviter", inviter));
			return ok().put("providerid", providerid);
		}
		case "findpassword": {
			JSONObject user = users.get(f.get("phone"));
			if (user == null) {
				return error(40003);
			}
			if (!texted(f.get("phone"), f.get("validatecode"))) {
				return error(40007);
			}
			user.put("password", f.get("newpassword"));
			return ok();
		}
		default:
			return null;
		}
	}

	/** Whether this code is the last one the app asked to be texted to this phone (errcode 40007 where not). */
	boolean texted(String phone, String code) {
		return code != null && code.equals(texts.get(phone));
	}

	/** The area of this type, for tests to see what it holds. */
	public <T> T area(Class<T> type) {
		for (Area area : areas) {
			if (type.isInstance(area)) {
				return type.cast(area);
			}
		}
		return null;
	}

	/** The user with this providerid, or null. */
	public JSONObject provider(String providerid) {
		for (JSONObject user : users.values()) {
			if (user.optString("providerid").equals(providerid)) {
				return user;
			}
		}
		return null;
	}

	/** The order with this id, or null. */
	public JSONObject order(String orderid) {
		for (JSONObject order : orders) {
			if (order.optString("orderid").equals(orderid)) {
				return order;
			}
		}
		return null;
	}

	/** Adds fresh copies of a seeded list's objects (none if it is missing), so no request changes the seed. */
	static void copy(JSONArray from, List<JSONObject> into) throws JSONException {
		for (int i = 0; from != null && i < from.length(); i++) {
			into.add(new JSONObject(from.getJSONObject(i).toString()));
		}
	}

	/** The address at which an uploaded file is served, its name encoded (form fields such as file[0] hold brackets). */
	String fileUrl(String name) {
		return root() + "files/" + URLEncoder.encode(name, StandardCharsets.UTF_8);
	}

	static JSONObject ok() throws JSONException {
		return error(0);
	}

	static JSONObject error(int errcode) throws JSONException {
		return new JSONObject().put("errcode", errcode);
	}

	private static void parse(String pairs, Map<String, String> into) {
		if (pairs == null || pairs.isEmpty()) {
			return;
		}
		for (String pair : pairs.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart/form-data body: text parts into fields, file parts into files. */
	private void multipart(byte[] body, String boundary, Map<String, String> fields) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = part.substring(0, end);
			String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"")
					.matcher(head);
			if (!name.find()) {
				continue;
			}
			if (head.contains("filename=")) {
				String stored = (files.size() + 1) + "-" + name.group(1);
				files.put(stored, value.getBytes(StandardCharsets.ISO_8859_1));
				uploads.put(name.group(1), stored);
			} else {
				fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1),
						StandardCharsets.UTF_8));
			}
		}
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
