// Stand-in for the Preventa app's company backend and helpdesk API (HTTP on 127.0.0.1) and its SMTP server.
package standin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.mail.internet.MimeMessage;

/**
 * Stands in for the company backend of the Preventa app: the config server (registration, version,
 * clock, coupons) under url()+"config/", the operations server (login, day/history databases, orders,
 * clients, reports, uploads, route, surveys, coordinates, messages, test push) under url()+"ops/", the
 * helpdesk API (Helpdesk) under url()+"helpdesk/", and an SMTP server (GreenMail) that keeps the mails
 * the app sends. It keeps its data in SQLite (server.db in its data folder, created from seed.sql) and
 * answers from what it holds and what it is sent.
 *
 * Standalone: java -cp <test class path> standin.StandInServer [port=8080] [data folder=standin-data] [smtp port=3025]
 */
public class StandInServer {

	static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm:ss");
	static final DateTimeFormatter FECHA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private static StandInServer compartido;

	private HttpServer http;
	private HttpServer http80;
	private GreenMail correo;
	private int port;
	private int smtpPort;
	private File dataDir;
	private Connection db;
	private Operaciones operaciones;
	boolean verbose;

	/** A copy of this class loaded by another class loader (a Robolectric sandbox) reaches the shared one through this. */
	private Object remoto;

	// ------------------------------------------------------------------------------------ API for tests

	/**
	 * The server shared by the whole JVM: started on first use on 127.0.0.1 (free port, temporary data
	 * folder), also on 127.0.0.1:80 when that port can be bound. Robolectric loads test classes in its own
	 * class loader: the server then runs in the JVM's system class loader and this object delegates to it.
	 */
	public static synchronized StandInServer shared() {
		ClassLoader sistema = ClassLoader.getSystemClassLoader();
		if (StandInServer.class.getClassLoader() != sistema) {
			try {
				Class<?> c = Class.forName(StandInServer.class.getName(), true, sistema);
				if (c != StandInServer.class) {
					StandInServer vista = new StandInServer();
					vista.remoto = c.getMethod("shared").invoke(null);
					return vista;
				}
			} catch (ClassNotFoundException e) {
				// not on the system class path: run it in this class loader
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("stand-in server", e);
			}
		}
		if (compartido == null) {
			try {
				File dir = Files.createTempDirectory("standin").toFile();
				compartido = start(0, dir);
				compartido.escucharPuerto80();
				final StandInServer s = compartido;
				Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server", e);
			}
		}
		return compartido;
	}

	/** Starts a server on 127.0.0.1:port (0 = free port) keeping its data in dataDir (created from seed.sql when empty). */
	public static StandInServer start(int port, File dataDir) {
		return start(port, dataDir, 0);
	}

	/** As start(port, dataDir), with the SMTP server on smtpPort (0 = free port). */
	public static StandInServer start(int port, File dataDir, int smtpPort) {
		StandInServer s = new StandInServer();
		try {
			s.arrancar(port, dataDir, smtpPort);
		} catch (Exception e) {
			s.stop();
			throw new IllegalStateException("stand-in server", e);
		}
		return s;
	}

	public String url() {
		if (remoto != null) return (String) llamar("url");
		return "http://127.0.0.1:" + port + "/";
	}

	public String configUrl() {
		return url() + "config/";
	}

	public String opsUrl() {
		return url() + "ops/";
	}

	public int smtpPort() {
		if (remoto != null) return (Integer) llamar("smtpPort");
		return smtpPort;
	}

	@SuppressWarnings("unchecked")
	public List<MimeMessage> mails() {
		if (remoto != null) return (List<MimeMessage>) llamar("mails");
		return Arrays.asList(correo.getReceivedMessages());
	}

	/** The server's own database (synchronize on it while using it from another thread). */
	public Connection db() {
		if (remoto != null) return (Connection) llamar("db");
		return db;
	}

	public File dataDir() {
		if (remoto != null) return (File) llamar("dataDir");
		return dataDir;
	}

	public void stop() {
		if (remoto != null) {
			llamar("stop");
			return;
		}
		if (http != null) http.stop(0);
		if (http80 != null) http80.stop(0);
		if (correo != null) correo.stop();
		try {
			if (db != null) db.close();
		} catch (SQLException e) {
			// closing anyway
		}
		http = null;
		http80 = null;
	}

	public static void main(String[] args) throws Exception {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File datos = new File(args.length > 1 ? args[1] : "standin-data");
		int smtp = args.length > 2 ? Integer.parseInt(args[2]) : 3025;
		StandInServer s = start(puerto, datos, smtp);
		s.verbose = true;
		System.out.println("Stand-in company server on " + s.url() + " (data in " + datos.getAbsolutePath() + ")");
		System.out.println("COMPANY_BEAN_MAIN_SERVER = " + s.configUrl());
		System.out.println("operations server        = " + s.opsUrl());
		System.out.println("SMTP (GreenMail)         = 127.0.0.1:" + s.smtpPort());
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		Thread.currentThread().join();
	}

	private Object llamar(String metodo) {
		try {
			Method m = remoto.getClass().getMethod(metodo);
			return m.invoke(remoto);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("stand-in server: " + metodo, e);
		}
	}

	// ------------------------------------------------------------------------------------ start

	private void arrancar(int puerto, File carpeta, int puertoSmtp) throws Exception {
		this.dataDir = carpeta.getAbsoluteFile();
		dataDir.mkdirs();
		Class.forName("org.sqlite.JDBC");
		File archivo = new File(dataDir, "server.db");
		boolean nuevo = !archivo.exists();
		db = DriverManager.getConnection("jdbc:sqlite:" + archivo.getPath());
		if (nuevo) {
			try (InputStream in = StandInServer.class.getResourceAsStream("seed.sql")) {
				if (in == null) throw new IOException("seed.sql not found next to standin.StandInServer");
				ejecutarScript(db, new String(in.readAllBytes(), StandardCharsets.UTF_8), true);
			}
		}
		operaciones = new Operaciones(this);

		smtpPort = puertoSmtp > 0 ? puertoSmtp : puertoLibre();
		correo = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		correo.start();
		try (Statement st = db.createStatement();
			 ResultSet rs = st.executeQuery("SELECT usuario_envios, clave_envios FROM srv_empresa WHERE usuario_envios <> ''")) {
			while (rs.next()) {
				correo.setUser(rs.getString(1), rs.getString(1), rs.getString(2));
			}
		}

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 50);
		http.createContext("/", this::atender);
		Helpdesk.install(http, db);
		http.setExecutor(Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		port = http.getAddress().getPort();
	}

	/** 127.0.0.1:80 answers the app's internet check (tests map www.google.com to 127.0.0.1); skipped when it can't bind. */
	private void escucharPuerto80() {
		try {
			http80 = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 10);
			http80.createContext("/", this::atender);
			http80.setExecutor(Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "standin-http80");
				t.setDaemon(true);
				return t;
			}));
			http80.start();
		} catch (IOException | RuntimeException e) {
			http80 = null;
		}
	}

	private static int puertoLibre() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}

	/** Runs an SQL script split at ';' (full-line "--" comments dropped first when asked). */
	static void ejecutarScript(Connection c, String script, boolean quitarComentarios) throws SQLException {
		if (quitarComentarios) {
			StringBuilder sb = new StringBuilder();
			for (String linea : script.split("\n")) {
				if (!linea.trim().startsWith("--")) sb.append(linea).append('\n');
			}
			script = sb.toString();
		}
		c.setAutoCommit(false);
		try (Statement st = c.createStatement()) {
			for (String sql : script.split(";")) {
				if (sql.trim().length() > 0) st.execute(sql.trim());
			}
			c.commit();
		} finally {
			c.setAutoCommit(true);
		}
	}

	// ------------------------------------------------------------------------------------ HTTP

	private void atender(HttpExchange ex) throws IOException {
		Respuesta r;
		String ruta = ex.getRequestURI().getPath();
		try {
			String nombre = ruta.replaceFirst("^/+", "");
			if (nombre.startsWith("config/")) nombre = nombre.substring(7);
			else if (nombre.startsWith("ops/")) nombre = nombre.substring(4);
			if (nombre.isEmpty() || nombre.equals("config") || nombre.equals("ops")) {
				r = Respuesta.texto(200, "OK");
			} else if (nombre.startsWith("datos/")) {
				r = operaciones.descarga(nombre.substring(6));
			} else if (nombre.startsWith("l/")) {
				r = operaciones.aplicacion(nombre.substring(2));
			} else {
				Peticion p = Peticion.leer(ex);
				Object o;
				synchronized (db) {
					o = operaciones.atender(nombre, p);
				}
				r = o == null ? Respuesta.json(404, Json.obj("success", "0", "message", "Servicio desconocido: " + nombre))
						: o instanceof Respuesta ? (Respuesta) o : Respuesta.json(200, o);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = Respuesta.json(500, Json.obj("success", "0", "message", "Error del servidor: " + e));
		}
		if (verbose) System.out.println(LocalDateTime.now().format(FECHA_HORA) + " " + ex.getRequestMethod() + " " + ruta + " -> " + r.estado);
		ex.getResponseHeaders().set("Content-Type", r.tipo);
		if (r.archivo != null) {
			ex.sendResponseHeaders(r.estado, r.archivo.length());
			try (OutputStream os = ex.getResponseBody()) {
				Files.copy(r.archivo.toPath(), os);
			}
		} else {
			ex.sendResponseHeaders(r.estado, r.cuerpo.length == 0 ? -1 : r.cuerpo.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(r.cuerpo);
			}
		}
	}

	static String hoy() {
		return LocalDate.now().format(DIA);
	}

	static String ahora() {
		return LocalDateTime.now().format(FECHA_HORA);
	}

	static long milisegundos() {
		return Instant.now().toEpochMilli();
	}

	// ------------------------------------------------------------------------------------ helpers

	/** A request: query and form fields (url-encoded or multipart) and uploaded files. */
	static class Peticion {
		final Map<String, List<String>> campos = new LinkedHashMap<>();
		final List<Archivo> archivos = new ArrayList<>();

		static class Archivo {
			String campo, nombre;
			byte[] datos;
		}

		String p(String nombre) {
			List<String> v = campos.get(nombre);
			return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0);
		}

		/** First non-empty of several field names. */
		String p(String... nombres) {
			for (String n : nombres) {
				if (!p(n).isEmpty()) return p(n);
			}
			return "";
		}

		Archivo archivo(String campo) {
			for (Archivo a : archivos) {
				if (a.campo.equals(campo)) return a;
			}
			return archivos.isEmpty() ? null : archivos.get(0);
		}

		void poner(String k, String v) {
			campos.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}

		static Peticion leer(HttpExchange ex) throws IOException {
			Peticion p = new Peticion();
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) p.formulario(q);
			byte[] cuerpo = ex.getRequestBody().readAllBytes();
			String tipo = ex.getRequestHeaders().getFirst("Content-Type");
			if (tipo != null && tipo.toLowerCase().startsWith("multipart/form-data")) {
				p.multipart(cuerpo, tipo);
			} else if (cuerpo.length > 0) {
				p.formulario(new String(cuerpo, StandardCharsets.ISO_8859_1));
			}
			return p;
		}

		private void formulario(String texto) {
			for (String par : texto.split("&")) {
				if (par.isEmpty()) continue;
				int i = par.indexOf('=');
				String k = i < 0 ? par : par.substring(0, i);
				String v = i < 0 ? "" : par.substring(i + 1);
				poner(decodificar(k), decodificar(v));
			}
		}

		private static String decodificar(String s) {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}

		private void multipart(byte[] cuerpo, String tipo) {
			String limite = null;
			for (String parte : tipo.split(";")) {
				parte = parte.trim();
				if (parte.startsWith("boundary=")) limite = parte.substring(9).replace("\"", "");
			}
			if (limite == null) return;
			byte[] sep = ("--" + limite).getBytes(StandardCharsets.ISO_8859_1);
			int pos = buscar(cuerpo, sep, 0);
			while (pos >= 0) {
				int inicio = pos + sep.length;
				if (inicio + 1 < cuerpo.length && cuerpo[inicio] == '-' && cuerpo[inicio + 1] == '-') break;
				inicio += 2; // CRLF
				int fin = buscar(cuerpo, sep, inicio);
				if (fin < 0) break;
				int finCabeceras = buscar(cuerpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), inicio);
				if (finCabeceras < 0 || finCabeceras > fin) break;
				String cabeceras = new String(cuerpo, inicio, finCabeceras - inicio, StandardCharsets.UTF_8);
				int desde = finCabeceras + 4;
				int hasta = fin - 2; // CRLF before the boundary
				byte[] datos = Arrays.copyOfRange(cuerpo, desde, Math.max(desde, hasta));
				String campo = atributo(cabeceras, "name");
				String nombreArchivo = atributo(cabeceras, "filename");
				if (nombreArchivo != null) {
					Archivo a = new Archivo();
					a.campo = campo == null ? "" : campo;
					a.nombre = nombreArchivo;
					a.datos = datos;
					archivos.add(a);
				} else if (campo != null) {
					poner(campo, new String(datos, StandardCharsets.UTF_8));
				}
				pos = fin;
			}
		}

		private static String atributo(String cabeceras, String nombre) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + nombre + "=\"([^\"]*)\"").matcher(cabeceras);
			return m.find() ? m.group(1) : null;
		}

		private static int buscar(byte[] datos, byte[] patron, int desde) {
			for (int i = Math.max(0, desde); i <= datos.length - patron.length; i++) {
				int j = 0;
				while (j < patron.length && datos[i + j] == patron[j]) j++;
				if (j == patron.length) return i;
			}
			return -1;
		}
	}

	/** A reply: JSON or text body, or a file. */
	static class Respuesta {
		int estado;
		String tipo;
		byte[] cuerpo = new byte[0];
		File archivo;

		static Respuesta json(int estado, Object o) {
			Respuesta r = new Respuesta();
			r.estado = estado;
			r.tipo = "application/json; charset=utf-8";
			r.cuerpo = Json.escribir(o).getBytes(StandardCharsets.UTF_8);
			return r;
		}

		static Respuesta texto(int estado, String s) {
			Respuesta r = new Respuesta();
			r.estado = estado;
			r.tipo = "text/plain; charset=utf-8";
			r.cuerpo = s.getBytes(StandardCharsets.UTF_8);
			return r;
		}

		static Respuesta archivo(File f, String tipo) {
			Respuesta r = new Respuesta();
			r.estado = 200;
			r.tipo = tipo;
			r.archivo = f;
			return r;
		}
	}

	/** Minimal JSON writer (maps, lists, strings, numbers, booleans, null). */
	static class Json {
		static Map<String, Object> obj(Object... kv) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
			return m;
		}

		static String escribir(Object o) {
			StringBuilder sb = new StringBuilder();
			escribir(sb, o);
			return sb.toString();
		}

		@SuppressWarnings("unchecked")
		private static void escribir(StringBuilder sb, Object o) {
			if (o == null) {
				sb.append("null");
			} else if (o instanceof Map) {
				sb.append('{');
				boolean primero = true;
				for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
					if (!primero) sb.append(',');
					primero = false;
					cadena(sb, e.getKey());
					sb.append(':');
					escribir(sb, e.getValue());
				}
				sb.append('}');
			} else if (o instanceof List) {
				sb.append('[');
				boolean primero = true;
				for (Object v : (List<Object>) o) {
					if (!primero) sb.append(',');
					primero = false;
					escribir(sb, v);
				}
				sb.append(']');
			} else if (o instanceof Number || o instanceof Boolean) {
				sb.append(o);
			} else {
				cadena(sb, o.toString());
			}
		}

		private static void cadena(StringBuilder sb, String s) {
			sb.append('"');
			for (char c : s.toCharArray()) {
				switch (c) {
					case '"': sb.append("\\\""); break;
					case '\\': sb.append("\\\\"); break;
					case '\n': sb.append("\\n"); break;
					case '\r': sb.append("\\r"); break;
					case '\t': sb.append("\\t"); break;
					default:
						if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
						else sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	// small JDBC helpers used by the handlers

	static List<Map<String, Object>> filas(Connection c, String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery()) {
				List<Map<String, Object>> lista = new ArrayList<>();
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Map<String, Object> fila = new LinkedHashMap<>();
					for (int i = 1; i <= n; i++) fila.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
					lista.add(fila);
				}
				return lista;
			}
		}
	}

	static Map<String, Object> fila(Connection c, String sql, Object... params) throws SQLException {
		List<Map<String, Object>> l = filas(c, sql, params);
		return l.isEmpty() ? null : l.get(0);
	}

	static int ejecutar(Connection c, String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
			return ps.executeUpdate();
		}
	}

	static String s(Object o) {
		return o == null ? "" : o instanceof Double && ((Double) o) == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : o.toString();
	}
}
