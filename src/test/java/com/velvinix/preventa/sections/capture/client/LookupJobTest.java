package com.velvinix.preventa.sections.capture.client;

import static com.velvinix.preventa.CoreSteps.waitFor;
import static org.junit.Assert.assertEquals;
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

import com.velvinix.preventa.CoreSteps;
import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;

import standin.StandInServer;

/** Step 9: the client lookup, the client dialog and the status lists, opened from the menu. */
@RunWith(RobolectricTestRunner.class)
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

	/** Client codes of the zone the stand-in routes on the day (1 = Monday). */
	private static List<String> clientesDelDia(int dia) throws Exception {
		List<String> ids = new ArrayList<>();
		java.sql.Connection db = StandInServer.shared().db();
		synchronized (db) {
			try (PreparedStatement st = db.prepareStatement("SELECT id FROM cliente WHERE srv_zona = ? AND dia_visita = ? ORDER BY orden, id")) {
				st.setString(1, CoreSteps.ZONA);
				st.setString(2, "" + dia);
				try (ResultSet rs = st.executeQuery()) {
					while (rs.next()) ids.add(rs.getString(1));
				}
			}
		}
		return ids;
	}

	private static List<String> filas(ListAdapter adapter) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Cursor c = (Cursor) adapter.getItem(i);
			ids.add(c.getString(c.getColumnIndex("id")));
		}
		return ids;
	}

	@Test
	public void theWeekdayTabListsTheRouteOfThatDay() throws Exception {
		ClientLookupActivity busqueda = abrirBusqueda();
		TabHost tabs = (TabHost) busqueda.findViewById(R.id.th_client_lookup);
		tabs.setCurrentTab(1);
		List<String> esperados = clientesDelDia(2);
		assertTrue(esperados.size() > 20);
		ClientLookupContainer martes = busqueda.getlLClientTuesday();
		waitFor("Tuesday's clients", 15000, () -> martes.getLista().getAdapter() != null && martes.getLista().getAdapter().getCount() == esperados.size());
		assertEquals(esperados, filas(martes.getLista().getAdapter()));
	}
}
