package com.velvinix.preventa.sections.configuration;

import static com.velvinix.preventa.CoreSteps.app;
import static com.velvinix.preventa.CoreSteps.nextStarted;
import static com.velvinix.preventa.CoreSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinix.preventa.CoreSteps;
import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.logreport.SendLogActivity;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.MensajeBean;
import com.velvinix.preventa.persistent.MensajeBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.mensajes.MensajesMenuActivity;
import com.velvinix.preventa.sections.support.SoporteGeneralActivity;
import com.velvinix.preventa.service.LoginService;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.notificaciones.DisplayNotificationActivity;
import com.velvinix.preventa.utils.notificaciones.RemoveNotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.BodyPart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import standin.StandInServer;

/**
 * Connection and support tools (ConexionActivity, SoporteGeneralActivity), the log mail, the
 * notifications and messages, and the on-demand data update, each opened from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportJobTest {

	private StandInServer server;
	private MainMenuActivity menu;

	@Before
	public void setUp() {
		server = CoreSteps.server();
		PreferencesUtils.setPreference("SMTP_HOST", "127.0.0.1");
		PreferencesUtils.setPreference("SMTP_PORT", "" + server.smtpPort());
		menu = CoreSteps.abrirMenu();
		waitFor("no order send running", 15000, () -> !Configuracion.envioPedidosCorriendo);
	}

	@Test
	public void conexionChecksTheConnectionAndSwitchesServerOnlyWithTheAccessPassword() {
		// the device's Wi-Fi connection, named as Android names it
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		ConexionActivity conexion = abrir(R.id.b_main_menu_conexion, ConexionActivity.class);

		conexion.findViewById(R.id.btnConexion).performClick();
		TextView servidor = conexion.findViewById(R.id.txtInternetConexionServidor);
		waitFor("the connection check", 15000, () -> servidor.getText().length() > 0);
		assertEquals("OK", servidor.getText().toString());
		assertEquals("OK", ((TextView) conexion.findViewById(R.id.txtInternetConexion)).getText().toString());
		assertEquals("WIFI", ((TextView) conexion.findViewById(R.id.txtInternetConexionTipo)).getText().toString().trim());

		String antes = PreferencesUtils.getPreference("DEFAULT_SERVER_URL_KEY");
		conexion.findViewById(R.id.btnCambiarServidor).performClick();
		assertEquals(View.VISIBLE, conexion.findViewById(R.id.lyClaveCambiarServidor).getVisibility());
		((EditText) conexion.findViewById(R.id.etxtClave)).setText("acceso78");
		conexion.findViewById(R.id.btnVerificarClave).performClick();
		assertEquals(View.VISIBLE, conexion.findViewById(R.id.txtClaveErrada).getVisibility());
		assertEquals(View.GONE, conexion.findViewById(R.id.lyCambiarServidor).getVisibility());
		assertEquals(antes, PreferencesUtils.getPreference("DEFAULT_SERVER_URL_KEY"));

		((EditText) conexion.findViewById(R.id.etxtClave)).setText("acceso77");
		conexion.findViewById(R.id.btnVerificarClave).performClick();
		assertEquals(View.VISIBLE, conexion.findViewById(R.id.lyCambiarServidor).getVisibility());
		String otro = server.url() + "otro/";
		((EditText) conexion.findViewById(R.id.etxtOtro)).setText(otro);
		conexion.findViewById(R.id.btnOtro).performClick();
		assertEquals(otro, PreferencesUtils.getPreference("DEFAULT_SERVER_URL_KEY"));
		assertTrue(((TextView) conexion.findViewById(R.id.txtServidorActual)).getText().toString().contains(otro));
		// typed without a scheme, the server is stored with "http://"
		String sinEsquema = server.url().substring("http://".length()) + "otro/";
		((EditText) conexion.findViewById(R.id.etxtOtro)).setText(sinEsquema);
		conexion.findViewById(R.id.btnOtro).performClick();
		assertEquals("http://" + sinEsquema, PreferencesUtils.getPreference("DEFAULT_SERVER_URL_KEY"));

		conexion.findViewById(R.id.btnServidor1).performClick();
		assertEquals(server.opsUrl(), PreferencesUtils.getPreference("DEFAULT_SERVER_URL_KEY"));
	}

	@Test
	public void conexionReportsAServerThatAnswersAnErrorAsUnreachable() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY", server.url() + "ops/noexiste.php");
		ConexionActivity conexion = abrir(R.id.b_main_menu_conexion, ConexionActivity.class);

		conexion.findViewById(R.id.btnConexion).performClick();
		TextView servidor = conexion.findViewById(R.id.txtInternetConexionServidor);
		waitFor("the connection check", 15000, () -> servidor.getText().length() > 0);
		assertEquals("NO", servidor.getText().toString());
	}

	@Test
	public void conexionTogglesWifiOnlyAndRouteLearning() {
		ConexionActivity conexion = abrir(R.id.b_main_menu_conexion, ConexionActivity.class);
		TextView wifi = conexion.findViewById(R.id.btnSoloWifi1);
		TextView aprender = conexion.findViewById(R.id.btnAutoAprendizaje);
		assertFalse(PreferencesUtils.loadSoloWifi());
		assertEquals("Usar Solo Wifi", wifi.getText().toString());

		wifi.performClick();
		assertTrue(PreferencesUtils.loadSoloWifi());
		assertEquals("Usar Datos y Wifi", wifi.getText().toString());
		wifi.performClick();
		assertFalse(PreferencesUtils.loadSoloWifi());

		boolean aprendiendo = PreferencesUtils.loadAutoAprendizaje();
		aprender.performClick();
		assertEquals(!aprendiendo, PreferencesUtils.loadAutoAprendizaje());
		assertEquals(aprendiendo ? "Aprender Ruta" : "Fin Aprendizaje", aprender.getText().toString());
	}

	@Test
	public void conexionResendsAStoredOrderToTheServerAndByMail() throws Exception {
		ClientOrderBean pedido = CoreSteps.pedidoEnCola();
		ConexionActivity conexion = abrir(R.id.b_main_menu_conexion, ConexionActivity.class);

		int enServidor = CoreSteps.pedidosEnServidor(pedido.getClientId(), pedido.getSendDate());
		conexion.findViewById(R.id.btnReenviarPedidos1).performClick();
		waitFor("the order on the server", 15000, () -> CoreSteps.pedidosEnServidor(pedido.getClientId(), pedido.getSendDate()) == enServidor + 1);
		waitFor("the send finished", 15000, () -> !Configuracion.envioPedidosCorriendo);

		int antes = server.mails().size();
		((EditText) conexion.findViewById(R.id.etxtCorreoAdicional)).setText("supervisor@andinas.example");
		conexion.findViewById(R.id.btnReenviarPedidos).performClick();
		MimeMessage correo = correoNuevo(antes, "Pedidos Velvinix 7001");
		assertTrue(destinatarios(correo).contains("supervisor@andinas.example"));
		assertTrue(destinatarios(correo).contains("pedidos@andinas.example"));
		Map<String, String> planos = adjuntoZip(correo);
		assertTrue(contenido(planos, "PEDIDOS"), contenido(planos, "PEDIDOS").contains("\"" + pedido.getClientId() + "\""));
		assertTrue(contenido(planos, "DETALLE"), contenido(planos, "DETALLE").contains(
				"\"" + pedido.getAllProduct().get(0).getProductId() + "\",\"0\",\"3.0\""));
	}

	@Test
	public void theServerResendKeepsAnObservationWithAQuoteAndALineBreak() {
		ClientOrderBean pedido = CoreSteps.pedidoEnCola();
		DatabaseHelper.getInstance().getWritableDatabase().execSQL("UPDATE CLIENT_ORDER SET ORDER_OBSERVATION = ? WHERE id = ?",
				new Object[] {"Dejar con Don Jose's\nen la porteria", pedido.getId()});
		ConexionActivity conexion = abrir(R.id.b_main_menu_conexion, ConexionActivity.class);

		int enServidor = CoreSteps.pedidosEnServidor(pedido.getClientId(), pedido.getSendDate());
		conexion.findViewById(R.id.btnReenviarPedidos1).performClick();
		waitFor("the order on the server", 15000, () -> CoreSteps.pedidosEnServidor(pedido.getClientId(), pedido.getSendDate()) == enServidor + 1);
		assertEquals("Dejar con Don Jose's en la porteria", CoreSteps.valorEnServidor(
				"SELECT observacion FROM srv_pedido WHERE zona = ? AND cliente = ? ORDER BY recibido DESC LIMIT 1", CoreSteps.ZONA, pedido.getClientId()));
		waitFor("the send finished", 15000, () -> !Configuracion.envioPedidosCorriendo);
	}

	@Test
	public void conexionResendWithServerCallsStoppedEndsTheSendAndLeavesNoFiles() {
		CoreSteps.pedidoEnCola();
		ConexionActivity conexion = abrir(R.id.b_main_menu_conexion, ConexionActivity.class);

		PreferencesUtils.setPreference("LLAMADOS_AL_SERVIDOR_DETENIDOS", "yes");
		conexion.findViewById(R.id.btnReenviarPedidos1).performClick();
		PreferencesUtils.setPreference("LLAMADOS_AL_SERVIDOR_DETENIDOS", "no");
		assertFalse(Configuracion.envioPedidosCorriendo);
		String[] restos = app().getFilesDir().list((carpeta, nombre) -> nombre.matches("(pedidos|productos)\\d+\\.txt|.*tom\\d+\\.zip"));
		assertEquals(Arrays.toString(restos), 0, restos.length);
	}

	@Test
	public void soporteMailsOnlyThePendingOrdersWithThePartialResend() throws Exception {
		ClientOrderBean pedido = CoreSteps.pedidoEnCola();
		SoporteGeneralActivity soporte = abrir(R.id.b_main_menu_soporte, SoporteGeneralActivity.class);

		int antes = server.mails().size();
		soporte.findViewById(R.id.btnReenviarPedidosParcial).performClick();
		MimeMessage correo = correoNuevo(antes, "Pedidos Velvinix 7001");
		assertTrue(contenido(adjuntoZip(correo), "PEDIDOS").contains("\"" + pedido.getClientId() + "\""));

		// once the order went to the server nothing is pending for the partial resend
		MainMenuActivity.tareasRecurrentes(new String[]{"1"});
		waitFor("the order sent", 30000, () -> PersistentApi.orderInQueue() == 0);
		soporte.findViewById(R.id.btnReenviarPedidosParcial).performClick();
		assertEquals(app().getString(R.string.sincronizar_inventario_generando_planos_correo_pedidos_nada_pendiente),
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	@Test
	public void soporteChecksATypedServerWithoutHoldingTheScreen() throws Exception {
		SoporteGeneralActivity soporte = abrir(R.id.b_main_menu_soporte, SoporteGeneralActivity.class);
		soporte.findViewById(R.id.btnCambiarServidor).performClick();
		((EditText) soporte.findViewById(R.id.etxtClave)).setText("acceso77");
		soporte.findViewById(R.id.btnVerificarClave).performClick();

		// a server that takes a second and a half to answer
		try (ServerSocket lento = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			Thread atiende = new Thread(() -> {
				try (Socket s = lento.accept()) {
					Thread.sleep(1500);
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
				} catch (Exception ignorada) {
				}
			});
			atiende.start();
			String otro = "http://127.0.0.1:" + lento.getLocalPort() + "/";
			EditText campo = soporte.findViewById(R.id.etxtOtro);
			campo.setText(otro);
			long inicio = System.currentTimeMillis();
			campo.onEditorAction(EditorInfo.IME_ACTION_DONE);
			assertTrue(System.currentTimeMillis() - inicio < 1000);
			waitFor("the server saved", 15000, () -> otro.equals(PreferencesUtils.getPreference("DEFAULT_SERVER_URL_KEY")));
			assertEquals(View.GONE, soporte.findViewById(R.id.txtErrorOtroServidor).getVisibility());
			atiende.join();
		}
	}

	@Test
	public void sendLogMailsTheLogAndTheDatabase() throws Exception {
		int antes = server.mails().size();
		menu.findViewById(R.id.b_main_menu_enviar_log).performClick();
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(SendLogActivity.class.getName(), resolver(intent));
		Robolectric.buildActivity(SendLogActivity.class, intent).setup();

		MimeMessage correo = correoNuevo(antes, app().getString(R.string.main_menu_asunto_log));
		assertTrue(destinatarios(correo).contains("envios@andinas.example"));
		Map<String, String> datos = adjuntoZip(correo);
		assertTrue(datos.keySet().toString(), datos.keySet().stream().anyMatch(n -> n.endsWith(DatabaseHelper.DATABASE_NAME)));
		assertTrue(adjuntos(correo).toString(), adjuntos(correo).stream().anyMatch(n -> n.startsWith("log") && n.endsWith(".txt")));
	}

	@Test
	public void aDataSendWithItsOwnSubjectAndMessagesShownNotifiesSuccess() throws Exception {
		int antes = server.mails().size();
		APPUtils.collectAndSendLog("1", null, null, "Datos de la zona");
		Robolectric.buildActivity(SendLogActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
		correoNuevo(antes, "Datos de la zona");

		String ok = app().getString(R.string.title_activity_basic_loading_reenvio_finalizado_ok);
		String error = app().getString(R.string.title_activity_basic_loading_reenvio_finalizado_error);
		String[] aviso = new String[1];
		waitFor("the send notice", 15000, () -> {
			Intent i = shadowOf(menu).getNextStartedActivity();
			if (i != null && i.getStringExtra(DisplayNotificationActivity.NOTIFICATION_MESSAGE) != null) {
				aviso[0] = i.getStringExtra(DisplayNotificationActivity.NOTIFICATION_MESSAGE);
			}
			return ok.equals(aviso[0]) || error.equals(aviso[0]);
		});
		assertEquals(ok, aviso[0]);
	}

	@Test
	public void aLogMailThatCannotGoOutClosesTheScreenWhenNoMessagesAreShown() throws Exception {
		try (ServerSocket libre = new ServerSocket(0)) {
			PreferencesUtils.setPreference("SMTP_PORT", "" + libre.getLocalPort());
		}
		APPUtils.collectAndSendLog(null, null, null);
		SendLogActivity envio = Robolectric.buildActivity(SendLogActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
		waitFor("the screen closed", 30000, envio::isFinishing);
	}

	@Test
	public void newMessageNotificationOpensTheMessagesAndTheReadReceiptReachesTheServer() throws Exception {
		String texto = "Pasar por la bodega antes de las 4.";
		long id = CoreSteps.mensajeDelServidor(texto);

		MainMenuActivity.tareasRecurrentes(new String[]{"0"});
		Intent aviso = nextStarted(menu, 15000);
		assertEquals(DisplayNotificationActivity.class.getName(), aviso.getComponent().getClassName());
		Robolectric.buildActivity(DisplayNotificationActivity.class, aviso).setup();
		Notification notificacion = shadowOf(notificaciones()).getNotification(230914);
		assertNotNull(notificacion);
		assertEquals(app().getString(R.string.main_menu_messages), shadowOf(notificacion).getContentTitle().toString());

		Intent abrir = shadowOf(notificacion.contentIntent).getSavedIntent();
		assertEquals(MensajesMenuActivity.class.getName(), resolver(abrir));
		MensajesMenuActivity mensajes = Robolectric.buildActivity(MensajesMenuActivity.class, abrir).setup().get();
		ListView lista = mensajes.findViewById(R.id.lv_mensajes);
		boolean listado = false;
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			listado |= texto.equals(((MensajeBean) lista.getAdapter().getItem(i)).getContenido());
		}
		assertTrue(listado);

		MainMenuActivity.tareasRecurrentes(new String[]{"1"});
		waitFor("the read receipt on the server", 15000, () -> {
			synchronized (server.db()) {
				try (PreparedStatement st = server.db().prepareStatement("SELECT leido FROM srv_mensaje WHERE id = ?")) {
					st.setLong(1, id);
					try (ResultSet rs = st.executeQuery()) {
						return rs.next() && rs.getInt(1) == 1;
					}
				}
			}
		});

		// The rep's own message: an empty one is not stored, a typed one reaches the server.
		mensajes.findViewById(R.id.b_mensajes_enviar).performClick();
		assertEquals(0, MensajeBeanDBManager.getInstance().getCountAllBeansWithCondicion("tipo = '0'"));
		String mio = "El cliente 10001 pide visita el lunes.";
		((EditText) mensajes.findViewById(R.id.et_mensajes_texto)).setText(mio);
		mensajes.findViewById(R.id.b_mensajes_enviar).performClick();
		waitFor("the rep's message at the server", 15000, () -> CoreSteps.cuentaEnServidor(
				"SELECT count(*) FROM srv_mensaje WHERE zona = ? AND origen = 'asesor' AND texto = ?", CoreSteps.ZONA, mio) == 1);
	}

	@Test
	public void otherNotificationsOpenTheScreenThatClearsThem() {
		Util.displayNotification(menu, "230916", app().getString(R.string.title_activity_basic_loading_reenvio_finalizado),
				app().getString(R.string.title_activity_basic_loading_reenvio_finalizado_ok));
		Robolectric.buildActivity(DisplayNotificationActivity.class, nextStarted(menu, 2000)).setup();
		Notification notificacion = shadowOf(notificaciones()).getNotification(230916);
		assertNotNull(notificacion);

		Intent abrir = shadowOf(notificacion.contentIntent).getSavedIntent();
		assertEquals(RemoveNotificationActivity.class.getName(), resolver(abrir));
		Robolectric.buildActivity(RemoveNotificationActivity.class, abrir).setup();
		assertEquals(0, shadowOf(notificaciones()).size());
	}

	@Test
	public void updateDataDownloadsTheDayAgain() {
		String url = PreferencesUtils.getPreference("ULTIMA_URL_DESCARGA_DATOS");
		DatabaseHelper.getInstance().getWritableDatabase().execSQL("DELETE FROM producto");
		assertEquals(0, PersistentApi.getAllProductBean().size());

		LoginService service = CoreSteps.bindable(LoginService.class);
		menu.findViewById(R.id.b_main_menu_actualizar_datos).performClick();
		CoreSteps.runStarted(service);
		waitFor("the update finished", 30000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(app().getString(R.string.actualizaciones_titulo_layout_mensaje),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		assertNotEquals(url, PreferencesUtils.getPreference("ULTIMA_URL_DESCARGA_DATOS"));
		assertTrue(PersistentApi.getAllProductBean().size() > 0);
	}

	// -------------------------------------------------------------------------------------------

	/** The screen a main menu button opens, created from the intent the menu started. */
	private <T extends Activity> T abrir(int boton, Class<T> pantalla) {
		menu.findViewById(boton).performClick();
		Intent intent = nextStarted(menu, 2000);
		assertEquals(pantalla.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(pantalla, intent).setup().get();
	}

	/** The activity Android would deliver the intent to. */
	private static String resolver(Intent intent) {
		ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("nothing handles " + intent, ri);
		return ri.activityInfo.name;
	}

	private static NotificationManager notificaciones() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The first mail after the first antes ones whose subject starts with the text. */
	private MimeMessage correoNuevo(int antes, String asunto) {
		MimeMessage[] correo = new MimeMessage[1];
		waitFor("a mail " + asunto, 15000, () -> {
			List<MimeMessage> mails = server.mails();
			for (int i = antes; i < mails.size(); i++) {
				if (mails.get(i).getSubject() != null && mails.get(i).getSubject().startsWith(asunto)) {
					correo[0] = mails.get(i);
					return true;
				}
			}
			return false;
		});
		return correo[0];
	}

	private static String destinatarios(MimeMessage correo) throws Exception {
		return java.util.Arrays.toString(correo.getAllRecipients());
	}

	/** Entries of the mail's zip attachment, by name. */
	private static Map<String, String> adjuntoZip(MimeMessage correo) throws Exception {
		Map<String, String> entradas = new HashMap<>();
		MimeMultipart partes = (MimeMultipart) correo.getContent();
		for (int i = 0; i < partes.getCount(); i++) {
			BodyPart parte = partes.getBodyPart(i);
			if (Part.ATTACHMENT.equalsIgnoreCase(parte.getDisposition()) && parte.getFileName().endsWith(".zip")) {
				try (InputStream in = parte.getInputStream(); ZipInputStream zip = new ZipInputStream(in)) {
					ZipEntry e;
					while ((e = zip.getNextEntry()) != null) {
						ByteArrayOutputStream b = new ByteArrayOutputStream();
						zip.transferTo(b);
						entradas.put(e.getName(), b.toString("ISO-8859-1"));
					}
				}
			}
		}
		assertFalse("no zip attached", entradas.isEmpty());
		return entradas;
	}

	private static List<String> adjuntos(MimeMessage correo) throws Exception {
		List<String> nombres = new java.util.ArrayList<>();
		MimeMultipart partes = (MimeMultipart) correo.getContent();
		for (int i = 0; i < partes.getCount(); i++) {
			if (partes.getBodyPart(i).getFileName() != null) {
				nombres.add(partes.getBodyPart(i).getFileName());
			}
		}
		return nombres;
	}

	private static String contenido(Map<String, String> entradas, String prefijo) {
		for (Map.Entry<String, String> e : entradas.entrySet()) {
			String nombre = e.getKey().substring(e.getKey().lastIndexOf('/') + 1);
			if (nombre.startsWith(prefijo)) {
				return e.getValue();
			}
		}
		throw new AssertionError("no " + prefijo + " in " + entradas.keySet());
	}
}
