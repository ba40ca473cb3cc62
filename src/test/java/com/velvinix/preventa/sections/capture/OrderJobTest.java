package com.velvinix.preventa.sections.capture;

import static com.velvinix.preventa.CoreSteps.abrirPedido;
import static com.velvinix.preventa.CoreSteps.agregar;
import static com.velvinix.preventa.CoreSteps.app;
import static com.velvinix.preventa.CoreSteps.enviar;
import static com.velvinix.preventa.CoreSteps.idleFrames;
import static com.velvinix.preventa.CoreSteps.ultimoMensaje;
import static com.velvinix.preventa.CoreSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.velvinix.preventa.CoreSteps;
import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.DetalleCambioProcesoBeanDBManager;
import com.velvinix.preventa.persistent.HistoricoPedidoBeanDBManager;
import com.velvinix.preventa.persistent.HistoricoPedidoProductoBean;
import com.velvinix.preventa.persistent.HistoricoPedidoProductoBeanDBManager;
import com.velvinix.preventa.persistent.ListaPreciosBeanDBManager;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.Util;
import com.echo.holographlibrary.PieGraph;

import standin.StandInServer;

/**
 * Take an order for a client of the stand-in's day data and send it, edit a stored order, redeem
 * a coupon; then the rules the order screen rests on (pending survey, products to promote, price
 * list and discount, exchanges by concept, history copy, the full-screen line editor).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CoreSteps.TabHostReal.class, CoreSteps.TabSpecReal.class})
public class OrderJobTest {

	/** Day-8 ("all") route client 10001: price list L2, no coupon, no survey. */
	private static final String CLIENTE = "10001";
	private static final String DIA = "8";

	private MainMenuActivity menu;

	@Before
	public void setUp() {
		CoreSteps.server();
		menu = CoreSteps.abrirMenu();
	}

	@Test
	public void takesAnOrderAndTheSyncSendsIt() {
		float inventario = ProductBeanDBManager.getInstance().getBean("10001").getInventario();
		String hoy = "codigo_cliente = '" + CLIENTE + "' AND fecha = '" + Util.getCurrentDateAsString().replace('/', '-') + "'";
		int historicos = HistoricoPedidoBeanDBManager.getInstance().getCountAllBeansWithCondicion(hoy);
		CreateNewOrderActivity pedido = abrirPedido(menu, CLIENTE, DIA, null);

		// All products tab: the product dialog.
		tocarProducto(pedido, CreateNewOrderActivity.ALL_TAB, pedido.getTotalContainer().getLista(), "codigo", "10001");
		EditText cantidad = (EditText) CreateNewOrderActivity.dialogo.findViewById(R.id.et_product_bill_amount);
		cantidad.setText("10");
		CreateNewOrderActivity.dialogo.findViewById(R.id.b_product_bill_send).performClick();
		idleFrames();
		assertEquals(10f, PersistentApi.getProductFromCurrentOrderTable("10001", CLIENTE).getAmount(), 0f);

		// Add tab: a quantity of 0 is refused, then 5 is taken.
		agregar(pedido, "10002", "0");
		assertEquals(app().getString(R.string.label_producto_no_agregado), ultimoMensaje());
		assertNull(PersistentApi.getProductFromCurrentOrderTable("10002", CLIENTE));
		agregar(pedido, "10002", "5");
		assertEquals(5f, PersistentApi.getProductFromCurrentOrderTable("10002", CLIENTE).getAmount(), 0f);

		SendClientOrderConfirmationActivity confirmacion = enviar(pedido);
		confirmacion.findViewById(R.id.b_send_client_order_send).performClick();
		idleFrames();

		// Stored locally: client state, history, inventory; the day summary with its chart.
		PieGraph resumen = (PieGraph) ShadowDialog.getLatestDialog().findViewById(R.id.grafico_avances_ruta_dia);
		assertEquals(3, resumen.getSlices().size());
		assertEquals(inventario - 10, ProductBeanDBManager.getInstance().getBean("10001").getInventario(), 0f);
		waitFor("the order in the client's history", 5000,
				() -> historicos + 1 == HistoricoPedidoBeanDBManager.getInstance().getCountAllBeansWithCondicion(hoy));

		String id = ClientBeanDBManager.getInstance().getClientLastOrder(CLIENTE, DIA);
		waitFor("the order at the stand-in", 30000, () -> !lineasEnServidor(CLIENTE, id).isEmpty());
		Map<String, Float> lineas = lineasEnServidor(CLIENTE, id);
		assertEquals(2, lineas.size());
		assertEquals(10f, lineas.get("10001"), 0f);
		assertEquals(5f, lineas.get("10002"), 0f);
		assertEquals(1, PersistentApi.getClientByCLientId(CLIENTE, DIA).getEstado());
	}

	@Test
	public void theMailCopyBeforeSendingCountsTheOrderOnce() {
		// The rep of zone Z02 logs in, so the invoice settings exist; this device takes orders
		// (no van sales), so the print button e-mails a copy of the unsent order.
		PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "no");
		menu = CoreSteps.abrirMenu("Z02");
		PreferencesUtils.setPreference("USER_SESION_BEAN_AUTOVENTA", "0");
		PreferencesUtils.setPreference("SMTP_HOST", "127.0.0.1");
		PreferencesUtils.setPreference("SMTP_PORT", "" + StandInServer.shared().smtpPort());
		String cliente = "20001";
		float inventario = ProductBeanDBManager.getInstance().getBean("10001").getInventario();
		String hoy = "codigo_cliente = '" + cliente + "' AND fecha = '" + Util.getCurrentDateAsString().replace('/', '-') + "'";
		int historicos = HistoricoPedidoBeanDBManager.getInstance().getCountAllBeansWithCondicion(hoy);
		CreateNewOrderActivity pedido = abrirPedido(menu, cliente, DIA, null);
		agregar(pedido, "10001", "10");
		SendClientOrderConfirmationActivity confirmacion = enviar(pedido);
		confirmacion.findViewById(R.id.b_send_client_order_imprimir).performClick();
		confirmacion.findViewById(R.id.b_send_client_order_send).performClick();
		idleFrames();

		assertEquals(inventario - 10, ProductBeanDBManager.getInstance().getBean("10001").getInventario(), 0f);
		waitFor("the history written", 5000, () -> historicos < HistoricoPedidoBeanDBManager.getInstance().getCountAllBeansWithCondicion(hoy)
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "CREANDO_HISTORICO".equals(t.getName())));
		assertEquals(historicos + 1, HistoricoPedidoBeanDBManager.getInstance().getCountAllBeansWithCondicion(hoy));
	}

	@Test
	public void aMissingProductIsStoredOnlyWithSomethingEntered() {
		// Product 10023 is missing at the warehouse (faltante): no amount, but the client's own
		// stock can still be noted.
		CreateNewOrderActivity pedido = abrirPedido(menu, CLIENTE, DIA, null);
		tocarProducto(pedido, CreateNewOrderActivity.ALL_TAB, pedido.getTotalContainer().getLista(), "codigo", "10023");
		CreateNewOrderActivity.dialogo.findViewById(R.id.b_product_bill_send).performClick();
		idleFrames();
		assertNull(PersistentApi.getProductFromCurrentOrderTable("10023", CLIENTE));

		tocarProducto(pedido, CreateNewOrderActivity.ALL_TAB, pedido.getTotalContainer().getLista(), "codigo", "10023");
		((EditText) CreateNewOrderActivity.dialogo.findViewById(R.id.et_product_bill_tv_total_product_existencias_cliente)).setText("3");
		CreateNewOrderActivity.dialogo.findViewById(R.id.b_product_bill_send).performClick();
		idleFrames();
		assertEquals(3f, PersistentApi.getProductFromCurrentOrderTable("10023", CLIENTE).getInventarioCliente(), 0f);
	}

	@Test
	public void editsAStoredOrder() {
		CreateNewOrderActivity pedido = abrirPedido(menu, CLIENTE, DIA, null);
		agregar(pedido, "10001", "10");
		agregar(pedido, "10002", "5");
		enviar(pedido).findViewById(R.id.b_send_client_order_send).performClick();
		idleFrames();
		String id = ClientBeanDBManager.getInstance().getClientLastOrder(CLIENTE, DIA);
		assertTrue(!"0".equals(id));

		// "Edit order" of the client dialog: the same screen with the order's id.
		CreateNewOrderActivity edicion = abrirPedido(menu, CLIENTE, DIA, id);
		assertEquals(10f, PersistentApi.getProductFromCurrentOrderTable("10001", CLIENTE).getAmount(), 0f);
		agregar(edicion, "10001", "12");
		enviar(edicion).findViewById(R.id.b_send_client_order_send).performClick();
		idleFrames();

		Map<String, Float> local = new TreeMap<>();
		for (ClientOrderProductBean p : PersistentApi.getAllClientOrderProductBeanByClientOrderId(id, CLIENTE)) {
			local.put(p.getProductId(), p.getAmount());
		}
		assertEquals(2, local.size());
		assertEquals(12f, local.get("10001"), 0f);
		assertEquals(5f, local.get("10002"), 0f);
		waitFor("the edited order at the stand-in", 30000, () -> Float.valueOf(12f).equals(lineasEnServidor(CLIENTE, id).get("10001")));
		assertEquals(2, lineasEnServidor(CLIENTE, id).size());

		// The server invoices it: after the menu's periodic task the order can no longer be changed.
		CoreSteps.enServidor("UPDATE srv_pedido SET facturado = '1' WHERE zona = ? AND id = ?", CoreSteps.ZONA, Long.parseLong(id));
		MainMenuActivity.tareasRecurrentes(new String[]{"0"});
		waitFor("the order marked invoiced", 15000, () -> "1".equals(ClientOrderDBBeanDBManager.getInstance().getPedido(id, CLIENTE).getFacturado()));
		CreateNewOrderActivity facturado = abrirPedido(menu, CLIENTE, DIA, id);
		facturado.findViewById(R.id.btn_enviar_pedido_resumen).performClick();
		assertEquals("El pedido ya fue facturado, no es posible enviar modificaciones.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPendingSurveyComesBeforeTheSummary() {
		// The questions the company assigned to the client, as the day's data carries them.
		DatabaseHelper.getInstance().getWritableDatabase().execSQL(
				"INSERT INTO encuesta_cliente (cliente_codigo, encuesta_codigo, pregunta_codigo, opcion) "
						+ "SELECT ?, encuesta_codigo, pregunta_codigo, '-1' FROM encuesta_pregunta", new Object[] { CLIENTE });
		CreateNewOrderActivity pedido = abrirPedido(menu, CLIENTE, DIA, null);
		agregar(pedido, "10001", "10");
		enviar(pedido).findViewById(R.id.b_send_client_order_send).performClick();
		idleFrames();
		assertEquals("Encuesta Pendiente", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idleFrames();

		Dialog encuesta = ShadowDialog.getLatestDialog();
		LinearLayout preguntas = (LinearLayout) encuesta.findViewById(R.id.surveyContainer);
		assertEquals(3, preguntas.getChildCount());
		((EditText) preguntas.getChildAt(0).findViewById(R.id.respuestaPregunta)).setText("SI");
		((EditText) preguntas.getChildAt(1).findViewById(R.id.respuestaPregunta)).setText("SI");
		((EditText) preguntas.getChildAt(2).findViewById(R.id.respuestaPregunta)).setText("ALTO");
		encuesta.findViewById(R.id.boton_ok).performClick();
		idleFrames();

		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.grafico_avances_ruta_dia));
		waitFor("the answers at the stand-in", 15000, () -> respuestasEnServidor(CLIENTE) == 3);
	}

	@Test
	public void aCouponIsRedeemedOnce() {
		CreateNewOrderActivity pedido = abrirPedido(menu, "10010", DIA, null);
		tocarProducto(pedido, CreateNewOrderActivity.SUGGEST_TAB, pedido.getSuggestContainer().getLista(), "producto_codigo", "10102");
		validarCupon();
		waitFor("the coupon product in the order", 15000,
				() -> PersistentApi.getProductFromCurrentOrderTable("10102", "10010") != null);

		// The line taken out of the order, the same coupon again: the server refuses it.
		PersistentApi.deleteProductFromCurrentOrder("10102", "10010");
		tocarProducto(pedido, CreateNewOrderActivity.SUGGEST_TAB, pedido.getSuggestContainer().getLista(), "producto_codigo", "10102");
		validarCupon();
		waitFor("the refusal", 15000, () -> ultimoMensaje() != null && ultimoMensaje().contains("redimido"));
		assertNull(PersistentApi.getProductFromCurrentOrderTable("10102", "10010"));
	}

	@Test
	public void theDialogPricesFromTheClientsListWithItsDiscount() {
		// Client 10013: price list L2 and a discount of 200 on product 10014.
		float precioLista = ListaPreciosBeanDBManager.getInstance().getAllBeansWithCondicion("codigo_producto = '10014' AND codigo = 'L2'").get(0).getValorUnitario();
		assertTrue(precioLista != ProductBeanDBManager.getInstance().getBean("10014").getValorUnitario());
		CreateNewOrderActivity pedido = abrirPedido(menu, "10013", DIA, null);
		tocarProducto(pedido, CreateNewOrderActivity.ALL_TAB, pedido.getTotalContainer().getLista(), "codigo", "10014");
		((EditText) CreateNewOrderActivity.dialogo.findViewById(R.id.et_product_bill_amount)).setText("3");
		CreateNewOrderActivity.dialogo.findViewById(R.id.b_product_bill_send).performClick();
		idleFrames();

		ProductBean linea = PersistentApi.getProductFromCurrentOrderTable("10014", "10013");
		assertEquals(precioLista, linea.getUnitValue(), 0f);
		assertEquals(200f, linea.getDescuentoSugerido(), 0f);
	}

	@Test
	public void exchangesByConceptAreCappedAt99() {
		CreateNewOrderActivity pedido = abrirPedido(menu, CLIENTE, DIA, null);
		tocarProducto(pedido, CreateNewOrderActivity.ALL_TAB, pedido.getTotalContainer().getLista(), "codigo", "10005");
		CreateNewOrderActivity.dialogo.findViewById(R.id.et_product_bill_change).performClick();
		pedido.detalleCambios.get("1").setText("60");
		pedido.detalleCambios.get("2").setText("50");
		((EditText) CreateNewOrderActivity.dialogo.findViewById(R.id.et_product_bill_amount)).setText("4");
		CreateNewOrderActivity.dialogo.findViewById(R.id.b_product_bill_send).performClick();
		idleFrames();
		assertEquals(app().getString(R.string.label_val_error_cambio_mayor_99), ultimoMensaje());
		assertNull(PersistentApi.getProductFromCurrentOrderTable("10005", CLIENTE));

		pedido.detalleCambios.get("2").setText("5");
		CreateNewOrderActivity.dialogo.findViewById(R.id.b_product_bill_send).performClick();
		idleFrames();
		ProductBean linea = PersistentApi.getProductFromCurrentOrderTable("10005", CLIENTE);
		assertEquals(4f, linea.getAmount(), 0f);
		assertEquals(65f, linea.getExchange(), 0f);
		assertEquals(60f, Float.valueOf(DetalleCambioProcesoBeanDBManager.getInstance().getBean("10005", CLIENTE, "1").getCantidad()), 0f);
	}

	@Test
	public void copiesAnOldOrderFromTheHistory() {
		CreateNewOrderActivity pedido = abrirPedido(menu, CLIENTE, DIA, null);
		pedido.mTabHost.setCurrentTabByTag(CreateNewOrderActivity.HISTORICO_TAB);
		final ListView pedidos = pedido.getHistoricoContenedor().getLista();
		waitFor("the client's past orders", 15000, () -> {
			idleFrames();
			return pedidos.getCount() > 0;
		});
		Cursor fila = (Cursor) pedidos.getAdapter().getItem(0);
		String orden = fila.getString(fila.getColumnIndex("codigo_pedido"));
		pedidos.performItemClick(pedidos.getAdapter().getView(0, null, pedidos), 0, 0);
		idleFrames();

		// The "copy all" button of the order's product list.
		pedido.getHistoricoProductosContenedor().getAccionCopiar().run();
		idleFrames();

		int copiados = 0;
		for (HistoricoPedidoProductoBean linea : HistoricoPedidoProductoBeanDBManager.getInstance()
				.getAllBeansWithCondicion("codigo_pedido = '" + orden + "'")) {
			if (!"0".equals(ProductBeanDBManager.getInstance().getBean(linea.getCodigoProducto()).getFaltante())) {
				continue;
			}
			assertEquals(Float.valueOf(linea.getCantidad()), PersistentApi.getProductFromCurrentOrderTable(linea.getCodigoProducto(), CLIENTE).getAmount(), 0f);
			copiados++;
		}
		assertTrue(copiados > 0);
	}

	@Test
	public void theLineEditorStoresTheProduct() {
		CreateNewOrderActivity pedido = abrirPedido(menu, CLIENTE, DIA, null);
		AddContainer add = pedido.getAddContainer();
		((EditText) add.findViewById(R.id.et_add_codigo)).setText("10003");
		add.findViewById(R.id.b_add_editar).performClick();
		Intent editor = CoreSteps.nextStarted(pedido, 2000);
		assertEquals(ProductBillActivity.class.getName(), editor.getComponent().getClassName());

		ProductBillActivity linea = Robolectric.buildActivity(ProductBillActivity.class, editor).setup().get();
		idleFrames();
		((EditText) linea.findViewById(R.id.et_product_bill_amount)).setText("7");
		linea.findViewById(R.id.b_product_bill_send).performClick();
		idleFrames();

		assertTrue(linea.isFinishing());
		assertEquals(7f, PersistentApi.getProductFromCurrentOrderTable("10003", CLIENTE).getAmount(), 0f);
	}

	@Test
	public void sendFirstPointsAtTheProductsToPromote() {
		CreateNewOrderActivity pedido = abrirPedido(menu, CLIENTE, DIA, null);
		agregar(pedido, "10002", "15");
		pedido.findViewById(R.id.btn_enviar_pedido_resumen).performClick();
		idleFrames();
		assertNull(shadowOf(pedido).getNextStartedActivity());
		assertEquals(CreateNewOrderActivity.IMPULSAR_TAB, pedido.mTabHost.getCurrentTabTag());

		// Product 10017 is promoted; its row opens the product dialog.
		tocarProducto(pedido, CreateNewOrderActivity.IMPULSAR_TAB, pedido.getImpulsarContainer().getLista(), "codigo", "10017");
		((EditText) CreateNewOrderActivity.dialogo.findViewById(R.id.et_product_bill_amount)).setText("2");
		CreateNewOrderActivity.dialogo.findViewById(R.id.b_product_bill_send).performClick();
		idleFrames();
		assertEquals(2f, PersistentApi.getProductFromCurrentOrderTable("10017", CLIENTE).getAmount(), 0f);
	}

	@Test
	public void aLongPressOnAProductToPromoteOpensItsDialog() {
		CreateNewOrderActivity pedido = abrirPedido(menu, CLIENTE, DIA, null);
		ListView impulsar = pedido.getImpulsarContainer().getLista();
		int fila = mostrarProducto(pedido, CreateNewOrderActivity.IMPULSAR_TAB, impulsar, "codigo", "10017");
		impulsar.getOnItemLongClickListener().onItemLongClick(impulsar, impulsar.getAdapter().getView(fila, null, impulsar), fila, fila);
		idleFrames();
		assertTrue(CreateNewOrderActivity.dialogo.isShowing());
		assertTrue(((TextView) CreateNewOrderActivity.dialogo.findViewById(R.id.tv_product_bill_id_product_name)).getText().toString().startsWith("10017 "));
	}

	// ------------------------------------------------------------------------------ steps

	/** Shows the tab and taps the row of the product in its list. */
	private void tocarProducto(CreateNewOrderActivity pedido, String tab, final ListView lista, String columna, String codigo) {
		int fila = mostrarProducto(pedido, tab, lista, columna, codigo);
		lista.performItemClick(lista.getAdapter().getView(fila, null, lista), fila, fila);
		idleFrames();
	}

	/** Shows the tab and returns the position of the product's row in its list. */
	private int mostrarProducto(CreateNewOrderActivity pedido, String tab, final ListView lista, String columna, String codigo) {
		pedido.mTabHost.setCurrentTabByTag(tab);
		waitFor("the products listed", 15000, () -> {
			idleFrames();
			return lista.getCount() > 0;
		});
		int fila = -1;
		for (int i = 0; i < lista.getCount() && fila < 0; i++) {
			Cursor c = (Cursor) lista.getAdapter().getItem(i);
			if (codigo.equals(c.getString(c.getColumnIndex(columna)))) {
				fila = i;
			}
		}
		assertTrue("product " + codigo + " listed", fila >= 0);
		return fila;
	}

	private void validarCupon() {
		Dialog cupon = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) cupon.findViewById(R.id.tvCodigoNombreProductoCupon)).getText().toString().startsWith("10102 "));
		((EditText) cupon.findViewById(R.id.tvNumeroCupon)).setText("CUP10010");
		((EditText) cupon.findViewById(R.id.tvClaveCupon)).setText("K010");
		cupon.findViewById(R.id.btnEnviarValidacion).performClick();
	}

	private static int respuestasEnServidor(String cliente) {
		return CoreSteps.cuentaEnServidor("SELECT count(*) FROM srv_encuesta_respuesta WHERE zona = ? AND cliente = ?", CoreSteps.ZONA, cliente);
	}

	/** Products and amounts of the client's order the stand-in holds. */
	private static Map<String, Float> lineasEnServidor(String cliente, String pedido) {
		Map<String, Float> lineas = new TreeMap<>();
		java.sql.Connection db = StandInServer.shared().db();
		synchronized (db) {
			try (PreparedStatement st = db.prepareStatement(
					"SELECT p.producto, p.cantidad FROM srv_pedido o JOIN srv_pedido_producto p ON p.zona = o.zona AND p.pedido_id = o.id"
							+ " WHERE o.zona = ? AND o.cliente = ? AND o.id = ?")) {
				st.setString(1, CoreSteps.ZONA);
				st.setString(2, cliente);
				st.setString(3, pedido);
				try (ResultSet rs = st.executeQuery()) {
					while (rs.next()) {
						lineas.put(rs.getString(1), rs.getFloat(2));
					}
				}
			} catch (SQLException e) {
				throw new AssertionError(e);
			}
		}
		return lineas;
	}
}
