// Stand-in for the company backend's config and operations servers (the Preventa app's *.php calls).
package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import standin.StandInServer.Json;
import standin.StandInServer.Peticion;
import standin.StandInServer.Respuesta;

import static standin.StandInServer.ejecutar;
import static standin.StandInServer.fila;
import static standin.StandInServer.filas;
import static standin.StandInServer.s;

/**
 * Stands in for the company backend: the calls of the config server and the operations server of the
 * Preventa app, answered from the stand-in's SQLite data (seed.sql) and from what the app sends. Also
 * builds the day database and the history database the login reply links to, from the schema the app
 * ships in src/main/assets.
 */
class Operaciones {

	/** Names and versions the app's helpers open (DatabaseHelper version 6, DatabaseHistoricosHelper version 1). */
	static final String ESQUEMA_DIA = "AMOVILDBPRODUCCIONf15.db";
	static final String ESQUEMA_HISTORICO = "AMOVILDBHISTORICO.db";
	/** The app counts its day database as present only above 500000 bytes, its history above 35000. */
	static final long TAMANO_MINIMO_DIA = 520_000;
	static final long TAMANO_MINIMO_HISTORICO = 40_000;

	private static final Pattern DESCARGA = Pattern.compile("^(dia|historico)_(.+)_(\\d+)\\.(db|zip)$");
	private static final Pattern APLICACION = Pattern.compile("^[\\w.-]*_([^_/]+)\\.apk$");
	private static final Pattern INDICE = Pattern.compile("^(\\w+)\\[(\\d+)\\]\\[(\\w+)\\]$");

	private final StandInServer servidor;
	private final Connection db;

	Operaciones(StandInServer servidor) {
		this.servidor = servidor;
		this.db = servidor.db();
	}

	/** Answers one *.php call; null when the name is unknown. */
	Object atender(String nombre, Peticion p) throws Exception {
		switch (nombre) {
			// config server
			case "validarRegistroF15.php": return registro(p);
			case "getVersion.php": return version(p);
			case "getTime.php": return Json.obj("success", "1", "time", "" + StandInServer.milisegundos());
			case "validarRedimirCupon.php": return cupon(p);
			// operations server
			case "getInfoLoginF15.php": return login(p);
			case "savePedidos1.php": return guardarPedidos(p);
			case "validaPedidos.php": return validarPedidos(p);
			case "finDia.php": return finDia(p);
			case "getInformeServidor.php": return informe(p);
			case "getHistoricoVentas.php": return historicoVentas(p);
			case "getConsecutivoClNuevo.php": return consecutivoCliente(p);
			case "saveClNuevo.php": return guardarCliente(p);
			case "buscarCliente.php": return buscarClientes(p);
			case "buscarClienteServidor.php": return buscarPorDocumento(p);
			case "modificaCRM.php": return modificarCrm(p);
			case "saveLocCliente.php": return guardarUbicacionCliente(p);
			case "saveLocation.php": return guardarCoordenadas(p);
			case "saveEncuesta.php": return guardarEncuestas(p);
			case "saveRutaAprendiz.php": return guardarRuta(p);
			case "subirImg.php":
			case "subirImagenEvidencias.php": return guardarArchivo(nombre, p);
			case "subirObservacion.php": return guardarObservacion(p);
			case "listaFacturados.php": return facturados(p);
			case "listaFaltantes.php": return faltantes(p);
			case "saveMensajes.php": return guardarMensajes(p);
			case "saveMensajesLeidos.php": return mensajesLeidos(p);
			case "saveFechaInicio.php": return fechaInicio(p);
			case "saveGcmDispositivo.php": return dispositivo(p);
			case "getTestGcm.php": return pushDePrueba(p);
			case "gcmPull.php": return entregarPush(p);
			default: return null;
		}
	}

	private static Map<String, Object> error(String mensaje) {
		return Json.obj("success", "0", "message", mensaje);
	}

	private static String zona(Peticion p, String... campos) {
		String z = p.p(campos);
		return z.isEmpty() ? p.p("zona_seleccionada") : z;
	}

	/** Dates arrive as yyyy-MM-dd, yyyy/MM/dd or dd-MM-yyyy (with or without a time): gives yyyy-MM-dd. */
	static String fecha(String texto) {
		String f = texto == null ? "" : texto.trim().replace('/', '-');
		if (f.length() > 10) f = f.substring(0, 10);
		if (f.matches("\\d{2}-\\d{2}-\\d{4}")) f = f.substring(6) + "-" + f.substring(3, 5) + "-" + f.substring(0, 2);
		return f;
	}

	private static LocalDate siguienteDiaHabil(LocalDate d) {
		LocalDate s = d.plusDays(1);
		while (s.getDayOfWeek() == DayOfWeek.SUNDAY) s = s.plusDays(1);
		return s;
	}

	private static int diasHabiles(LocalDate desde, LocalDate hasta) {
		int n = 0;
		for (LocalDate d = desde; !d.isAfter(hasta); d = d.plusDays(1)) {
			if (d.getDayOfWeek() != DayOfWeek.SUNDAY) n++;
		}
		return n;
	}

	private Map<String, Object> usuario(String zona) throws SQLException {
		return fila(db, "SELECT * FROM srv_usuario WHERE upper(zona) = upper(?)", zona);
	}

	private String servidor(Object plantilla) {
		return s(plantilla).replace("{ops}", servidor.opsUrl()).replace("{config}", servidor.configUrl());
	}

	// ------------------------------------------------------------------------------------ config server

	private Object registro(Peticion p) throws SQLException {
		Map<String, Object> e = fila(db, "SELECT * FROM srv_empresa WHERE id = ?", p.p("aplicacionId"));
		if (e == null || !s(e.get("clave")).equals(p.p("clave"))) {
			return error("El identificador de la empresa o la clave no son validos.");
		}
		String zona = p.p("zona");
		if (!zona.isEmpty()) {
			Map<String, Object> u = usuario(zona);
			if (u == null || !s(u.get("empresa_id")).equals(s(e.get("id")))) {
				return error("La zona " + zona + " no esta registrada para la empresa.");
			}
		}
		ejecutar(db, "INSERT INTO srv_registro VALUES (?,?,?,?,?,?,?,?)", e.get("id"), zona, p.p("mac"), p.p("equipo"),
				p.p("mail"), p.p("idgcm"), p.p("version"), StandInServer.ahora());
		Map<String, Object> srv = Json.obj("nombre", e.get("nombre"), "servidor1", servidor(e.get("servidor1")),
				"servidor2", servidor(e.get("servidor2")), "servidor3", servidor(e.get("servidor3")),
				"servidor_prin", servidor(e.get("servidor_prin")), "pwd", e.get("pwd_acceso"), "correo", e.get("correo"),
				"correo_soporte", e.get("correo_soporte"), "usuario_envios", e.get("usuario_envios"),
				"clave_envios", e.get("clave_envios"), "pais", e.get("pais"));
		return Json.obj("success", "1", "server", List.of(srv));
	}

	private Object version(Peticion p) throws SQLException {
		Map<String, Object> e = fila(db, "SELECT * FROM srv_empresa WHERE id = ?", p.p("id"));
		String tipo = p.p("tipo").isEmpty() ? "preventa" : p.p("tipo");
		Map<String, Object> v = fila(db, "SELECT * FROM srv_version WHERE tipo = ?", tipo);
		if (e == null || v == null) return error("Empresa o aplicacion no registrada.");
		Map<String, Object> srv = Json.obj("servidor1", servidor(e.get("servidor1")), "servidor2", servidor(e.get("servidor2")),
				"servidor3", servidor(e.get("servidor3")), "servidorP", servidor(e.get("servidor_prin")),
				"ult_version_app", v.get("ult_version_app"), "oblig_actualizar", v.get("oblig_actualizar"),
				"cantidad_digitos_salto", v.get("cantidad_digitos_salto"), "modulo_cumplimiento", v.get("modulo_cumplimiento"),
				"alfanumerico", v.get("alfanumerico"), "usuario_envios", e.get("usuario_envios"),
				"clave_envios", e.get("clave_envios"), "pais", e.get("pais"));
		return Json.obj("success", "1", "server", List.of(srv));
	}

	private Object cupon(Peticion p) throws SQLException {
		Map<String, Object> c = fila(db, "SELECT * FROM srv_cupon WHERE upper(codigo) = upper(?)", p.p("c"));
		if (c == null) return error("El cupon no existe.");
		if (!s(c.get("clave")).equals(p.p("p"))) return error("La clave del cupon no es valida.");
		if (!s(c.get("cliente")).equals(p.p("cl")) || !s(c.get("producto")).equals(p.p("cp"))) {
			return error("El cupon no corresponde a este cliente y producto.");
		}
		if (!"0".equals(s(c.get("redimido")))) return error("El cupon ya fue redimido el " + s(c.get("fecha_redencion")) + ".");
		ejecutar(db, "UPDATE srv_cupon SET redimido = 1, fecha_redencion = ?, zona_redencion = ? WHERE codigo = ?",
				StandInServer.ahora(), p.p("z"), c.get("codigo"));
		return Json.obj("success", "1");
	}

	// ------------------------------------------------------------------------------------ login and databases

	private Object login(Peticion p) throws SQLException {
		Map<String, Object> u = usuario(p.p("id"));
		if (u == null || !s(u.get("clave")).equals(p.p("clave"))
				|| (!p.p("empresa_id").isEmpty() && !p.p("empresa_id").equals(s(u.get("empresa_id"))))) {
			return error("Los datos de ingreso no son validos.");
		}
		String asignada = s(u.get("version_asignada"));
		if (!asignada.isEmpty() && !asignada.equalsIgnoreCase(p.p("version"))) {
			return error("La version asignada al usuario no corresponde con la instalada.");
		}
		String zona = s(u.get("zona"));
		LocalDate hoy = LocalDate.now();
		String token = UUID.randomUUID().toString();
		ejecutar(db, "UPDATE srv_usuario SET token = ?, regid = coalesce(nullif(?, ''), regid) WHERE zona = ?", token, p.p("id_gcm"), zona);

		Map<String, Object> ultimoPedido = fila(db, "SELECT max(id) AS m FROM srv_pedido WHERE zona = ? AND id < 500000", zona);
		long consecutivo = Math.max(Long.parseLong(s(u.get("consecutivo_ped"))), ultimoPedido.get("m") == null ? 0 : ((Number) ultimoPedido.get("m")).longValue() + 1);
		boolean cerrado = fila(db, "SELECT 1 FROM srv_fin_dia WHERE zona = ? AND fecha = ?", zona, hoy.format(StandInServer.DIA)) != null;
		LocalDate anterior = hoy.minusDays(1);
		while (anterior.getDayOfWeek() == DayOfWeek.SUNDAY) anterior = anterior.minusDays(1);
		boolean cerradoAyer = fila(db, "SELECT 1 FROM srv_fin_dia WHERE zona = ? AND fecha = ?", zona, anterior.format(StandInServer.DIA)) != null;

		// non-working days (Sundays) of the coming weeks, comma-separated
		List<String> noHabiles = new ArrayList<>();
		for (LocalDate d = hoy.minusDays(7); d.isBefore(hoy.plusDays(60)); d = d.plusDays(1)) {
			if (d.getDayOfWeek() == DayOfWeek.SUNDAY) noHabiles.add(d.format(StandInServer.DIA));
		}
		String sello = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS"));
		String url = "0".equals(p.p("actualizar")) ? "0" : servidor.opsUrl() + "datos/dia_" + zona + "_" + sello + ".zip";
		String urlHistorico = "0".equals(p.p("actualizar_historicos")) ? "0" : servidor.opsUrl() + "datos/historico_" + zona + "_" + sello + ".zip";
		LocalDate primero = hoy.withDayOfMonth(1);
		LocalDate ultimo = hoy.withDayOfMonth(hoy.lengthOfMonth());

		Map<String, Object> r = Json.obj("success", "1",
				"info_login", Json.obj("finalizo", cerrado ? "1" : "0", "fecha_actual", hoy.format(StandInServer.DIA),
						"sig_dia_habil", siguienteDiaHabil(hoy).format(StandInServer.DIA)),
				"fechas_habiles", String.join(",", noHabiles),
				"finalizo_ayer", cerradoAyer ? "1" : "0",
				"bloquea_id_disp_dif", ((Number) u.get("bloquea_id_disp_dif")).intValue(),
				"dispositivo_id", s(u.get("dispositivo_id")),
				"info_mes", Json.obj("dias_mes", "" + diasHabiles(primero, ultimo),
						"dias_para_fin_mes", "" + diasHabiles(hoy.plusDays(1), ultimo),
						"dias_hasta_hoy", "" + diasHabiles(primero, hoy)),
				"consecutivo_ped", "" + consecutivo,
				"consecutivo_facturacion", s(u.get("consecutivo_facturacion")),
				"max_dias_posf", s(u.get("max_dias_posf")),
				"valor_min_pedido", s(u.get("valor_min_pedido")),
				"busca_cliente_remoto", ((Number) u.get("busca_cliente_remoto")).intValue(),
				"alerta_sale_ruta", ((Number) u.get("alerta_sale_ruta")).intValue(),
				"url", url, "url_historico", urlHistorico,
				"hora_real", LocalDateTime.now().format(StandInServer.HORA),
				"token", token,
				"dcto", s(u.get("dcto")), "dcto_libre", s(u.get("dcto_libre")), "mdf_valor", s(u.get("mdf_valor")),
				"correo_zona", s(u.get("correo")),
				"O_PRESUPUESTO_VENTA", s(u.get("presupuesto_venta")), "O_PRESUPUESTO_CORE", s(u.get("presupuesto_core")),
				"O_PRESUPUESTO_DEVOLUCIONES", s(u.get("presupuesto_devoluciones")), "O_CUMPLIMIENTO_DEVOLUCIONES", s(u.get("cumplimiento_devoluciones")),
				"O_MULTIPLICADOR_PROYECCION", s(u.get("multiplicador_proyeccion")), "nombre_asesor", s(u.get("nombre")));
		// the zone's settings and printer, under the keys the app reads (the columns' names)
		for (String k : List.of("imprimir", "autoventa", "carga_inventario", "motivo_pedido", "bodega", "nombre_encuesta", "mensaje_inicial",
				"bluetooth_impresora", "num_caracteres", "encabezado", "pie_pagina", "producto_truncado", "ver_codigo_prod", "nombre_doc",
				"vehiculo", "vendedor")) {
			r.put(k, s(u.get(k)));
		}
		if (!s(u.get("catalogo")).isEmpty()) r.put("catalogo", s(u.get("catalogo")));
		return r;
	}

	/** GET datos/dia_<zone>_<stamp>.zip|.db or datos/historico_...: built now from the server's data. */
	Respuesta descarga(String nombre) throws Exception {
		Matcher m = DESCARGA.matcher(nombre);
		if (!m.matches()) return Respuesta.texto(404, "No existe " + nombre);
		boolean historico = m.group(1).equals("historico");
		String zona = m.group(2);
		File carpeta = new File(servidor.dataDir(), "descargas");
		carpeta.mkdirs();
		String base = m.group(1) + "_" + zona + "_" + m.group(3);
		File archivo = new File(carpeta, base + ".db");
		synchronized (db) {
			if (usuario(zona) == null) return Respuesta.texto(404, "Zona desconocida " + zona);
			if (!archivo.exists()) {
				if (historico) construir(archivo, ESQUEMA_HISTORICO, 1, zona, TAMANO_MINIMO_HISTORICO);
				else construir(archivo, ESQUEMA_DIA, 6, zona, TAMANO_MINIMO_DIA);
				// earlier builds of the same kind and zone are superseded
				File[] viejos = carpeta.listFiles((d, n) -> n.startsWith(m.group(1) + "_" + zona + "_") && !n.startsWith(base + "."));
				if (viejos != null) for (File v : viejos) v.delete();
			}
		}
		if (m.group(4).equals("db")) return Respuesta.archivo(archivo, "application/octet-stream");
		File zip = new File(carpeta, base + ".zip");
		if (!zip.exists()) {
			try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
				zos.putNextEntry(new ZipEntry(base + ".db"));
				Files.copy(archivo.toPath(), zos);
				zos.closeEntry();
			}
		}
		return Respuesta.archivo(zip, "application/zip");
	}

	/**
	 * GET l/<app file name><version>.apk (the app's update folder): the app file the server holds for
	 * its latest version (srv_version), kept in dataDir()/aplicacion/preventa_<version>.apk and made
	 * there the first time that version is asked for. Other versions: 404.
	 */
	Respuesta aplicacion(String nombre) throws Exception {
		Matcher m = APLICACION.matcher(nombre);
		if (!m.matches()) return Respuesta.texto(404, "No existe " + nombre);
		File archivo;
		synchronized (db) {
			Map<String, Object> v = fila(db, "SELECT ult_version_app FROM srv_version WHERE tipo = ?", "preventa");
			String version = v == null ? "" : s(v.get("ult_version_app")).replace(" ", "").replace("-", "").toLowerCase();
			if (version.isEmpty() || !version.equals(m.group(1).toLowerCase())) return Respuesta.texto(404, "No existe " + nombre);
			archivo = new File(servidor.dataDir(), "aplicacion/preventa_" + version + ".apk");
			if (!archivo.exists()) {
				archivo.getParentFile().mkdirs();
				try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(archivo))) {
					zos.putNextEntry(new ZipEntry("version.txt"));
					zos.write(("preventa " + version + "\n").getBytes(StandardCharsets.UTF_8));
					zos.closeEntry();
				}
			}
		}
		return Respuesta.archivo(archivo, "application/vnd.android.package-archive");
	}

	/** The app's schema script (src/main/assets, or -Dstandin.assets=folder). */
	static File esquema(String nombre) {
		List<File> candidatas = new ArrayList<>();
		if (System.getProperty("standin.assets") != null) candidatas.add(new File(System.getProperty("standin.assets")));
		candidatas.add(new File("src/main/assets"));
		try {
			File f = new File(Operaciones.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (int i = 0; i < 5 && f != null; i++, f = f.getParentFile()) candidatas.add(new File(f, "src/main/assets"));
		} catch (Exception e) {
			// only the other places
		}
		for (File c : candidatas) {
			if (new File(c, nombre).isFile()) return new File(c, nombre);
		}
		throw new IllegalStateException("Schema script " + nombre + " not found in src/main/assets (set -Dstandin.assets)");
	}

	/**
	 * Builds a database with the app's schema, then copies into each of its tables the rows of the
	 * server table or view of the same name (the columns both have; rows of other zones left out), sets
	 * its user_version and pads it with a filler table up to the size the app checks.
	 */
	private void construir(File destino, String esquema, int version, String zona, long tamanoMinimo) throws Exception {
		File temporal = new File(destino.getPath() + ".tmp");
		temporal.delete();
		String script = new String(Files.readAllBytes(esquema(esquema).toPath()), StandardCharsets.UTF_8);
		try (Connection nueva = DriverManager.getConnection("jdbc:sqlite:" + temporal.getPath());
			 Statement st = nueva.createStatement()) {
			// split at ';' like the app's helpers do
			for (String sql : script.split(";")) {
				if (sql.trim().length() > 0) st.execute(sql.trim());
			}
			st.execute("PRAGMA user_version = " + version);
		}
		ejecutar(db, "ATTACH DATABASE ? AS dia", temporal.getPath());
		try {
			db.setAutoCommit(false);
			for (Map<String, Object> t : filas(db, "SELECT name FROM dia.sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'")) {
				String tabla = s(t.get("name"));
				Map<String, Object> origen = fila(db, "SELECT name FROM main.sqlite_master WHERE type IN ('table','view') AND lower(name) = lower(?)", tabla);
				if (origen == null) continue;
				List<String> deOrigen = new ArrayList<>();
				for (Map<String, Object> c : filas(db, "PRAGMA main.table_info(\"" + s(origen.get("name")) + "\")")) deOrigen.add(s(c.get("name")).toLowerCase());
				List<String> comunes = new ArrayList<>();
				for (Map<String, Object> c : filas(db, "PRAGMA dia.table_info(\"" + tabla + "\")")) {
					if (deOrigen.contains(s(c.get("name")).toLowerCase())) comunes.add("\"" + s(c.get("name")) + "\"");
				}
				if (comunes.isEmpty()) continue;
				String lista = String.join(",", comunes);
				String sql = "INSERT INTO dia.\"" + tabla + "\" (" + lista + ") SELECT " + lista + " FROM main.\"" + s(origen.get("name")) + "\"";
				if (deOrigen.contains("srv_zona")) ejecutar(db, sql + " WHERE srv_zona = ?", zona);
				else ejecutar(db, sql);
			}
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw e;
		} finally {
			db.setAutoCommit(true);
			ejecutar(db, "DETACH DATABASE dia");
		}
		if (temporal.length() < tamanoMinimo) {
			try (Connection nueva = DriverManager.getConnection("jdbc:sqlite:" + temporal.getPath());
				 Statement st = nueva.createStatement()) {
				st.execute("CREATE TABLE relleno (_id INTEGER PRIMARY KEY, dato BLOB)");
				long faltan = (tamanoMinimo - temporal.length()) / 1000 + 20;
				st.execute("INSERT INTO relleno (dato) WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < " + faltan
						+ ") SELECT randomblob(1000) FROM n");
			}
		}
		Files.move(temporal.toPath(), destino.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	// ------------------------------------------------------------------------------------ orders

	/** Values of one line of the order files: 'a','b','c', with a quote inside a value doubled. */
	private static String[] valores(String linea) {
		String l = linea.trim();
		List<String> v = new ArrayList<>();
		StringBuilder valor = new StringBuilder();
		for (int i = 1; i < l.length(); i++) {
			char c = l.charAt(i);
			if (c != '\'') {
				valor.append(c);
			} else if (i + 1 < l.length() && l.charAt(i + 1) == '\'') {
				valor.append(c);
				i++;
			} else {
				// the closing quote, then the comma and the next value's opening quote
				v.add(valor.toString());
				valor.setLength(0);
				i += 2;
			}
		}
		return v.toArray(new String[0]);
	}

	private static double numero(String texto) {
		try {
			return Double.parseDouble(texto.trim().replace(",", "."));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Object guardarPedidos(Peticion p) throws Exception {
		Peticion.Archivo archivo = p.archivo("archivo");
		if (archivo == null) return Json.obj("success", 0, "message", "No llego el archivo de pedidos.", "savePedido", List.of(), "msgs", List.of());
		List<String[]> pedidos = new ArrayList<>();
		List<String[]> productos = new ArrayList<>();
		try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(archivo.datos))) {
			ZipEntry e;
			while ((e = zis.getNextEntry()) != null) {
				String n = new File(e.getName()).getName().toLowerCase();
				String texto = new String(zis.readAllBytes(), StandardCharsets.UTF_8);
				List<String[]> destino = n.contains("productos") ? productos : n.contains("pedidos") ? pedidos : null;
				if (destino == null) continue;
				for (String linea : texto.split("\r?\n")) {
					if (!linea.trim().isEmpty()) destino.add(valores(linea));
				}
			}
		}
		if (pedidos.isEmpty()) return Json.obj("success", 0, "message", "El archivo no trae pedidos.", "savePedido", List.of(), "msgs", List.of());
		String zonaEnvio = p.p("zona_seleccionada");
		Map<String, String> zonaDelPedido = new LinkedHashMap<>();
		db.setAutoCommit(false);
		try {
			for (String[] v : pedidos) {
				if (v.length < 15) continue;
				String zona = v[4].isEmpty() ? zonaEnvio : v[4];
				long id = (long) numero(v[0]);
				zonaDelPedido.put(v[0], zona);
				ejecutar(db, "DELETE FROM srv_pedido_producto WHERE zona = ? AND pedido_id = ?", zona, id);
				ejecutar(db, "INSERT OR REPLACE INTO srv_pedido (zona, id, cliente, fecha, fecha_entrega, secuencia, duracion, tipo, observacion,"
								+ " latitud, longitud, num_productos, tipo_cliente, secuencia_distribucion, hora_envio, facturado, recibido)"
								+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'0',?)",
						zona, id, v[1], fecha(v[2]), fecha(v[3]), v[5], v[6], v[7], v[8], v[9], v[10], (int) numero(v[11]), v[12], v[13], v[14],
						StandInServer.ahora());
				ejecutar(db, "UPDATE srv_usuario SET consecutivo_ped = max(consecutivo_ped, ?) WHERE zona = ?", id + 1, zona);
			}
			for (String[] v : productos) {
				if (v.length < 7 || !zonaDelPedido.containsKey(v[0])) continue;
				ejecutar(db, "INSERT INTO srv_pedido_producto VALUES (?,?,?,?,?,?,?,?)", zonaDelPedido.get(v[0]), (long) numero(v[0]), v[1],
						numero(v[2]), numero(v[3]), v[4], numero(v[5]), numero(v[6]));
			}
			for (Map.Entry<String, String> e : zonaDelPedido.entrySet()) totalizar(e.getValue(), (long) numero(e.getKey()));
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw e;
		} finally {
			db.setAutoCommit(true);
		}
		List<Object> respuesta = new ArrayList<>();
		for (Map.Entry<String, String> e : zonaDelPedido.entrySet()) {
			Map<String, Object> ped = fila(db, "SELECT cliente, facturado, (SELECT count(*) FROM srv_pedido_producto pp WHERE pp.zona = p.zona AND pp.pedido_id = p.id) AS n"
					+ " FROM srv_pedido p WHERE zona = ? AND id = ?", e.getValue(), (long) numero(e.getKey()));
			respuesta.add(Json.obj("codigo_cliente", s(ped.get("cliente")), "num_productos", s(ped.get("n")),
					"facturado", s(ped.get("facturado")), "id_pedido", (long) numero(e.getKey())));
		}
		String zona = zonaEnvio.isEmpty() ? zonaDelPedido.values().iterator().next() : zonaEnvio;
		return Json.obj("savePedido", respuesta, "success", 1, "msgs", mensajesParaAsesor(zona));
	}

	private void totalizar(String zona, long id) throws SQLException {
		ejecutar(db, "UPDATE srv_pedido SET"
				+ " valor = coalesce((SELECT sum((pp.valor_unitario - pp.descuento) * pp.cantidad) FROM srv_pedido_producto pp WHERE pp.zona = srv_pedido.zona AND pp.pedido_id = srv_pedido.id), 0),"
				+ " valor_iva = coalesce((SELECT sum((pp.valor_unitario - pp.descuento) * (1 + coalesce(pr.iva, 0) / 100.0) * pp.cantidad) FROM srv_pedido_producto pp"
				+ " LEFT JOIN producto pr ON pr.codigo = pp.producto WHERE pp.zona = srv_pedido.zona AND pp.pedido_id = srv_pedido.id), 0)"
				+ " WHERE zona = ? AND id = ?", zona, id);
	}

	/** c[i][id|pd|fecha|zona|np] lists, by index. */
	private static Map<Integer, Map<String, String>> listas(Peticion p, String prefijo) {
		Map<Integer, Map<String, String>> r = new TreeMap<>();
		for (String k : p.campos.keySet()) {
			Matcher m = INDICE.matcher(k);
			if (m.matches() && m.group(1).equals(prefijo)) {
				r.computeIfAbsent(Integer.valueOf(m.group(2)), x -> new LinkedHashMap<>()).put(m.group(3), p.p(k));
			}
		}
		return r;
	}

	/** The listed orders the server does not hold (or holds with fewer products). */
	private List<Object> pendientes(Peticion p, String zonaPorDefecto) throws SQLException {
		List<Object> faltan = new ArrayList<>();
		for (Map<String, String> c : listas(p, "c").values()) {
			String zona = c.getOrDefault("zona", "").isEmpty() ? zonaPorDefecto : c.get("zona");
			long id = (long) numero(c.getOrDefault("pd", "0"));
			Map<String, Object> ped = fila(db, "SELECT (SELECT count(*) FROM srv_pedido_producto pp WHERE pp.zona = p.zona AND pp.pedido_id = p.id) AS n"
					+ " FROM srv_pedido p WHERE zona = ? AND id = ?", zona, id);
			if (ped == null || ((Number) ped.get("n")).intValue() < (int) numero(c.getOrDefault("np", "0"))) {
				faltan.add(Json.obj("cl", c.getOrDefault("id", ""), "pd", id));
			}
		}
		return faltan;
	}

	private Object validarPedidos(Peticion p) throws SQLException {
		return Json.obj("success", "1", "pedidos_pend", pendientes(p, zona(p, "z")));
	}

	/** The day's figures of a zone, from the stored orders. */
	private Map<String, Object> cifras(String zona, String dia, String entrega) throws SQLException {
		Map<String, Object> f = fila(db, "SELECT coalesce(sum(tipo = '1'), 0) AS pedidos,"
				+ " count(DISTINCT CASE WHEN tipo = '1' THEN cliente END) AS clientes,"
				+ " count(DISTINCT CASE WHEN tipo <> '1' THEN cliente END) AS no_compra,"
				+ " coalesce(sum(tipo = '1' AND fecha_entrega > ?), 0) AS posfechados,"
				+ " coalesce(sum(CASE WHEN tipo = '1' AND fecha_entrega > ? THEN valor END), 0) AS venta_posf,"
				+ " coalesce(sum(CASE WHEN tipo = '1' THEN valor END), 0) AS valor,"
				+ " coalesce(sum(CASE WHEN tipo = '1' THEN valor_iva END), 0) AS valor_iva"
				+ " FROM srv_pedido WHERE zona = ? AND fecha = ?", entrega, entrega, zona, dia);
		Map<String, Object> nuevos = fila(db, "SELECT count(*) AS n FROM srv_cliente WHERE srv_zona = ? AND srv_creado = ?", zona, dia);
		return Json.obj("num_pedidos", s(f.get("pedidos")), "num_cl_pid", s(f.get("clientes")), "num_no_compra", s(f.get("no_compra")),
				"num_posfechados", s(f.get("posfechados")), "venta_posf", s(Math.rint(((Number) f.get("venta_posf")).doubleValue())),
				"cl_nuevos", s(nuevos.get("n")), "valor_venta", s(Math.rint(((Number) f.get("valor")).doubleValue())),
				"ventareg", s(Math.rint(((Number) f.get("valor_iva")).doubleValue())));
	}

	private Object finDia(Peticion p) throws SQLException {
		String zona = zona(p, "u");
		if (usuario(zona) == null) return error("Zona desconocida.");
		List<Object> faltan = pendientes(p, zona);
		if (!faltan.isEmpty()) return Json.obj("success", "0", "pedidos_pend", faltan);
		String dia = fecha(p.p("fp")).isEmpty() ? StandInServer.hoy() : fecha(p.p("fp"));
		if ("1".equals(p.p("fecha_anterior"))) {
			Map<String, Object> abierto = fila(db, "SELECT max(fecha) AS f FROM srv_pedido WHERE zona = ? AND fecha < ?"
					+ " AND fecha NOT IN (SELECT fecha FROM srv_fin_dia WHERE zona = ?)", zona, dia, zona);
			dia = abierto.get("f") != null ? s(abierto.get("f")) : LocalDate.parse(dia).minusDays(1).format(StandInServer.DIA);
		}
		ejecutar(db, "INSERT OR REPLACE INTO srv_fin_dia VALUES (?,?,?)", zona, dia, StandInServer.ahora());
		// once the day is closed its orders go to invoicing
		ejecutar(db, "UPDATE srv_pedido SET facturado = '1' WHERE zona = ? AND fecha = ? AND tipo = '1'", zona, dia);
		Map<String, Object> c = cifras(zona, dia, fecha(p.p("fe")));
		return Json.obj("success", "1", "info_dia", Json.obj("num_posfechados", c.get("num_posfechados"), "num_cl_pid", c.get("num_cl_pid"),
				"num_no_compra", c.get("num_no_compra"), "num_pedidos", c.get("num_pedidos"), "valor_venta", c.get("valor_venta")));
	}

	private Object informe(Peticion p) throws SQLException {
		String zona = zona(p, "u");
		if (usuario(zona) == null) return error("Zona desconocida.");
		String dia = fecha(p.p("fp")).isEmpty() ? StandInServer.hoy() : fecha(p.p("fp"));
		return Json.obj("success", "1", "info_dia", cifras(zona, dia, fecha(p.p("fe"))));
	}

	private Object historicoVentas(Peticion p) throws SQLException {
		String zona = zona(p, "id");
		List<Object> dias = new ArrayList<>();
		for (Map<String, Object> f : filas(db, "SELECT * FROM historico_ventas WHERE srv_zona = ? AND fecha BETWEEN ? AND ? ORDER BY fecha",
				zona, fecha(p.p("fi")), fecha(p.p("ff")))) {
			dias.add(Json.obj("f", s(f.get("fecha")), "p", s(f.get("pedido")), "efc", s(f.get("efectividad")),
					"efi", s(f.get("eficiencia")), "v", s(f.get("valor"))));
		}
		return Json.obj("success", "1", "info_historico", dias);
	}

	private Object facturados(Peticion p) throws SQLException {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> f : filas(db, "SELECT id, cliente FROM srv_pedido WHERE zona = ? AND fecha = ? AND tipo = '1' AND facturado = '1' ORDER BY id",
				zona(p, "zona"), fecha(p.p("fecha")))) {
			l.add(Json.obj("codigo", ((Number) f.get("id")).longValue(), "cliente", s(f.get("cliente"))));
		}
		return Json.obj("success", "1", "pedidos", l);
	}

	private Object faltantes(Peticion p) throws SQLException {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> f : filas(db, "SELECT codigo FROM producto WHERE inventario <= 0 OR faltante = '1' ORDER BY codigo")) {
			l.add(s(f.get("codigo")));
		}
		return Json.obj("success", "1", "productos", l);
	}

	// ------------------------------------------------------------------------------------ clients

	private Object consecutivoCliente(Peticion p) throws SQLException {
		String codigo = nuevoCodigo(zona(p, "z"));
		if (codigo == null) return Json.obj("consecClNvo", Json.obj("success", "0", "error", "Zona no registrada."));
		return Json.obj("consecClNvo", Json.obj("success", "1", "codigo", codigo));
	}

	/** Next new-client code of a zone: 8, the zone's number, a 4-digit consecutive. */
	private String nuevoCodigo(String zona) throws SQLException {
		Map<String, Object> u = fila(db, "SELECT rowid AS r, zona FROM srv_usuario WHERE upper(zona) = upper(?)", zona);
		if (u == null) return null;
		ejecutar(db, "UPDATE srv_usuario SET consecutivo_cl_nuevo = consecutivo_cl_nuevo + 1 WHERE zona = ?", u.get("zona"));
		Map<String, Object> n = fila(db, "SELECT consecutivo_cl_nuevo AS n FROM srv_usuario WHERE zona = ?", u.get("zona"));
		return String.format("8%d%04d", ((Number) u.get("r")).intValue(), ((Number) n.get("n")).intValue());
	}

	/** A 7-entry vector (Monday first) from the app's comma list; a shorter list holds day numbers. */
	private static String[] vector(String lista, String[] dias) {
		String[] v = lista.trim().isEmpty() ? new String[0] : lista.trim().split("[,\\s]+");
		if (v.length == 7) return v;
		String[] r = new String[7];
		Arrays.fill(r, "0");
		if (dias == null) {
			for (String d : v) {
				int i = (int) numero(d);
				if (i >= 1 && i <= 7) r[i - 1] = "1";
			}
		} else {
			int j = 0;
			for (int i = 0; i < 7 && j < v.length; i++) {
				if ("1".equals(dias[i])) r[i] = v[j++];
			}
		}
		return r;
	}

	private Object guardarCliente(Peticion p) throws SQLException {
		String zona = zona(p, "z");
		if (usuario(zona) == null) return error("Zona no registrada.");
		String id = p.p("id");
		if (id.isEmpty() || id.startsWith("999999")) id = nuevoCodigo(zona);
		String[] dv = vector(p.p("dv"), null);
		String[] ov = vector(p.p("ov"), dv);
		String[] dd = vector(p.p("dd"), null);
		String[] od = vector(p.p("od"), dd);
		Integer orden = null;
		for (String o : ov) {
			if (numero(o) > 0) {
				orden = (int) numero(o);
				break;
			}
		}
		String nombre = !p.p("ng").isEmpty() ? p.p("ng") : !p.p("r").isEmpty() ? p.p("r") : (p.p("n1") + " " + p.p("a1")).trim();
		// p llega 1 (juridica) o 0 (natural); el dispositivo guarda el tipo de cliente 1 o 2 (natural).
		Object[] valores = {nombre, p.p("n"), p.p("r"), p.p("d"), p.p("t"), p.p("b"), p.p("ci"), p.p("tp"), p.p("nivel"), "1".equals(p.p("p")) ? "1" : "2",
				p.p("td"), p.p("n"), p.p("dvn"), p.p("n1"), p.p("n2"), p.p("a1"), p.p("a2"), p.p("ct"), p.p("cta"), p.p("ng"), p.p("ag"),
				p.p("sd"), p.p("lt"), p.p("lg"), String.join(" ", dv), String.join(" ", ov), String.join(" ", dd), String.join(" ", od),
				p.p("cbarras"), p.p("cIN"), p.p("em"), p.p("ae"), p.p("o")};
		String columnas = "name, nit, razon_social, direccion, telefono, barrio, ciudad, tipologia, nivel_socio_economico, tipo_cliente,"
				+ " tipo_documento, numero_documento, digito_verificacion, primer_nombre, segundo_nombre, primer_apellido, segundo_apellido,"
				+ " contacto_nombre, contacto_apellido, negocio, grupo, dane, latitud, longitud, dias_visita_vector, orden_visita_vector,"
				+ " dias_entrega_vector, orden_entrega_vector, codigo_barras, modificacion_ingreso, correo, actividad_economica, srv_observacion";
		if (fila(db, "SELECT 1 FROM srv_cliente WHERE id = ?", id) != null) {
			Object[] conId = Arrays.copyOf(valores, valores.length + 1);
			conId[valores.length] = id;
			ejecutar(db, "UPDATE srv_cliente SET " + columnas.replace(",", " = ?,") + " = ? WHERE id = ?", conId);
			if (orden != null) ejecutar(db, "UPDATE srv_cliente SET orden = ? WHERE id = ?", orden, id);
		} else {
			if (orden == null) {
				Map<String, Object> m = fila(db, "SELECT coalesce(max(orden), 0) + 1 AS o FROM srv_cliente WHERE srv_zona = ?", zona);
				orden = ((Number) m.get("o")).intValue();
			}
			Object[] todos = Arrays.copyOf(valores, valores.length + 4);
			todos[valores.length] = id;
			todos[valores.length + 1] = orden;
			todos[valores.length + 2] = s(usuario(zona).get("zona"));
			todos[valores.length + 3] = StandInServer.hoy();
			ejecutar(db, "INSERT INTO srv_cliente (" + columnas + ", id, orden, srv_zona, srv_creado, pais, lista_precios, microsegmentacion, encuesta, cartera, fecha_ingreso)"
					+ " VALUES (" + "?,".repeat(valores.length + 4) + "'0', 'L1', 'BRONCE', '0', '0', date('now', 'localtime'))", todos);
		}
		return Json.obj("success", "1", "codigoCl", id);
	}

	private static List<String> lista7(Object vector) {
		List<String> l = new ArrayList<>(Arrays.asList(s(vector).trim().isEmpty() ? new String[0] : s(vector).trim().split("\\s+")));
		while (l.size() < 7) l.add("0");
		return l.subList(0, 7);
	}

	private Object buscarClientes(Peticion p) throws SQLException {
		String texto = "%" + p.p("b").trim() + "%";
		String[] t = (p.p("t") + ",0,0,0,0,0").split(",");
		List<String> condiciones = new ArrayList<>();
		List<Object> params = new ArrayList<>();
		String[] campos = {"id", "numero_documento", "(primer_nombre || ' ' || segundo_nombre || ' ' || primer_apellido || ' ' || segundo_apellido || ' ' || name)",
				"negocio", "razon_social"};
		for (int i = 0; i < 5; i++) {
			if ("1".equals(t[i].trim())) {
				condiciones.add(campos[i] + " LIKE ?");
				params.add(texto);
			}
		}
		if (condiciones.isEmpty()) return Json.obj("clientes", List.of());
		List<Object> clientes = new ArrayList<>();
		for (Map<String, Object> c : filas(db, "SELECT * FROM srv_cliente WHERE " + String.join(" OR ", condiciones) + " ORDER BY id LIMIT 50", params.toArray())) {
			List<Object> hijos = new ArrayList<>();
			for (Map<String, Object> h : filas(db, "SELECT * FROM hijo_cliente WHERE codigo_cliente = ?", c.get("id"))) {
				hijos.add(Json.obj("nm", s(h.get("nombre")), "fn", s(h.get("fecha_nacimiento"))));
			}
			List<Object> activos = new ArrayList<>();
			for (Map<String, Object> a : filas(db, "SELECT * FROM activo WHERE codigo_cliente = ?", c.get("id"))) {
				activos.add(Json.obj("cod", s(a.get("codigo")), "nom", s(a.get("nombre")), "tip", s(a.get("tipo")), "plac", s(a.get("placa")),
						"marc", s(a.get("marca")), "serio", s(a.get("serie"))));
			}
			clientes.add(Json.obj("cod", s(c.get("id")), "tip_cl", s(c.get("tipo_cliente")), "tip_doc", s(c.get("tipo_documento")),
					"no_doc", s(c.get("numero_documento")), "dig_verif", s(c.get("digito_verificacion")), "nb1", s(c.get("primer_nombre")),
					"nb2", s(c.get("segundo_nombre")), "ap1", s(c.get("primer_apellido")), "ap2", s(c.get("segundo_apellido")),
					"rsocial", s(c.get("razon_social")), "ct_nm", s(c.get("contacto_nombre")), "ct_ap", s(c.get("contacto_apellido")),
					"ng_nm", s(c.get("negocio")), "dir", s(c.get("direccion")), "tel", s(c.get("telefono")), "bar", s(c.get("barrio")),
					"ciu", s(c.get("ciudad")), "terr_id", s(c.get("pais")), "agrup", s(c.get("grupo")), "tlog", s(c.get("tipologia")),
					"dane", s(c.get("dane")), "fing", s(c.get("fecha_ingreso")), "lat", s(c.get("latitud")), "lon", s(c.get("longitud")),
					"micro", s(c.get("microsegmentacion")), "niv_soc", s(c.get("nivel_socio_economico")), "enc", s(c.get("encuesta")),
					"vis", lista7(c.get("dias_visita_vector")), "o_vis", lista7(c.get("orden_visita_vector")),
					"dis", lista7(c.get("dias_entrega_vector")), "o_dis", lista7(c.get("orden_entrega_vector")),
					"crm", Json.obj("f_nac", s(c.get("fecha_nacimiento")), "f_aniv", s(c.get("fecha_aniversario")),
							"est_civ", s(c.get("estado_civil")), "cony_nm", s(c.get("conyuge_nombre")),
							"cony_fn", s(c.get("conyuge_fecha_nacimiento")), "hij", hijos),
					"act", activos));
		}
		return Json.obj("clientes", clientes);
	}

	private Object buscarPorDocumento(Peticion p) throws SQLException {
		Map<String, Object> c = p.p("tipo").isEmpty()
				? fila(db, "SELECT * FROM srv_cliente WHERE numero_documento = ?", p.p("documento"))
				: fila(db, "SELECT * FROM srv_cliente WHERE numero_documento = ? AND tipo_documento = ?", p.p("documento"), p.p("tipo"));
		if (c == null) return error("No hay un cliente con ese documento.");
		return Json.obj("success", "1", "codigo", s(c.get("id")), "primer_nombre", s(c.get("primer_nombre")),
				"segundo_nombre", s(c.get("segundo_nombre")), "primer_apellido", s(c.get("primer_apellido")),
				"segundo_apellido", s(c.get("segundo_apellido")), "tipo_cliente", s(c.get("tipo_cliente")),
				"tipo_documento", s(c.get("tipo_documento")), "numero_documento", s(c.get("numero_documento")),
				"digito_verificacion", s(c.get("digito_verificacion")), "razon_social", s(c.get("razon_social")),
				"negocio", s(c.get("negocio")), "contacto_nombre", s(c.get("contacto_nombre")), "contacto_apellido", s(c.get("contacto_apellido")));
	}

	private Object modificarCrm(Peticion p) throws SQLException {
		String cliente = p.p("cl");
		if (fila(db, "SELECT 1 FROM srv_cliente WHERE id = ?", cliente) == null) return Json.obj("success", "0", "error", "El cliente no existe.");
		ejecutar(db, "UPDATE srv_cliente SET fecha_nacimiento = ?, fecha_aniversario = ?, estado_civil = ?, conyuge_nombre = ?,"
				+ " conyuge_fecha_nacimiento = ? WHERE id = ?", p.p("fn"), p.p("fa"), p.p("ec"), p.p("nc"), p.p("fnc"), cliente);
		ejecutar(db, "DELETE FROM hijo_cliente WHERE codigo_cliente = ?", cliente);
		for (Map<String, String> h : listas(p, "h").values()) {
			ejecutar(db, "INSERT INTO hijo_cliente VALUES (?,?,?)", cliente, h.getOrDefault("n", ""), h.getOrDefault("f", ""));
		}
		return Json.obj("success", "1");
	}

	private Object guardarUbicacionCliente(Peticion p) throws SQLException {
		int n = ejecutar(db, "UPDATE srv_cliente SET latitud = ?, longitud = ? WHERE id = ?", p.p("lt"), p.p("lg"), p.p("id"));
		return n == 0 ? Json.obj("success", "0", "error", "El cliente no existe.") : Json.obj("success", "1");
	}

	// ------------------------------------------------------------------------------------ route, surveys, coordinates, files

	private Object guardarCoordenadas(Peticion p) throws SQLException {
		String zona = zona(p, "u");
		Map<Integer, Map<String, String>> coordenadas = listas(p, "coordenadas");
		for (Map<String, String> c : coordenadas.values()) {
			ejecutar(db, "INSERT INTO srv_coordenada VALUES (?,?,?,?,?,?,?,?,?,?,?,?)", c.getOrDefault("zona", zona), c.get("lt"), c.get("lg"),
					c.get("alt"), c.get("pre"), c.get("fh"), p.p("b"), p.p("e"), p.p("p"), p.p("pe"), p.p("mac"), StandInServer.ahora());
		}
		if (coordenadas.isEmpty()) return error("No llegaron coordenadas.");
		return Json.obj("success", "1", "msgs", mensajesParaAsesor(zona));
	}

	/** The server's messages for the rep not handed out yet (then marked delivered). */
	private List<Object> mensajesParaAsesor(String zona) throws SQLException {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> m : filas(db, "SELECT * FROM srv_mensaje WHERE upper(zona) = upper(?) AND origen = 'servidor' AND entregado = 0 ORDER BY id", zona)) {
			l.add(Json.obj("id", s(m.get("id")), "tx", s(m.get("texto")), "fc", s(m.get("fecha_hora"))));
			ejecutar(db, "UPDATE srv_mensaje SET entregado = 1 WHERE id = ?", m.get("id"));
		}
		return l;
	}

	private static final Pattern ENCUESTA = Pattern.compile("^cl\\[([^\\]]+)\\]\\[(e|lt|lg)\\]$");
	private static final Pattern RESPUESTA = Pattern.compile("^cl\\[([^\\]]+)\\]\\[p\\]\\[([^\\]]+)\\]$");

	private Object guardarEncuestas(Peticion p) throws SQLException {
		String zona = zona(p, "z");
		Map<String, Map<String, String>> clientes = new LinkedHashMap<>();
		for (String k : p.campos.keySet()) {
			Matcher m = ENCUESTA.matcher(k);
			if (m.matches()) clientes.computeIfAbsent(m.group(1), x -> new LinkedHashMap<>()).put(m.group(2), p.p(k));
		}
		List<Object> guardadas = new ArrayList<>();
		for (Map.Entry<String, Map<String, String>> c : clientes.entrySet()) {
			for (String k : p.campos.keySet()) {
				Matcher m = RESPUESTA.matcher(k);
				if (m.matches() && m.group(1).equals(c.getKey())) {
					ejecutar(db, "INSERT INTO srv_encuesta_respuesta VALUES (?,?,?,?,?,?,?,?)", zona, c.getKey(), c.getValue().get("e"),
							m.group(2), p.p(k), c.getValue().get("lt"), c.getValue().get("lg"), StandInServer.ahora());
				}
			}
			guardadas.add(Json.obj("cl", c.getKey(), "e", c.getValue().getOrDefault("e", "")));
		}
		return Json.obj("success", "1", "enc_almacenadas", guardadas);
	}

	private Object guardarRuta(Peticion p) throws SQLException {
		String zona = zona(p, "zona");
		Map<Integer, Map<String, String>> ruta = listas(p, "ruta");
		if (ruta.isEmpty()) return Json.obj("success", "0", "error", "La ruta llego vacia.");
		ejecutar(db, "DELETE FROM srv_ruta WHERE zona = ? AND dia_ev = ?", zona, p.p("dia_ev"));
		for (Map<String, String> r : ruta.values()) {
			ejecutar(db, "INSERT INTO srv_ruta VALUES (?,?,?,?,?,?)", zona, p.p("dia_ev"), r.get("dia"), r.get("orden"), r.get("cliente"), StandInServer.ahora());
			// the learned order becomes the client's visit order in the next day database
			ejecutar(db, "UPDATE srv_cliente SET orden = ? WHERE id = ? AND upper(srv_zona) = upper(?)", (int) numero(r.get("orden")), r.get("cliente"), zona);
		}
		return Json.obj("success", "1");
	}

	private Object guardarArchivo(String servicio, Peticion p) throws IOException, SQLException {
		Peticion.Archivo a = p.archivo("upload_field");
		if (a == null) return error("No llego el archivo.");
		File carpeta = new File(servidor.dataDir(), "archivos/" + servicio.replace(".php", ""));
		carpeta.mkdirs();
		File destino = new File(carpeta, StandInServer.milisegundos() + "_" + new File(a.nombre).getName());
		Files.write(destino.toPath(), a.datos);
		Map<String, Object> campos = new LinkedHashMap<>();
		for (String k : p.campos.keySet()) campos.put(k, p.p(k));
		ejecutar(db, "INSERT INTO srv_archivo (servicio, zona, cliente, campos, nombre_archivo, ruta, tamano, recibido) VALUES (?,?,?,?,?,?,?,?)",
				servicio, p.p("zona_seleccionada"), p.p("establecimiento_id"), Json.escribir(campos), a.nombre, destino.getPath(), a.datos.length,
				StandInServer.ahora());
		return Json.obj("success", "1", "archivo", destino.getName());
	}

	private Object guardarObservacion(Peticion p) throws SQLException {
		if (p.p("texto").isEmpty()) return error("La observacion llego vacia.");
		ejecutar(db, "INSERT INTO srv_observacion VALUES (?,?,?,?,?)", p.p("zona_seleccionada"), p.p("establecimiento_id"), p.p("clase"),
				p.p("texto"), StandInServer.ahora());
		return Json.obj("success", "1");
	}

	// ------------------------------------------------------------------------------------ messages, dates, push

	private Object guardarMensajes(Peticion p) throws SQLException {
		String zona = zona(p, "z");
		Map<Integer, Map<String, String>> mensajes = listas(p, "m");
		if (mensajes.isEmpty()) return error("No llegaron mensajes.");
		for (Map<String, String> m : mensajes.values()) {
			ejecutar(db, "INSERT INTO srv_mensaje (zona, texto, fecha_hora, origen, entregado, id_local) VALUES (?,?,?,'asesor',1,?)",
					zona, m.getOrDefault("tx", ""), m.getOrDefault("fc", StandInServer.ahora()), m.getOrDefault("id", ""));
		}
		return Json.obj("success", "1");
	}

	private Object mensajesLeidos(Peticion p) throws SQLException {
		String zona = zona(p, "z");
		int n = 0;
		for (String k : p.campos.keySet()) {
			if (k.matches("^l\\[\\d*\\]$")) {
				for (String codigo : p.campos.get(k)) {
					n += ejecutar(db, "UPDATE srv_mensaje SET leido = 1 WHERE id = ? AND upper(zona) = upper(?)", codigo, zona);
				}
			}
		}
		return n == 0 ? error("Ningun mensaje conocido.") : Json.obj("success", "1");
	}

	private Object fechaInicio(Peticion p) throws SQLException {
		String zona = zona(p, "z");
		if (usuario(zona) == null) return error("Zona no registrada.");
		ejecutar(db, "INSERT INTO srv_fecha_inicio VALUES (?,?,?,?)", zona, fecha(p.p("fp")), fecha(p.p("fe")), StandInServer.ahora());
		ejecutar(db, "UPDATE srv_usuario SET fecha_inicio = ? WHERE upper(zona) = upper(?)", fecha(p.p("fe")), zona);
		return Json.obj("success", "1");
	}

	private Object dispositivo(Peticion p) throws SQLException {
		String zona = zona(p, "z");
		String regid = p.p("id_gcm", "regid");
		if (regid.isEmpty()) return error("No llego el identificador del dispositivo.");
		ejecutar(db, "INSERT INTO srv_dispositivo VALUES (?,?,?,?)", zona, regid, p.p("mac"), StandInServer.ahora());
		ejecutar(db, "UPDATE srv_usuario SET regid = ? WHERE upper(zona) = upper(?)", regid, zona);
		return Json.obj("success", "1");
	}

	private Object pushDePrueba(Peticion p) throws SQLException {
		String regid = p.p("regid", "id_gcm");
		if (regid.isEmpty()) return error("No llego el identificador del dispositivo.");
		ejecutar(db, "INSERT INTO srv_push (regid, tipo, mensaje, creado) VALUES (?, 'test_gcm', 'Prueba de notificaciones', ?)", regid, StandInServer.ahora());
		return Json.obj("success", "1");
	}

	/** GET gcmPull.php?regid=: the pushes queued for that device, handed out once. */
	private Object entregarPush(Peticion p) throws SQLException {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> m : filas(db, "SELECT * FROM srv_push WHERE regid = ? AND entregado = 0 ORDER BY id", p.p("regid"))) {
			l.add(Json.obj("tipo", s(m.get("tipo")), "mensaje", s(m.get("mensaje"))));
			ejecutar(db, "UPDATE srv_push SET entregado = 1 WHERE id = ?", m.get("id"));
		}
		return Json.obj("mensajes", l);
	}
}
