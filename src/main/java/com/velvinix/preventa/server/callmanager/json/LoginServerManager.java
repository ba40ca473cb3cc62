/*
 * Builds the request for the login service and turns the server's JSON reply into a
 * LoginServerBean, writing many session settings to preferences along the way. The constructor
 * collects the supervisor flags, credentials, device details and today's date. It also decides
 * whether to ask for a full data refresh and a history refresh, based on the local database files,
 * stored dates and the cached user, then passes the list to setServiceCallArgument. getService and
 * getServiceName give the base ServerCallManager the endpoint and a label. createBean reads
 * optional fields first and reads info_login, the device lock and the dates only when success is
 * "1"; the static valor_usuario set by the constructor is read back there.
 */
package com.velvinix.preventa.server.callmanager.json;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.server.bean.LoginServerBean;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.DateBean;
import com.velvinix.preventa.utils.ManejadorCuenta;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.Valores;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import com.velvinix.preventa.utils.enumerados.ETipoDato;

/**
 * Call manager typed by LoginServerBean, so the createBean override below builds that bean from
 * the server's JSONObject.
 */
public class LoginServerManager extends ServerCallManager<LoginServerBean> {

	/**
	 * Login input passed to the constructor; user is sent as both zona_seleccionada and id and is
	 * copied into valor_usuario, clave is sent as clave, agencia as agencia_seleccionada.
	 */
	public static class CallArgumentBean {

		private String user;
		private String clave;
		private String agencia;

		public CallArgumentBean(String user, String clave, String agencia) {
			super();
			this.user = user;
			this.clave = clave;
			this.agencia = agencia;
		}

		public String getClave() {
			return clave;
		}

		public void setClave(String clave) {
			this.clave = clave;
		}

		public String getUser() {
			return user;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public String getAgencia() {
			return agencia;
		}

		public void setAgencia(String agencia) {
			this.agencia = agencia;
		}

	}

	/**
	 * Static and shared by every instance, so it holds the user of the most recently constructed
	 * manager; createBean uses it to prefix the zone mail and to compare against the cached user.
	 */
	public static String valor_usuario = "";

	/**
	 * The O_ names are used both as JSON keys and, unchanged, as preference keys in createBean;
	 * MENSAJE_INICIAL is read as a JSON key but stored under its upper-case form.
	 */
	public static final String MENSAJE_INICIAL = "mensaje_inicial";
	public static final String O_PRESUPUESTO_VENTA = "O_PRESUPUESTO_VENTA";
	public static final String O_PRESUPUESTO_CORE = "O_PRESUPUESTO_CORE";
	public static final String O_PRESUPUESTO_DEVOLUCIONES = "O_PRESUPUESTO_DEVOLUCIONES";
	public static final String O_CUMPLIMIENTO_DEVOLUCIONES = "O_CUMPLIMIENTO_DEVOLUCIONES";
	public static final String O_MULTIPLICADOR_PROYECCION = "O_MULTIPLICADOR_PROYECCION";
	
	/**
	 * Read from the reply and stored under the upper-case preference names NOMBRE_ENCUESTA and
	 * NOMBRE_ASESOR.
	 */
	public static final String NOMBRE_ENCUESTA = "nombre_encuesta";
	public static final String NOMBRE_ASESOR = "nombre_asesor";

	/**
	 * Key names in the login reply; TAG_SERVER_USER_ID and TAG_ENCUESTA_ID share the same key
	 * text.
	 */
	public static final String TAG_SERVER_LAST_ID = "clave";
	public static final String TAG_SERVER_USER_ID = "id";
	public static final String TAG_SERVER_FECHA_ACTUAL = "fecha";
	public static final String TAG_SERVER_ACTUALIZAR = "actualizar";
	public static final String TAG_SERVER_VERSION = "version";
	public static final String TAG_SERVER_MAC = "mac";
	public static final String TAG_ID_GCM_REGISTRADO = "id_gcm";
	public static final String TAG_NUMERO_CEL = "numero_movil";
	public static final String TAG_EMAIL = "email_movil";
	public static final String TAG_INFORMACION = "info_movil";
	public static final String TAG_CONSECUTIVO_PEDIDO = "consecutivo_ped";
	public static final String TAG_CONSECUTIVO_FACTURACION = "consecutivo_facturacion";
	public static final String TAG_MAX_DIAS_POSF = "max_dias_posf";
	public static final String TAG_VALOR_MIN_PEDIDO = "valor_min_pedido";
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_INFO_LOGIN = "info_login";
	public static final String TAG_INFO_LOGIN_SIGUIENTE_DIA_HABIL = "sig_dia_habil";
	public static final String TAG_INFO_LOGIN_FECHA_ACTUAL = "fecha_actual";
	public static final String TAG_INFO_LOGIN_FECHAS_HABILES = "fechas_habiles";
	public static final String TAG_INFO_FINALIZO = "finalizo";
	public static final String TAG_INFO_MES_DIAS_HABILES = "dias_mes";
	public static final String TAG_INFO_MES_DIAS_RESTANTES = "dias_para_fin_mes";
	public static final String TAG_INFO_MES_DIAS_TRANSCURRIDOS = "dias_hasta_hoy";
	public static final String TAG_INFO_MES = "info_mes";
	public static final String TAG_URL = "url";
	public static final String TAG_URLH = "url_historico";
	public static final String TAG_ENCUESTAS = "encuestas";
	public static final String TAG_ENCUESTA_ID = "id";
	public static final String TAG_ENCUESTA_NOMBRE = "nm";
	public static final String TAG_ENCUESTA_FECHA = "fc";
	public static final String TAG_BUSCA_CLIENTE_REMOTO = "busca_cliente_remoto";
	public static final String TAG_ALERTA_SALE_RUTA = "alerta_sale_ruta";
	public static final String TAG_BLOQUA_IDDISP_DIF = "bloquea_id_disp_dif";
	public static final String TAG_DIPOSITIVO_ID = "dispositivo_id";
	public static final String TAG_DESCUENTO = "dcto";
	public static final String TAG_DESCUENTO_LIBRE = "dcto_libre";
	public static final String TAG_CORREO_ASESOR = "correo_zona";
	public static final String TAG_MOTIVO_PEDIDO = "motivo_pedido";
	public static final String TAG_HORA_REAL = "hora_real";
	public static final String TAG_URL_CATALOGO = "catalogo";
	public static final String TAG_MODIFICAR_VALOR = "mdf_valor";
	public static final String TAG_AUTOVENTA = "autoventa";
	public static final String TAG_FINALIZO_AYER = "finalizo_ayer";
	public static final String TAG_CARGA_INVENTARIO = "carga_inventario";
	public static final String TAG_IMPRIMIR = "imprimir";

	/**
	 * Printer keys; createBean reads them only when bluetooth_impresora is non-empty, and then
	 * copies each into a preference named after its constant.
	 */
	public static final String TAG_IMPR_MAC = "bluetooth_impresora";
	public static final String TAG_IMPR_CARACTERES_LINEA = "num_caracteres";
	public static final String TAG_IMPR_ENCABEZADO = "encabezado";
	public static final String TAG_IMPR_PIE = "pie_pagina";
	public static final String TAG_IMPR_TRUNCAR_PROD = "producto_truncado";
	public static final String TAG_IMPR_MOSTRAR_CODIGO = "ver_codigo_prod";
	public static final String TAG_IMPR_TIPO_DOCUMENTO = "nombre_doc";
	public static final String TAG_IMPR_VEHICULO = "vehiculo";
	public static final String TAG_IMPR_VENDEDOR = "vendedor";
	public static final String TAG_IMPR_BODEGA = "bodega";

	/**
	 * SERVICE_URL is what getService returns and SERVICE_NAME what getServiceName returns.
	 */
	public static final String SERVICE_NAME = "GET_INFO_LOGIN";
	public static final String SERVICE_URL = "getInfoLoginF15.php";

	public LoginServerManager(
			CallArgumentBean cAB

	) {
		// es_supervisor is added before the default "0" is written below, so this sends whatever
		// was stored before this call.
		List<NameValuePair> arguments = new ArrayList<NameValuePair>();
		arguments
				.add(new Valores("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR")));
		arguments.add(new Valores("codigo_supervisor", PreferencesUtils
				.getPreference("CODIGO_SUPERVISOR")));
		arguments.add(new Valores("empresa_id", PreferencesUtils.loadAppId()));

		// Any exception here is swallowed, and both selection pairs are then left out of the
		// request.
		try {
			arguments.add(new Valores("agencia_seleccionada", cAB.getAgencia()));
			arguments.add(new Valores("zona_seleccionada", cAB.getUser()));
		} catch (Exception e) {
		}

		// Stores "0" when the flag is empty, so the equals check that follows compares against a
		// stored value.
		if (Util.isEmptyValidation(PreferencesUtils.getPreference("ES_SUPERVISOR"))) {
			PreferencesUtils.setPreference("ES_SUPERVISOR", "0");
		}

		if (PreferencesUtils.getPreference("ES_SUPERVISOR").equals("1")) {
			arguments.add(new Valores("id", cAB.getUser()));
			arguments.add(new Valores("clave", cAB.getClave()));
		} else {
			arguments.add(new Valores("id", cAB.getUser()));
			arguments.add(new Valores("clave", cAB.getClave()));
		}

		// gmt comes from Util.getOffsetGmt; timemovil is the device clock in epoch milliseconds,
		// turned into a decimal string by the + "".
		arguments.add(new Valores("gmt", Util.getOffsetGmt()));
		arguments.add(new Valores("timemovil", Calendar.getInstance()
				.getTimeInMillis() + ""));

		// The registered MAC is sent upper-cased.
		arguments.add(new Valores("mac", "" + PreferencesUtils.loadMacRegistrada().toUpperCase()));
		arguments.add(new Valores("id_gcm", PreferencesUtils.getPreference("TAG_ID_GCM")));

		// The line number comes from the platform TelephonyManager and can be null or empty,
		// depending on the device and the granted permissions.
		TelephonyManager manager = (TelephonyManager) ApplicationContext
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

		arguments.add(new Valores("email_movil", ManejadorCuenta
				.getEmail(ApplicationContext.getInstance())));
		arguments.add(new Valores("numero_movil", manager.getLine1Number()));

		// Produces text such as "BRANDX DEV1 Android: 10 SDK 29" for brand "brandx", device
		// "dev1", release 10 and SDK 29; any exception falls back to an empty info_movil.
		try {
			String info = Build.BRAND.toUpperCase() + " " + Build.DEVICE.toUpperCase() + " Android: " + Build.VERSION.RELEASE + " SDK " + android.os.Build.VERSION.SDK_INT;
			arguments.add(new Valores("info_movil", info));
		} catch (Exception e) {
			arguments.add(new Valores("info_movil", ""));
		}

		// Set here, before the reply exists, so createBean can compare the login user with the
		// cached user.
		valor_usuario = cAB.getUser();
		arguments.add(new Valores("version", APPUtils.getUserInformationVersion()));

		// Decide si se deben actualizar los datos o no
		String ultimaFecha = "null";
		// existeBase becomes true only when the database file exists and is longer than 500000
		// bytes; a 400000-byte file logs "no existe" even though the file is present.
		boolean existeBase = false;
		File archivoBase;
		archivoBase = new File(Configuracion.PATH_BASE_DATOS);
		long existe = 0;
		if (archivoBase.exists()) {
			existe = archivoBase.length();
			if (existe > 500000) {
				existeBase = true;
			} else {
				RegistroLog.log(Configuracion.PATH_BASE_DATOS + " no existe.");
			}
		}

		if(existeBase) {
			// Without a large enough base, ultimaFecha stays the literal text "null". The "" +
			// also turns a null preference into "null", so either case fails the "http" test
			// below.
			ultimaFecha = "" + PreferencesUtils.getPreference("ULTIMA_URL_DESCARGA_DATOS");
		}

		// Asks for a full refresh ("1") when the stored download URL has no "http", when there is
		// no cached user, or when the user differs by case-sensitive equals. For example, a
		// 600000-byte base, a stored http URL and the same user send "0".
		if (!ultimaFecha.contains("http") || BeanCache.getCurrentUser() == null || !cAB.getUser().equals(BeanCache.getCurrentUser().getUser())) {
			arguments.add(new Valores("actualizar", "1"));
		} else {
			arguments.add(new Valores("actualizar", "0"));
		}

		// Los historicos se actualizan si faltan, si tienen mas de 10 dias o si cambia el usuario
		boolean existeH = false;
		// existeH needs the history file to exist and to be longer than 35000 bytes.
		boolean actualizarHistorial = false;
		File archivoH = new File(Configuracion.PATH_HIST_BASE_DATOS);
		if (archivoH.exists()) {
			if (archivoH.length() > 35000) {
				RegistroLog.log("LONGITUD ARCHIVO DE HISTORICOS: " + archivoH.length());
				existeH = true;
			}
		}
		String fechaHistorico = PreferencesUtils.getPreference("ULTIMA_FECHA_HISTORICOS");
		// A missing or ten-day-old history date forces the history refresh. LoginService reads the
		// same date to decide the download and stores the new one.
		if (fechaHistorico == null) {
			actualizarHistorial = true;
		} else if (Util.isDateCadenaAnteriorAOtra(
				Util.getTodayDateBean().getDate(), fechaHistorico, 10)) {
			actualizarHistorial = true;
		}

		// A different user (compared without case) forces the history refresh and writes today's
		// date as ULTIMA_FECHA_HISTORICOS at once, before any reply; exceptions such as a cached
		// user with a null name are swallowed.
		try {
			if (BeanCache.getCurrentUser() != null){
				if(!BeanCache.getCurrentUser().getUser().toUpperCase()
						.equals(cAB.getUser().toUpperCase())) {
					actualizarHistorial = true;
					PreferencesUtils.setPreference("ULTIMA_FECHA_HISTORICOS", Util
							.getTodayDateBean().getDate());
				}
			}
		} catch (Exception e) {
		}

		// Sends "0" only when no refresh reason was found and the history file is big enough; a
		// missing or small file always sends "1".
		if (!actualizarHistorial && existeH) {
			arguments.add(new Valores("actualizar_historicos", "0"));
		} else {
			arguments.add(new Valores("actualizar_historicos", "1"));
		}

		// An invalid day, month or year from getTodayServerDateLogin sends the placeholder
		// "0000-00-00" instead of the date.
		DateBean todayinfo = Util.getTodayServerDateLogin();
		if (Util.isValidDate(todayinfo.getDay(), todayinfo.getMonth(),
				todayinfo.getYear()))
			arguments.add(new Valores("fecha", todayinfo.getDate()));
		else
			arguments.add(new Valores("fecha", "0000-00-00"));
		// Hands the finished list to the base class; every argument is added before this call.
		setServiceCallArgument(arguments);

	}

	/**
	 * Endpoint file for the base class to call.
	 */
	@Override
	public String getService() {
		return SERVICE_URL;
	}

	/**
	 * Label for this call in the base class.
	 */
	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	/**
	 * Always returns a bean. On a JSONException it returns the fields set so far, and preferences
	 * written before the failure stay written, because each step persists as it goes.
	 */
	@Override
	public LoginServerBean createBean(JSONObject serverResponse) {

		LoginServerBean serverBean = new LoginServerBean();
		try {
			// optString returns "" for a missing key, so isEmptyValidation skips absent fields and
			// the previously stored value is kept.
			String auxiliarpre = serverResponse.optString(O_PRESUPUESTO_VENTA);
			if (!Util.isEmptyValidation(auxiliarpre)) {
				PreferencesUtils.setPreference(O_PRESUPUESTO_VENTA, auxiliarpre);
			}
			auxiliarpre = serverResponse.optString(O_PRESUPUESTO_CORE);
			if (!Util.isEmptyValidation(auxiliarpre)) {
				PreferencesUtils.setPreference(O_PRESUPUESTO_CORE, auxiliarpre);
			}
			// The same token is stored under both TOKEN_REGISTRADO and TOKEN_SESION.
			auxiliarpre = serverResponse.optString("token");
			if (!Util.isEmptyValidation(auxiliarpre)) {
				PreferencesUtils.setPreference("TOKEN_REGISTRADO", auxiliarpre);
				PreferencesUtils.setPreference("TOKEN_SESION", auxiliarpre);
			}

			auxiliarpre = serverResponse.optString(O_PRESUPUESTO_DEVOLUCIONES);
			if (!Util.isEmptyValidation(auxiliarpre)) {
				PreferencesUtils.setPreference(O_PRESUPUESTO_DEVOLUCIONES, auxiliarpre);
			}
			auxiliarpre = serverResponse.optString(O_CUMPLIMIENTO_DEVOLUCIONES);
			if (!Util.isEmptyValidation(auxiliarpre)) {
				PreferencesUtils.setPreference(O_CUMPLIMIENTO_DEVOLUCIONES, auxiliarpre);
			}
			auxiliarpre = serverResponse.optString(O_MULTIPLICADOR_PROYECCION);
			if (!Util.isEmptyValidation(auxiliarpre)) {
				PreferencesUtils.setPreference(O_MULTIPLICADOR_PROYECCION, auxiliarpre);
			}
			auxiliarpre = serverResponse.optString(NOMBRE_ENCUESTA);
			if (!Util.isEmptyValidation(auxiliarpre)) {
				PreferencesUtils.setPreference("NOMBRE_ENCUESTA", auxiliarpre);
			}
			auxiliarpre = serverResponse.optString(NOMBRE_ASESOR);
			if (!Util.isEmptyValidation(auxiliarpre)) {
				PreferencesUtils.setPreference("NOMBRE_ASESOR", auxiliarpre);

				// First name rule: with a comma and more than two characters, take the trimmed
				// text after the last comma ("AAA, BBB" gives "BBB"). Otherwise, with a space,
				// take the first word ("CCC DDD" gives "CCC"). Otherwise store the whole value;
				// for example "a," has length 2 and is kept as is.
				if (auxiliarpre.contains(",") && auxiliarpre.length() > 2) {
					String val = auxiliarpre.substring(auxiliarpre.lastIndexOf(",") + 1).trim();
					PreferencesUtils.setPreference("PRIMER_NOMBRE_ASESOR", val);
				} else if (auxiliarpre.contains(" ") && auxiliarpre.length() > 2) {
					PreferencesUtils.setPreference("PRIMER_NOMBRE_ASESOR", auxiliarpre.split(" ")[0]);
				} else {
					PreferencesUtils.setPreference("PRIMER_NOMBRE_ASESOR", auxiliarpre);
				}
			}
			// Unlike the fields above, a missing message clears the stored one to "".
			auxiliarpre = serverResponse.optString(MENSAJE_INICIAL);
			if (!Util.isEmptyValidation(auxiliarpre)) {
				PreferencesUtils.setPreference("MENSAJE_INICIAL", auxiliarpre);
			} else {
				PreferencesUtils.setPreference("MENSAJE_INICIAL", "");
			}

			// Read before the success check, so it is set on failed logins too; only the exact
			// value "1" gives true.
			String finalida = serverResponse.optString(TAG_FINALIZO_AYER);
			if (!Util.isEmptyValidation(finalida) && finalida.equals("1")) {
				serverBean.setFinalizadoDiaAnterior(true);
			} else {
				serverBean.setFinalizadoDiaAnterior(false);
			}

			// Writes fixed USUARIO_ENVIOS and CLAVE_ENVIOS values only when no USUARIO_ENVIOS is
			// stored; an existing value is never overwritten here.
			String correo = PreferencesUtils.getPreference("USUARIO_ENVIOS");
			if (Util.isEmptyValidation(correo)) {
				PreferencesUtils.setPreference("USUARIO_ENVIOS",
						"soporte@correo.example");
				PreferencesUtils.setPreference("CLAVE_ENVIOS",
						"<CLAVE_ENVIOS>");
			}



			// getString throws when success is missing, which jumps to the catch and returns the
			// bean with only the fields set above.
			serverBean.setSuccess(serverResponse.getString(TAG_SUCCESS).equals(
					"1"));
			if (serverBean.isSuccess()) {

				// A missing info_login or finalizo throws here and skips everything else in the
				// success path.
				if (serverResponse.getJSONObject(TAG_INFO_LOGIN)
						.getString(TAG_INFO_FINALIZO).equals("1")) {
					serverBean.setFinalizo(true);
				} else {
					serverBean.setFinalizo(false);
				}

				String aux = "";

				if (aux != null && !aux.equals("")) {
					if (aux.equals("1")) {
						PreferencesUtils.setPreference("TAG_ID_GCM", "");
					}
				}

				// With dcto present, dcto_libre and mdf_valor are copied as they come, and can be
				// "" when absent. Without dcto, all three permissions are reset to "0".
				String descuento = serverResponse.optString(TAG_DESCUENTO);
				if (descuento != null && !descuento.equals("")) {
					PreferencesUtils.setPreference(
							"PERMITE_DESCUENTOS",
							descuento);
					PreferencesUtils.setPreference(
							"PERMITE_DESCUENTO_LIBRE",
							serverResponse.optString(TAG_DESCUENTO_LIBRE));
					PreferencesUtils.setPreference(
							"MODIFICAR_VALOR_UNITARIO",
							serverResponse.optString(TAG_MODIFICAR_VALOR));
				} else {
					PreferencesUtils.setPreference(
							"PERMITE_DESCUENTOS", "0");
					PreferencesUtils.setPreference(
							"PERMITE_DESCUENTO_LIBRE", "0");
					PreferencesUtils.setPreference(
							"MODIFICAR_VALOR_UNITARIO", "0");
				}

				String correoAsesor = serverResponse
						.optString(TAG_CORREO_ASESOR);
				if (correoAsesor != null && !correoAsesor.equals("")) {
					// Prefixed with the user of this login. The stored form is "<user>-<mail>".
					PreferencesUtils.setPreference(
							"CORREO_ASESOR_ZONA",
							valor_usuario + "-"
									+ correoAsesor);
				} else {
					PreferencesUtils.setPreference(
							"CORREO_ASESOR_ZONA", "");
				}

				// A missing catalogue URL stores the marker "no", not an empty string.
				String catalogo = serverResponse
						.optString(TAG_URL_CATALOGO);
				if (catalogo != null && !catalogo.equals("")) {
					PreferencesUtils.setPreference(
							"URL_CATALOGO_GUARDADA", catalogo);
				} else {
					PreferencesUtils.setPreference(
							"URL_CATALOGO_GUARDADA", "no");
				}

				// Missing values default to "1" for IMPRIMIR_CONSOLIDADO but to "0" for autoventa
				// and inventory loading below.
				String imprimir = serverResponse.optString(TAG_IMPRIMIR);
				if (imprimir != null && !imprimir.equals("")) {
					PreferencesUtils.setPreference(
							"IMPRIMIR_CONSOLIDADO", imprimir);
				} else {
					PreferencesUtils.setPreference(
							"IMPRIMIR_CONSOLIDADO", "1");
				}

				String autoventa = serverResponse.optString(TAG_AUTOVENTA);
				if (autoventa != null && !autoventa.equals("")) {
					PreferencesUtils.setPreference(
							"USER_SESION_BEAN_AUTOVENTA", autoventa);
				} else {
					PreferencesUtils.setPreference(
							"USER_SESION_BEAN_AUTOVENTA", "0");
				}

				String activarGps = "";
				if (activarGps != null && !activarGps.equals("")) {
					PreferencesUtils.setPreference("ACTIVAR_GPS",
							activarGps);
				} else {
					PreferencesUtils.setPreference("ACTIVAR_GPS", "0");
				}

				String cargaInventario = serverResponse
						.optString(TAG_CARGA_INVENTARIO);
				if (cargaInventario != null && !cargaInventario.equals("")) {
					PreferencesUtils.setPreference(
							"CARGA_INVENTARIO", cargaInventario);
				} else {
					PreferencesUtils.setPreference(
							"CARGA_INVENTARIO", "0");
				}

				// A value longer than 49 characters replaces the stored list. A shorter one is
				// appended after a comma to the stored list, for example stored "a" plus new "b"
				// gives "a,b". The replaceAll then strips every "null" text, including the one
				// from an unset preference. Errors are only logged, so a missing key does not stop
				// the rest of the parsing.
				try {
					if (!Util.isEmptyValidation(serverResponse
							.getString(TAG_INFO_LOGIN_FECHAS_HABILES))) {

						if (serverResponse
								.getString(TAG_INFO_LOGIN_FECHAS_HABILES)
								.length() > 49) {

							String valorNuevo = Util.typeCorrection(ETipoDato.CADENA,
									0, true, serverResponse
											.getString(TAG_INFO_LOGIN_FECHAS_HABILES));
							PreferencesUtils.setPreference(
									"FECHAS_HABILES",
									valorNuevo);

						} else {

							String fechas = "";

							if (PreferencesUtils.getPreference("FECHAS_HABILES") != null) {
								fechas += PreferencesUtils.getPreference("FECHAS_HABILES") + ",";
							}

							fechas += Util.typeCorrection(ETipoDato.CADENA, 0, true,
									serverResponse
											.getString(TAG_INFO_LOGIN_FECHAS_HABILES));

							fechas = fechas.replaceAll("null", "");

							PreferencesUtils.setPreference(
									"FECHAS_HABILES",
									fechas);
						}

					}
				} catch (Exception e) {
					RegistroLog.error(e);
				}

				// The lock applies when bloquea_id_disp_dif is truthy and dispositivo_id differs
				// from this device's id. A lock skips the settings block below but not the
				// session-date fallback at the end; a missing key throws and ends parsing.
				serverBean.setErrorBloqueo(false);
				boolean bloq = Util.int2Boolean(serverResponse
						.getInt(TAG_BLOQUA_IDDISP_DIF));

				String idDisp = serverResponse.getString(TAG_DIPOSITIVO_ID);
				if (bloq
						&& idDisp != null
						&& !idDisp.equals(APPUtils.getDeviceId(ApplicationContext
								.getInstance().getContentResolver()))) {
					serverBean.setErrorBloqueo(true);
				}

				if (!serverBean.isErrorBloqueo()) {

					// optString leaves both URLs as "" when the reply omits them.
					serverBean.setUrl(serverResponse.optString(TAG_URL));
					serverBean.setUrlHistoricos(serverResponse
							.optString(TAG_URLH));
					serverBean
							.setFechaActual(serverResponse.getJSONObject(
									TAG_INFO_LOGIN).getString(
									TAG_INFO_LOGIN_FECHA_ACTUAL));
					serverBean
							.setFechaEntrega(serverResponse.getJSONObject(
									TAG_INFO_LOGIN).getString(
									TAG_INFO_LOGIN_SIGUIENTE_DIA_HABIL));

					// A missing info_mes throws here; preferences written before this point
					// remain.
					PreferencesUtils.setPreference(
							"PRESUPUESTO_DIAS_HABILES", Util.typeCorrection(
									ETipoDato.ENTERO, 0, true, serverResponse
											.getJSONObject(TAG_INFO_MES)
											.getString(TAG_INFO_MES_DIAS_HABILES)));
					PreferencesUtils.setPreference(
							"PRESUPUESTO_DIAS_HABILES_RESTANTES",
							Util.typeCorrection(
									ETipoDato.ENTERO,
									0,
									true,
									serverResponse.getJSONObject(TAG_INFO_MES)
											.getString(
													TAG_INFO_MES_DIAS_RESTANTES)));
					PreferencesUtils.setPreference(
							"PRESUPUESTO_DIAS_HABILES_TRANSCURRIDOS",
							Util.typeCorrection(
									ETipoDato.ENTERO,
									0,
									true,
									serverResponse
											.getJSONObject(TAG_INFO_MES)
											.getString(
													TAG_INFO_MES_DIAS_TRANSCURRIDOS)));

					// Missing motivo_pedido and bodega are stored as "0", passed through the same
					// typeCorrection.
					String motivoPedido = serverResponse
							.optString(TAG_MOTIVO_PEDIDO);
					if (motivoPedido != null && !motivoPedido.equals("")) {

						PreferencesUtils.setPreference(
								"USAR_MOTIVO_PEDIDO",
								Util.typeCorrection(ETipoDato.CADENA, 0, true,
										motivoPedido));
					} else {
						PreferencesUtils.setPreference(
								"USAR_MOTIVO_PEDIDO",
								Util.typeCorrection(ETipoDato.CADENA, 0, true, "0"));
					}

					String bodega = serverResponse
							.optString(TAG_IMPR_BODEGA);
					if (bodega != null && !bodega.equals("")) {

						PreferencesUtils.setPreference(
								"USAR_BODEGA",
								Util.typeCorrection(ETipoDato.CADENA, 0, true, bodega));
					} else {
						PreferencesUtils.setPreference(
								"USAR_BODEGA",
								Util.typeCorrection(ETipoDato.CADENA, 0, true, "0"));
					}

					serverBean.setHoraReal(serverResponse
							.optString(TAG_HORA_REAL));

					// Only bluetooth_impresora is checked; the other printer keys use getString,
					// so any missing one throws and aborts the rest of the parsing.
					String impresion = serverResponse.optString(TAG_IMPR_MAC);

					if (impresion != null && !impresion.equals("")) {
						PreferencesUtils.setPreference("TAG_IMPR_MAC", Util.typeCorrection(ETipoDato.CADENA, 0, true,  serverResponse
								.getString(TAG_IMPR_MAC)));
						PreferencesUtils.setPreference("TAG_IMPR_CARACTERES_LINEA", Util.typeCorrection(ETipoDato.CADENA, 0, true,  serverResponse
								.getString(TAG_IMPR_CARACTERES_LINEA)));
						PreferencesUtils.setPreference("TAG_IMPR_ENCABEZADO", Util.typeCorrection(ETipoDato.CADENA, 0, true,  serverResponse
								.getString(TAG_IMPR_ENCABEZADO)));
						PreferencesUtils.setPreference("TAG_IMPR_PIE", Util.typeCorrection(ETipoDato.CADENA, 0, true,  serverResponse
								.getString(TAG_IMPR_PIE)));
						PreferencesUtils.setPreference("TAG_IMPR_TRUNCAR_PROD", Util.typeCorrection(ETipoDato.CADENA, 0, true,  serverResponse
								.getString(TAG_IMPR_TRUNCAR_PROD)));
						PreferencesUtils.setPreference("TAG_IMPR_MOSTRAR_CODIGO", Util.typeCorrection(ETipoDato.CADENA, 0, true,  serverResponse
								.getString(TAG_IMPR_MOSTRAR_CODIGO)));
						PreferencesUtils.setPreference("TAG_IMPR_TIPO_DOCUMENTO", Util.typeCorrection(ETipoDato.CADENA, 0, true,  serverResponse
								.getString(TAG_IMPR_TIPO_DOCUMENTO)));
						PreferencesUtils.setPreference("TAG_IMPR_VEHICULO", Util.typeCorrection(ETipoDato.CADENA, 0, true,  serverResponse
								.getString(TAG_IMPR_VEHICULO)));
						PreferencesUtils.setPreference("TAG_IMPR_VENDEDOR", Util.typeCorrection(ETipoDato.CADENA, 0, true,  serverResponse
								.getString(TAG_IMPR_VENDEDOR)));
					}

					// A finished day records fecha_actual as the last finished date. Otherwise the
					// stored date is cleared only when it equals today's server date; nulls become
					// "" so the equals cannot fail on null.
					if (serverResponse.getJSONObject(TAG_INFO_LOGIN)
							.getString(TAG_INFO_FINALIZO).equals("1")) {

						PreferencesUtils.setPreference(
								"ULTIMA_FECHA_FINALIZADA_SERVER", Util
										.typeCorrection(
												ETipoDato.CADENA,
												0,
												true,
												serverResponse
														.getJSONObject(
																TAG_INFO_LOGIN)
														.getString(
																TAG_INFO_LOGIN_FECHA_ACTUAL)));

					} else {

						String val = PreferencesUtils.getPreference("ULTIMA_FECHA_FINALIZADA_SERVER");

						String val2 = Util
								.typeCorrection(
										ETipoDato.CADENA,
										0,
										true,
										serverResponse.getJSONObject(
												TAG_INFO_LOGIN).getString(
												TAG_INFO_LOGIN_FECHA_ACTUAL));

						if (val == null) {
							val = "";
						}

						if (val2 == null) {
							val2 = "";
						}

						if (val.equals(val2)) {
							PreferencesUtils.setPreference(
									"ULTIMA_FECHA_FINALIZADA_SERVER", null);
						}
					}

					// SI ES UN USUARIO DIFERENTE SE REEMPLAZA
					if (BeanCache.getCurrentUser() != null) {
						if (BeanCache.getCurrentUser().getUser() != null) {
							if (BeanCache
									.getCurrentUser()
									.getUser()
									.toUpperCase()
									.equals(valor_usuario.toUpperCase())) {

								try {

									int id = Integer
											.parseInt(PreferencesUtils.loadOrderId());

									int id2 = Integer
											.parseInt(Util.typeCorrection(
													ETipoDato.ENTERO, 0, true,
													serverResponse.getString(
															TAG_CONSECUTIVO_PEDIDO)));

									if (id2 > id) {

										PreferencesUtils.setPreference(
												"USER_SESION_BEAN_CONSECUTIVO_PEDIDO",
												Util.typeCorrection(
														ETipoDato.ENTERO,
														0,
														true,
														serverResponse
																.getString(TAG_CONSECUTIVO_PEDIDO)));

									}

								} catch (Exception e) {

									PreferencesUtils
											.setPreference(
													"USER_SESION_BEAN_CONSECUTIVO_PEDIDO",
													Util.typeCorrection(
															ETipoDato.ENTERO,
															0,
															true,
															serverResponse
																	.getString(TAG_CONSECUTIVO_PEDIDO)));

								}

								try {

									int id = Integer
											.parseInt(PreferencesUtils.loadConsecutivoFacturacion());

									int id2 = Integer
											.parseInt(Util.typeCorrection(
													ETipoDato.ENTERO, 0, true,
													serverResponse.getString(
															TAG_CONSECUTIVO_FACTURACION)));

									if (id2 > id) {

										PreferencesUtils.setPreference(
												"CONSECUTIVO_FACTURACION",
												Util.typeCorrection(
														ETipoDato.ENTERO,
														0,
														true,
														serverResponse
																.getString(TAG_CONSECUTIVO_FACTURACION)));

									}

								} catch (Exception e) {

									PreferencesUtils
											.setPreference(
													"CONSECUTIVO_FACTURACION",
													Util.typeCorrection(
															ETipoDato.ENTERO,
															0,
															true,
															serverResponse
																	.getString(TAG_CONSECUTIVO_FACTURACION)));

								}

							} else {

								PreferencesUtils
										.setPreference(
												"USER_SESION_BEAN_CONSECUTIVO_PEDIDO",
												Util.typeCorrection(
														ETipoDato.ENTERO,
														0,
														true,
														serverResponse
																.getString(TAG_CONSECUTIVO_PEDIDO)));

								PreferencesUtils
										.setPreference(
												"CONSECUTIVO_FACTURACION",
												Util.typeCorrection(
														ETipoDato.ENTERO,
														0,
														true,
														serverResponse
																.getString(TAG_CONSECUTIVO_FACTURACION)));
							}
						} else {

							PreferencesUtils
									.setPreference(
											"USER_SESION_BEAN_CONSECUTIVO_PEDIDO",
											Util.typeCorrection(
													ETipoDato.ENTERO,
													0,
													true,
													serverResponse
															.getString(TAG_CONSECUTIVO_PEDIDO)));

							PreferencesUtils
									.setPreference(
											"CONSECUTIVO_FACTURACION",
											Util.typeCorrection(
													ETipoDato.ENTERO,
													0,
													true,
													serverResponse
															.getString(TAG_CONSECUTIVO_FACTURACION)));

						}

					} else {

						PreferencesUtils
								.setPreference(
										"USER_SESION_BEAN_CONSECUTIVO_PEDIDO",
										Util.typeCorrection(
												ETipoDato.ENTERO,
												0,
												true,
												serverResponse
														.getString(TAG_CONSECUTIVO_PEDIDO)));

						PreferencesUtils
								.setPreference(
										"CONSECUTIVO_FACTURACION",
										Util.typeCorrection(
												ETipoDato.ENTERO,
												0,
												true,
												serverResponse
														.getString(TAG_CONSECUTIVO_FACTURACION)));
					}

					// The two flags go through int2Boolean and boolean2Int, so the stored text is
					// the integer form of that boolean; a missing key throws.
					PreferencesUtils
							.setPreference(
									"USER_SESION_BEAN_MAX_DIAS_POST",
									Util.typeCorrection(ETipoDato.ENTERO, 0, true,
											serverResponse.getString(TAG_MAX_DIAS_POSF)));

					PreferencesUtils
							.setPreference(
									"USER_SESION_BEAN_VALOR_MINIMO_PEDIDO",
									Util.typeCorrection(ETipoDato.FLOTANTE, 0, true,
											serverResponse
													.getString(TAG_VALOR_MIN_PEDIDO)));

					PreferencesUtils
							.setPreference(
									"USER_SESION_BEAN_BUSCA_CLIENTE_REMOTO",
									Util.boolean2Int(Util.int2Boolean(serverResponse
											.getInt(TAG_BUSCA_CLIENTE_REMOTO)))
											+ "");

					PreferencesUtils
							.setPreference(
									"USER_SESION_BEAN_ALERTA_SALE_RUTA",
									Util.boolean2Int(Util.int2Boolean(serverResponse
											.getInt(TAG_ALERTA_SALE_RUTA)))
											+ "");


					// Recorded on every successful, unlocked login, independent of the date check
					// below.
					PreferencesUtils.setPreference("ULTIMA_FECHA_LOGIN",
							Util.typeCorrection(ETipoDato.CADENA, 0, true, 	serverResponse.getJSONObject(TAG_INFO_LOGIN)
									.getString(TAG_INFO_LOGIN_FECHA_ACTUAL)));

					// The device year decides the path. With a valid year, cleanDatePref runs
					// before the session dates are written. In the else branch it runs after the
					// two writes.
					DateBean fechaInicio = Util.getTodayDateBean();

					if (fechaInicio.getYear() > 0) {
						if (!Util.isDateBeforeToday(serverBean.getFechaActual())) {

							PreferencesUtils.cleanDatePref();

							// Las fechas de sesion solo se reemplazan si la
							// fecha del servidor no es anterior a hoy

							PreferencesUtils
									.setPreference(
											"USER_SESION_BEAN_FECHA_ACTUAL",
											Util.typeCorrection(
													ETipoDato.CADENA,
													0,
													true,
													serverResponse
															.getJSONObject(
																	TAG_INFO_LOGIN)
															.getString(
																	TAG_INFO_LOGIN_FECHA_ACTUAL)));
							PreferencesUtils
									.setPreference(
											"USER_SESION_BEAN_SIG_DIA_HABIL",
											Util.typeCorrection(
													ETipoDato.CADENA,
													0,
													true,
													serverResponse
															.getJSONObject(
																	TAG_INFO_LOGIN)
															.getString(
																	TAG_INFO_LOGIN_SIGUIENTE_DIA_HABIL)));

						}
					} else {

						PreferencesUtils
								.setPreference("USER_SESION_BEAN_FECHA_ACTUAL",
										Util.typeCorrection(
												ETipoDato.CADENA,
												0,
												true,
												serverResponse
														.getJSONObject(
																TAG_INFO_LOGIN)
														.getString(
																TAG_INFO_LOGIN_FECHA_ACTUAL)));
						PreferencesUtils
								.setPreference(
										"USER_SESION_BEAN_SIG_DIA_HABIL",
										Util.typeCorrection(
												ETipoDato.CADENA,
												0,
												true,
												serverResponse
														.getJSONObject(
																TAG_INFO_LOGIN)
														.getString(
																TAG_INFO_LOGIN_SIGUIENTE_DIA_HABIL)));
						PreferencesUtils.cleanDatePref();

					}

				}

				// Fallback for when the block above was skipped, for example on a device lock, or
				// when a server date earlier than today left no session date; info_login is still
				// required here.
				if (Util.isEmptyValidation(PreferencesUtils.getPreference("USER_SESION_BEAN_FECHA_ACTUAL"))) {
					PreferencesUtils
							.setPreference("USER_SESION_BEAN_FECHA_ACTUAL",
									Util.typeCorrection(
											ETipoDato.CADENA,
											0,
											true,
											serverResponse
													.getJSONObject(
															TAG_INFO_LOGIN)
													.getString(
															TAG_INFO_LOGIN_FECHA_ACTUAL)));
				}

			} else {
				// On failure only the server message is kept; a missing message throws and the
				// bean comes back without it.
				serverBean.setMensaje(serverResponse.getString(TAG_MESSAGE));
			}

		} catch (JSONException e) {
			// Only logged; the caller receives the partly filled bean.
			RegistroLog.error(e);
		}
		return serverBean;
	}


}
