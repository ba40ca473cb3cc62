package com.velvinix.preventa.sections.capture;

import static com.velvinix.preventa.CoreSteps.app;
import static com.velvinix.preventa.CoreSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.velvinix.preventa.CoreSteps;
import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;

import standin.StandInServer;

/** Take an order for a client of the day, edit a stored order, and redeem a coupon. */
@RunWith(RobolectricTestRunner.class)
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
		CreateNewOrderActivity pedido = abrirPedido(CLIENTE, DIA, null);

		// All products tab: the product dialog.
		elegirEnTodos(pedido, "10001");
		EditText cantidad = (EditText) CreateNewOrderActivity.dialogo.findViewById(R.id.et_product_bill_amount);
		cantidad.setText("10");
		CreateNewOrderActivity.dialogo.findViewById(R.id.b_product_bill_send).performClick();
		idle();
		assertEquals(10f, PersistentApi.getProductFromCurrentOrderTable("10001", CLIENTE).getAmount(), 0f);

		// Add tab: a quantity of 0 is refused, then 5 is taken.
		agregar(pedido, "10002", "0");
		assertEquals(app().getString(R.string.label_producto_no_agregado), ultimoMensaje());
		assertNull(PersistentApi.getProductFromCurrentOrderTable("10002", CLIENTE));
		agregar(pedido, "10002", "5");
		assertEquals(5f, PersistentApi.getProductFromCurrentOrderTable("10002", CLIENTE).getAmount(), 0f);

		SendClientOrderConfirmationActivity confirmacion = enviar(pedido);
		confirmacion.findViewById(R.id.b_send_client_order_send).performClick();

		waitFor("the order at the stand-in", 30000, () -> !lineasEnServidor(CLIENTE).isEmpty());
		Map<String, Float> lineas = lineasEnServidor(CLIENTE);
		assertEquals(2, lineas.size());
		assertEquals(10f, lineas.get("10001"), 0f);
		assertEquals(5f, lineas.get("10002"), 0f);
		assertEquals(1, ClientBeanDBManager.getInstance().getBean(CLIENTE).getEstado());
	}

	@Test
	public void editsAStoredOrder() {
		CreateNewOrderActivity pedido = abrirPedido(CLIENTE, DIA, null);
		agregar(pedido, "10001", "10");
		agregar(pedido, "10002", "5");
		enviar(pedido).findViewById(R.id.b_send_client_order_send).performClick();
		idle();
		String id = ClientBeanDBManager.getInstance().getClientLastOrder(CLIENTE, DIA);
		assertTrue(!"0".equals(id));

		// "Edit order" of the client dialog: the same screen with the order's id.
		CreateNewOrderActivity edicion = abrirPedido(CLIENTE, DIA, id);
		assertEquals(10f, PersistentApi.getProductFromCurrentOrderTable("10001", CLIENTE).getAmount(), 0f);
		agregar(edicion, "10001", "12");
		enviar(edicion).findViewById(R.id.b_send_client_order_send).performClick();
		idle();

		Map<String, Float> local = new TreeMap<>();
		for (ClientOrderProductBean p : PersistentApi.getAllClientOrderProductBeanByClientOrderId(id, CLIENTE)) {
			local.put(p.getProductId(), p.getAmount());
		}
		assertEquals(2, local.size());
		assertEquals(12f, local.get("10001"), 0f);
		assertEquals(5f, local.get("10002"), 0f);
		assertTrue(PersistentApi.getAllClientOrderProductBeanByClientOrderId(id, CLIENTE).size() == 2);
	}

	@Test
	public void aCouponIsRedeemedOnce() {
		CreateNewOrderActivity pedido = abrirPedido("10010", DIA, null);
		elegirEnTodos(pedido, "10102");
		validarCupon();
		waitFor("the coupon product in the order", 15000,
				() -> PersistentApi.getProductFromCurrentOrderTable("10102", "10010") != null);

		PersistentApi.deleteProductFromCurrentOrder("10102", "10010");
		elegirEnTodos(pedido, "10102");
		validarCupon();
		waitFor("the refusal", 15000, () -> ultimoMensaje() != null && ultimoMensaje().contains("redimido"));
		assertNull(PersistentApi.getProductFromCurrentOrderTable("10102", "10010"));
	}

	// ------------------------------------------------------------------------------ steps

	/** The order screen with the extras DialogoClientes.iniciarActividad puts. */
	private CreateNewOrderActivity abrirPedido(String cliente, String dia, String ordenId) {
		Intent intent = new Intent(menu, CreateNewOrderActivity.class);
		intent.putExtra("CLIENT_ID_KEY", cliente);
		intent.putExtra("DAY_SELECTED_ID_KEY", dia);
		intent.putExtra("CLIENT_ORDER_ID_KEY", ordenId);
		CreateNewOrderActivity a = Robolectric.buildActivity(CreateNewOrderActivity.class, intent).setup().get();
		idle();
		return a;
	}

	/** Searches the product in the all products tab and taps its row. */
	private void elegirEnTodos(CreateNewOrderActivity pedido, String codigo) {
		pedido.mTabHost.setCurrentTabByTag(CreateNewOrderActivity.ALL_TAB);
		TotalContainer todos = pedido.getTotalContainer();
		todos.campoBusqueda.setText(codigo);
		final ListView lista = todos.getLista();
		waitFor("product " + codigo + " listed", 15000, () -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		idle();
	}

	/** Types code and quantity in the add tab and presses "Agregar". */
	private void agregar(CreateNewOrderActivity pedido, String codigo, String cantidad) {
		AddContainer add = pedido.getAddContainer();
		((EditText) add.findViewById(R.id.et_add_codigo)).setText(codigo);
		((EditText) add.findViewById(R.id.et_add_cantidad)).setText(cantidad);
		add.findViewById(R.id.b_add_agregar).performClick();
		idle();
	}

	private void validarCupon() {
		Dialog cupon = ShadowDialog.getLatestDialog();
		assertNotNull(cupon.findViewById(R.id.btnEnviarValidacion));
		((EditText) cupon.findViewById(R.id.tvNumeroCupon)).setText("CUP10010");
		((EditText) cupon.findViewById(R.id.tvClaveCupon)).setText("K010");
		cupon.findViewById(R.id.btnEnviarValidacion).performClick();
	}

	/** Presses send (twice if it first points at the products to promote) and opens the confirmation. */
	private SendClientOrderConfirmationActivity enviar(CreateNewOrderActivity pedido) {
		pedido.findViewById(R.id.btn_enviar_pedido_resumen).performClick();
		idle();
		Intent siguiente = shadowOf(pedido).getNextStartedActivity();
		if (siguiente == null) {
			pedido.findViewById(R.id.btn_enviar_pedido_resumen).performClick();
			siguiente = CoreSteps.nextStarted(pedido, 5000);
		}
		assertEquals(SendClientOrderConfirmationActivity.class.getName(), siguiente.getComponent().getClassName());
		SendClientOrderConfirmationActivity c = Robolectric.buildActivity(SendClientOrderConfirmationActivity.class, siguiente).setup().get();
		idle();
		return c;
	}

	private static String ultimoMensaje() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || shadowOf(d).getMessage() == null) {
			return null;
		}
		return shadowOf(d).getMessage().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Products and amounts of the client's orders the stand-in holds. */
	private static Map<String, Float> lineasEnServidor(String cliente) {
		Map<String, Float> lineas = new TreeMap<>();
		java.sql.Connection db = StandInServer.shared().db();
		synchronized (db) {
			try (PreparedStatement st = db.prepareStatement(
					"SELECT p.producto, p.cantidad FROM srv_pedido o JOIN srv_pedido_producto p ON p.zona = o.zona AND p.pedido_id = o.id"
							+ " WHERE o.zona = ? AND o.cliente = ?")) {
				st.setString(1, CoreSteps.ZONA);
				st.setString(2, cliente);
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
