package com.velvinix.preventa.sections.report;

import static com.velvinix.preventa.CoreSteps.app;
import static com.velvinix.preventa.CoreSteps.cuentaEnServidor;
import static com.velvinix.preventa.CoreSteps.ultimoMensaje;
import static com.velvinix.preventa.CoreSteps.valorEnServidor;
import static com.velvinix.preventa.CoreSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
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
import com.velvinix.preventa.custom.cursoradapter.AdaptadorCompleto;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderProductBean;
import com.velvinix.preventa.persistent.ProductBean;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.service.DayServerReportService;
import com.velvinix.preventa.service.DaySellReportService;
import com.velvinix.preventa.service.EndDayService;
import com.velvinix.preventa.service.DaySellReportProductoFaltanteService;
import com.velvinix.preventa.service.HistoricoVentasService;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHistoricosHelper;
import com.velvinix.preventa.GraficosCumplimientoActivity;
import com.velvinix.preventa.GraficosResumenCumplimientoActivity;
import com.velvinix.preventa.sections.clients.PedidosAnterioresActivity;
import com.velvinix.preventa.sections.clients.ResumenPedidoActivity;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import standin.StandInServer;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.List;

/** Reports, end of day and day report, as the main menu opens them, after two orders and a no-sale. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {

	private MainMenuActivity menu;
	private ProductBean p1;
	private ProductBean p2;
	private List<ClientBean> clientes;

	@Before
	public void setUp() {
		EndServiceConstants.responseEndDay = null;
		CoreSteps.server();
		menu = CoreSteps.abrirMenu();
		List<ProductBean> productos = PersistentApi.getAllProductBean();
		p1 = productos.get(0);
		for (ProductBean p : productos) {
			if (!p.getProveedor().equals(p1.getProveedor())) {
				p2 = p;
				break;
			}
		}
		clientes = ClientBeanDBManager.getInstance().getAllBeansByDay(8);
		// Two orders (p1 x2 + p2 x1, p1 x4) and a no-sale, stored as the order and no-sale screens store them.
		int n = clientes.size();
		pedido(clientes.get(n - 1), new ProductBean[]{p1, p2}, new int[]{2, 1});
		pedido(clientes.get(n - 2), new ProductBean[]{p1}, new int[]{4});
		noCompra(clientes.get(n - 3));
	}

	/** The stand-in is shared by the whole test run: the day closed here is opened again. */
	@After
	public void reabrirElDia() {
		EndServiceConstants.responseEndDay = null;
		java.sql.Connection db = StandInServer.shared().db();
		synchronized (db) {
			try (java.sql.PreparedStatement st = db.prepareStatement("DELETE FROM srv_fin_dia WHERE zona = ? AND fecha = ?")) {
				st.setString(1, CoreSteps.ZONA);
				st.setString(2, java.time.LocalDate.now().toString());
				st.executeUpdate();
			} catch (java.sql.SQLException e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void daySellReportShowsTotalsPerSupplierAndProduct() {
		shadowOf(app()).clearStartedServices();
		DaySellReportService service = CoreSteps.bindable(DaySellReportService.class);
		menu.findViewById(R.id.b_report_menu_sell).performClick();
		Intent abrir = CoreSteps.nextStarted(menu, 2000);
		DaySellReportActivity reporte = Robolectric.buildActivity(DaySellReportActivity.class, abrir).setup().get();
		CoreSteps.runStarted(service);
		waitFor("the report totals", 15000, () -> reporte.findViewById(R.id.tv_custom_simplecursor_supplier_ventas_total) != null);

		double total = 6 * p1.getValorUnitario() + p2.getValorUnitario();
		assertEquals(Util.getDoubleAsCurrency(total + ""), texto(reporte, R.id.tv_custom_simplecursor_supplier_ventas_total));

		ListView proveedores = lista(reporte.controller.suppliers);
		assertEquals(Util.getDoubleAsCurrency("" + (6.0 * p1.getValorUnitario())), fila(proveedores, "codigo", p1.getProveedor(), "local_venta"));
		assertEquals(Util.getDoubleAsCurrency("" + (double) p2.getValorUnitario()), fila(proveedores, "codigo", p2.getProveedor(), "local_venta"));

		// Tap on p1's supplier: its products.
		proveedores.performItemClick(null, posicion(proveedores, "codigo", p1.getProveedor()), 0);
		Intent detalle = CoreSteps.nextStarted(reporte, 2000);
		assertEquals(p1.getProveedor(), detalle.getStringExtra(DaySellReportController.SUPPLIER_ID_KEY));
		DaySellReportProductsBySupplierActivity productos = Robolectric.buildActivity(DaySellReportProductsBySupplierActivity.class, detalle).setup().get();
		ListView lineas = lista(productos.suppliers);
		assertEquals("6", fila(lineas, "codigo", p1.getCodigo(), "acumulado_cantidad"));
		assertEquals(Util.getDoubleAsCurrency("" + (6.0 * p1.getValorUnitario())), fila(lineas, "codigo", p1.getCodigo(), "acumulado_venta"));
	}

	@Test
	public void endOfDayRefusedWhileAnOrderIsUnsentThenAccepted() {
		// The queued orders cannot leave: the server calls are halted.
		PreferencesUtils.setPreference("LLAMADOS_AL_SERVIDOR_DETENIDOS", "yes");
		finDia();
		waitFor("the refusal", 15000, () -> ultimoMensaje() != null && ultimoMensaje().contains(app().getString(R.string.label_problema_ordenes_server)));
		assertEquals(3, PersistentApi.orderInQueue());
		assertEquals(View.GONE, menu.findViewById(R.id.iv_main_menu_fin_dia).getVisibility());
		assertTrue(EndServiceConstants.isStillValidDate());

		PreferencesUtils.setPreference("LLAMADOS_AL_SERVIDOR_DETENIDOS", "no");
		ShadowAlertDialog.reset();
		finDia();
		waitFor("the end of day figures", 30000, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.layoutInfoEndDay) != null
					&& d.findViewById(R.id.layoutInfoEndDay).getVisibility() == View.VISIBLE;
		});
		Dialog d = ShadowDialog.getLatestDialog();
		int[] ahora = cifrasDelServidor();
		assertEquals("2", texto(d, R.id.tv_content_end_day_orders_mobile));
		assertEquals("" + ahora[0], texto(d, R.id.tv_content_end_day_orders_server));
		assertEquals("" + ahora[1], texto(d, R.id.tv_content_end_day_clients_order));
		assertEquals("" + ahora[2], texto(d, R.id.tv_content_end_day_clients_no_order));
		assertEquals(Util.getDoubleAsCurrency(6 * p1.getValorUnitario() + p2.getValorUnitario()), texto(d, R.id.tv_content_end_day_value_mobile));
		assertEquals(0, PersistentApi.orderInQueue());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_main_menu_fin_dia).getVisibility());
		assertFalse(EndServiceConstants.isStillValidDate());

		// Once closed, the button shows the kept figures again without asking or calling the server.
		ShadowAlertDialog.reset();
		menu.findViewById(R.id.b_report_menu_endd).performClick();
		assertTrue(ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("" + ahora[0], texto(ShadowDialog.getLatestDialog(), R.id.tv_content_end_day_orders_server));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void dayServerReportShowsServerAndLocalFigures() {
		// The menu's sync sends the queue first.
		MainMenuActivity.tareasRecurrentes(new String[]{"1"});
		waitFor("the queue sent", 15000, () -> PersistentApi.orderInQueue() == 0);
		Dialog d = informeDelDia();
		int[] ahora = cifrasDelServidor();
		assertEquals(View.GONE, d.findViewById(R.id.tv_content_end_day_server_no_info).getVisibility());
		assertEquals("" + ahora[0], texto(d, R.id.content_day_report_orders));
		assertEquals("" + ahora[1], texto(d, R.id.content_day_report_clients_order));
		assertEquals("" + ahora[2], texto(d, R.id.content_day_report_clients_no_order));
		assertEquals("2", texto(d, R.id.content_day_report_orders_local));
		assertEquals("2", texto(d, R.id.content_day_report_clients_order_local));
		assertEquals("1", texto(d, R.id.content_day_report_clients_no_order_local));
	}

	@Test
	public void dayServerReportFallsBackToLocalFiguresWhenTheServerFails() throws Exception {
		int cerrado;
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			cerrado = s.getLocalPort();
		}
		// The server chosen in the connection screen does not answer.
		PreferencesUtils.setPreference("DEFAULT_SERVER_URL_KEY", "http://127.0.0.1:" + cerrado + "/");
		Dialog d = informeDelDia();
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_content_end_day_server_no_info).getVisibility());
		assertEquals("2", texto(d, R.id.content_day_report_orders_local));
		assertEquals("1", texto(d, R.id.content_day_report_clients_no_order_local));
		assertEquals(Util.getDoubleAsCurrency(6 * p1.getValorUnitario() + p2.getValorUnitario()), texto(d, R.id.content_day_report_post_value_local_total));
	}

	@Test
	public void endOfDayWithTheQueueStuckReportsTheQueuedOrders() {
		PreferencesUtils.setPreference("LLAMADOS_AL_SERVIDOR_DETENIDOS", "yes");
		ResponseEndDay r = Robolectric.buildService(EndDayService.class).create().get().doInBackGround(new Intent());
		PreferencesUtils.setPreference("LLAMADOS_AL_SERVIDOR_DETENIDOS", "no");
		assertFalse(r.isSuccess());
		assertEquals(3, r.getOrdersInQueue());
	}

	@Test
	public void projectionAndMissingProductReports() {
		// A supplier's change budget stored as a plain number.
		DatabaseHelper.getInstance().getWritableDatabase().execSQL("UPDATE proveedor SET presupuesto_cambio = ? WHERE codigo = ?", new Object[]{"50", "P01"});
		menu.findViewById(R.id.b_report_menu_proy).performClick();
		ProyReportActivity proy = Robolectric.buildActivity(ProyReportActivity.class, CoreSteps.nextStarted(menu, 2000)).setup().get();
		assertEquals(cuenta("SELECT count(*) FROM proveedor"), lista(proy.getContainer()).getAdapter().getCount());
		ListView lproy = proy.getContainer().getLista();
		View p01 = lproy.getAdapter().getView(posicion(lproy, "nombre", "LACTEOS DEL VALLE"), null, lproy);
		assertEquals("$ 50.00", ((TextView) p01.findViewById(R.id.tv_custom_simplecursor_proy_report_cambios)).getText().toString());

		// A product the server marks missing comes with the menu's periodic task.
		CoreSteps.enServidor("UPDATE producto SET faltante = '1' WHERE codigo = ?", "10003");
		MainMenuActivity.tareasRecurrentes(new String[]{"0"});
		waitFor("the missing product", 15000, () -> cuenta("SELECT count(*) FROM producto WHERE codigo = '10003' AND faltante = '1'") == 1);
		CoreSteps.enServidor("UPDATE producto SET faltante = '0' WHERE codigo = ?", "10003");
		// The route list opens the missing products (producto.faltante = '1').
		FaltantesActivity faltantes = Robolectric.buildActivity(FaltantesActivity.class, new Intent(app(), FaltantesActivity.class)).setup().get();
		ListView lf = lista(faltantes.contenedor);
		assertEquals(cuenta("SELECT count(*) FROM producto WHERE faltante = '1'"), lf.getAdapter().getCount());
		assertTrue(posicion(lf, "codigo", "10003") >= 0);

		shadowOf(app()).clearStartedServices();
		DaySellReportProductoFaltanteService service = CoreSteps.bindable(DaySellReportProductoFaltanteService.class);
		menu.findViewById(R.id.b_main_menu_faltantes).performClick();
		DaySellReportProductoFaltanteActivity reporte = Robolectric.buildActivity(DaySellReportProductoFaltanteActivity.class, CoreSteps.nextStarted(menu, 2000)).setup().get();
		CoreSteps.runStarted(service);
		waitFor("the missing products report", 15000, () -> reporte.controller.suppliers != null);
		ListView lp = lista(reporte.controller.suppliers);
		assertEquals("2", fila(lp, "codigo", p2.getCodigo(), "acumulado_cantidad"));
	}

	@Test
	public void salesHistoryFromTheServer() {
		menu.findViewById(R.id.b_main_menu_historico_pedidos_anteriores).performClick();
		HistoricoVentasActivity historico = Robolectric.buildActivity(HistoricoVentasActivity.class, CoreSteps.nextStarted(menu, 2000)).setup().get();
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DATE, -29);
		String desde = String.format("%04d-%02d-%02d", c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
		((TextView) historico.findViewById(R.id.txt_historico_ventas_fecha_inicio)).setText(desde);
		String hasta = texto(historico, R.id.txt_historico_ventas_fecha_fin);
		shadowOf(app()).clearStartedServices();
		HistoricoVentasService service = CoreSteps.bindable(HistoricoVentasService.class);
		historico.findViewById(R.id.btn_consultar_a_servidor).performClick();
		CoreSteps.runStarted(service);
		waitFor("the history rows", 15000, () -> historico.controller.historicoVentasContainer != null);
		ListView filas = lista(historico.controller.historicoVentasContainer);
		int enServidor = cuentaEnServidor("SELECT count(*) FROM historico_ventas WHERE srv_zona = ? AND fecha BETWEEN ? AND ?", CoreSteps.ZONA, desde, hasta);
		assertTrue(enServidor > 0);
		assertEquals(enServidor, filas.getAdapter().getCount());
	}

	@Test
	public void pastOrderSummary() {
		menu.findViewById(R.id.b_main_menu_pedidos_anteriores).performClick();
		PedidosAnterioresActivity anteriores = Robolectric.buildActivity(PedidosAnterioresActivity.class, CoreSteps.nextStarted(menu, 2000)).setup().get();
		ListView pedidos = lista(anteriores.getContainer());
		Cursor c = (Cursor) pedidos.getAdapter().getItem(0);
		String codigo = c.getString(c.getColumnIndex("codigo_pedido"));
		pedidos.performItemClick(null, 0, 0);
		Intent resumen = CoreSteps.nextStarted(anteriores, 2000);
		assertEquals(codigo, resumen.getStringExtra("CODIGO_HISTORICO"));
		ResumenPedidoActivity detalle = Robolectric.buildActivity(ResumenPedidoActivity.class, resumen).setup().get();
		ListView lineas = lista(detalle.getContainer());
		assertEquals(cuentaHistorico("SELECT count(*) FROM HISTORICO_PEDIDO_PRODUCTO WHERE codigo_pedido = ?", codigo), lineas.getAdapter().getCount());
	}

	@Test
	public void complianceChartsShowTheCumplimientoRows() {
		// The stand-in's version answer enables the module.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.b_main_menu_cumplimiento).getVisibility());
		menu.findViewById(R.id.b_main_menu_cumplimiento).performClick();
		GraficosResumenCumplimientoActivity resumen = Robolectric.buildActivity(GraficosResumenCumplimientoActivity.class, CoreSteps.nextStarted(menu, 2000)).setup().get();
		GraphicalView barras = (GraphicalView) ((android.view.ViewGroup) resumen.findViewById(R.id.chart_container)).getChildAt(0);
		double ventaMes = suma("SELECT sum(valor_venta) FROM cumplimiento WHERE strftime('%m', date(fecha)) = strftime('%m', date('now'))");
		// series 4 = executed: sales of the month in thousands at x 0.9
		assertEquals(ventaMes / 1000, barras.getDataset().getSeriesAt(4).getY(0), 0.01);

		resumen.findViewById(R.id.abrir_detalle).performClick();
		GraficosCumplimientoActivity detalle = Robolectric.buildActivity(GraficosCumplimientoActivity.class, CoreSteps.nextStarted(resumen, 2000)).setup().get();
		GraphicalView dias = (GraphicalView) ((android.view.ViewGroup) detalle.findViewById(R.id.chart_container)).getChildAt(0);
		XYSeries ventas = dias.getDataset().getSeriesAt(0);
		Cursor filas = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT fecha, valor_venta FROM cumplimiento", null);
		assertEquals(filas.getCount(), ventas.getItemCount());
		double total = 0;
		for (int i = 0; i < ventas.getItemCount(); i++) {
			total += ventas.getY(i);
		}
		double esperado = 0;
		String dia = null;
		while (filas.moveToNext()) {
			esperado += Double.parseDouble(filas.getString(1)) / 1000;
			if (dia == null) dia = "" + Integer.parseInt(filas.getString(0).substring(8, 10));
		}
		filas.close();
		assertEquals(esperado, total, 0.01);

		// core sales and returns of the month's past days follow the orders the stand-in holds (today's may still arrive)
		String hoy = java.time.LocalDate.now().toString();
		double core = 0, devoluciones = 0;
		filas = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT fecha FROM cumplimiento", null);
		for (int i = 0; filas.moveToNext(); i++) {
			if (filas.getString(0).compareTo(hoy) < 0) {
				core += dias.getDataset().getSeriesAt(1).getY(i);
				devoluciones += dias.getDataset().getSeriesAt(2).getY(i);
			}
		}
		filas.close();
		String lineas = " FROM srv_pedido p JOIN srv_pedido_producto pp ON pp.zona = p.zona AND pp.pedido_id = p.id JOIN producto pr ON pr.codigo = pp.producto"
				+ " WHERE p.zona = ? AND p.tipo = '1' AND p.fecha >= date('now', 'localtime', 'start of month') AND p.fecha < ?";
		assertEquals(Double.parseDouble(valorEnServidor("SELECT coalesce(sum(pp.valor_unitario * pp.cantidad), 0)" + lineas + " AND pr.core = '1'",
				CoreSteps.ZONA, hoy)) / 1000, core, 0.02);
		assertEquals(Double.parseDouble(valorEnServidor("SELECT coalesce(sum(d), 0) FROM (SELECT 100.0 * sum(pp.cambio) / sum(pp.cantidad) AS d"
				+ lineas + " GROUP BY p.fecha)", CoreSteps.ZONA, hoy)) / 100, devoluciones, 0.002);

		dias.selectPoint(0, 0);
		dias.performClick();
		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("Ventas dia " + dia + ": "));
	}

	// ------------------------------------------------------------------------------------ steps

	private Dialog informeDelDia() {
		shadowOf(app()).clearStartedServices();
		DayServerReportService service = CoreSteps.bindable(DayServerReportService.class);
		menu.findViewById(R.id.b_report_menu_send).performClick();
		CoreSteps.runStarted(service);
		waitFor("the day report", 15000, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.findViewById(R.id.actividad_reporte_dia_layout_carga).getVisibility() == View.GONE;
		});
		return ShadowDialog.getLatestDialog();
	}

	private void finDia() {
		shadowOf(app()).clearStartedServices();
		EndDayService service = CoreSteps.bindable(EndDayService.class);
		ShadowAlertDialog.reset();
		menu.findViewById(R.id.b_report_menu_endd).performClick();
		waitFor("the end of day question", 2000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		CoreSteps.runStarted(service);
	}

	private static int cuenta(String sql) {
		Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private static double suma(String sql) {
		Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(sql, null);
		c.moveToFirst();
		double n = c.getDouble(0);
		c.close();
		return n;
	}

	private static int cuentaHistorico(String sql, String... args) {
		Cursor c = DatabaseHistoricosHelper.getInstance().getReadableDatabase().rawQuery(sql, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/**
	 * The zone's figures of today on the stand-in (shared by the whole run, so other tests' visits
	 * count too): orders, clients with orders, clients without; checks this test's visits are there.
	 */
	private int[] cifrasDelServidor() {
		String hoy = java.time.LocalDate.now().toString();
		int n = clientes.size();
		assertEquals(2, cuentaEnServidor("SELECT count(DISTINCT cliente) FROM srv_pedido WHERE zona = ? AND fecha = ? AND tipo = '1' AND cliente IN (?, ?)",
				CoreSteps.ZONA, hoy, clientes.get(n - 1).getId(), clientes.get(n - 2).getId()));
		assertEquals(1, cuentaEnServidor("SELECT count(DISTINCT cliente) FROM srv_pedido WHERE zona = ? AND fecha = ? AND tipo <> '1' AND cliente = ?",
				CoreSteps.ZONA, hoy, clientes.get(n - 3).getId()));
		return new int[]{
				cuentaEnServidor("SELECT count(*) FROM srv_pedido WHERE zona = ? AND fecha = ? AND tipo = '1'", CoreSteps.ZONA, hoy),
				cuentaEnServidor("SELECT count(DISTINCT cliente) FROM srv_pedido WHERE zona = ? AND fecha = ? AND tipo = '1'", CoreSteps.ZONA, hoy),
				cuentaEnServidor("SELECT count(DISTINCT cliente) FROM srv_pedido WHERE zona = ? AND fecha = ? AND tipo <> '1'", CoreSteps.ZONA, hoy)};
	}

	private static String texto(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String texto(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static ListView lista(AdaptadorCompleto contenedor) {
		waitFor("the list", 15000, () -> contenedor.getLista() != null && contenedor.getLista().getAdapter() != null
				&& contenedor.getLista().getAdapter().getCount() > 0);
		return contenedor.getLista();
	}

	private static int posicion(ListView l, String columna, String valor) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Cursor c = (Cursor) l.getAdapter().getItem(i);
			if (valor.equals(c.getString(c.getColumnIndex(columna)))) {
				return i;
			}
		}
		throw new AssertionError("no row with " + columna + " = " + valor);
	}

	private static String fila(ListView l, String columna, String valor, String leer) {
		Cursor c = (Cursor) l.getAdapter().getItem(posicion(l, columna, valor));
		return c.getString(c.getColumnIndex(leer));
	}

	private void pedido(ClientBean cliente, ProductBean[] productos, int[] cantidades) {
		ArrayList<ClientOrderProductBean> lineas = new ArrayList<>();
		double total = 0;
		for (int i = 0; i < productos.length; i++) {
			ClientOrderProductBean linea = new ClientOrderProductBean();
			linea.setClientId(cliente.getId());
			linea.setProductId(productos[i].getId());
			linea.setProductName(productos[i].getNombre());
			linea.setAmount(cantidades[i]);
			linea.setUnitValue(productos[i].getValorUnitario());
			// The client also asked for 2 units of p2 the warehouse lacked.
			linea.setSolicitado(productos[i] == p2 ? "2" : "0");
			lineas.add(linea);
			total += cantidades[i] * productos[i].getValorUnitario();
		}
		ClientOrderBean pedido = CoreSteps.visita(cliente, "1");
		pedido.setAllProduct(lineas);
		pedido.setOrderTotal("" + total);
		assertTrue(PersistentApi.storeClientOrder(pedido));
	}

	private void noCompra(ClientBean cliente) {
		ClientOrderBean visita = CoreSteps.visita(cliente, "2");
		visita.setOrderStatus("1");
		visita.setAllProduct(new ArrayList<ClientOrderProductBean>());
		visita.setOrderTotal("0");
		PersistentApi.storeClientNoBuy(visita);
		ClientBeanDBManager.getInstance().updateState();
	}
}
