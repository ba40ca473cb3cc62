package com.velvinix.preventa;

import static com.velvinix.preventa.CoreSteps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.velvinix.preventa.configuracion.PreferencesUtils;

/** Choosing the order and delivery dates after the login. */
@RunWith(RobolectricTestRunner.class)
public class StartDateTest {

	private SettingStartDateActivity fecha;

	@Before
	public void setUp() {
		CoreSteps.server();
		CoreSteps.registrar();
		Intent next = CoreSteps.ingresar(CoreSteps.abrirLogin(), CoreSteps.ZONA, CoreSteps.CLAVE_ZONA);
		fecha = Robolectric.buildActivity(SettingStartDateActivity.class, next).setup().get();
	}

	@Test
	public void anOrderDateBeforeTodayIsRefused() {
		Calendar ayer = Calendar.getInstance();
		ayer.add(Calendar.DATE, -1);
		((DatePicker) fecha.findViewById(R.id.sd_startDatePicker2)).updateDate(ayer.get(Calendar.YEAR), ayer.get(Calendar.MONTH), ayer.get(Calendar.DAY_OF_MONTH));

		fecha.findViewById(R.id.b_setting_start_date_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(PreferencesUtils.isAValidStartDayStored());
		assertNull(shadowOf(fecha).getNextStartedActivity());
	}

	@Test
	public void theProposedDatesAreStoredSentAndOpenTheMenu() {
		Intent menu = CoreSteps.aceptarFecha(fecha);

		assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("1", menu.getStringExtra("INICIA_FECHA"));
		assertTrue(PreferencesUtils.isAValidStartDayStored());
		CoreSteps.waitFor("the start date at the server", 30000, () -> CoreSteps.fechaInicioEnServidor() != null);
		assertEquals(PreferencesUtils.loadStartDate().getDate(), CoreSteps.fechaInicioEnServidor());
		assertEquals(PreferencesUtils.loadCurrentUserDate(), CoreSteps.valorEnServidor(
				"SELECT fecha_pedidos FROM srv_fecha_inicio WHERE zona = ? ORDER BY rowid DESC LIMIT 1", CoreSteps.ZONA));
	}
}
