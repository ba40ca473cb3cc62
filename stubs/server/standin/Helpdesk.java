// Stand-in for the helpdesk backend the Mobihelp SDK (com.ralrolor.mobihelp) talks to.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the helpdesk backend that the in-app helpdesk SDK (com.ralrolor.mobihelp) talks to:
 * device registration, app config, solution articles, tickets and ticket notes, under
 * url() + "helpdesk/" (the SDK's MobihelpConfig domain is that address without the last slash).
 * It keeps what it is sent in its own hd_* tables and answers from them. One app is known
 * (APP_ID / APP_SECRET); a few solution articles are seeded; an agent's reply is added with
 * agentReply(...) or POST helpdesk/agent/tickets/{display_id}/reply (body: the reply text).
 * Every answer is HTTP 200 with JSON, as the SDK expects.
 */
public class Helpdesk {
	public static final String APP_ID = "preventa-helpdesk";
	public static final String APP_SECRET = "preventa-helpdesk-secret";

	private final Connection db;

	private Helpdesk(Connection db) {
		this.db = db;
	}

	public static void install(HttpServer server, Connection db) {
		try {
			createTables(db);
		} catch (SQLException e) {
			throw new IllegalStateException("helpdesk tables", e);
		}
		final Helpdesk helpdesk = new Helpdesk(db);
		server.createContext("/helpdesk/", exchange -> helpdesk.handle(exchange));
	}

	/** Adds a public reply of an agent to a ticket; returns the note id. */
	public static long agentReply(Connection db, long displayId, String body) throws SQLException {
		synchronized (db) {
			return insertNote(db, displayId, body, false, false, 0);
		}
	}

	private static void createTables(Connection db) throws SQLException {
		synchronized (db) {
			try (Statement st = db.createStatement()) {
				st.execute("CREATE TABLE IF NOT EXISTS hd_apps(app_id TEXT PRIMARY KEY, app_secret TEXT NOT NULL,"
						+ " solution_category TEXT, breadcrumb_count INTEGER, debug_log_count INTEGER, review_launch_count INTEGER)");
				st.execute("CREATE TABLE IF NOT EXISTS hd_devices(id INTEGER PRIMARY KEY AUTOINCREMENT, device_uuid TEXT UNIQUE NOT NULL,"
						+ " app_id TEXT, make TEXT, model TEXT, platform TEXT, os_ver TEXT, app_ver TEXT, gcm_id TEXT,"
						+ " user_name TEXT, user_email TEXT, external_id TEXT, api_key TEXT, registered_at TEXT)");
				st.execute("CREATE TABLE IF NOT EXISTS hd_articles(id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id INTEGER NOT NULL,"
						+ " folder_name TEXT NOT NULL, title TEXT NOT NULL, description TEXT NOT NULL, updated_at INTEGER NOT NULL)");
				st.execute("CREATE TABLE IF NOT EXISTS hd_tickets(display_id INTEGER PRIMARY KEY AUTOINCREMENT, device_id INTEGER NOT NULL,"
						+ " subject TEXT NOT NULL, description TEXT NOT NULL, status_name TEXT NOT NULL, source INTEGER,"
						+ " external_id TEXT, ticket_info TEXT, debug_data TEXT, created_at TEXT NOT NULL)");
				st.execute("CREATE TABLE IF NOT EXISTS hd_notes(id INTEGER PRIMARY KEY AUTOINCREMENT, display_id INTEGER NOT NULL,"
						+ " body TEXT NOT NULL, incoming INTEGER NOT NULL, private INTEGER NOT NULL, source INTEGER NOT NULL,"
						+ " created_at TEXT NOT NULL)");
			}
			try (PreparedStatement ps = db.prepareStatement("INSERT OR IGNORE INTO hd_apps VALUES (?,?,?,?,?,?)")) {
				ps.setString(1, APP_ID);
				ps.setString(2, APP_SECRET);
				ps.setString(3, "1");
				ps.setInt(4, 25);
				ps.setInt(5, 50);
				ps.setInt(6, 0);
				ps.executeUpdate();
			}
			if (count(db, "SELECT COUNT(*) FROM hd_articles") == 0) {
				seedArticle(db, 1, "Pedidos", "¿Cómo tomo un pedido?",
						"En el menú principal elija Clientes, seleccione el cliente y pulse Tomar pedido.");
				seedArticle(db, 1, "Pedidos", "¿Por qué mi pedido no se ha enviado?",
						"Sin conexión el pedido queda en cola y se envía solo cuando vuelve la red.");
				seedArticle(db, 2, "Sincronización", "¿Cómo descargo los datos del día?",
						"Al iniciar sesión con conexión la aplicación descarga la base de datos del día.");
			}
		}
	}

	private static void seedArticle(Connection db, int folderId, String folder, String title, String description) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement(
				"INSERT INTO hd_articles(folder_id, folder_name, title, description, updated_at) VALUES (?,?,?,?,?)")) {
			ps.setInt(1, folderId);
			ps.setString(2, folder);
			ps.setString(3, title);
			ps.setString(4, description);
			ps.setLong(5, System.currentTimeMillis());
			ps.executeUpdate();
		}
	}

	private static long count(Connection db, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getLong(1) : 0;
			}
		}
	}

	private static long lastId(Connection db) throws SQLException {
		return count(db, "SELECT last_insert_rowid()");
	}

	private static String now() {
		return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
	}

	private static long insertNote(Connection db, long displayId, String body, boolean incoming, boolean isPrivate, int source)
			throws SQLException {
		try (PreparedStatement ps = db.prepareStatement(
				"INSERT INTO hd_notes(display_id, body, incoming, private, source, created_at) VALUES (?,?,?,?,?,?)")) {
			ps.setLong(1, displayId);
			ps.setString(2, body);
			ps.setInt(3, incoming ? 1 : 0);
			ps.setInt(4, isPrivate ? 1 : 0);
			ps.setInt(5, source);
			ps.setString(6, now());
			ps.executeUpdate();
		}
		return lastId(db);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		try {
			String path = ex.getRequestURI().getRawPath().substring("/helpdesk/".length()).replaceAll("^/+", "");
			Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
			String raw = "POST".equals(ex.getRequestMethod()) ? new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8) : "";
			synchronized (db) {
				answer = route(ex, path, query, parseForm(raw), raw);
			}
		} catch (Exception e) {
			answer = "{\"error\":" + q(String.valueOf(e)) + "}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String route(HttpExchange ex, String path, Map<String, String> query, Map<String, String> form, String raw)
			throws SQLException {
		String method = ex.getRequestMethod();
		if (path.startsWith("agent/tickets/") && path.endsWith("/reply") && "POST".equals(method)) {
			long displayId = Long.parseLong(path.substring("agent/tickets/".length(), path.length() - "/reply".length()));
			return "{\"id\":" + agentReply(db, displayId, raw) + "}";
		}
		if (path.startsWith("mobihelp/")) {
			String[] app = appOf(ex);
			if (app == null)
				return "{\"status_code\":10,\"status\":\"Invalid app credentials\"}";
			if (path.equals("mobihelp/devices/register") || path.equals("mobihelp/devices/register_user"))
				return register(app, form, path.endsWith("register_user"));
			if (path.equals("mobihelp/devices/app_config"))
				return "{\"status_code\":0,\"status\":\"OK\",\"config\":" + config(app) + "}";
			if (path.equals("mobihelp/solutions/articles"))
				return articles(query.get("updated_since"));
		}
		if (path.startsWith("support/mobihelp/tickets")) {
			Long deviceId = deviceOf(ex);
			if (deviceId == null)
				return "{\"success\":false,\"error\":\"Unauthorized\"}";
			String rest = path.substring("support/mobihelp/tickets".length()).replaceAll("^/+", "");
			if (rest.isEmpty())
				return "POST".equals(method) ? createTicket(deviceId, form) : ticketList(deviceId, null);
			String[] parts = rest.split("/");
			long displayId = Long.parseLong(parts[0]);
			if (parts.length == 1)
				return ticketList(deviceId, displayId);
			if (parts.length == 2 && parts[1].equals("notes") && "POST".equals(method))
				return createNote(deviceId, displayId, form);
		}
		return "{\"error\":\"Not found\"}";
	}

	/** App id and secret of header X-FD-Mobihelp-Auth (Base64 of "id:secret"), when they match a known app. */
	private String[] appOf(HttpExchange ex) throws SQLException {
		String auth = decodeBase64(ex.getRequestHeaders().getFirst("X-FD-Mobihelp-Auth"));
		if (auth == null || auth.indexOf(':') < 0)
			return null;
		String appId = auth.substring(0, auth.indexOf(':'));
		String secret = auth.substring(auth.indexOf(':') + 1);
		if (count(db, "SELECT COUNT(*) FROM hd_apps WHERE app_id = ? AND app_secret = ?", appId, secret) == 0)
			return null;
		return new String[] { appId, secret };
	}

	/** Device of the API key in "Authorization: Basic base64(api_key:x)". */
	private Long deviceOf(HttpExchange ex) throws SQLException {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic "))
			return null;
		String auth = decodeBase64(header.substring(6).trim());
		if (auth == null || auth.indexOf(':') < 1)
			return null;
		try (PreparedStatement ps = db.prepareStatement("SELECT id FROM hd_devices WHERE api_key = ?")) {
			ps.setString(1, auth.substring(0, auth.indexOf(':')));
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getLong(1) : null;
			}
		}
	}

	private String register(String[] app, Map<String, String> form, boolean withUser) throws SQLException {
		String uuid = form.get("device_info[device_uuid]");
		if (uuid == null || uuid.isEmpty())
			return "{\"status_code\":20,\"status\":\"device_uuid is required\"}";
		try (PreparedStatement ps = db.prepareStatement("INSERT OR IGNORE INTO hd_devices(device_uuid, registered_at) VALUES (?,?)")) {
			ps.setString(1, uuid);
			ps.setString(2, now());
			ps.executeUpdate();
		}
		try (PreparedStatement ps = db.prepareStatement("UPDATE hd_devices SET app_id=?, make=?, model=?, platform=?, os_ver=?,"
				+ " app_ver=?, gcm_id=? WHERE device_uuid=?")) {
			ps.setString(1, app[0]);
			ps.setString(2, form.get("device_info[make]"));
			ps.setString(3, form.get("device_info[model]"));
			ps.setString(4, form.get("device_info[platform]"));
			ps.setString(5, form.get("device_info[os_ver]"));
			ps.setString(6, form.get("device_info[app_ver]"));
			ps.setString(7, form.get("device_info[gcm_id]"));
			ps.setString(8, uuid);
			ps.executeUpdate();
		}
		String apiKey = "";
		if (withUser) {
			try (PreparedStatement ps = db.prepareStatement("UPDATE hd_devices SET user_name=?, user_email=?, external_id=?,"
					+ " api_key=COALESCE(api_key, ?) WHERE device_uuid=?")) {
				ps.setString(1, form.get("user[name]"));
				ps.setString(2, form.get("user[email]"));
				ps.setString(3, form.get("user[external_id]"));
				ps.setString(4, UUID.randomUUID().toString().replace("-", ""));
				ps.setString(5, uuid);
				ps.executeUpdate();
			}
			try (PreparedStatement ps = db.prepareStatement("SELECT api_key FROM hd_devices WHERE device_uuid=?")) {
				ps.setString(1, uuid);
				try (ResultSet rs = ps.executeQuery()) {
					rs.next();
					apiKey = rs.getString(1);
				}
			}
		}
		return "{\"status_code\":0,\"status\":\"Registered\"" + (withUser ? ",\"api_key\":" + q(apiKey) : "")
				+ ",\"config\":" + config(app) + "}";
	}

	private String config(String[] app) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement("SELECT solution_category, breadcrumb_count, debug_log_count,"
				+ " review_launch_count FROM hd_apps WHERE app_id=?")) {
			ps.setString(1, app[0]);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return "{\"solution_category\":" + q(rs.getString(1)) + ",\"breadcrumb_count\":" + q(String.valueOf(rs.getInt(2)))
						+ ",\"debug_log_count\":" + q(String.valueOf(rs.getInt(3))) + ",\"acc_status\":true"
						+ (rs.getInt(4) > 0 ? ",\"app_review_launch_count\":" + rs.getInt(4) : "") + "}";
			}
		}
	}

	/** All folders with their articles; {"no_update":true} when none changed after updated_since. */
	private String articles(String updatedSince) throws SQLException {
		if (updatedSince != null && !updatedSince.isEmpty()) {
			try {
				long since = OffsetDateTime.parse(updatedSince.replace(' ', '+')).toInstant().toEpochMilli();
				if (count(db, "SELECT COUNT(*) FROM hd_articles WHERE updated_at > ?", since) == 0)
					return "{\"no_update\":true}";
			} catch (RuntimeException unparsable) {
				// answer with everything
			}
		}
		Map<Integer, StringBuilder> folders = new LinkedHashMap<>();
		Map<Integer, String> names = new LinkedHashMap<>();
		try (PreparedStatement ps = db.prepareStatement("SELECT id, folder_id, folder_name, title, description FROM hd_articles ORDER BY folder_id, id");
				ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				int folder = rs.getInt(2);
				names.put(folder, rs.getString(3));
				StringBuilder list = folders.computeIfAbsent(folder, k -> new StringBuilder());
				if (list.length() > 0)
					list.append(',');
				list.append("{\"id\":").append(rs.getLong(1)).append(",\"folder_id\":").append(folder)
						.append(",\"title\":").append(q(rs.getString(4))).append(",\"description\":").append(q(rs.getString(5))).append('}');
			}
		}
		StringBuilder out = new StringBuilder("[");
		for (Map.Entry<Integer, StringBuilder> f : folders.entrySet()) {
			if (out.length() > 1)
				out.append(',');
			out.append("{\"folder\":{\"id\":").append(f.getKey()).append(",\"name\":").append(q(names.get(f.getKey())))
					.append(",\"published_articles\":[").append(f.getValue()).append("]}}");
		}
		return out.append(']').toString();
	}

	private String createTicket(long deviceId, Map<String, String> form) throws SQLException {
		String subject = form.get("helpdesk_ticket[subject]");
		String description = form.get("helpdesk_ticket[ticket_body_attributes[description]]");
		if (subject == null || subject.isEmpty() || description == null || description.isEmpty())
			return "{\"success\":false,\"errors\":\"subject and description are required\"}";
		StringBuilder info = new StringBuilder("{");
		for (Map.Entry<String, String> e : form.entrySet()) {
			String prefix = "helpdesk_ticket[mobihelp_ticket_info_attributes][";
			if (e.getKey().startsWith(prefix) && !e.getKey().contains("[debug_data]")) {
				if (info.length() > 1)
					info.append(',');
				info.append(q(e.getKey().substring(prefix.length(), e.getKey().length() - 1))).append(':').append(q(e.getValue()));
			}
		}
		info.append('}');
		try (PreparedStatement ps = db.prepareStatement("INSERT INTO hd_tickets(device_id, subject, description, status_name,"
				+ " source, external_id, ticket_info, debug_data, created_at) VALUES (?,?,?,?,?,?,?,?,?)")) {
			ps.setLong(1, deviceId);
			ps.setString(2, subject);
			ps.setString(3, description);
			ps.setString(4, "Abierto");
			ps.setString(5, form.get("helpdesk_ticket[source]"));
			ps.setString(6, form.get("helpdesk_ticket[external_id]"));
			ps.setString(7, info.toString());
			ps.setString(8, form.get("helpdesk_ticket[mobihelp_ticket_info_attributes][debug_data][resource]"));
			ps.setString(9, now());
			ps.executeUpdate();
		}
		long displayId = lastId(db);
		return "{\"success\":true,\"ticket\":" + ticketJson(deviceId, displayId) + "}";
	}

	private String ticketList(long deviceId, Long displayId) throws SQLException {
		if (displayId != null) {
			if (count(db, "SELECT COUNT(*) FROM hd_tickets WHERE display_id=? AND device_id=?", displayId, deviceId) == 0)
				return "{\"error\":\"Ticket not found\"}";
			return ticketJson(deviceId, displayId);
		}
		List<Long> ids = new ArrayList<>();
		try (PreparedStatement ps = db.prepareStatement("SELECT display_id FROM hd_tickets WHERE device_id=? ORDER BY display_id")) {
			ps.setLong(1, deviceId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					ids.add(rs.getLong(1));
			}
		}
		StringBuilder out = new StringBuilder("[");
		for (Long id : ids) {
			if (out.length() > 1)
				out.append(',');
			out.append(ticketJson(deviceId, id));
		}
		return out.append(']').toString();
	}

	/** {"helpdesk_ticket":{...,"notes":[{"note":{...}}]}} with the public notes. */
	private String ticketJson(long deviceId, long displayId) throws SQLException {
		StringBuilder out = new StringBuilder();
		try (PreparedStatement ps = db.prepareStatement("SELECT subject, description, status_name, created_at FROM hd_tickets WHERE display_id=?")) {
			ps.setLong(1, displayId);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				out.append("{\"helpdesk_ticket\":{\"display_id\":").append(displayId).append(",\"subject\":").append(q(rs.getString(1)))
						.append(",\"description\":").append(q(rs.getString(2))).append(",\"status_name\":").append(q(rs.getString(3)))
						.append(",\"created_at\":").append(q(rs.getString(4))).append(",\"requester_id\":").append(deviceId)
						.append(",\"notes\":[");
			}
		}
		try (PreparedStatement ps = db.prepareStatement("SELECT id, incoming, created_at, body, source FROM hd_notes"
				+ " WHERE display_id=? AND private=0 ORDER BY id")) {
			ps.setLong(1, displayId);
			try (ResultSet rs = ps.executeQuery()) {
				boolean first = true;
				while (rs.next()) {
					if (!first)
						out.append(',');
					first = false;
					out.append("{\"note\":{\"id\":").append(rs.getLong(1)).append(",\"private\":false,\"incoming\":")
							.append(rs.getInt(2) == 1).append(",\"created_at\":").append(q(rs.getString(3)))
							.append(",\"body\":").append(q(rs.getString(4))).append(",\"source\":").append(rs.getInt(5)).append("}}");
				}
			}
		}
		return out.append("]}}").toString();
	}

	private String createNote(long deviceId, long displayId, Map<String, String> form) throws SQLException {
		if (count(db, "SELECT COUNT(*) FROM hd_tickets WHERE display_id=? AND device_id=?", displayId, deviceId) == 0)
			return "{\"success\":false,\"error\":\"Ticket not found\"}";
		String body = form.get("helpdesk_note[note_body_attributes][body]");
		if (body == null || body.isEmpty())
			return "{\"success\":false,\"errors\":\"body is required\"}";
		int source = Integer.parseInt(form.getOrDefault("helpdesk_note[source]", "10"));
		long id = insertNote(db, displayId, body, "true".equals(form.get("helpdesk_note[incoming]")),
				"true".equals(form.get("helpdesk_note[private]")), source);
		String createdAt;
		try (PreparedStatement ps = db.prepareStatement("SELECT created_at FROM hd_notes WHERE id=?")) {
			ps.setLong(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				createdAt = rs.getString(1);
			}
		}
		return "{\"success\":true,\"item\":{\"note\":{\"id\":" + id + ",\"created_at\":" + q(createdAt) + ",\"source\":" + source + "}}}";
	}

	// ---------------------------------------------------------------- helpers

	/** Forms and queries ("a%5Bb%5D=v&c=w&"): names and values URL-decoded (UTF-8), as a web server does. */
	private static Map<String, String> parseForm(String text) {
		Map<String, String> map = new LinkedHashMap<>();
		if (text == null)
			return map;
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			if (eq < 0)
				map.put(java.net.URLDecoder.decode(pair, StandardCharsets.UTF_8), null);
			else
				map.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	/** Base64 in the standard or the URL-safe alphabet, padded or not. */
	private static String decodeBase64(String text) {
		if (text == null)
			return null;
		String s = text.trim().replace('-', '+').replace('_', '/').replace("=", "");
		while (s.length() % 4 != 0)
			s += "=";
		try {
			return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** JSON string literal. */
	private static String q(String s) {
		if (s == null)
			return "null";
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': out.append("\\\""); break;
			case '\\': out.append("\\\\"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			default:
				if (c < 0x20)
					out.append(String.format("\\u%04x", (int) c));
				else
					out.append(c);
			}
		}
		return out.append('"').toString();
	}
}
