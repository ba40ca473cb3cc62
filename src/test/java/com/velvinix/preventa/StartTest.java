package com.velvinix.preventa;

import static com.velvinix.preventa.CoreSteps.app;
import static com.velvinix.preventa.CoreSteps.nextStarted;
import static com.velvinix.preventa.CoreSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.velvinix.preventa.configuracion.PreferencesUtils;

/** Launch routing (splash) and the first-run setup wizard. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		CoreSteps.server();
	}

	/** The app as the launcher starts it. */
	private static SplashActivity lanzar() {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
	}

	@Test
	public void splashOpensTheSetupWizardWhenNoAppIdIsStored() {
		SplashActivity splash = lanzar();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals(ConfiguracionActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashOpensTheLoginWhenAnAppIdIsStored() {
		PreferencesUtils.saveAppId(CoreSteps.EMPRESA);
		SplashActivity splash = lanzar();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals(InitActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashCloseIconOpensTheExitScreen() {
		SplashActivity splash = lanzar();
		splash.findViewById(R.id.linkCerrarApp).performClick();

		assertEquals(ExitActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Actualizar", PreferencesUtils.getPreference("ULTIMA_URL_DESCARGA_DATOS"));
		// The delayed start is cancelled: no other screen opens after the exit screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/**
	 * A device with a Google account, Wi-Fi and location walks the four steps; a wrong company
	 * password shows the server's refusal and stores nothing, the right one registers the device
	 * and opens the login.
	 */
	@Test
	public void wizardRegistersTheCompany() {
		dispositivoListo();

		ActivityController<ConfiguracionActivity> controller = Robolectric.buildActivity(ConfiguracionActivity.class).setup();
		ConfiguracionActivity wizard = controller.get();

		waitFor("step 4 of the wizard", 60000, () -> wizard.findViewById(R.id.tvIdEmpresa) != null);
		assertEquals("1", PreferencesUtils.getPreference("SOLICITUD_TEST_GCM"));

		((EditText) wizard.findViewById(R.id.tvIdEmpresa)).setText(CoreSteps.EMPRESA);
		((EditText) wizard.findViewById(R.id.tvZonaAsociada)).setText(CoreSteps.ZONA);
		((EditText) wizard.findViewById(R.id.tvClaveEmpresa)).setText("clave-errada");
		wizard.findViewById(R.id.btnEnviarInformacion).performClick();

		TextView error = wizard.findViewById(R.id.tvErrorPaso4);
		waitFor("the refusal", 20000, () -> error.getVisibility() == View.VISIBLE);
		assertTrue(error.getText().toString(), error.getText().toString().startsWith(CoreSteps.RECHAZO_REGISTRO));
		assertEquals("", PreferencesUtils.loadAppId());

		((EditText) wizard.findViewById(R.id.tvIdEmpresa)).setText(CoreSteps.EMPRESA);
		((EditText) wizard.findViewById(R.id.tvZonaAsociada)).setText(CoreSteps.ZONA);
		((EditText) wizard.findViewById(R.id.tvClaveEmpresa)).setText(CoreSteps.CLAVE_EMPRESA);
		wizard.findViewById(R.id.btnEnviarInformacion).performClick();

		Intent next = nextStarted(wizard, 20000);
		assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(CoreSteps.APP_ID, PreferencesUtils.loadAppId());
		assertEquals(CoreSteps.NOMBRE_EMPRESA, PreferencesUtils.loadCompanySeviceBean().getCompanyName());
	}

	/** When the server's time cannot be read, step three's retry button runs it again. */
	@Test
	public void wizardRetriesStepThreeAfterAFailure() {
		dispositivoListo();
		PreferencesUtils.setPreference("SOLICITUD_TEST_GCM", "1");
		PreferencesUtils.setPreference("COMPANY_BEAN_MAIN_SERVER", "http://127.0.0.1:9/config/");

		ConfiguracionActivity wizard = Robolectric.buildActivity(ConfiguracionActivity.class).setup().get();
		waitFor("the step 3 error", 60000, () -> wizard.findViewById(R.id.tvErrorPaso3) != null
				&& wizard.findViewById(R.id.tvErrorPaso3).getVisibility() == View.VISIBLE);

		PreferencesUtils.setPreference("COMPANY_BEAN_MAIN_SERVER", CoreSteps.server().configUrl());
		wizard.findViewById(R.id.btnReintentarPaso3).performClick();
		waitFor("step 4 of the wizard", 20000, () -> wizard.findViewById(R.id.tvIdEmpresa) != null);
	}

	/** A device with a Google account, Wi-Fi and location, as the wizard's checks need. */
	private static void dispositivoListo() {
		shadowOf(((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress("a4:5e:60:11:22:33");
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		shadowOf(AccountManager.get(app())).addAccount(new Account("vendedor@correo.example", "com.google"));
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}
}
