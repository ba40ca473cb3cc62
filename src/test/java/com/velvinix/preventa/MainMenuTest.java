package com.velvinix.preventa;

import static com.velvinix.preventa.CoreSteps.app;
import static com.velvinix.preventa.CoreSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.velvinix.preventa.autoaprendizaje.AprendizajeMenuActivity;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.capture.client.ClientLookupActivity;
import com.velvinix.preventa.sections.clients.ClientSelectedByActionActivity;
import com.velvinix.preventa.sections.clients.PedidosAnterioresActivity;
import com.velvinix.preventa.sections.configuration.ConexionActivity;
import com.velvinix.preventa.sections.mensajes.MensajesMenuActivity;
import com.velvinix.preventa.sections.report.DaySellReportActivity;
import com.velvinix.preventa.sections.report.DaySellReportProductoFaltanteActivity;
import com.velvinix.preventa.sections.report.HistoricoVentasActivity;
import com.velvinix.preventa.sections.report.ProyReportActivity;
import com.velvinix.preventa.sections.support.SoporteGeneralActivity;
import com.velvinix.preventa.service.CodigoClienteNuevoService;
import com.velvinix.preventa.service.LoginService;

/** The main menu as the login opens it, its buttons and the background sync. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private MainMenuActivity menu;

	@Before
	public void setUp() {
		CoreSteps.server();
		menu = CoreSteps.abrirMenu();
	}

	@Test
	public void eachButtonOpensItsScreen() {
		assertSame(menu, MainMenuActivity.activityForClosingActions);

		Map<Integer, Class<?>> pantallas = new LinkedHashMap<>();
		pantallas.put(R.id.b_main_menu_clientes, ClientLookupActivity.class);
		pantallas.put(R.id.b_report_menu_sell, DaySellReportActivity.class);
		pantallas.put(R.id.b_report_menu_proy, ProyReportActivity.class);
		pantallas.put(R.id.b_main_menu_historico_pedidos_anteriores, HistoricoVentasActivity.class);
		pantallas.put(R.id.b_main_menu_aprendizaje, AprendizajeMenuActivity.class);
		pantallas.put(R.id.b_main_menu_pedidos_anteriores, PedidosAnterioresActivity.class);
		pantallas.put(R.id.b_main_menu_faltantes, DaySellReportProductoFaltanteActivity.class);
		pantallas.put(R.id.b_main_menu_conexion, ConexionActivity.class);
		pantallas.put(R.id.b_main_menu_soporte, SoporteGeneralActivity.class);
		pantallas.put(R.id.b_main_menu_mensajes, MensajesMenuActivity.class);
		if (menu.findViewById(R.id.b_main_menu_cumplimiento).getVisibility() == View.VISIBLE) {
			pantallas.put(R.id.b_main_menu_cumplimiento, GraficosResumenCumplimientoActivity.class);
		}
		for (Map.Entry<Integer, Class<?>> p : pantallas.entrySet()) {
			menu.findViewById(p.getKey()).performClick();
			assertEquals(p.getValue().getName(), CoreSteps.nextStarted(menu, 2000).getComponent().getClassName());
		}

		Map<Integer, String> listas = new LinkedHashMap<>();
		listas.put(R.id.b_main_menu_pedidos, "1");
		listas.put(R.id.b_main_menu_no_compra, "2");
		listas.put(R.id.b_main_menu_cancelaciones, "777");
		listas.put(R.id.b_main_menu_registrados, "888");
		listas.put(R.id.b_main_menu_pendientes, "0");
		for (Map.Entry<Integer, String> l : listas.entrySet()) {
			menu.findViewById(l.getKey()).performClick();
			Intent i = CoreSteps.nextStarted(menu, 2000);
			assertEquals(ClientSelectedByActionActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(l.getValue(), i.getStringExtra(ClientSelectedByActionActivity.ACTIVITY_SELECTED_EXTRA));
		}

		shadowOf(app()).clearStartedServices();
		menu.findViewById(R.id.b_main_menu_cliente_nuevo).performClick();
		assertEquals(CodigoClienteNuevoService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		shadowOf(app()).clearStartedServices();
		menu.findViewById(R.id.b_main_menu_actualizar_datos).performClick();
		assertEquals(LoginService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		menu.findViewById(R.id.b_main_menu_enviar_log).performClick();
		assertEquals("com.velvinix.preventa.logreport.intent.action.SEND_LOG", shadowOf(app()).getNextStartedActivity().getAction());

		menu.findViewById(R.id.b_main_menu_salir).performClick();
		CoreSteps.waitFor("the exit question", 2000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(app().getString(R.string.label_finalizar_aplicacion), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void tareasRecurrentesSendsTheQueuedOrder() {
		ClientOrderBean pedido = CoreSteps.pedidoEnCola();
		assertEquals(1, PersistentApi.orderInQueue());

		MainMenuActivity.tareasRecurrentes(new String[]{"1"});

		waitFor("the order sent", 90000, () -> PersistentApi.orderInQueue() == 0);
		assertEquals(1, CoreSteps.pedidosEnServidor(pedido.getClientId(), pedido.getSendDate()));
	}
}
