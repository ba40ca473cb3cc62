package com.velvinix.preventa.server;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.exception.Connection2InternetException;
import com.velvinix.preventa.custom.exception.ServerException;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.EncuestaRespuestaBean;
import com.velvinix.preventa.persistent.EncuestaRespuestaBeanDBManager;
import com.velvinix.preventa.persistent.FotoBean;
import com.velvinix.preventa.persistent.FotoBeanDbManager;
import com.velvinix.preventa.persistent.FotoObservacionBean;
import com.velvinix.preventa.persistent.FotoObservacionBeanDbManager;
import com.velvinix.preventa.persistent.MensajeBean;
import com.velvinix.preventa.persistent.MensajeBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.server.bean.ClientsServerBean;
import com.velvinix.preventa.server.bean.CompanyServicesBean;
import com.velvinix.preventa.server.bean.DayServerReportServerBean;
import com.velvinix.preventa.server.bean.EndDayServerBean;
import com.velvinix.preventa.server.bean.LoginServerBean;
import com.velvinix.preventa.server.bean.NewClientIdServerBean;
import com.velvinix.preventa.server.callmanager.CargaFotosEvidencias;
import com.velvinix.preventa.server.callmanager.CargaObservacionesEvidencias;
import com.velvinix.preventa.server.callmanager.ConectivityResolver;
import com.velvinix.preventa.server.callmanager.json.ActualizarCRMServerManager;
import com.velvinix.preventa.server.callmanager.json.ActualizarLocalizacionServerManager;
import com.velvinix.preventa.server.callmanager.json.BusquedaCliente;
import com.velvinix.preventa.server.callmanager.json.ClientSearchServerManager;
import com.velvinix.preventa.server.callmanager.json.CompanyServerInformationServerCallManager;
import com.velvinix.preventa.server.callmanager.json.DayServerReportServerManager;
import com.velvinix.preventa.server.callmanager.json.EncuestasServerManager;
import com.velvinix.preventa.server.callmanager.json.EndDayServerManager;
import com.velvinix.preventa.server.callmanager.json.EnvioCoordenadasServerManager;
import com.velvinix.preventa.server.callmanager.json.GuardaRutaNuevaServerManager;
import com.velvinix.preventa.server.callmanager.json.GuardarClienteServerManager;
import com.velvinix.preventa.server.callmanager.json.HistoricoVentasServerManager;
import com.velvinix.preventa.server.callmanager.json.LoginServerManager;
import com.velvinix.preventa.server.callmanager.json.NewClientIdServerManager;
import com.velvinix.preventa.server.callmanager.json.ReenvioACorreoServerManager;
import com.velvinix.preventa.server.callmanager.json.ReenvioPedidosServerManager;
import com.velvinix.preventa.server.callmanager.json.ServerCallManager;
import com.velvinix.preventa.server.callmanager.json.SolicitarTiempo;
import com.velvinix.preventa.server.callmanager.json.ValidarCupon;
import com.velvinix.preventa.server.callmanager.json.ValidateOrdersServerManager;
import com.velvinix.preventa.server.callmanager.json.VersionServerManager;
import com.velvinix.preventa.service.HistoricoVentasService;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.Valores;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Punto unico de las llamadas al servidor. Cada llamada JSON ejecuta su ServerCallManager: toma la
 * raiz del manager (o BeanCache.getServerConfigured()), envia por POST sus pares nombre/valor y
 * entrega la respuesta JSON a createBean. Sin red lanza Connection2InternetException; un error de
 * comunicacion o una respuesta que no es JSON lanza ServerException.
 */
public class ServerApiJSON {

	/** Hilo que pide codigos para los clientes nuevos creados sin conexion. */
	public static boolean HILO_CONSECUTIVO_CLIENTE_CORRIENDO = false;
	/** Hilo que envia los clientes nuevos o modificados. */
	public static boolean HILO_ENVIAR_CLIENTES_CORRIENDO = false;
	/** Envio de la cola de pedidos en curso. */
	public static boolean HILO_PEDIDOS_CORRIENDO = false;

	/** Servicios sin manager propio. */
	public static final String SERVICE_MENSAJES = "saveMensajes.php";
	public static final String SERVICE_MENSAJES_LEIDOS = "saveMensajesLeidos.php";
	public static final String SERVICE_FECHA_INICIO = "saveFechaInicio.php";
	public static final String SERVICE_GCM_DISPOSITIVO = "saveGcmDispositivo.php";
	public static final String SERVICE_TEST_GCM = "getTestGcm.php";

	public static final String TAG_SUCCESS = "success";
	public static final String TAG_MESSAGE = "message";

	/** Tiempo maximo de espera del envio asincrono de pedidos. */
	private static final long ESPERA_PEDIDOS_MS = 150000;

	/*------------------------------ Ejecucion ------------------------------*/

	/**
	 * Lanza Connection2InternetException si el dispositivo no tiene red.
	 */
	private static void verificarConexion() throws Connection2InternetException {
		if (!new ConectivityResolver().getAdaptersConexionState(ApplicationContext.getInstance())) {
			throw new Connection2InternetException(ApplicationContext.getInstance().getString(R.string.label_sin_conexion_internet));
		}
	}

	/**
	 * Ejecuta la llamada del manager y devuelve el bean que arma con la respuesta.
	 */
	private static <T> T ejecutar(ServerCallManager<T> manager) throws ServerException {
		verificarConexion();
		if (manager.getRootUrl() == null) {
			manager.setRootUrl(BeanCache.getServerConfigured());
		}
		JSONObject respuesta = post(manager.getURL(), manager.getServiceCallArgument());
		try {
			return manager.createBean(respuesta);
		} catch (RuntimeException e) {
			RegistroLog.error(e);
			throw new ServerException("Respuesta invalida de " + manager.getServiceName(), e);
		}
	}

	/**
	 * POST de los pares como formulario; devuelve el cuerpo de la respuesta como objeto JSON.
	 */
	private static JSONObject post(String url, List<NameValuePair> argumentos) throws ServerException {
		byte[] datos;
		try {
			datos = codificar(argumentos).getBytes("UTF-8");
		} catch (IOException e) {
			throw new ServerException(e);
		}
		IOException ultimoError = null;
		for (int intento = 0; intento < APPUtils.getNumberOfHTTPTries(); intento++) {
			HttpURLConnection con = null;
			try {
				RegistroLog.log("INICIANDO CONSULTA A " + url);
				con = (HttpURLConnection) new URL(url).openConnection();
				con.setConnectTimeout(APPUtils.getTimeoutConnection());
				con.setReadTimeout(APPUtils.getTimeoutSocket());
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				con.setFixedLengthStreamingMode(datos.length);
				OutputStream out = con.getOutputStream();
				out.write(datos);
				out.close();
				int estado = con.getResponseCode();
				if (estado != HttpURLConnection.HTTP_OK) {
					throw new ServerException("HTTP " + estado + " en " + url);
				}
				String cuerpo = leer(con.getInputStream());
				RegistroLog.log("CONSULTA EXITOSA A " + url + " " + cuerpo);
				return aJSON(cuerpo, url);
			} catch (IOException e) {
				ultimoError = e;
				RegistroLog.log("CONSULTA FALLO A " + url + " " + e);
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
		}
		throw new ServerException("No fue posible conectar con " + url, ultimoError);
	}

	private static String codificar(List<NameValuePair> argumentos) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (argumentos != null) {
			for (NameValuePair par : argumentos) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(par.getName(), "UTF-8")).append('=');
				if (par.getValue() != null) {
					sb.append(URLEncoder.encode(par.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}

	private static String leer(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bloque = new byte[8192];
		int leidos;
		while ((leidos = in.read(bloque)) != -1) {
			buffer.write(bloque, 0, leidos);
		}
		in.close();
		return new String(buffer.toByteArray(), "UTF-8");
	}

	/**
	 * Descarta el texto previo a la primera llave (avisos del servidor) y arma el objeto JSON.
	 */
	private static JSONObject aJSON(String cuerpo, String url) throws ServerException {
		int llave = cuerpo.indexOf('{');
		if (llave < 0) {
			throw new ServerException("Respuesta sin JSON de " + url + ": " + cuerpo);
		}
		try {
			return new JSONObject(cuerpo.substring(llave));
		} catch (JSONException e) {
			throw new ServerException("Respuesta invalida de " + url, e);
		}
	}

	/**
	 * Campos que acompañan a todas las llamadas.
	 */
	private static List<NameValuePair> parametrosComunes() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new Valores("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR")));
		params.add(new Valores("codigo_supervisor", PreferencesUtils.getPreference("CODIGO_SUPERVISOR")));
		params.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")));
		params.add(new Valores("mac", "" + PreferencesUtils.loadMacRegistrada().toUpperCase()));
		try {
			params.add(new Valores("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL")));
			params.add(new Valores("zona_seleccionada", BeanCache.getCurrentUser().getUser()));
		} catch (Exception e) {
		}
		return params;
	}

	/**
	 * Llamada sin manager al servidor configurado: devuelve null si el servidor responde success
	 * "1", si no el mensaje del servidor.
	 */
	private static String enviarSimple(String servicio, List<NameValuePair> params) throws ServerException {
		return enviarSimple(BeanCache.getServerConfigured(), servicio, params);
	}

	private static String enviarSimple(String raiz, String servicio, List<NameValuePair> params) throws ServerException {
		verificarConexion();
		JSONObject respuesta = post(raiz + servicio, params);
		if ("1".equals(respuesta.optString(TAG_SUCCESS))) {
			return null;
		}
		String mensaje = respuesta.optString(TAG_MESSAGE);
		return Util.isEmptyValidation(mensaje) ? "Error en " + servicio : mensaje;
	}

	/*------------------------------ Llamadas JSON ------------------------------*/

	public static LoginServerBean getLoginServerBean(LoginServerManager.CallArgumentBean cAB) throws ServerException {
		return ejecutar(new LoginServerManager(cAB));
	}

	/**
	 * Registro de la empresa en el servidor principal (validarRegistroF15.php).
	 */
	public static CompanyServicesBean getCompanyServerInformation(String companyId, String companyPassword, String mac, String zona, String supervisor) throws ServerException {
		return ejecutar(new CompanyServerInformationServerCallManager(companyId, companyPassword, mac, zona, supervisor));
	}

	/**
	 * Version y servidores de la empresa (getVersion.php).
	 */
	public static CompanyServicesBean getServerInformation() throws ServerException {
		return ejecutar(new VersionServerManager(PreferencesUtils.loadAppId()));
	}

	public static NewClientIdServerBean getNewClientIdServerBean(NewClientIdServerManager.CallArgumentBean cAB) throws ServerException {
		return ejecutar(new NewClientIdServerManager(cAB));
	}

	public static ClientsServerBean getClientSearchServerBean(ClientSearchServerManager.CallArgumentBean cAB) throws ServerException {
		return ejecutar(new ClientSearchServerManager(cAB));
	}

	public static ClientBean getInformacionClienteXDocumento(String numeroDocumento, String tipoDocumento) throws ServerException {
		return ejecutar(new BusquedaCliente(numeroDocumento, tipoDocumento));
	}

	public static DayServerReportServerBean getDayServerReportServerBean(DayServerReportServerManager.CallArgumentBean cAB) throws ServerException {
		return ejecutar(new DayServerReportServerManager(cAB));
	}

	public static EndDayServerBean getEndDayServerBean(List<EndDayServerManager.CallArgumentBean> arg) throws ServerException {
		return ejecutar(new EndDayServerManager(arg.get(0)));
	}

	public static EndDayServerBean getVAlidateOrdersBean(List<ValidateOrdersServerManager.CallArgumentBean> arg) throws ServerException {
		return ejecutar(new ValidateOrdersServerManager(arg.get(0)));
	}

	public static HistoricoVentasService.Response getHistoricoVentas(String fechaInicial, String fechaFinal) throws ServerException {
		return ejecutar(new HistoricoVentasServerManager(fechaInicial, fechaFinal));
	}

	/**
	 * Envia la ruta aprendida del dia; null si el servidor la guardo.
	 */
	public static String getEnvioRutaNueva(String dia) throws ServerException {
		return ejecutar(new GuardaRutaNuevaServerManager(dia));
	}

	/**
	 * "1" si el cupon es valido, si no el mensaje del servidor.
	 */
	public static String getValidarRedimirCupon(String cupon, String clave, String cliente, String producto) throws ServerException {
		return ejecutar(new ValidarCupon(cupon, clave, cliente, producto));
	}

	/**
	 * Hora del servidor principal en milisegundos (getTime.php).
	 */
	public static String getTestHora() throws ServerException {
		return ejecutar(new SolicitarTiempo(PreferencesUtils.loadMacRegistrada()));
	}

	/**
	 * Envia la posicion actual; devuelve null si el servidor la recibio.
	 */
	public static String getEnviarCoordenadas() throws ServerException {
		return ejecutar(new EnvioCoordenadasServerManager());
	}

	/**
	 * Envia en segundo plano las respuestas de encuestas pendientes.
	 */
	public static void sendEncuestas() {
		Thread hilo = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<EncuestaRespuestaBean> respuestas = EncuestaRespuestaBeanDBManager.getInstance().getEncuestasPorEnviar();
					if (respuestas != null && !respuestas.isEmpty()) {
						ejecutar(new EncuestasServerManager(new EncuestasServerManager.CallArgumentBean(BeanCache.getCurrentUser().getUser(), respuestas), false));
					}
				} catch (Exception e) {
					RegistroLog.error(e);
				}
			}
		});
		hilo.setName("ENVIO_ENCUESTAS");
		hilo.start();
	}

	/*------------------------------ Pedidos ------------------------------*/

	/**
	 * Envia la cola de pedidos pendientes y espera el resultado. Devuelve true si la cola quedo
	 * vacia. Debe llamarse fuera del hilo principal.
	 */
	public static boolean sendOrderInQueue() throws ServerException {
		if (PersistentApi.orderInQueue() == 0) {
			return true;
		}
		verificarConexion();
		if (PreferencesUtils.checkPrefValue("LLAMADOS_AL_SERVIDOR_DETENIDOS", "yes")) {
			return false;
		}
		HILO_PEDIDOS_CORRIENDO = true;
		try {
			// Otro envio en curso: se espera a que termine antes de empezar.
			esperarEnvioPedidos();
			List<ClientOrderBean> cola = PersistentApi.getClientOrderToBeSent();
			if (!cola.isEmpty()) {
				new ReenvioPedidosServerManager(cola, false, BeanCache.getServerConfigured());
				esperarEnvioPedidos();
			}
		} finally {
			HILO_PEDIDOS_CORRIENDO = false;
		}
		return PersistentApi.orderInQueue() == 0;
	}

	private static void esperarEnvioPedidos() {
		long limite = System.currentTimeMillis() + ESPERA_PEDIDOS_MS;
		while (Configuracion.envioPedidosCorriendo && System.currentTimeMillis() < limite) {
			APPUtils.sleepThread(100);
		}
	}

	/**
	 * Vuelve a poner en cola los pedidos que el servidor no tiene y los envia.
	 */
	public static boolean sendMissingOrder(List<ClientOrderBean> pedidos) throws ServerException {
		if (pedidos != null && !pedidos.isEmpty()) {
			PersistentApi.orderNotSend(pedidos);
		}
		return sendOrderInQueue();
	}

	public static void getReenvioAServerConfigurado() throws Connection2InternetException {
		reenviarPedidos(BeanCache.getServerConfigured());
	}

	public static void getReenvioAServer2() throws Connection2InternetException {
		reenviarPedidos(BeanCache.getCompanyServicesBeanNoName().getServer2());
	}

	public static void getReenvioAServer3() throws Connection2InternetException {
		reenviarPedidos(BeanCache.getCompanyServicesBeanNoName().getServer3());
	}

	/**
	 * Inicia el envio asincrono de los pedidos pendientes al servidor dado.
	 */
	private static void reenviarPedidos(String url) throws Connection2InternetException {
		verificarConexion();
		new ReenvioPedidosServerManager(PersistentApi.getClientOrderToBeSent(), false, url);
	}

	/**
	 * Envia por correo los pedidos: todos, o solo los pendientes de envio.
	 */
	public static void getReenvioCorreo(String correo, boolean todos) {
		if (todos) {
			new ReenvioACorreoServerManager(correo);
		} else {
			new ReenvioACorreoServerManager(ClientOrderDBBeanDBManager.getInstance().getAllBeansWithCondicion("ORDER_SEND LIKE '0'"), correo);
		}
	}

	/*------------------------------ Clientes ------------------------------*/

	/**
	 * Envia los clientes nuevos o modificados. Antes pide al servidor un codigo para los clientes
	 * creados sin conexion (codigo 999999...) y lo pone al cliente y a sus pedidos. Una llamada que
	 * llega mientras otra envia espera a que termine.
	 */
	public static synchronized void enviarClientesNuevos() {
		if (HILO_ENVIAR_CLIENTES_CORRIENDO) {
			return;
		}
		HILO_ENVIAR_CLIENTES_CORRIENDO = true;
		try {
			asignarCodigosClientesNuevos();
			for (ClientBean cliente : ClientBeanDBManager.getInstance().clientesPorEnviar()) {
				try {
					String codigo = ejecutar(new GuardarClienteServerManager(cliente));
					if (codigo != null) {
						marcarClienteEnviado(cliente.getId());
					}
				} catch (Connection2InternetException e) {
					break;
				} catch (ServerException e) {
					RegistroLog.error(e);
				}
			}
		} finally {
			HILO_ENVIAR_CLIENTES_CORRIENDO = false;
		}
	}

	/**
	 * Version en segundo plano de enviarClientesNuevos.
	 */
	public static void enviarClienteNuevo() {
		Thread hilo = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					enviarClientesNuevos();
				} catch (Exception e) {
					RegistroLog.error(e);
				}
			}
		});
		hilo.setName("ENVIO_CLIENTES_NUEVOS");
		hilo.start();
	}

	private static void asignarCodigosClientesNuevos() {
		if (HILO_CONSECUTIVO_CLIENTE_CORRIENDO) {
			return;
		}
		HILO_CONSECUTIVO_CLIENTE_CORRIENDO = true;
		try {
			Set<String> vistos = new HashSet<String>();
			for (ClientBean cliente : ClientBeanDBManager.getInstance().getAllNewClientBean()) {
				String anterior = cliente.getId();
				if (!vistos.add(anterior)) {
					continue;
				}
				NewClientIdServerBean codigo = getNewClientIdServerBean(new NewClientIdServerManager.CallArgumentBean(BeanCache.getCurrentUser().getUser(), PreferencesUtils.loadAppId()));
				if (codigo != null && codigo.isSuccess() && !Util.isEmptyValidation(codigo.getClientId())) {
					ClientBeanDBManager.getInstance().updateIdBeanByCode(codigo.getClientId(), anterior);
					ClientOrderDBBeanDBManager.getInstance().updateClientIdByCode(codigo.getClientId(), anterior);
				}
			}
		} catch (ServerException e) {
			RegistroLog.error(e);
		} finally {
			HILO_CONSECUTIVO_CLIENTE_CORRIENDO = false;
		}
	}

	/**
	 * El cliente ya esta en el servidor: sale de la lista de clientes por enviar.
	 */
	private static void marcarClienteEnviado(String id) {
		DatabaseHelper.getInstance().getWritableDatabase().execSQL(
				"UPDATE " + ClientBeanDBManager.getInstance().getTableName() + " SET "
						+ ClientBeanDBManager.KEY_MODIFICACION_INGRESO + " = ? WHERE id = ?",
				new Object[] { "2", id });
	}

	/**
	 * Envia los cambios de CRM y de ubicacion de los clientes marcados para enviar.
	 */
	public static void enviarActualizacionesClientes() {
		Set<String> vistos = new HashSet<String>();
		for (ClientBean cliente : ClientBeanDBManager.getInstance().getAllNewModClientBean()) {
			if (!vistos.add(cliente.getId())) {
				continue;
			}
			if ("1".equals(cliente.getEnviarCrm())) {
				new ActualizarCRMServerManager(cliente);
			}
			if ("1".equals(cliente.getEnviarLocalizacion())) {
				new ActualizarLocalizacionServerManager(cliente);
			}
		}
	}

	/*------------------------------ Evidencias ------------------------------*/

	/**
	 * Envia las fotos y observaciones marcadas para enviar (guardado 1, enviado '0').
	 */
	public static void enviarDatosEvidencias() {
		List<FotoBean> fotos = FotoBeanDbManager.getInstance().getAllBeansWithCondicion("guardado = 1 AND enviado = '0'");
		if (fotos != null) {
			for (FotoBean foto : fotos) {
				CargaFotosEvidencias.sendAsyncForm(foto);
			}
		}
		List<FotoObservacionBean> observaciones = FotoObservacionBeanDbManager.getInstance().getAllBeansWithCondicion("guardado = 1 AND enviado = '0'");
		if (observaciones != null) {
			for (FotoObservacionBean observacion : observaciones) {
				CargaObservacionesEvidencias.sendAsyncForm(observacion);
			}
		}
	}

	/*------------------------------ Mensajes ------------------------------*/

	/**
	 * Envia los mensajes del asesor retenidos (tipo 0, estado 0) y los marca con estado "1".
	 */
	public static void enviarMensajesRetenidos() throws ServerException {
		List<MensajeBean> mensajes = MensajeBeanDBManager.getInstance().mensajesPorEnviar();
		if (mensajes.isEmpty()) {
			return;
		}
		List<NameValuePair> params = parametrosComunes();
		params.add(new Valores("z", BeanCache.getCurrentUser().getUser()));
		for (int i = 0; i < mensajes.size(); i++) {
			params.add(new Valores("m[" + i + "][tx]", mensajes.get(i).getContenido()));
			params.add(new Valores("m[" + i + "][fc]", mensajes.get(i).getFechaHora()));
		}
		String error = enviarSimple(SERVICE_MENSAJES, params);
		if (error != null) {
			throw new ServerException(error);
		}
		for (MensajeBean mensaje : mensajes) {
			mensaje.setEstado("1");
			MensajeBeanDBManager.getInstance().updateBean(mensaje);
		}
	}

	/**
	 * Avisa al servidor cuales mensajes ya leyo el asesor (tipo 1, estado 1) y los marca con
	 * estado "2". Devuelve null si el servidor recibio el aviso.
	 */
	public static String getEnviarMensajeLeido() throws ServerException {
		List<MensajeBean> leidos = MensajeBeanDBManager.getInstance().mensajesLeidos();
		if (leidos.isEmpty()) {
			return null;
		}
		List<NameValuePair> params = parametrosComunes();
		params.add(new Valores("z", BeanCache.getCurrentUser().getUser()));
		for (int i = 0; i < leidos.size(); i++) {
			params.add(new Valores("l[" + i + "]", leidos.get(i).getCodigo()));
		}
		String error = enviarSimple(SERVICE_MENSAJES_LEIDOS, params);
		if (error == null) {
			for (MensajeBean mensaje : leidos) {
				mensaje.setEstado("2");
				MensajeBeanDBManager.getInstance().updateBean(mensaje);
			}
		}
		return error;
	}

	/*------------------------------ Otros ------------------------------*/

	/**
	 * Envia la fecha de inicio de pedidos y la fecha de entrega elegidas. Devuelve null si el
	 * servidor las recibio.
	 */
	public static String getEnvioFechaInicio() throws ServerException {
		List<NameValuePair> params = parametrosComunes();
		params.add(new Valores("z", BeanCache.getCurrentUser().getUser()));
		params.add(new Valores("fp", PreferencesUtils.loadCurrentUserDate()));
		String entrega = PreferencesUtils.getPreference("FECHA_ENTREGA_SELECCIONADA");
		if (Util.isEmptyValidation(entrega)) {
			entrega = Util.getStartDateAsStringPos();
		}
		params.add(new Valores("fe", entrega.replaceAll("/", "-")));
		return enviarSimple(SERVICE_FECHA_INICIO, params);
	}

	/**
	 * Registra en el servidor el id de notificaciones del dispositivo. "1" si quedo registrado.
	 */
	public static String getEnvioGcmDispositivo(String regId) throws ServerException {
		List<NameValuePair> params = parametrosComunes();
		params.add(new Valores("z", BeanCache.getCurrentUser().getUser()));
		params.add(new Valores("id_gcm", regId));
		String error = enviarSimple(SERVICE_GCM_DISPOSITIVO, params);
		return error == null ? "1" : error;
	}

	/**
	 * Pide al servidor una notificacion de prueba para el id dado. Durante la configuracion inicial
	 * aun no hay servidor de la empresa: se usa el servidor principal.
	 */
	public static String getTestGcm(String regId) throws ServerException {
		List<NameValuePair> params = parametrosComunes();
		params.add(new Valores("regid", regId));
		String raiz = BeanCache.getServerConfigured();
		if (Util.isEmptyValidation(raiz)) {
			raiz = PreferencesUtils.loadMainServer();
		}
		return enviarSimple(raiz, SERVICE_TEST_GCM, params);
	}
}
