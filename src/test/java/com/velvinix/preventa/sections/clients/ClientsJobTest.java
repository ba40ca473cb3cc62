package com.velvinix.preventa.sections.clients;

import static com.velvinix.preventa.CoreSteps.app;
import static com.velvinix.preventa.CoreSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.velvinix.preventa.CoreSteps;
import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientBeanTDBManager;
import com.velvinix.preventa.persistent.HijoClienteBeanDbManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.sections.capture.client.CarteraActivity;
import com.velvinix.preventa.service.CodigoClienteNuevoService;

import standin.StandInServer;

/**
 * New client (Colombia and Ecuador), CRM data and portfolio, each opened the way the app opens
 * it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientsJobTest {

	private MainMenuActivity menu;

	@Before
	public void setUp() throws Exception {
		CoreSteps.server();
		menu = CoreSteps.abrirMenu();
	}

	@Test
	public void nuevoClienteColombiaQuedaEnElServidorConElCodigoEntregado() {
		ClienteNuevoActivity form = (ClienteNuevoActivity) abrirFormularioNuevo("0", ClienteNuevoActivity.class);
		String codigo = codigoEntregado(form);
		llenarColombia(form, "1098765432", "Tienda La Esquina");
		guardarColombia(form);

		aceptarMensaje(form, R.string.cliente_nuevo_cliente_creado_ok);
		Intent ruta = CoreSteps.nextStarted(form, 5000);
		assertEquals("com.velvinix.preventa.sections.capture.client.ClientLookupActivity", ruta.getComponent().getClassName());
		assertEquals(codigo, ruta.getStringExtra("CLIENTE_CODIGO"));
		assertNotNull(ClientBeanDBManager.getInstance().getBean(codigo));

		Map<String, String> enServidor = esperarClienteEnServidor(codigo, "negocio");
		assertEquals("Tienda La Esquina", enServidor.get("negocio"));
		assertEquals("1098765432", enServidor.get("numero_documento"));
		assertEquals("1 0 0 0 0 0 0", enServidor.get("dias_visita_vector"));
	}

	@Test
	public void nuevoClienteSinNegocioNoSeGuarda() {
		ClienteNuevoActivity form = (ClienteNuevoActivity) abrirFormularioNuevo("0", ClienteNuevoActivity.class);
		codigoEntregado(form);
		llenarColombia(form, "1098765433", "");
		guardarColombia(form);

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		String mensaje = shadowOf(error).getMessage().toString();
		assertTrue(mensaje, mensaje.contains(form.getString(R.string.label_activity_cliente_nuevo_negocio)));
		assertFalse(form.isFinishing());
		assertTrue(ClientBeanDBManager.getInstance().getAllBeansWithCondicion("numero_documento like '1098765433'").isEmpty());
	}

	@Test
	public void nuevoClienteEcuadorConCedulaValidaSeGuardaYConInvalidaNo() {
		ClienteNuevoEcuadorActivity form = (ClienteNuevoEcuadorActivity) abrirFormularioNuevo("1", ClienteNuevoEcuadorActivity.class);
		waitFor("codigo del servidor", 15000, () -> ClienteNuevoEcuadorActivity.CODIGO_ADQUIRIDO != null);
		String codigo = ClienteNuevoEcuadorActivity.CODIGO_ADQUIRIDO;
		EditText documento = form.findViewById(R.id.label_activity_cliente_nuevo_numero_documento);

		// 1710034066: the check digit should be 5.
		escribirDocumento(form, documento, "1710034066");
		AlertDialog rechazo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rechazo.isShowing());
		assertTrue(shadowOf(rechazo).getMessage().toString().contains("1710034066"));
		assertEquals("", documento.getText().toString());
		rechazo.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

		escribirDocumento(form, documento, "1710034065");
		assertEquals("1710034065", documento.getText().toString());
		texto(form, R.id.label_activity_cliente_nuevo_nombre1, "Luis");
		texto(form, R.id.label_activity_cliente_nuevo_apellido1, "Mora");
		texto(form, R.id.label_activity_cliente_nuevo_contacto_nombre, "Luis");
		texto(form, R.id.label_activity_cliente_nuevo_contacto_apellido, "Mora");
		llenarComunes(form, "Abarrotes Quito");
		form.findViewById(R.id.label_activity_cliente_visita_lunes).performClick();
		elegirOrden(form);
		form.findViewById(R.id.label_activity_cliente_entrega_martes).performClick();
		elegirOrden(form);
		String ordenEntrega = ((CompoundButton) form.findViewById(R.id.label_activity_cliente_entrega_martes)).getText().toString();
		form.findViewById(R.id.b_navigation_bar_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		aceptarMensaje(form, R.string.cliente_nuevo_cliente_creado_ok);
		assertEquals(codigo, CoreSteps.nextStarted(form, 5000).getStringExtra("CLIENTE_CODIGO"));
		assertEquals("1710034065", esperarClienteEnServidor(codigo, "numero_documento").get("numero_documento"));
		// The Tuesday delivery row keeps the delivery order chosen for it.
		assertEquals(ordenEntrega, ClientBeanTDBManager.getInstance()
				.getAllBeansWithCondicion("id LIKE '" + codigo + "' AND dia_visita LIKE '2'").get(0).getVisit());
	}

	@Test
	public void puntoDeVentaNuevoDeUnClienteExistente() {
		BuscarPuntoVentaPorClienteActivity busqueda = Robolectric.buildActivity(BuscarPuntoVentaPorClienteActivity.class,
				new Intent(menu, BuscarPuntoVentaPorClienteActivity.class)).setup().get();
		ListView clientes = esperarFilas(busqueda.getContainer().getLista());
		clientes.performItemClick(clientes.getAdapter().getView(0, null, clientes), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent abrir = siguiente(busqueda, ClienteNuevoActivity.class);
		ClientBean dueno = ClientBeanDBManager.getInstance().getBean(abrir.getStringExtra(ClienteNuevoActivity.CODIGO_CLIENTE_PUNTO_VENTA));
		assertEquals("", abrir.getStringExtra(ClienteNuevoActivity.CODIGO_CLIENTE_MODIFICAR));

		ClienteNuevoActivity form = Robolectric.buildActivity(ClienteNuevoActivity.class, abrir).setup().get();
		EditText barrio = form.findViewById(R.id.label_activity_cliente_nuevo_barrio);
		assertEquals(dueno.getBarrio(), barrio.getText().toString());
		assertFalse(barrio.isFocusable());
		assertEquals(dueno.getDireccion(), ((TextView) form.findViewById(R.id.label_activity_cliente_nuevo_direccion)).getText().toString());

		String codigo = codigoEntregado(form);
		llenarColombia(form, "1098765434", "Sucursal Norte", false);
		guardarColombia(form);
		aceptarMensaje(form, R.string.cliente_nuevo_cliente_creado_ok);
		assertEquals(dueno.getDireccion(), esperarClienteEnServidor(codigo, "direccion").get("direccion"));
	}

	@Test
	public void clienteEditadoLlegaAlServidor() {
		ClientBean cliente = ClientBeanDBManager.getInstance().getAllBeansByDay(8).get(1);
		Intent abrir = new Intent(menu, ClienteNuevoActivity.class)
				.putExtra(ClienteNuevoActivity.CODIGO_CLIENTE_MODIFICAR, cliente.getId())
				.putExtra(ClienteNuevoActivity.CODIGO_CLIENTE_PUNTO_VENTA, "");
		ClienteNuevoActivity form = Robolectric.buildActivity(ClienteNuevoActivity.class, abrir).setup().get();
		assertEquals(cliente.getNumeroDocumento(), ((EditText) form.findViewById(R.id.label_activity_cliente_nuevo_numero_documento)).getText().toString());

		texto(form, R.id.label_activity_cliente_nuevo_telefono, "3109998877");
		guardarColombia(form);
		aceptarMensaje(form, R.string.cliente_nuevo_cliente_modificado_ok);
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		waitFor("telefono en el servidor", 15000, () -> "3109998877".equals(
				consultar("SELECT telefono AS v FROM srv_cliente WHERE id = ?", cliente.getId()).get("v")));
		// The client keeps its group.
		assertEquals(cliente.getGrupo(), ClientBeanDBManager.getInstance().getClientByClientId(cliente.getId(), "8").getGrupo());
	}

	@Test
	public void documentoConocidoPorElServidorLlenaElFormulario() {
		ClienteNuevoActivity form = (ClienteNuevoActivity) abrirFormularioNuevo("0", ClienteNuevoActivity.class);
		Map<String, String> otro = consultar("SELECT * FROM srv_cliente WHERE srv_zona = ? AND primer_nombre <> '' LIMIT 1", "Z02");
		assertTrue(ClientBeanDBManager.getInstance().getAllBeansWithCondicion("numero_documento like '" + otro.get("numero_documento") + "'").isEmpty());

		EditText documento = form.findViewById(R.id.label_activity_cliente_nuevo_numero_documento);
		escribirDocumento(form, documento, otro.get("numero_documento"));
		EditText nombre = form.findViewById(R.id.label_activity_cliente_nuevo_nombre);
		waitFor("datos del servidor", 15000, () -> nombre.getText().toString().startsWith(otro.get("primer_nombre")));
		assertEquals(otro.get("negocio"), ((EditText) form.findViewById(R.id.label_activity_cliente_nuevo_negocio)).getText().toString());
		assertFalse(nombre.isFocusable());
	}

	@Test
	public void datosCrmEditadosLleganAlServidor() {
		ClientBean cliente = ClientBeanDBManager.getInstance().getAllBeansByDay(8).get(0);
		Intent abrir = new Intent(menu, ClienteCRMActivity.class).putExtra("CLIENT_ID_KEY", cliente.getId());
		ClienteCRMActivity crm = Robolectric.buildActivity(ClienteCRMActivity.class, abrir).setup().get();

		((TextView) crm.findViewById(R.id.label_activity_cliente_crm_fecha_nacimiento)).setText("1980-03-14");
		((TextView) crm.findViewById(R.id.label_activity_cliente_crm_fecha_aniversario)).setText("2005-11-02");
		texto(crm, R.id.label_activity_cliente_crm_cantidad_hijos, "1");
		texto(crm, R.id.label_activity_cliente_crm_nombre_hijo_1, "Sofia");
		((TextView) crm.findViewById(R.id.label_activity_cliente_crm_fecha_nacimiento_hijo_1)).setText("2010-06-21");
		crm.findViewById(R.id.b_navigation_bar_ok).performClick();
		assertTrue(crm.isFinishing());

		waitFor("CRM en el servidor", 15000, () -> "1980-03-14".equals(consultar(
				"SELECT fecha_nacimiento AS v FROM srv_cliente WHERE id = ?", cliente.getId()).get("v")));
		assertEquals("2005-11-02", consultar("SELECT fecha_aniversario AS v FROM srv_cliente WHERE id = ?", cliente.getId()).get("v"));
		assertEquals("Sofia", consultar("SELECT nombre AS v FROM hijo_cliente WHERE codigo_cliente = ?", cliente.getId()).get("v"));
	}

	/** The form has nine child rows: a count of 10 stores the nine filled children and no empty one. */
	@Test
	public void masDeNueveHijosGuardaLosNueveDelFormulario() {
		ClientBean cliente = ClientBeanDBManager.getInstance().getAllBeansByDay(8).get(0);
		Intent abrir = new Intent(menu, ClienteCRMActivity.class).putExtra("CLIENT_ID_KEY", cliente.getId());
		ClienteCRMActivity crm = Robolectric.buildActivity(ClienteCRMActivity.class, abrir).setup().get();

		((TextView) crm.findViewById(R.id.label_activity_cliente_crm_fecha_nacimiento)).setText("1980-03-14");
		((TextView) crm.findViewById(R.id.label_activity_cliente_crm_fecha_aniversario)).setText("2005-11-02");
		texto(crm, R.id.label_activity_cliente_crm_cantidad_hijos, "10");
		for (int n = 1; n <= 9; n++) {
			texto(crm, crm.getResources().getIdentifier("label_activity_cliente_crm_nombre_hijo_" + n, "id", crm.getPackageName()), "Hijo " + n);
			((TextView) crm.findViewById(crm.getResources().getIdentifier("label_activity_cliente_crm_fecha_nacimiento_hijo_" + n, "id", crm.getPackageName())))
					.setText("2010-06-2" + n);
		}
		crm.findViewById(R.id.b_navigation_bar_ok).performClick();
		assertTrue(crm.isFinishing());
		assertEquals(9, HijoClienteBeanDbManager.getInstance().getAllBeansWithCondicion("codigo_cliente='" + cliente.getId() + "'").size());
	}

	@Test
	public void carteraMuestraLasFacturasDelCliente() {
		String cliente;
		int facturas;
		try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(
				"SELECT cliente_id, count(*) FROM cartera GROUP BY cliente_id ORDER BY count(*) DESC LIMIT 1", null)) {
			assertTrue("the day database holds portfolio rows", c.moveToFirst());
			cliente = c.getString(0);
			facturas = c.getInt(1);
		}
		Intent abrir = new Intent(menu, CarteraActivity.class).putExtra(CarteraActivity.CODIGO_CLIENTE, cliente);
		CarteraActivity cartera = Robolectric.buildActivity(CarteraActivity.class, abrir).setup().get();

		waitFor("filas de cartera", 15000, () -> cartera.getContainer().getLista() != null
				&& cartera.getContainer().getLista().getAdapter() != null
				&& cartera.getContainer().getLista().getAdapter().getCount() == facturas);
	}

	// ---------------------------------------------------------------------------------------

	/** The menu's new-client button: asks the server for a code, then opens the form. */
	private Activity abrirFormularioNuevo(String pais, Class<? extends Activity> esperado) {
		PreferencesUtils.setPreference("PAIS", pais);
		CodigoClienteNuevoService servicio = CoreSteps.bindable(CodigoClienteNuevoService.class);
		menu.findViewById(R.id.b_main_menu_cliente_nuevo).performClick();
		CoreSteps.runStarted(servicio);
		Intent abrir = siguiente(menu, esperado);
		return Robolectric.buildActivity(esperado, abrir).setup().get();
	}

	private static Intent siguiente(Activity desde, Class<?> clase) {
		final Intent[] hallado = new Intent[1];
		waitFor(clase.getSimpleName(), 15000, () -> {
			Intent i;
			while ((i = shadowOf(desde).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(clase.getName())) {
					hallado[0] = i;
				}
			}
			return hallado[0] != null;
		});
		return hallado[0];
	}

	/** The code the form got from the server, shown on tapping the code label. */
	private static String codigoEntregado(ClienteNuevoActivity form) {
		waitFor("codigo del servidor", 15000, () -> ClienteNuevoActivity.CODIGO_ADQUIRIDO != null);
		TextView codigo = form.findViewById(R.id.label_activity_cliente_nuevo_codigo);
		codigo.performClick();
		assertTrue(codigo.getText().toString(), codigo.getText().toString().startsWith("81"));
		return codigo.getText().toString();
	}

	private static void llenarColombia(ClienteNuevoActivity form, String documento, String negocio) {
		llenarColombia(form, documento, negocio, true);
	}

	private static void llenarColombia(ClienteNuevoActivity form, String documento, String negocio, boolean conUbicacion) {
		texto(form, R.id.label_activity_cliente_nuevo_numero_documento, documento);
		texto(form, R.id.label_activity_cliente_nuevo_nombre, "Ana Maria");
		texto(form, R.id.label_activity_cliente_nuevo_apellido, "Rojas");
		form.findViewById(R.id.check_copiar_datos_contacto).performClick();
		if (conUbicacion) {
			llenarComunes(form, negocio);
		} else {
			texto(form, R.id.label_activity_cliente_nuevo_negocio, negocio);
			texto(form, R.id.label_activity_cliente_nuevo_telefono, "3001234567");
			texto(form, R.id.label_activity_cliente_nuevo_nivel_socioeconomico, "3");
		}
		form.findViewById(R.id.label_activity_cliente_visita_lunes).performClick();
		elegirOrden(form);
		form.findViewById(R.id.label_activity_cliente_entrega_martes).performClick();
		elegirOrden(form);
	}

	private static void llenarComunes(Activity form, String negocio) {
		texto(form, R.id.label_activity_cliente_nuevo_negocio, negocio);
		texto(form, R.id.label_activity_cliente_nuevo_barrio, "Centro");
		texto(form, R.id.label_activity_cliente_nuevo_telefono, "3001234567");
		texto(form, R.id.label_activity_cliente_nuevo_nivel_socioeconomico, "3");
		MultiAutoCompleteTextView direccion = form.findViewById(R.id.multiAutoCompleteTextView1);
		direccion.setText("CALLE 45 12");
		direccion.onEditorAction(EditorInfo.IME_NULL);
	}

	private static void guardarColombia(ClienteNuevoActivity form) {
		Toolbar barra = form.findViewById(R.id.my_awesome_toolbar2);
		assertTrue(barra.getMenu().performIdentifierAction(R.id.menu_client_nuevo_guardar, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The visit-order picker the day button opened: takes the first client of that day, then
	 * accepts the order the form proposes (that client's order + 1).
	 */
	private static void elegirOrden(Activity form) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent abrir = siguiente(form, ClientOrderSelectedByDayAndActionActivity.class);
		ClientOrderSelectedByDayAndActionActivity picker = Robolectric
				.buildActivity(ClientOrderSelectedByDayAndActionActivity.class, abrir).setup().get();
		ListView lista = esperarFilas(picker.getContainer().getLista());
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(form).receiveResult(abrir, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		Dialog orden = ShadowDialog.getLatestDialog();
		orden.findViewById(R.id.label_asignar_orden_visita_o_entrega).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(orden.isShowing());
	}

	private static ListView esperarFilas(ListView lista) {
		waitFor("filas de la lista", 15000, () -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
		return lista;
	}

	/** Types a document and leaves the field, as the rep does. */
	private static void escribirDocumento(Activity form, EditText documento, String numero) {
		documento.requestFocus();
		documento.setText(numero);
		form.findViewById(R.id.label_activity_cliente_nuevo_telefono).requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void aceptarMensaje(Activity form, int mensaje) {
		AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(ok);
		assertTrue(ok.isShowing());
		assertEquals(form.getString(mensaje), shadowOf(ok).getMessage().toString());
		ok.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void texto(Activity a, int id, String valor) {
		((EditText) a.findViewById(id)).setText(valor);
	}

	private static Map<String, String> esperarClienteEnServidor(String codigo, String columna) {
		waitFor("cliente " + codigo + " en el servidor", 15000,
				() -> consultar("SELECT * FROM srv_cliente WHERE id = ?", codigo).get(columna) != null);
		return consultar("SELECT * FROM srv_cliente WHERE id = ?", codigo);
	}

	private static Map<String, String> consultar(String sql, String parametro) {
		Map<String, String> fila = new HashMap<>();
		java.sql.Connection db = StandInServer.shared().db();
		synchronized (db) {
			try (PreparedStatement st = db.prepareStatement(sql)) {
				st.setString(1, parametro);
				try (ResultSet rs = st.executeQuery()) {
					if (rs.next()) {
						for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
							fila.put(rs.getMetaData().getColumnLabel(i), rs.getString(i));
						}
					}
				}
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		return fila;
	}
}
