package com.velvinix.preventa;

import static com.velvinix.preventa.CoreSteps.app;
import static com.velvinix.preventa.CoreSteps.nextStarted;
import static com.velvinix.preventa.CoreSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.velvinix.preventa.service.LoginService;
import com.velvinix.preventa.utils.notificaciones.DisplayNotificationActivity;

import standin.StandInServer;

/** Version check at the login screen and the mandatory update (getVersion.php, UpdateApp). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void setUp() {
		CoreSteps.server();
		CoreSteps.registrar();
		versionEnServidor("1.02", "2");
	}

	@After
	public void tearDown() {
		versionEnServidor("1.01", "0");
	}

	@Test
	public void aMandatoryNewVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		InitActivity init = CoreSteps.abrirLogin();
		Intent aviso = nextStarted(init, 15000);
		assertEquals(DisplayNotificationActivity.class.getName(), aviso.getComponent().getClassName());
		assertEquals("230912", aviso.getStringExtra(DisplayNotificationActivity.NOTIFICATION_ID_NAME));

		LoginService service = CoreSteps.bindable(LoginService.class);
		((EditText) init.findViewById(R.id.et_login_user)).setText(CoreSteps.ZONA);
		((EditText) init.findViewById(R.id.et_login_password)).setText(CoreSteps.CLAVE_ZONA);
		init.findViewById(R.id.b_send).performClick();
		CoreSteps.runStarted(service);
		String obligatorio = app().getString(R.string.detener_para_actualizar_obligatorio);
		waitFor("the mandatory update notice", 60000, () -> obligatorio.equals(CoreSteps.ultimoMensaje()));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

		Intent instalar = nextStarted(init, 15000);
		assertEquals(Intent.ACTION_VIEW, instalar.getAction());
		assertEquals("application/vnd.android.package-archive", instalar.getType());
		File descargado = new File(instalar.getData().getPath());
		assertEquals("velvinix_produccion_1.02.apk", descargado.getName());
		File delServidor = new File(StandInServer.shared().dataDir(), "aplicacion/preventa_1.02.apk");
		assertArrayEquals(Files.readAllBytes(delServidor.toPath()), Files.readAllBytes(descargado.toPath()));
	}

	@Test
	public void theMenuEntryDownloadsAnOptionalNewVersion() throws Exception {
		versionEnServidor("1.02", "0");
		InitActivity init = CoreSteps.abrirLogin();
		assertEquals(DisplayNotificationActivity.class.getName(), nextStarted(init, 15000).getComponent().getClassName());
		SettingStartDateActivity fecha = Robolectric.buildActivity(SettingStartDateActivity.class, CoreSteps.ingresar(init, CoreSteps.ZONA, CoreSteps.CLAVE_ZONA)).setup().get();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, CoreSteps.aceptarFecha(fecha)).setup().get();

		menu.findViewById(R.id.b_main_menu_actualizar_app).performClick();
		assertEquals(app().getString(R.string.detener_para_actualizar), CoreSteps.ultimoMensaje());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent instalar = nextStarted(menu, 15000);
		assertEquals("application/vnd.android.package-archive", instalar.getType());
		File delServidor = new File(StandInServer.shared().dataDir(), "aplicacion/preventa_1.02.apk");
		assertArrayEquals(Files.readAllBytes(delServidor.toPath()), Files.readAllBytes(new File(instalar.getData().getPath()).toPath()));
	}

	private static void versionEnServidor(String version, String obligatorio) {
		java.sql.Connection db = StandInServer.shared().db();
		synchronized (db) {
			try (PreparedStatement st = db.prepareStatement("UPDATE srv_version SET ult_version_app = ?, oblig_actualizar = ? WHERE tipo = ?")) {
				st.setString(1, version);
				st.setString(2, obligatorio);
				st.setString(3, "preventa");
				st.executeUpdate();
			} catch (SQLException e) {
				throw new AssertionError(e);
			}
		}
	}
}
