package com.velvinix.preventa.localizacion;

import static com.velvinix.preventa.CoreSteps.app;
import static com.velvinix.preventa.CoreSteps.hoy;
import static com.velvinix.preventa.CoreSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.velvinix.preventa.CoreSteps;
import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.autoaprendizaje.AprendizajeMenuActivity;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.CoordenadaBean;
import com.velvinix.preventa.persistent.CoordenadaBeanDBManager;
import com.velvinix.preventa.persistent.MensajeBean;
import com.velvinix.preventa.persistent.MensajeBeanDBManager;
import com.velvinix.preventa.persistent.OrdenRutaBeanDBManager;
import com.velvinix.preventa.sections.capture.CreateNewOrderActivity;
import com.velvinix.preventa.sections.capture.client.ClientLookupActivity;
import com.velvinix.preventa.sections.capture.client.DialogoClientes;
import com.velvinix.preventa.sections.configuration.ConexionActivity;

import standin.StandInServer;

/**
 * Route map, one client's location, GPS tracking and the self-learning route, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CoreSteps.TabHostReal.class, CoreSteps.TabSpecReal.class})
public class RouteJobTest {

	private MainMenuActivity menu;

	@Before
	public void setUp() throws Exception {
		CoreSteps.server();
		menu = CoreSteps.abrirMenu();
	}

	@Test
	public void theRouteMapShowsTodaysClientsAndDraggingOneMovesItAtTheServer() throws Exception {
		LocalizacionClientesRuta mapa = abrirMapaDeRuta();
		List<String> esperados = CoreSteps.clientesDelDia(hoy());
		List<Marker> marcas = mapa.map.getMarkers();
		assertEquals(esperados.size(), marcas.size());
		for (int i = 0; i < marcas.size(); i++) {
			assertTrue(marcas.get(i).getSnippet().startsWith(esperados.get(i) + " - "));
			assertEquals(BitmapDescriptorFactory.HUE_BLUE, marcas.get(i).getIcon().getHue(), 0f);
		}
		assertEquals(marcas.size(), mapa.map.getPolylines().get(0).getPoints().size());

		// A marker's click opens the client actions.
		mapa.map.performMarkerClick(marcas.get(0));
		Dialog acciones = ShadowDialog.getLatestDialog();
		assertTrue(acciones.isShowing());
		assertNotNull(acciones.findViewById(R.id.b_start_order_activity));

		String cliente = esperados.get(1);
		mapa.map.performMarkerDrag(marcas.get(1), new LatLng(6.25, -75.5));
		assertEquals("6.25", ClientBeanDBManager.getInstance().getBean(cliente).getLatitud());
		waitFor("the new position at the stand-in", 15000, () -> "6.25".equals(posicionEnServidor(cliente)[0]));
		assertEquals("-75.5", posicionEnServidor(cliente)[1]);
		waitFor("the client marked sent", 5000, () -> ClientBeanDBManager.getInstance().getBean(cliente).getEnviarLocalizacion() == null);
	}

	@Test
	public void theClientDialogsLocationButtonSetsThePositionByLongPress() throws Exception {
		String cliente = CoreSteps.clientesDelDia(hoy()).get(2);
		LocalizacionClientes mapa = abrirUbicacion(cliente);
		assertEquals(1, mapa.map.getMarkers().size());

		mapa.map.performMapLongClick(new LatLng(6.3, -75.6));
		assertEquals(new LatLng(6.3, -75.6), mapa.map.getMarkers().get(0).getPosition());
		assertEquals("6.3", ClientBeanDBManager.getInstance().getBean(cliente).getLatitud());
		waitFor("the new position at the stand-in", 15000, () -> "6.3".equals(posicionEnServidor(cliente)[0]));
		assertEquals("-75.6", posicionEnServidor(cliente)[1]);
		// A client already placed: the app then offers to edit the client's data.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aClientWithoutPositionGetsItsFirstMarkerByLongPress() throws Exception {
		String cliente = CoreSteps.clientesDelDia(hoy()).get(3);
		ClientBean sinPosicion = ClientBeanDBManager.getInstance().getBean(cliente);
		sinPosicion.setLatitud("0");
		sinPosicion.setLongitud("0");
		ClientBeanDBManager.getInstance().actualizarLocalizacionCliente(sinPosicion);

		LocalizacionClientes mapa = abrirUbicacion(cliente);
		assertTrue(mapa.map.getMarkers().isEmpty());
		AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
		mapa.map.performMapLongClick(new LatLng(6.31, -75.61));
		assertEquals(1, mapa.map.getMarkers().size());
		assertEquals(new LatLng(6.31, -75.61), mapa.map.getMarkers().get(0).getPosition());
		// No question to edit the client on the first placement.
		assertSame(antes, ShadowAlertDialog.getLatestAlertDialog());
		waitFor("the position at the stand-in", 15000, () -> "6.31".equals(posicionEnServidor(cliente)[0]));
	}

	@Test
	public void aGpsFixIsStoredAndTheSyncSendsItAndStoresTheServersMessage() throws Exception {
		String texto = "Visite primero la zona norte " + System.nanoTime();
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(6.25);
		fix.setLongitude(-75.5);
		fix.setAccuracy(12);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		idle();

		assertTrue(coordenadaLocal("6.25"));
		assertEquals(6.25, MainMenuActivity.LATITUD, 0);
		CoreSteps.mensajeDelServidor(texto);

		// The menu's recurring tasks (every 5 minutes) send the position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		waitFor("the coordinate at the stand-in", 15000, () -> coordenadaEnServidor("6.25", "-75.5"));
		waitFor("the server's message stored", 15000, () -> mensajeLocal(texto) != null);
		MensajeBean m = mensajeLocal(texto);
		assertEquals("0", m.getEstado());
		assertEquals(CoreSteps.ZONA, m.getZona());
	}

	@Test
	public void theMenuStartsTheGpsServiceThatStoresEachFix() {
		Intent iniciado;
		do {
			iniciado = shadowOf(app()).getNextStartedService();
			assertNotNull("LocationListenerFalcon not started by the menu", iniciado);
		} while (!LocationListenerFalcon.class.getName().equals(iniciado.getComponent().getClassName()));
		Robolectric.buildService(LocationListenerFalcon.class, iniciado).create();

		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(4.61);
		fix.setLongitude(-74.08);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		idle();

		// One row from the location library's receiver (Localizacion), one from the service.
		int filas = 0;
		for (CoordenadaBean c : CoordenadaBeanDBManager.getInstance().getAllBeans()) {
			if ("4.61".equals(c.getLatitud())) filas++;
		}
		assertEquals(2, filas);
	}

	@Test
	public void aLearnedRouteOfTwoVisitsIsSentOnLeavingTheLearningScreen() throws Exception {
		menu.findViewById(R.id.b_main_menu_conexion).performClick();
		ConexionActivity conexion = Robolectric.buildActivity(ConexionActivity.class, CoreSteps.nextStarted(menu, 2000)).setup().get();
		conexion.findViewById(R.id.btnAutoAprendizaje).performClick();
		conexion.finish();

		OrdenRutaBeanDBManager.getInstance().deleteAllBean();
		// Orders start from the client lookup.
		menu.findViewById(R.id.b_main_menu_clientes).performClick();
		ClientLookupActivity busqueda = Robolectric.buildActivity(ClientLookupActivity.class, CoreSteps.nextStarted(menu, 2000)).setup().get();
		pedido(busqueda, "10001");
		pedido(busqueda, "10002");
		waitFor("two route rows", 10000, () -> OrdenRutaBeanDBManager.getInstance().getCountAllBeansWithCondicion("enviado = '0'") == 2);

		menu.findViewById(R.id.b_main_menu_aprendizaje).performClick();
		AprendizajeMenuActivity aprendizaje = Robolectric.buildActivity(AprendizajeMenuActivity.class, CoreSteps.nextStarted(menu, 2000)).setup().get();
		waitFor("the saved route listed", 10000, () -> aprendizaje.getContainer().getLista().getAdapter() != null
				&& aprendizaje.getContainer().getLista().getAdapter().getCount() == 2);

		assertTrue(aprendizaje.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitFor("the route at the stand-in", 15000, () -> rutaEnServidor().size() == 2);
		assertEquals(List.of("1:10001", "2:10002"), rutaEnServidor());
		waitFor("the rows marked sent", 5000, () -> OrdenRutaBeanDBManager.getInstance().getCountAllBeansWithCondicion("enviado = '0'") == 0);
	}

	// ------------------------------------------------------------------------------ steps

	/** The client lookup from the menu, then its menu item "rutero_mapa". */
	private LocalizacionClientesRuta abrirMapaDeRuta() {
		menu.findViewById(R.id.b_main_menu_clientes).performClick();
		ClientLookupActivity busqueda = Robolectric.buildActivity(ClientLookupActivity.class, CoreSteps.nextStarted(menu, 2000)).setup().get();
		idle();
		shadowOf(busqueda).clickMenuItem(R.id.menu_client_rutero_mapa);
		Intent i = CoreSteps.nextStarted(busqueda, 2000);
		assertEquals(LocalizacionClientesRuta.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(LocalizacionClientesRuta.class, i).setup().get();
	}

	/** The client dialog as the lookup opens it, then its location button. */
	private LocalizacionClientes abrirUbicacion(String cliente) {
		new DialogoClientes(menu, cliente, "" + hoy(), "0");
		ShadowDialog.getLatestDialog().findViewById(R.id.b_ubicacion_client_activity).performClick();
		Intent i = CoreSteps.nextStarted(menu, 2000);
		assertEquals(LocalizacionClientes.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(LocalizacionClientes.class, i).setup().get();
	}

	/** An order of one product for a day-8 client, confirmed and sent as the order screens do. */
	private void pedido(Activity desde, String cliente) {
		CreateNewOrderActivity pedido = CoreSteps.abrirPedido(desde, cliente, "8", null);
		CoreSteps.agregar(pedido, "10001", "20");
		CoreSteps.enviar(pedido).findViewById(R.id.b_send_client_order_send).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String[] posicionEnServidor(String cliente) throws Exception {
		Connection db = StandInServer.shared().db();
		synchronized (db) {
			try (PreparedStatement st = db.prepareStatement("SELECT latitud, longitud FROM srv_cliente WHERE id = ?")) {
				st.setString(1, cliente);
				try (ResultSet rs = st.executeQuery()) {
					return rs.next() ? new String[] { rs.getString(1), rs.getString(2) } : new String[2];
				}
			}
		}
	}

	private static boolean coordenadaEnServidor(String lat, String lon) {
		return CoreSteps.cuentaEnServidor("SELECT count(*) FROM srv_coordenada WHERE zona = ? AND latitud = ? AND longitud = ?", CoreSteps.ZONA, lat, lon) > 0;
	}

	/** The route the stand-in holds for the zone today, as "orden:cliente". */
	private static List<String> rutaEnServidor() throws Exception {
		List<String> filas = new ArrayList<>();
		Connection db = StandInServer.shared().db();
		synchronized (db) {
			try (PreparedStatement st = db.prepareStatement("SELECT orden, cliente FROM srv_ruta WHERE zona = ? ORDER BY CAST(orden AS INTEGER)")) {
				st.setString(1, CoreSteps.ZONA);
				try (ResultSet rs = st.executeQuery()) {
					while (rs.next()) filas.add(rs.getString(1) + ":" + rs.getString(2));
				}
			}
		}
		return filas;
	}

	private static boolean coordenadaLocal(String lat) {
		for (CoordenadaBean c : CoordenadaBeanDBManager.getInstance().getAllBeans()) {
			if (lat.equals(c.getLatitud()) && "0".equals(c.getEnviado())) return true;
		}
		return false;
	}

	private static MensajeBean mensajeLocal(String texto) {
		for (MensajeBean m : MensajeBeanDBManager.getInstance().getAllBeans()) {
			if (texto.equals(m.getContenido())) return m;
		}
		return null;
	}
}
