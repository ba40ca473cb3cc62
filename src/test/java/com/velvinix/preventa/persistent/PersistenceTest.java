package com.velvinix.preventa.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.dbmanager.DatabaseEvidenciasHelper;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHistoricosHelper;
import com.velvinix.preventa.persistent.dbmanager.DatabaseKardexHelper;
import com.velvinix.preventa.persistent.dbmanager.DatabaseOrdenamientoHelper;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.persistent.dbmanager.TransactionalDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The persistence jobs through PersistentApi and the managers, on databases made from the schema
 * the app ships in src/main/assets (the day database the way the company server builds it).
 */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

	private static final String CLIENTE = "100";
	private static final String DIA = "2";

	@Before
	public void dayDatabaseFromShippedSchema() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Each test has its own files, so the helpers made for an earlier test are dropped.
		for (Class<?> helper : new Class<?>[] { DatabaseHelper.class, DatabaseHistoricosHelper.class,
				TransactionalDbHelper.class, DatabaseEvidenciasHelper.class, DatabaseOrdenamientoHelper.class,
				DatabaseKardexHelper.class }) {
			Field instancia = helper.getDeclaredField("mInstance");
			instancia.setAccessible(true);
			if (instancia.get(null) != null) {
				((SQLiteOpenHelper) instancia.get(null)).close();
			}
			instancia.set(null, null);
		}
		File archivo = app.getDatabasePath(DatabaseHelper.DATABASE_NAME);
		archivo.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(archivo, null);
		InputStream in = app.getAssets().open(DatabaseHelper.DATABASE_NAME);
		ByteArrayOutputStream script = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			script.write(buf, 0, n);
		}
		in.close();
		for (String sentencia : script.toString("UTF-8").split(";")) {
			if (sentencia.trim().length() > 0) {
				db.execSQL(sentencia);
			}
		}
		db.setVersion(6);
		db.close();
		// As after login: the order counter is known.
		PreferencesUtils.setPreference(PreferencesUtils.USER_SESION_BEAN_CONSECUTIVO_PEDIDO, "40");

		ClientBean cliente = new ClientBean();
		cliente.setId(CLIENTE);
		cliente.setName("ANA PEREZ");
		cliente.setNegocio("TIENDA ANA");
		cliente.setDireccion("CALLE 1 # 2-3");
		cliente.setTelefono("3001234567");
		cliente.setDiaVisita(DIA);
		cliente.setDiasVisitaVector(new String[] { "0", "1", "0", "0", "0", "0", "0" });
		List<ClientBean> clientes = new ArrayList<ClientBean>();
		clientes.add(cliente);
		PersistentApi.storeClients(clientes);
	}

	private static ProductBean producto(String codigo, float valor, float iva, float cantidad) {
		ProductBean p = new ProductBean();
		p.setId(codigo);
		p.setName("PRODUCTO " + codigo);
		p.setUnitValue(valor);
		p.setIva(iva);
		p.setAmount(cantidad);
		p.setClientId(CLIENTE);
		return p;
	}

	private static ClientOrderBean pedido(String tipo) {
		ClientOrderBean orden = new ClientOrderBean();
		orden.setId("0");
		orden.setClientId(CLIENTE);
		orden.setClientDay(DIA);
		orden.setCreationDate("2026/12/17");
		orden.setZone("Z01");
		orden.setOrderType(tipo);
		return orden;
	}

	@Test
	public void currentOrderTotals() {
		PersistentApi.storeCurrentOrderProduct(producto("P1", 1000, 19, 2), new HashMap<String, String>());
		PersistentApi.storeCurrentOrderProduct(producto("P2", 500, 0, 4), new HashMap<String, String>());
		// The same product again replaces its line.
		PersistentApi.storeCurrentOrderProduct(producto("P1", 1000, 19, 3), new HashMap<String, String>());

		assertEquals(2, PersistentApi.getNumberOfElementsIntheCurrentOrderProduct(CLIENTE));
		assertEquals(5000f, PersistentApi.getTotalUnitValueFromCurrentOrder(CLIENTE), 0.01f);
		assertEquals(570f, PersistentApi.getTotalIvaFromCurrentOrder(CLIENTE), 0.01f);
	}

	@Test
	public void orderThatCannotBeSavedIsReportedAndKeepsNoLines() {
		DatabaseHelper.getInstance().getWritableDatabase().execSQL(
				"CREATE TRIGGER sin_espacio BEFORE INSERT ON CLIENT_ORDER BEGIN SELECT RAISE(ABORT, 'disco lleno'); END");
		ClientOrderProductBean linea = new ClientOrderProductBean();
		linea.setProductId("P1");
		List<ClientOrderProductBean> lineas = new ArrayList<ClientOrderProductBean>();
		lineas.add(linea);
		ClientOrderBean orden = pedido("1");
		orden.setAllProduct(lineas);

		assertFalse(PersistentApi.storeClientOrder(orden));
		assertEquals(0, filas(DatabaseHelper.getInstance().getReadableDatabase(), "CLIENT_ORDER_PRODUCT"));
	}

	@Test
	public void trimmingAClientsHistoryKeepsOtherClientsOrders() {
		HistoricoPedidoBean otro = new HistoricoPedidoBean();
		otro.setCodigoPedido("100");
		otro.setCodigoCliente("200");
		otro.setValor("5000");
		otro.setFecha("2026-12-01");
		HistoricoPedidoBeanDBManager.getInstance().addBean(otro);
		// The seventh order trims this client's oldest one, which has the other client's date.
		for (int i = 1; i <= 7; i++) {
			HistoricoPedidoBean p = new HistoricoPedidoBean();
			p.setCodigoPedido("" + i);
			p.setCodigoCliente(CLIENTE);
			p.setValor("1000");
			p.setFecha("2026-12-0" + i);
			HistoricoPedidoBeanDBManager.getInstance().addBean(p);
		}

		assertEquals(6, HistoricoPedidoBeanDBManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente='" + CLIENTE + "'"));
		assertEquals(1, HistoricoPedidoBeanDBManager.getInstance().getCountAllBeansWithCondicion("codigo_cliente='200'"));
	}

	@Test
	public void ordersThatCannotBeCopiedBackStayInTheTransactionalDatabase() {
		ClientOrderBean orden = pedido("1");
		orden.setAllProduct(lineas(CLIENTE, 2, 0));
		PersistentApi.storeClientOrder(orden);
		TransactionalDbHelper.getInstance().moveFromDatabaseToTrans();
		DatabaseHelper.getInstance().getWritableDatabase().execSQL(
				"CREATE TRIGGER sin_espacio BEFORE INSERT ON CLIENT_ORDER BEGIN SELECT RAISE(ABORT, 'disco lleno'); END");

		TransactionalDbHelper.getInstance().moveBackToDatabase();

		assertEquals(1, filas(TransactionalDbHelper.getInstance().getReadableDatabase(), "CLIENT_ORDER"));
	}

	@Test
	public void nextNewClientIdFollowsTheHighestLocalId() {
		for (String id : new String[] { "999999000", "999999001" }) {
			ClientBean nuevo = new ClientBean();
			nuevo.setId(id);
			nuevo.setDiaVisita("8");
			nuevo.setOrdenVisita("9999");
			ClientBeanDBManager.getInstance().addBean(nuevo);
		}

		assertEquals("2", ClientBeanDBManager.getInstance().getNextNewClientId());
	}

	@Test
	public void dayTotalsPairEachOrderWithItsOwnClient() {
		// Order 12 of client 7 and order 1 of client 27 both read "127" when their ids run together.
		ClientOrderBean anulado = pedido("1");
		anulado.setId("12");
		anulado.setClientId("7");
		anulado.setOrderStatus("1");
		anulado.setAllProduct(lineas("7", 5, 0));
		PersistentApi.storeClientOrder(anulado);
		ClientOrderBean abierto = pedido("1");
		abierto.setId("1");
		abierto.setClientId("27");
		abierto.setSendDate("2026/12/18");
		abierto.setAllProduct(lineas("27", 2, 1));
		PersistentApi.storeClientOrder(abierto);

		assertEquals(2000d, PersistentApi.totalOrdersDayValue(), 0.01d);
		assertEquals(2000d, PersistentApi.totalOrdersDayValueIVa(), 0.01d);
		assertEquals(1000d, PersistentApi.totalCambiosDayValue(), 0.01d);
		assertEquals(2000d, PersistentApi.postdayOrdersDayValue(), 0.01d);
	}

	@Test
	public void aNoSaleIsCountedOnceTheClientStateIsUpdated() {
		PersistentApi.storeClientNoBuy(pedido("2"));

		assertEquals(1, ClientOrderDBBeanDBManager.getInstance().getCountClientNoBuySinAnulados());
	}

	@Test
	public void aCodeWhoseOnlyLetterIsJCountsAsText() {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		db.execSQL("INSERT INTO producto (codigo, nombre) VALUES (?, ?)", new Object[] { "J10", "PRODUCTO J" });
		db.execSQL("INSERT INTO sugerido_temporal (producto_codigo, cliente_codigo) VALUES (?, ?)", new Object[] { "J10", CLIENTE });

		assertTrue(ProductBeanDBManager.getInstance().codigosTexto());
		assertTrue(SugeridoDBBeanDBManager.getInstance().codigosTexto());
	}

	@Test
	public void aSavedSuggestedDiscountIsFoundByItsClientAndProduct() {
		DescuentoSugeridoBean descuento = new DescuentoSugeridoBean();
		descuento.setCodigoProducto("P1");
		descuento.setCodigoCliente(CLIENTE);
		descuento.setValorDescuento(150);
		DescuentoSugeridoBeanDBManager.getInstance().addBean(descuento);

		List<DescuentoSugeridoBean> leidos = DescuentoSugeridoBeanDBManager.getInstance()
				.getAllBeansWithCondicion("codigo_cliente = '" + CLIENTE + "' AND codigo_producto = 'P1'");
		assertEquals(1, leidos.size());
		assertEquals(150f, leidos.get(0).getValorDescuento(), 0f);
	}

	private static List<ClientOrderProductBean> lineas(String cliente, float cantidad, float cambio) {
		ClientOrderProductBean linea = new ClientOrderProductBean();
		linea.setClientId(cliente);
		linea.setProductId("P1");
		linea.setUnitValue(1000);
		linea.setAmount(cantidad);
		linea.setExchange(cambio);
		List<ClientOrderProductBean> lineas = new ArrayList<ClientOrderProductBean>();
		lineas.add(linea);
		return lineas;
	}

	private static int filas(SQLiteDatabase db, String tabla) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + tabla, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
