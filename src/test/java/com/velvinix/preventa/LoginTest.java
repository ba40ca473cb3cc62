package com.velvinix.preventa;

import static com.velvinix.preventa.CoreSteps.app;
import static com.velvinix.preventa.CoreSteps.nextStarted;
import static com.velvinix.preventa.CoreSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.service.LoginService;

/** Log in (online, wrong password, offline) and the day's database download. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		CoreSteps.server();
		CoreSteps.registrar();
	}

	@Test
	public void onlineLoginDownloadsTheDayDatabaseAndGoesToTheStartDate() {
		InitActivity init = CoreSteps.abrirLogin();

		Intent next = CoreSteps.ingresar(init, CoreSteps.ZONA, CoreSteps.CLAVE_ZONA);

		assertEquals(SettingStartDateActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(new File(Configuracion.PATH_BASE_DATOS).length() > 500000);
		assertTrue(ClientBeanDBManager.getInstance().getAllBeans().size() > 0);
		assertEquals("yes", PreferencesUtils.getPreference("LOGIN_DONE_YES_UNDONE_NO"));
	}

	@Test
	public void anOpenSessionLogsInByItselfToTheMenu() {
		CoreSteps.abrirMenu();

		InitActivity init = CoreSteps.abrirLogin();

		assertEquals(MainMenuActivity.class.getName(), nextStarted(init, 5000).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServerMessageAndStoresNoSession() {
		InitActivity init = CoreSteps.abrirLogin();
		LoginService service = CoreSteps.bindable(LoginService.class);
		((EditText) init.findViewById(R.id.et_login_user)).setText(CoreSteps.ZONA);
		((EditText) init.findViewById(R.id.et_login_password)).setText("clave-errada");
		init.findViewById(R.id.b_send).performClick();
		CoreSteps.runStarted(service);

		waitFor("the refusal", 30000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(shown, shown.contains(CoreSteps.RECHAZO_LOGIN));
		assertFalse("yes".equals(PreferencesUtils.getPreference("LOGIN_DONE_YES_UNDONE_NO")));
		assertNull(PreferencesUtils.loadUserBean().getUser());
		assertNull(shadowOf(init).getNextStartedActivity());
	}

	@Test
	public void offlineLoginChecksTheStoredCredentials() {
		CoreSteps.ingresar(CoreSteps.abrirLogin(), CoreSteps.ZONA, CoreSteps.CLAVE_ZONA);
		// The rep closed the app (ExitActivity) and comes back with no network.
		PreferencesUtils.setPreference("LOGIN_DONE_YES_UNDONE_NO", "no");
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);

		InitActivity init = CoreSteps.abrirLogin();
		((EditText) init.findViewById(R.id.et_login_user)).setText(CoreSteps.ZONA);
		((EditText) init.findViewById(R.id.et_login_password)).setText(CoreSteps.CLAVE_ZONA);
		init.findViewById(R.id.b_send).performClick();

		assertEquals(app().getString(R.string.label_aviso_validacion_fuera_de_linea), ShadowToast.getTextOfLatestToast());
		assertEquals(SettingStartDateActivity.class.getName(), nextStarted(init, 5000).getComponent().getClassName());
	}
}
