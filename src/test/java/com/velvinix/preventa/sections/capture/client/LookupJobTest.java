package com.velvinix.preventa.sections.capture.client;

import static com.velvinix.preventa.CoreSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TabHost;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.velvinix.preventa.CoreSteps;
import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import android.app.Activity;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;
import java.util.Calendar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.localizacion.LocalizacionClientesRuta;
import com.velvinix.preventa.sections.clients.ClienteNuevoActivity;
import com.velvinix.preventa.sections.report.FaltantesActivity;
import com.velvinix.preventa.utils.DateBean;
import org.robolectric.shadows.ShadowActivity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.capture.ClientNoBuyActivity;
import com.velvinix.preventa.sections.capture.CreateNewOrderActivity;
import com.velvinix.preventa.sections.clients.ClientSelectedByActionActivity;
import com.velvinix.preventa.service.ValidateOrdersService;
import com.velvinix.preventa.utils.Util;

import standin.StandInServer;

/** The client lookup, the client dialog and the status lists, opened from the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CoreSteps.TabHostReal.class, CoreSteps.TabSpecReal.class})
public class LookupJobTest {

	private MainMenuActivity menu;

	@Before
	public void setUp() {
		CoreSteps.server();
		menu = CoreSteps.abrirMenu();
	}

	private ClientLookupActivity abrirBusqueda() {
		menu.findViewById(R.id.b_main_menu_clientes).performClick();
		Intent i = CoreSteps.nextStarted(menu, 2000);
		return Robolectric.buildActivity(ClientLookupActivity.class, i).setup().get();
	}

	private static List<String> filas(ListAdapter adapter) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Cursor c = (Cursor) adapter.getItem(i);
			ids.add(c.getString(c.getColumnIndex("id")));
		}
		return ids;
	}

	/** Code, business name and first name of a client of another zone: the server has it, the rep's day database does not. */
	private static String[] clienteDeOtraZona() throws Exception {
		java.sql.Connection db = StandInServer.shared().db();
		synchronized (db) {
			try (PreparedStatement st = db.prepareStatement("SELECT id, negocio, primer_nombre FROM srv_cliente WHERE srv_zona = ? ORDER BY id LIMIT 1")) {
				st.setString(1, "Z02");
				try (ResultSet rs = st.executeQuery()) {
					assertTrue(rs.next());
					return new String[]{rs.getString(1), rs.getString(2), rs.getString(3)};
				}
			}
		}
	}

	private static void esperarLista(String que, AdaptadorCompleto contenedor) {
		waitFor(que, 15000, () -> contenedor.getLista() != null && contenedor.getLista().getAdapter() != null
				&& ((SimpleCursorAdapter) contenedor.getLista().getAdapter()).getCursor() != null);
	}

	/** The day (1 = Monday, 8 = all) of the tab showing now. */
	private static int diaActual(ClientLookupActivity busqueda) {
		return ((TabHost) busqueda.findViewById(R.id.th_client_lookup)).getCurrentTab() + 1;
	}

	private static ClientLookupContainer diaDe(ClientLookupActivity b, int dia) {
		switch (dia) {
			case 1: return b.getlLClientMonday();
			case 2: return b.getlLClientTuesday();
			case 3: return b.getlLClientWednesday();
			case 4: return b.getlLClientThursday();
			case 5: return b.getlLClientFriday();
			case 6: return b.getlLClientSaturday();
			case 7: return b.getlLClientSunday();
			default: return b.getlLClientEveryDay();
		}
	}

	@Test
	public void theWeekdayTabListsTheRouteOfThatDay() throws Exception {
		ClientLookupActivity busqueda = abrirBusqueda();
		TabHost tabs = (TabHost) busqueda.findViewById(R.id.th_client_lookup);
		tabs.setCurrentTab(1);
		List<String> esperados = CoreSteps.clientesDelDia(2);
		assertTrue(esperados.size() > 20);
		ClientLookupContainer martes = busqueda.getlLClientTuesday();
		waitFor("Tuesday's clients", 15000, () -> martes.getLista().getAdapter() != null && martes.getLista().getAdapter().getCount() == esperados.size());
		assertEquals(esperados, filas(martes.getLista().getAdapter()));
	}

	/** On a Sunday the lookup opens on the Sunday tab and its title counts Sunday's route. */
	@Test
	public void onASundayTheLookupOpensOnTheSundayTab() {
		Calendar c = Calendar.getInstance();
		c.setTime(Util.getTodayDate());
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) c.add(Calendar.DATE, 1);
		PreferencesUtils.setPreference(PreferencesUtils.USER_SESION_BEAN_FECHA_ACTUAL,
				String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
		ClientLookupActivity busqueda = abrirBusqueda();
		assertEquals(7, diaActual(busqueda));
		assertEquals("" + CoreSteps.clientesDelDia(7).size(), ((TextView) busqueda.findViewById(R.id.tv_cantidad_pendientes)).getText().toString());
	}

	@Test
	public void changingTheShownColumnsRebuildsEveryTabOnTheNextTabChange() {
		ClientLookupActivity busqueda = abrirBusqueda();
		TabHost tabs = (TabHost) busqueda.findViewById(R.id.th_client_lookup);
		ClientLookupContainer hoy = diaDe(busqueda, diaActual(busqueda));
		esperarLista("today's clients", hoy);
		hoy.findViewById(R.id.s_create_new_order_visibilidad_button).performClick();
		AlertDialog columnas = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(columnas).clickOnItem(3);
		columnas.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!busqueda.isFinishing());

		int otra = (tabs.getCurrentTab() + 1) % 8;
		tabs.setCurrentTab(otra);
		assertTrue(busqueda.isFinishing());
		Intent otraVez = CoreSteps.nextStarted(busqueda, 2000);
		assertEquals(ClientLookupActivity.class.getName(), otraVez.getComponent().getClassName());
		assertEquals("" + (otra + 1), otraVez.getStringExtra(ClientLookupActivity.CLIENTE_NUEVO_DIA));
	}

	@Test
	public void aClientOfTheListIsFoundByName() throws Exception {
		ClientLookupActivity busqueda = abrirBusqueda();
		TabHost tabs = (TabHost) busqueda.findViewById(R.id.th_client_lookup);
		tabs.setCurrentTab(7);
		ClientLookupContainer todos = busqueda.getlLClientEveryDay();
		esperarLista("all clients", todos);
		List<String> ids = filas(todos.getLista().getAdapter());
		String buscado = ids.get(ids.size() / 2);
		String nombre = ClientBeanDBManager.getInstance().getClientByClientId(buscado, "8").getName();

		todos.getFiltroBusqueda().setSelection(1); // NOMBRE
		shadowOf(Looper.getMainLooper()).idle();
		todos.getCampoBusqueda().setText(nombre);
		shadowOf(Looper.getMainLooper()).idle();
		// The search moves the list's navigation bar to the first client with that name.
		int esperado = 0;
		while (!ClientBeanDBManager.getInstance().getClientByClientId(ids.get(esperado), "8").getName().toUpperCase().contains(nombre.toUpperCase())) esperado++;
		assertEquals(esperado, todos.getBarraNavegacion().getCurrentPosition());
	}

	@Test
	public void theAdvancedSearchFindsAClientOnlyTheServerHas() throws Exception {
		String[] otro = clienteDeOtraZona();
		assertNull(ClientBeanDBManager.getInstance().getClientByClientId(otro[0], "8"));
		ClientLookupActivity busqueda = abrirBusqueda();
		ListView menuLateral = (ListView) busqueda.findViewById(R.id.left_drawer);
		menuLateral.performItemClick(null, 5, 5); // Búsqueda Avanzada
		Dialog dialogo = busqueda.getDialogAdvSearch();
		assertTrue(dialogo.isShowing());

		((EditText) dialogo.findViewById(R.id.ctv_advanced_search_text_box)).setText(otro[0]);
		((CheckBox) dialogo.findViewById(R.id.ctv_advanced_search_codigo)).setChecked(true);
		dialogo.findViewById(R.id.ctv_advanced_search_button_search).performClick();

		ClientAdvancedSearchContainer resultado = (ClientAdvancedSearchContainer) ((LinearLayout) dialogo.findViewById(R.id.ctv_advanced_search_container)).getChildAt(0);
		waitFor("the client brought from the server", 15000, () -> resultado.getListView() != null && resultado.getListView().getAdapter() != null
				&& filas(resultado.getListView().getAdapter()).contains(otro[0]));
		// Kept in the day database as a client of every day (8).
		assertEquals(otro[1], ClientBeanDBManager.getInstance().getClientByClientId(otro[0], "8").getNegocio());
	}

	/** A first name only the server matches: the clients it sends are kept and the search ends with no results shown. */
	@Test
	public void theAdvancedSearchByFirstNameEndsAfterOneRemoteSearch() throws Exception {
		String[] otro = clienteDeOtraZona();
		ClientLookupActivity busqueda = abrirBusqueda();
		((ListView) busqueda.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5); // Búsqueda Avanzada
		Dialog dialogo = busqueda.getDialogAdvSearch();
		((EditText) dialogo.findViewById(R.id.ctv_advanced_search_text_box)).setText(otro[2]);
		((CheckBox) dialogo.findViewById(R.id.ctv_advanced_search_nombre_cliente)).setChecked(true);
		dialogo.findViewById(R.id.ctv_advanced_search_button_search).performClick();

		ClientAdvancedSearchContainer resultado = (ClientAdvancedSearchContainer) ((LinearLayout) dialogo.findViewById(R.id.ctv_advanced_search_container)).getChildAt(0);
		waitFor("the end of the search", 15000, resultado::isNoResults);
		assertEquals(otro[1], ClientBeanDBManager.getInstance().getClientByClientId(otro[0], "8").getNegocio());
	}

	@Test
	public void anEmptyAdvancedSearchAsksForAText() {
		ClientLookupActivity busqueda = abrirBusqueda();
		((ListView) busqueda.findViewById(R.id.left_drawer)).performItemClick(null, 5, 5);
		busqueda.getDialogAdvSearch().findViewById(R.id.ctv_advanced_search_button_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog aviso = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(busqueda.getString(R.string.label_debe_digitar_texto), shadowOf(aviso).getMessage().toString());
	}

	@Test
	public void aScannedBarcodeOpensItsClientOfToday() {
		ClientLookupActivity busqueda = abrirBusqueda();
		int dia = diaActual(busqueda);
		ClientLookupContainer hoy = diaDe(busqueda, dia);
		esperarLista("today's clients", hoy);
		List<String> ids = filas(hoy.getLista().getAdapter());
		String buscado = ids.get(ids.size() - 1);
		ClientBean cliente = ClientBeanDBManager.getInstance().getClientByClientId(buscado, "" + dia);
		String barras = cliente.getCodigoBarras();

		// The scanner app's answer as zxing's IntentIntegrator reads it.
		Intent lectura = new Intent().putExtra("SCAN_RESULT", barras).putExtra("SCAN_RESULT_FORMAT", "EAN_13");
		busqueda.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, lectura);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(ids.indexOf(buscado), hoy.getBarraNavegacion().getCurrentPosition());
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		assertEquals(cliente.getDireccion(), ((TextView) dialogo.findViewById(R.id.tv_dialog_info_address_client)).getText().toString());
	}

	@Test
	public void theFloatingButtonOpensTheNewPointOfSaleForm() {
		ClientLookupActivity busqueda = abrirBusqueda();
		busqueda.findViewById(R.id.fab_image_button).performClick();
		Dialog eleccion = ShadowDialog.getLatestDialog();
		eleccion.findViewById(R.id.b_punto_venta_nuevo).performClick();
		Intent nuevo = CoreSteps.nextStarted(busqueda, 2000);
		assertEquals(ClienteNuevoActivity.class.getName(), nuevo.getComponent().getClassName());
		assertEquals("", nuevo.getStringExtra(ClienteNuevoActivity.CODIGO_CLIENTE_MODIFICAR));
		assertEquals("", nuevo.getStringExtra(ClienteNuevoActivity.CODIGO_CLIENTE_PUNTO_VENTA));
		assertTrue(busqueda.isFinishing());
	}

	@Test
	public void theDrawerMenuOpensItsScreensAndSetsTheVisitOrder() {
		ClientLookupActivity busqueda = abrirBusqueda();
		ListView menuLateral = (ListView) busqueda.findViewById(R.id.left_drawer);
		menuLateral.performItemClick(null, 2, 2);
		assertEquals("1", PreferencesUtils.getPreference("ORDENAR_SIEMPRE_VISITA"));
		menuLateral.performItemClick(null, 3, 3);
		assertEquals("0", PreferencesUtils.getPreference("ORDENAR_SIEMPRE_VISITA"));
		menuLateral.performItemClick(null, 4, 4);
		assertEquals(FaltantesActivity.class.getName(), CoreSteps.nextStarted(busqueda, 2000).getComponent().getClassName());
		menuLateral.performItemClick(null, 6, 6);
		ShadowActivity.IntentForResult mapa = shadowOf(busqueda).getNextStartedActivityForResult();
		assertEquals(LocalizacionClientesRuta.class.getName(), mapa.intent.getComponent().getClassName());
		assertEquals(ClientLookupActivity.MAPA_CLIENT_CODE_REQUEST, mapa.requestCode);
	}

	@Test
	public void theMassPostDateMovesThePendingOrdersToTheChosenDate() {
		CoreSteps.pedidoEnCola();
		ClientLookupActivity busqueda = abrirBusqueda();
		((ListView) busqueda.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		Dialog fecha = ShadowDialog.getLatestDialog();
		DateBean inicio = PreferencesUtils.loadStartDate();
		Calendar c = Calendar.getInstance();
		c.set(inicio.getYear(), inicio.getMonth() - 1, inicio.getDay());
		c.add(Calendar.DATE, 1);
		((DatePicker) fecha.findViewById(R.id.capture_menu_startDatePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		fecha.findViewById(R.id.capture_menu_setting_start_date_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog noHabil = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (noHabil != null && noHabil.isShowing() && noHabil.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
			noHabil.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		String nueva = String.format("%04d/%02d/%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(nueva, PreferencesUtils.loadStartDate().getDateS());
		assertEquals(nueva, PersistentApi.getClientOrderToBeSent().get(0).getSendDate());
	}

	@Test
	public void aPhotoReturnedToTheLookupUploadsThePathSavedBeforeCapture() throws Exception {
		ClientLookupActivity busqueda = abrirBusqueda();
		java.io.File foto = new java.io.File(busqueda.getFilesDir(), "foto_ruta.jpg");
		java.nio.file.Files.write(foto.toPath(), new byte[] {1, 2, 3, 4});
		PreferencesUtils.setPreference("FOTO_TEMP", foto.getPath());
		Intent camara = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		busqueda.startActivityForResult(camara, 100);
		shadowOf(busqueda).receiveResult(camara, Activity.RESULT_OK, null);
		waitFor("the photo on the server", 15000, () -> CoreSteps.cuentaEnServidor(
				"SELECT count(*) FROM srv_archivo WHERE servicio = 'subirImg.php' AND nombre_archivo = ?", foto.getName()) == 1);
	}

	@Test
	public void theClientDialogOpensTheOrderAndTheNoSaleScreens() {
		ClientLookupActivity busqueda = abrirBusqueda();
		ClientLookupContainer hoy = diaDe(busqueda, diaActual(busqueda));
		esperarLista("today's clients", hoy);
		Cursor primero = (Cursor) hoy.getLista().getAdapter().getItem(0);
		String cliente = primero.getString(primero.getColumnIndex("id"));
		String dia = "" + diaActual(busqueda);

		int[] botones = {R.id.b_start_order_activity, R.id.b_no_order_activity};
		Class<?>[] pantallas = {CreateNewOrderActivity.class, ClientNoBuyActivity.class};
		for (int k = 0; k < botones.length; k++) {
			hoy.getLista().performItemClick(null, 0, 0);
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialogo = ShadowDialog.getLatestDialog();
			assertTrue(dialogo.isShowing());
			dialogo.findViewById(botones[k]).performClick();
			Intent abierta = CoreSteps.nextStarted(busqueda, 5000);
			assertEquals(pantallas[k].getName(), abierta.getComponent().getClassName());
			assertEquals(cliente, abierta.getStringExtra("CLIENT_ID_KEY"));
			assertEquals(dia, abierta.getStringExtra("DAY_SELECTED_ID_KEY"));
			Activity pantalla = (Activity) Robolectric.buildActivity((Class) pantallas[k], abierta).setup().get();
			assertTrue(!pantalla.isFinishing());
		}
	}

	@Test
	public void aClientWithAnOrderGetsTheEditOrderButton() {
		ClientOrderBean pedido = CoreSteps.pedidoEnCola();
		ClientLookupActivity busqueda = abrirBusqueda();
		((TabHost) busqueda.findViewById(R.id.th_client_lookup)).setCurrentTab(7);
		ClientLookupContainer todos = busqueda.getlLClientEveryDay();
		esperarLista("all clients", todos);
		int fila = filas(todos.getLista().getAdapter()).indexOf(pedido.getClientId());
		todos.getLista().performItemClick(null, fila, fila);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.b_edit_order_activity).performClick();
		Intent edicion = CoreSteps.nextStarted(busqueda, 5000);
		assertEquals(CreateNewOrderActivity.class.getName(), edicion.getComponent().getClassName());
		assertEquals(pedido.getClientId(), edicion.getStringExtra("CLIENT_ID_KEY"));
		assertEquals(pedido.getId(), edicion.getStringExtra("CLIENT_ORDER_ID_KEY"));
	}

	@Test
	public void theOrderedListEditsTheOrderAndTheCancellationsRestoreIt() {
		ClientOrderBean pedido = CoreSteps.pedidoEnCola();
		ClientSelectedByActionActivity pedidos = abrirLista(R.id.b_main_menu_pedidos, "1");
		pedidosListados(pedidos.getContainerOrder());
		pedidos.getContainerOrder().getLista().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.b_edit_order_activity).performClick();
		Intent edicion = CoreSteps.nextStarted(pedidos, 5000);
		assertEquals(CreateNewOrderActivity.class.getName(), edicion.getComponent().getClassName());
		assertEquals(pedido.getId(), edicion.getStringExtra("CLIENT_ORDER_ID_KEY"));

		noCompra(ClientBeanDBManager.getInstance().getClientByClientId(pedido.getClientId(), "8"), pedido.getId());
		ClientSelectedByActionActivity cancelaciones = abrirLista(R.id.b_main_menu_cancelaciones, "777");
		pedidosListados(cancelaciones.getContainerCancelados());
		cancelaciones.getContainerCancelados().getAccionImportar().run(); // the list's restore button
		Intent restaurar = CoreSteps.nextStarted(cancelaciones, 2000);
		assertEquals(CreateNewOrderActivity.class.getName(), restaurar.getComponent().getClassName());
		assertEquals(pedido.getId(), restaurar.getStringExtra("CLIENT_ORDER_ID_KEY"));
		assertEquals("1", restaurar.getStringExtra("RESTAURAR"));
	}

	private ClientSelectedByActionActivity abrirLista(int boton, String estado) {
		menu.findViewById(boton).performClick();
		Intent i = CoreSteps.nextStarted(menu, 2000);
		assertEquals(estado, i.getStringExtra("ACTIVITY_SELECTED_EXTRA"));
		return Robolectric.buildActivity(ClientSelectedByActionActivity.class, i).setup().get();
	}

	private static List<String> pedidosListados(AdaptadorCompleto lista) {
		esperarLista("the status list", lista);
		List<String> ids = new ArrayList<>();
		ListAdapter a = lista.getLista().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Cursor c = (Cursor) a.getItem(i);
			ids.add(c.getString(c.getColumnIndex("CLIENT_ID")) + "/" + c.getString(c.getColumnIndex("id")));
		}
		return ids;
	}

	/** A no-sale visit as the no-sale screen stores it (id "0" = new; an order's id = its cancellation). */
	private static ClientOrderBean noCompra(ClientBean cliente, String id) {
		ClientOrderBean nc = new ClientOrderBean();
		nc.setId(id);
		nc.setClientId(cliente.getId());
		nc.setCreationDate(Util.getCurrentDateAsString());
		nc.setClientDay(cliente.getDay());
		nc.setSendDate(Util.getStartDateAsString());
		nc.setZone(CoreSteps.ZONA);
		nc.setOrderType("3");
		nc.setOrderObservation("");
		nc.setOrderLatitude("0");
		nc.setOrderLongitude("0");
		nc.setAllProduct(new ArrayList<>());
		nc.setOrderSendTime(Util.getCurrentTimeAsString());
		nc.setClientFullName(cliente.getName());
		nc.setNit(cliente.getNit());
		nc.setCompanyName(cliente.getBussinessName());
		nc.setOrderTotal("0");
		PersistentApi.storeClientNoBuy(nc);
		return nc;
	}

	@Test
	public void eachStatusListShowsItsStoredOrderOrNoSale() {
		ClientOrderBean pedido = CoreSteps.pedidoEnCola();
		List<ClientBean> clientes = ClientBeanDBManager.getInstance().getAllBeansByDay(8);
		ClientBean sinCompra = clientes.get(1);
		ClientOrderBean nc = noCompra(sinCompra, "0");

		assertEquals(List.of(pedido.getClientId() + "/" + pedido.getId()), pedidosListados(abrirLista(R.id.b_main_menu_pedidos, "1").getContainerOrder()));
		assertEquals(List.of(pedido.getClientId() + "/" + pedido.getId()), pedidosListados(abrirLista(R.id.b_main_menu_registrados, "888").getContainerreg()));
		assertEquals(List.of(sinCompra.getId() + "/" + nc.getId()), pedidosListados(abrirLista(R.id.b_main_menu_no_compra, "2").getContainer()));
		assertEquals(List.of(pedido.getClientId() + "/" + pedido.getId(), sinCompra.getId() + "/" + nc.getId()),
				pedidosListados(abrirLista(R.id.b_main_menu_pendientes, "0").getContainerPendOrder()));

		// The order cancelled by a no-sale visit of the same client: the cancellations list.
		ClientBean conPedido = ClientBeanDBManager.getInstance().getClientByClientId(pedido.getClientId(), "8");
		noCompra(conPedido, pedido.getId());
		assertEquals(List.of(pedido.getClientId() + "/" + pedido.getId()), pedidosListados(abrirLista(R.id.b_main_menu_cancelaciones, "777").getContainerCancelados()));
	}

	@Test
	public void reloadingThePendingListValidatesTheOrdersAndSendsTheMissingOne() {
		ClientOrderBean pedido = CoreSteps.pedidoEnCola();
		int antes = CoreSteps.pedidosEnServidor(pedido.getClientId(), pedido.getSendDate());
		ClientSelectedByActionActivity pendientes = abrirLista(R.id.b_main_menu_pendientes, "0");
		ValidateOrdersService servicio = CoreSteps.bindable(ValidateOrdersService.class);
		pendientes.getContainerPendOrder().getAccionRecargar().run(); // the list's reload button
		Dialog espera = ShadowDialog.getLatestDialog();
		assertTrue(espera.isShowing());
		CoreSteps.runStarted(servicio);
		waitFor("validaPedidos.php answered", 15000, () -> !espera.isShowing());
		waitFor("the order sent after the validation", 30000, () -> PersistentApi.orderInQueue() == 0);
		assertEquals(antes + 1, CoreSteps.pedidosEnServidor(pedido.getClientId(), pedido.getSendDate()));
	}
}
