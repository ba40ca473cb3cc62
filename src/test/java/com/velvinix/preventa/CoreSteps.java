package com.velvinix.preventa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import android.widget.EditText;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.capture.AddContainer;
import com.velvinix.preventa.sections.capture.CreateNewOrderActivity;
import com.velvinix.preventa.sections.capture.SendClientOrderConfirmationActivity;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.server.bean.CompanyServicesBean;
import com.velvinix.preventa.service.LoginService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Steps the core tests share: the stand-in server, waiting while the app works in the background,
 * and running the services the screens start (Robolectric records a started service but does not
 * run it).
 */
public final class CoreSteps {

	/** Seed account of the stand-in server (stubs/server/standin/seed.sql). */
	public static final String EMPRESA = "7001";
	public static final String CLAVE_EMPRESA = "prev2026";
	public static final String APP_ID = "7001";
	public static final String NOMBRE_EMPRESA = "Distribuciones Andinas S.A.S.";
	public static final String ZONA = "Z01";
	public static final String CLAVE_ZONA = "1234";
	public static final String RECHAZO_REGISTRO = "El identificador de la empresa o la clave no son validos.";
	public static final String RECHAZO_LOGIN = "Los datos de ingreso no son validos.";

	private CoreSteps() {
	}

	/** Robolectric's TabHost shadow never fills the TabWidget (screens read it): the framework's TabHost runs. */
	@Implements(TabHost.class)
	public static class TabHostReal extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecReal {
	}

	/**
	 * Starts (once) the stand-in server, points the settings a new install would be given at it
	 * and keeps a crash in a background thread from ending the test JVM (the app's crash handler
	 * calls System.exit).
	 */
	public static StandInServer server() {
		StandInServer server = StandInServer.shared();
		System.setProperty("gcm.server", server.opsUrl());
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
		// The support library's LocalBroadcastManager is a process-wide singleton: receivers that
		// screens of earlier tests registered would otherwise hear this test's services.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		PreferencesUtils.setPreference("COMPANY_BEAN_MAIN_SERVER", server.configUrl());
		mismaCarpetaDeDatos();
		return server;
	}

	/**
	 * The app keeps its database paths in static finals (Configuracion.PATH_*), fixed by the first
	 * test of the JVM, while Robolectric gives every test a new data folder. On a device the
	 * process has one data folder; here the first test's database folder is made a link to the
	 * current one, so the paths the app fixed and the folder its helpers open are the same.
	 */
	private static void mismaCarpetaDeDatos() {
		try {
			Path actual = app().getDatabasePath(DatabaseHelper.DATABASE_NAME).getParentFile().toPath();
			Files.createDirectories(actual);
			Path fija = Paths.get(Configuracion.PATH_BASE_DATOS).getParent();
			if (fija.equals(actual)) {
				return;
			}
			if (Files.isSymbolicLink(fija)) {
				Files.delete(fija);
			} else if (Files.exists(fija)) {
				try (java.util.stream.Stream<Path> todo = Files.walk(fija)) {
					todo.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
				}
			}
			Files.createDirectories(fija.getParent());
			Files.createSymbolicLink(fija, actual);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A device that went through the setup wizard: the company registration step's call and
	 * what it stores.
	 */
	public static void registrar() {
		PreferencesUtils.setPreference("MAC_REGISTRADA", "A4:5E:60:11:22:33");
		try {
			CompanyServicesBean bean = ServerApiJSON.getCompanyServerInformation(EMPRESA, CLAVE_EMPRESA, PreferencesUtils.loadMacRegistrada(), ZONA, "");
			if (!bean.isSuccess()) {
				throw new AssertionError("registration refused: " + bean.getErrorMsg());
			}
			PreferencesUtils.saveAppId(EMPRESA);
			PreferencesUtils.setPreference("ES_SUPERVISOR", "0");
			PreferencesUtils.setPreference("CODIGO_SUPERVISOR", "0");
			PreferencesUtils.saveCompanyServiceBean(bean);
			PreferencesUtils.createControlKey();
			BeanCache.setCompanyServicesBean(bean);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The login screen as the splash and the wizard open it. */
	public static InitActivity abrirLogin() {
		return Robolectric.buildActivity(InitActivity.class, new Intent(app(), InitActivity.class)).setup().get();
	}

	/** Logs in online and returns the screen the login opened. */
	public static Intent ingresar(InitActivity init, String usuario, String clave) {
		LoginService service = bindable(LoginService.class);
		((EditText) init.findViewById(R.id.et_login_user)).setText(usuario);
		((EditText) init.findViewById(R.id.et_login_password)).setText(clave);
		init.findViewById(R.id.b_send).performClick();
		runStarted(service);
		return nextStarted(init, 90000);
	}

	/**
	 * Accepts the dates the start date screen proposes (confirming a non-business day if it
	 * asks) and returns the screen it opened.
	 */
	public static Intent aceptarFecha(SettingStartDateActivity fecha) {
		fecha.findViewById(R.id.b_setting_start_date_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog pregunta = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (pregunta != null && pregunta.isShowing() && pregunta.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
			pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		return nextStarted(fecha, 10000);
	}

	/** Registered, logged in and with the proposed start date: the menu as the app opens it. */
	public static MainMenuActivity abrirMenu() {
		return abrirMenu(ZONA);
	}

	/** As abrirMenu(), for the rep of another seed zone. */
	public static MainMenuActivity abrirMenu(String zona) {
		registrar();
		Intent fecha = ingresar(abrirLogin(), zona, CLAVE_ZONA);
		SettingStartDateActivity sd = Robolectric.buildActivity(SettingStartDateActivity.class, fecha).setup().get();
		return Robolectric.buildActivity(MainMenuActivity.class, aceptarFecha(sd)).setup().get();
	}

	/**
	 * An order for the route's first client, as the order confirmation screen stores it before
	 * the sync sends it: in the queue, not yet sent.
	 */
	public static ClientOrderBean pedidoEnCola() {
		ClientBean cliente = ClientBeanDBManager.getInstance().getAllBeansByDay(8).get(0);
		ProductBean producto = PersistentApi.getAllProductBean().get(0);
		ClientOrderProductBean linea = new ClientOrderProductBean();
		linea.setClientId(cliente.getId());
		linea.setProductId(producto.getId());
		linea.setProductName(producto.getNombre());
		linea.setAmount(3);
		linea.setUnitValue(producto.getValorUnitario());
		ClientOrderBean pedido = visita(cliente, "1");
		pedido.setAllProduct(new ArrayList<>(List.of(linea)));
		pedido.setOrderTotal("" + 3 * producto.getValorUnitario());
		assertTrue(PersistentApi.storeClientOrder(pedido));
		return pedido;
	}

	/** A new visit of the client (order type "1" = order) as the order and no-sale screens fill it, without lines or total. */
	public static ClientOrderBean visita(ClientBean cliente, String tipo) {
		ClientOrderBean pedido = new ClientOrderBean();
		pedido.setId("0");
		pedido.setClientId(cliente.getId());
		pedido.setCreationDate(Util.getCurrentDateAsString());
		pedido.setClientDay(cliente.getDay());
		pedido.setSendDate(Util.getStartDateAsString());
		pedido.setZone(ZONA);
		pedido.setVisitSequenceNumber(1);
		pedido.setOrderDistribuctionSequence(1);
		pedido.setOrderDuration("00:05:00");
		pedido.setOrderType(tipo);
		pedido.setOrderObservation("");
		pedido.setOrderLatitude("0");
		pedido.setOrderLongitude("0");
		pedido.setClientType(0);
		pedido.setOrderSendTime(Util.getCurrentTimeAsString());
		pedido.setClientFullName(cliente.getName());
		pedido.setNit(cliente.getNit());
		pedido.setCompanyName(cliente.getBussinessName());
		return pedido;
	}

	/** Today as the app numbers route days (Monday 1 .. Sunday 7), from the app's current date. */
	public static int hoy() {
		int dia = Util.getTodayDate().getDay();
		return dia < 1 ? 7 : dia;
	}

	/** The id of the client at that position of today's route in the day database. */
	public static String clienteDeRuta(int posicion) {
		return ClientBeanDBManager.getInstance().getAllBeansByDay(hoy()).get(posicion).getId();
	}

	/** Client codes of the zone the stand-in routes on the day (1 = Monday), in visit order. */
	public static List<String> clientesDelDia(int dia) {
		List<String> ids = new ArrayList<>();
		java.sql.Connection db = StandInServer.shared().db();
		synchronized (db) {
			try (PreparedStatement st = db.prepareStatement("SELECT id FROM cliente WHERE srv_zona = ? AND dia_visita = ? ORDER BY orden, id")) {
				st.setString(1, ZONA);
				st.setString(2, "" + dia);
				try (ResultSet rs = st.executeQuery()) {
					while (rs.next()) ids.add(rs.getString(1));
				}
			} catch (SQLException e) {
				throw new AssertionError(e);
			}
		}
		return ids;
	}

	/** First column of the first row the query finds on the stand-in, or null (also for an update). */
	public static String valorEnServidor(String sql, Object... args) {
		java.sql.Connection db = StandInServer.shared().db();
		synchronized (db) {
			try (PreparedStatement st = db.prepareStatement(sql)) {
				for (int i = 0; i < args.length; i++) {
					st.setObject(i + 1, args[i]);
				}
				if (!st.execute()) return null;
				try (ResultSet rs = st.getResultSet()) {
					return rs.next() ? rs.getString(1) : null;
				}
			} catch (SQLException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Changes the stand-in's data as the company would on its side. */
	public static void enServidor(String sql, Object... args) {
		valorEnServidor(sql, args);
	}

	/** A count(*) query on the stand-in. */
	public static int cuentaEnServidor(String sql, Object... args) {
		String n = valorEnServidor(sql, args);
		return n == null ? 0 : Integer.parseInt(n);
	}

	/** A message of the server for the zone, not handed out yet; returns its id. */
	public static long mensajeDelServidor(String texto) {
		java.sql.Connection db = StandInServer.shared().db();
		synchronized (db) {
			try (PreparedStatement st = db.prepareStatement("INSERT INTO srv_mensaje (zona, texto, fecha_hora, origen) VALUES (?, ?, datetime('now', 'localtime'), 'servidor')")) {
				st.setString(1, ZONA);
				st.setString(2, texto);
				st.executeUpdate();
			} catch (SQLException e) {
				throw new AssertionError(e);
			}
			return Long.parseLong(valorEnServidor("SELECT max(id) FROM srv_mensaje"));
		}
	}

	/** The message of the latest alert dialog, or null. */
	public static String ultimoMensaje() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
	}

	/** How many orders of the client the stand-in server holds with the given delivery date. */
	public static int pedidosEnServidor(String cliente, String fechaEntrega) {
		try (PreparedStatement st = StandInServer.shared().db().prepareStatement(
				"SELECT count(*) FROM srv_pedido WHERE zona = ? AND cliente = ? AND fecha_entrega = ?")) {
			st.setString(1, ZONA);
			st.setString(2, cliente);
			st.setString(3, fechaEntrega.replace('/', '-'));
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? rs.getInt(1) : 0;
			}
		} catch (SQLException e) {
			throw new AssertionError(e);
		}
	}

	/** The delivery date the stand-in server last received from the zone, or null. */
	public static String fechaInicioEnServidor() {
		try (PreparedStatement st = StandInServer.shared().db().prepareStatement(
				"SELECT fecha_entrega FROM srv_fecha_inicio WHERE zona = ? ORDER BY rowid DESC LIMIT 1")) {
			st.setString(1, ZONA);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (SQLException e) {
			throw new AssertionError(e);
		}
	}

	/** The order screen with the extras DialogoClientes.iniciarActividad puts. */
	public static CreateNewOrderActivity abrirPedido(Activity desde, String cliente, String dia, String ordenId) {
		Intent intent = new Intent(desde, CreateNewOrderActivity.class);
		intent.putExtra("CLIENT_ID_KEY", cliente);
		intent.putExtra("DAY_SELECTED_ID_KEY", dia);
		intent.putExtra("CLIENT_ORDER_ID_KEY", ordenId);
		CreateNewOrderActivity a = Robolectric.buildActivity(CreateNewOrderActivity.class, intent).setup().get();
		idleFrames();
		return a;
	}

	/** Types code and quantity in the order screen's add tab and presses "Agregar". */
	public static void agregar(CreateNewOrderActivity pedido, String codigo, String cantidad) {
		AddContainer add = pedido.getAddContainer();
		((EditText) add.findViewById(R.id.et_add_codigo)).setText(codigo);
		((EditText) add.findViewById(R.id.et_add_cantidad)).setText(cantidad);
		add.findViewById(R.id.b_add_agregar).performClick();
		idleFrames();
	}

	/** Presses send (twice if it first points at the products to promote) and opens the confirmation. */
	public static SendClientOrderConfirmationActivity enviar(CreateNewOrderActivity pedido) {
		pedido.findViewById(R.id.btn_enviar_pedido_resumen).performClick();
		idleFrames();
		Intent siguiente = shadowOf(pedido).getNextStartedActivity();
		if (siguiente == null) {
			pedido.findViewById(R.id.btn_enviar_pedido_resumen).performClick();
			siguiente = nextStarted(pedido, 5000);
		}
		assertEquals(SendClientOrderConfirmationActivity.class.getName(), siguiente.getComponent().getClassName());
		SendClientOrderConfirmationActivity c = Robolectric.buildActivity(SendClientOrderConfirmationActivity.class, siguiente).setup().get();
		idleFrames();
		return c;
	}

	/** Runs the main looper, a few frames included (lists take their row count at layout). */
	public static void idleFrames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Runs the main looper until the condition holds, failing after the timeout. */
	public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("Timed out waiting for " + what);
	}

	/** The next activity the given screen started, waiting for it. */
	public static Intent nextStarted(Activity from, long timeoutMs) {
		final Intent[] next = new Intent[1];
		waitFor("an activity started from " + from.getClass().getSimpleName(), timeoutMs, () -> {
			next[0] = shadowOf(from).getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	/**
	 * Creates the service the screen is going to bind and registers it, so that bindService
	 * connects to it.
	 */
	public static <T extends Service> T bindable(Class<T> serviceClass) {
		T service = Robolectric.buildService(serviceClass).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(app(), serviceClass), new ComponentName(app(), serviceClass), service.onBind(null));
		return service;
	}

	/** Hands the service the start request the screen made, as Android would. */
	public static void runStarted(Service service) {
		Intent started = null;
		Intent next;
		while ((next = shadowOf(app()).getNextStartedService()) != null) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(service.getClass().getName())) {
				started = next;
			}
		}
		assertNotNull("the screen started " + service.getClass().getSimpleName(), started);
		service.onStartCommand(started, 0, 1);
	}
}
