/*
 * Walks a new installation through four setup screens in a fixed order, each run by its own
 * background task whose outcome decides whether the next layout is inflated or the current step's
 * error is shown with a retry button. Step one reads brand, OS version, screen size, the Wi-Fi MAC
 * address and connectivity; step two checks the Google account, Play Services, location providers
 * and GCM registration with a test notification; step three compares server and device clocks;
 * step four sends the company data and, on success, stores it and opens InitActivity. The steps
 * share the errorPaso fields, where an empty string means the step passed. Only onCreate starts
 * step one, and each later task is started only from the previous task's onPostExecute.
 */
package com.velvinix.preventa;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.exception.Connection2InternetException;
import com.velvinix.preventa.custom.exception.ServerException;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.bean.CompanyServicesBean;
import com.velvinix.preventa.server.callmanager.ConectivityResolver;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.ManejadorCuenta;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Esta Clase guia la configuracion inicial del equipo en cuatro pasos: datos del dispositivo,
 * diagnostico de servicios y registro de notificaciones, fecha y hora, y registro de la empresa.
 *
 */
public class ConfiguracionActivity extends BasicActivity
{
	WifiManager wifi;

	/**
	 * Error text collected per step. An empty string means the step passed, and each onPostExecute
	 * compares against it to decide whether to advance. Several messages in one step are joined
	 * with a blank line ("\n\n").
	 */
	String errorPaso1 = "";
	String errorPaso2 = "";
	String errorPaso3 = "";
	String errorPaso4 = "";
	/*--------------------------------------------PRIMER PASO - DATOS DEL DISPOSITIVO-----------------------------------------*/

	TextView tvMarca = null;
	TextView tvSdk = null;
	TextView tvPantalla = null;
	TextView tvMac = null;
	TextView tvTipoConexion = null;
	TextView tvEstadoConexion = null;
	TextView tvErrorPaso1 = null;
	ProgressBar pbPaso1 = null;
	/*--------------------------------------------SEGUNDO PASO - DIAGNOSTICO DE SERVICIOS-----------------------------------------*/
	TextView tvCuenta = null;
	TextView tvServicios = null;
	TextView tvGps = null;
	TextView tvRedes = null;
	TextView tvRegistro = null;
	TextView tvMensajes = null;
	TextView tvErrorPaso2 = null;
	ProgressBar pbPaso2 = null;

	/**
	 * GCM client and registration id used in step two. regid starts from the value stored under
	 * TAG_ID_GCM, so a device registered on an earlier run skips the register calls.
	 */
	GoogleCloudMessaging gcm;
	String regid;
	/*--------------------------------------------FIN SEGUNDO PASO - DIAGNOSTICO DE SERVICIOS-----------------------------------------*/

	/*------------------------------------------- TERCER PASO - FECHA Y HORA----------------------------------------*/
	TextView tvFechaLocal = null;
	TextView tvHoraLocal = null;
	TextView tvFechaServidor = null;
	TextView tvHoraServidor = null;
	TextView tvErrorPaso3 = null;
	ProgressBar pbPaso3 = null;
	/*------------------------------------------- FIN TERCER PASO - FECHA Y HORA----------------------------------------*/

	ImageView reintentar = null;

	/*------------------------------------------- CUARTO PASO - INFORMACION DE LA EMPRESA----------------------------------------*/
	LinearLayout lyCodigoSupervisor = null;
	LinearLayout lyCodigoZona = null;

	CheckBox cbSupervisor = null;
	EditText tvIdEmpresa = null;
	EditText tvCodigoSupervisor = null;
	EditText tvZonaAsociada = null;
	EditText tvClaveEmpresa = null;

	TextView tvErrorPaso4 = null;
	ProgressBar pbPaso4 = null;
	ImageView terminar = null;

	/**
	 * Screen size in pixels, filled by step one. Both fields are static, so every instance of this
	 * activity shares the same values.
	 */
	private static int ancho = 0;
	private static int alto = 0;

	/**
	 * Sender id passed to GoogleCloudMessaging.register in step two.
	 */
	String SENDER_ID = "YOUR_GCM_SENDER_ID";

	AtomicInteger msgId = new AtomicInteger();

	/**
	 * Localized placeholder shown in every result field until its step writes the real value.
	 */
	String buscando = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Only the step-one layout is set here. Later layouts replace it from each task's
		// onPostExecute.
		setContentView(R.layout.activity_configuracion);
		buscando = getResources().getString(R.string.label_buscarndo_informacion);

		tvMarca = (TextView) findViewById(R.id.tvMarca);
		tvSdk = (TextView) findViewById(R.id.tvSdk);
		tvPantalla = (TextView) findViewById(R.id.tvPantalla);
		tvMac = (TextView) findViewById(R.id.tvMac);
		tvTipoConexion = (TextView) findViewById(R.id.tvTipoConexion);
		tvEstadoConexion = (TextView) findViewById(R.id.tvEstadoConexion);
		tvErrorPaso1 = (TextView) findViewById(R.id.tvErrorPaso1);
		pbPaso1 = (ProgressBar) findViewById(R.id.progressBar1);
		// reintentar is the step-one retry button for now. Its working listener is attached only
		// once step one has failed.
		reintentar = (ImageView) findViewById(R.id.btnReintentarPaso1);

		tvMarca.setText(buscando);
		tvSdk.setText(buscando);
		tvPantalla.setText(buscando);
		tvMac.setText(buscando);
		tvTipoConexion.setText(buscando);
		tvEstadoConexion.setText(buscando);

		// On first creation errorPaso1 is still empty, so the error label starts hidden and blank
		// while the progress bar shows.
		tvErrorPaso1.setText(errorPaso1);
		tvErrorPaso1.setVisibility(View.GONE);
		pbPaso1.setVisibility(View.VISIBLE);
		new ConfiguracionPasoUno().execute();
	}

	/**
	 * Reads the Wi-Fi MAC address, switching Wi-Fi on first because the address comes from the
	 * Wi-Fi connection info. It waits up to three times 2 seconds for connection info, then up to
	 * three more times 2 seconds for the address, so one call can block for about 12 seconds. It
	 * returns an empty string, never null, when nothing is found, and it is only called from step
	 * one's background task.
	 */
	private String getMac()
	{

		String macAddr = "";
		WifiManager wifiMan = (WifiManager) this.getSystemService(WIFI_SERVICE);

		if (!wifiMan.isWifiEnabled())
			wifiMan.setWifiEnabled(true);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		int tem = 0;

		while (true)
		{
			if (wifiInf != null)
			{
				macAddr = wifiInf.getMacAddress();
				// The counter is reset so the address read gets its own three waits after the
				// connection-info wait.
				tem = 0;
				// Reintenta leer la MAC hasta tres veces antes de rendirse
				while (macAddr == null)
				{
					tem++;
					try
					{
						if (tem == 4)
						{
							macAddr = "";
							break;
						}
						// An interrupt skips the sleep, but the attempt still counts, because tem
						// was incremented before the try.
						Thread.sleep(Long.valueOf("2000"));
						macAddr = wifiInf.getMacAddress();
					} catch (InterruptedException e)
					{
					}
				}
				break;
			} else
			{
				// No connection info yet: wait 2 seconds and ask again, giving up with an empty
				// address on the fourth pass.
				tem++;
				try
				{
					if (tem == 4)
					{
						macAddr = "";
						break;
					}
					Thread.sleep(Long.valueOf("2000"));
					wifiInf = wifiMan.getConnectionInfo();
				} catch (InterruptedException e)
				{
				}
			}
		}

		return macAddr;
	}

	/**
	 * Reports whether Google Play Services is usable and caches the answer in CON_SERVICES as "1"
	 * or "0". With no cached value it checks, and on an error the user cannot resolve it finishes
	 * the activity. A cached "1" returns true at once without checking again. Any other cached
	 * value triggers a fresh check without the finish path, so a device that gains Play Services
	 * later passes.
	 */
	private boolean checkPlayServices()
	{
		boolean play = true;

		String valor = PreferencesUtils.getPreference("CON_SERVICES");

		if (Util.isEmptyValidation(valor))
		{
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (resultCode != ConnectionResult.SUCCESS)
			{
				if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode))
				{
					Log.i("VELVINIX", "This device is not supported.");
					finish();
				}
				play = false;
				PreferencesUtils.setPreference("CON_SERVICES", "0");
			} else
			{
				PreferencesUtils.setPreference("CON_SERVICES", "1");
			}
		} else
		{
			if (!valor.equals("1"))
			{
				int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
				if (resultCode != ConnectionResult.SUCCESS)
				{
					play = false;
					PreferencesUtils.setPreference("CON_SERVICES", "0");
				} else
				{
					PreferencesUtils.setPreference("CON_SERVICES", "1");
				}
			}
		}

		return play;
	}

	/*---------------------------------------PRIMER PASO - INFORMACION DEL DISPOSITIVO----------------------------------------*/

	private class ConfiguracionPasoUno extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * Fills the six step-one fields in turn, posting each value to the UI thread and pausing
		 * 500 ms after each one, and collects any problem in errorPaso1. Each probe has its own
		 * try block, so one failure still lets the rest run. Later messages are appended after the
		 * first.
		 */
		@Override
		protected Void doInBackground(Void... params)
		{

			// Replaces the retry listener with one that does nothing, so taps while this task runs
			// cannot start a second task.
			reintentar.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
				}
			});
			// Cleared at the start so that a retry is judged only on this run's results.
			errorPaso1 = "";
			try
			{
				final String marca = Build.BRAND.toUpperCase() + " " + Build.DEVICE.toUpperCase();

				runOnUiThread(new Runnable()
				{
					public void run()
					{
						tvMarca.setText(marca);
					}
				});

				Thread.sleep(500L);
			} catch (Exception e)
			{
				errorPaso1 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_permisos_info_dispositivo);
			}

			try
			{
				final String sdk = "Android " + Build.VERSION.RELEASE + " SDK " + Build.VERSION.SDK_INT;

				runOnUiThread(new Runnable()
				{
					public void run()
					{
						tvSdk.setText(sdk);
					}
				});

				Thread.sleep(500L);
			} catch (Exception e)
			{
				// The permission message is written only if no error is set yet, so repeated
				// failures among the first three probes do not stack it.
				if (Util.isEmptyValidation(errorPaso1))
					errorPaso1 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_permisos_info_dispositivo);
			}
			try
			{
				Display display = getWindowManager().getDefaultDisplay();

				// The size is kept in the static ancho and alto fields as well as being displayed.
				ancho = display.getWidth();
				alto = display.getHeight();

				final String pantalla = "( " + ancho + " * " + alto + " )";
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						tvPantalla.setText(pantalla);
					}
				});

				Thread.sleep(500L);
			} catch (Exception e)
			{
				if (Util.isEmptyValidation(errorPaso1))
					errorPaso1 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_permisos_info_dispositivo);
			}

			try
			{
				// A MAC saved earlier under MAC_REGISTRADA is reused. Only a null result starts
				// the Wi-Fi probe.
				String mac = PreferencesUtils.loadMacRegistrada();

				if (mac == null)
				{
					// Calls getMac up to 10 times, each call taking up to about 12 seconds, until
					// a non-empty address comes back.
					int cont = 0;
					while (Util.isEmptyValidation(mac) && cont < 10)
					{
						mac = getMac();
						cont++;
					}
					// getMac never returns null, so this stores the last result, including an
					// empty string.
					if (mac != null)
						PreferencesUtils.setPreference("MAC_REGISTRADA", mac);
				}
				// A missing address shows "-" and appends the MAC error to any earlier message.
				if (Util.isEmptyValidation(mac))
				{
					if (Util.isEmptyValidation(errorPaso1))
					{
						errorPaso1 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_mac_no_encontrada);
					} else
					{
						errorPaso1 = errorPaso1 + "\n\n" + ApplicationContext.getInstance().getResources().getString(R.string.label_error_mac_no_encontrada);
					}
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							tvMac.setText("-");
						}
					});
					Thread.sleep(500L);
				} else
				{
					final String macf = mac;
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							tvMac.setText(macf.toUpperCase());

						}
					});
					Thread.sleep(500L);
				}
			} catch (Exception e)
			{
				if (Util.isEmptyValidation(errorPaso1))
					errorPaso1 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_mac_no_encontrada);
				else
					errorPaso1 = errorPaso1 + "\n\n" + ApplicationContext.getInstance().getResources().getString(R.string.label_error_mac_no_encontrada);
			}

			try
			{
				// isPingSuccess, getIntentosP and getInfo are read on the UI thread inside the
				// runnable below, which may also append to errorPaso1 from there.
				final ConectivityResolver cr = new ConectivityResolver(ConfiguracionActivity.this);
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						StringBuilder sb = new StringBuilder();
						if (!cr.isPingSuccess())
						{
							if (Util.isEmptyValidation(errorPaso1))
							{
								errorPaso1 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_conexion_no_encontrada);
							} else
							{
								errorPaso1 = errorPaso1 + "\n\n" + ApplicationContext.getInstance().getResources().getString(R.string.label_error_conexion_no_encontrada);
							}
							sb.append(ApplicationContext.getInstance().getResources().getString(R.string.label_sin_conexion));
						} else
						{
							// The attempt count picks the status label: below 2 is stable, below 3
							// is normal, and below 4 is slow with an error added. A larger count
							// adds neither a label nor an error, so the status text stays empty.
							if (cr.getIntentosP() < 2)
								sb.append(ApplicationContext.getInstance().getResources().getString(R.string.label_conexion_estable));
							else if (cr.getIntentosP() < 3)
								sb.append(ApplicationContext.getInstance().getResources().getString(R.string.label_conexion_normal));
							else if (cr.getIntentosP() < 4)
							{
								if (Util.isEmptyValidation(errorPaso1))
								{
									errorPaso1 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_estado_conexion_deficiente);
								} else
								{
									errorPaso1 = errorPaso1 + "\n\n" + ApplicationContext.getInstance().getResources().getString(R.string.label_error_estado_conexion_deficiente);
								}
								sb.append(ApplicationContext.getInstance().getResources().getString(R.string.label_conexion_lenta));
							}
						}

						// Shows the network type name plus its subtype, both upper-cased, or "-"
						// when there is no network info. A null subtype adds nothing after the
						// space.
						tvTipoConexion.setText(cr.getInfo() == null ? "-" : cr.getInfo().getTypeName().toUpperCase() + " " + (cr.getInfo().getSubtypeName() == null ? "" : cr.getInfo().getSubtypeName().toUpperCase()));
						tvEstadoConexion.setText(sb.toString());

						// When this run has found any problem so far, Wi-Fi is switched on if it
						// is off.
						if (!Util.isEmptyValidation(errorPaso1))
						{
							WifiManager wifiMan = (WifiManager) ConfiguracionActivity.this.getSystemService(WIFI_SERVICE);

							if (!wifiMan.isWifiEnabled())
								wifiMan.setWifiEnabled(true);
						}
					}
				});
				Thread.sleep(500L);
			} catch (Exception e)
			{
				if (Util.isEmptyValidation(errorPaso1))
					errorPaso1 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_adaptadores);
				else
					errorPaso1 = errorPaso1 + "\n\n" + ApplicationContext.getInstance().getResources().getString(R.string.label_error_adaptadores);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			pbPaso1.setVisibility(View.GONE);
			// The connectivity runnable was posted to the main thread before this callback, so its
			// additions to errorPaso1 are already applied when this check runs.
			if (errorPaso1.equals(""))
			{
				View v = getLayoutInflater().inflate(R.layout.activity_configuracion2, null, false);
				v.startAnimation(AnimationUtils.loadAnimation(ConfiguracionActivity.this, android.R.anim.fade_in));
				// setContentView replaces the whole layout, so every view field used by the next
				// step must be looked up again before use. That includes reintentar, which now
				// refers to the step-two retry button until step three looks up its own.
				setContentView(v);

				tvCuenta = (TextView) findViewById(R.id.tvCuenta);
				tvServicios = (TextView) findViewById(R.id.tvServicio);
				tvGps = (TextView) findViewById(R.id.tvGps);
				tvRedes = (TextView) findViewById(R.id.tvRedes);
				tvRegistro = (TextView) findViewById(R.id.tvRegistro);
				tvMensajes = (TextView) findViewById(R.id.tvMensajes);
				tvErrorPaso2 = (TextView) findViewById(R.id.tvErrorPaso2);
				pbPaso2 = (ProgressBar) findViewById(R.id.progressBar2);
				reintentar = (ImageView) findViewById(R.id.btnReintentarPaso2);

				tvCuenta.setText(buscando);
				tvServicios.setText(buscando);
				tvGps.setText(buscando);
				tvRedes.setText(buscando);
				tvRegistro.setText(buscando);
				tvMensajes.setText(buscando);

				tvErrorPaso2.setText(errorPaso2);
				tvErrorPaso2.setVisibility(View.GONE);
				pbPaso2.setVisibility(View.VISIBLE);
				new ConfiguracionPasoDos().execute();

			} else
			{
				// On failure the step-one screen stays, the joined messages are shown, and the
				// retry button is armed to rerun the whole step.
				tvErrorPaso1.setText(errorPaso1);
				tvErrorPaso1.setVisibility(View.VISIBLE);
				reintentar.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						tvErrorPaso1.setText(errorPaso1);
						tvErrorPaso1.setVisibility(View.GONE);
						pbPaso1.setVisibility(View.VISIBLE);
						new ConfiguracionPasoUno().execute();
					}
				});
			}
		}
	}

	/*------------------------------------------- FIN PRIMER PASO - INFORMACION DEL DISPOSITIVO----------------------------------------*/

	/*---------------------------------------SEGUNDO PASO - DIAGNOSTICO DE CONEXION Y SERVICIOS DE PLAY SERVICES----------------------------------------*/
	private class ConfiguracionPasoDos extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * Runs the step-two checks in order: Google account, Play Services, location providers
		 * and, only when Play Services is available, GCM registration with a test notification.
		 * The first three checks assign errorPaso2 outright, so a later failure among them
		 * replaces an earlier message, while the GCM messages are appended.
		 */
		@Override
		protected Void doInBackground(Void... params)
		{
			// Retry taps are ignored while this task runs.
			reintentar.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
				}
			});

			errorPaso2 = "";

			/*------------------------------CUENTA---------------------------------*/
			try
			{
				final String cuenta = ManejadorCuenta.getEmail(ApplicationContext.getInstance());

				// An account passes only if it is non-empty and contains "@". Otherwise "-" is
				// shown and the account error is set.
				if (Util.isEmptyValidation(cuenta) || !cuenta.contains("@"))
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							tvCuenta.setText("-");
						}
					});
					errorPaso2 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_cuenta_google);
				} else
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							tvCuenta.setText(cuenta);

						}
					});
					Thread.sleep(500L);
				}
			} catch (Exception e)
			{
				errorPaso2 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_cuenta_google);
			}
			/*------------------------------FIN CUENTA---------------------------------*/

			/*------------------------------SERVICIOS PLAY SERVICES---------------------------------*/
			boolean serviciosactivos = false;
			try
			{
				// serviciosactivos keeps the Play Services result, so the GCM block below is
				// skipped when the check failed or threw.
				boolean ok = checkPlayServices();
				if (ok)
				{
					serviciosactivos = true;
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							tvServicios.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_disponible));
						}
					});
					Thread.sleep(500L);
				} else
				{
					errorPaso2 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_play_services);

					runOnUiThread(new Runnable()
					{
						public void run()
						{
							tvServicios.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_no_disponible));
						}
					});
					Thread.sleep(500L);
				}
			} catch (Exception e)
			{
				errorPaso2 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_play_services);
			}
			/*------------------------------FIN SERVICIOS PLAY SERVICES---------------------------------*/

			/*------------------------------SERVICIOS DE LOCALIZACION---------------------------------*/
			try
			{
				LocationManager manager = (LocationManager) ConfiguracionActivity.this.getSystemService(Context.LOCATION_SERVICE);
				int er = 0;
				// A location update is forced before the provider state is read. Its result is not
				// used here.
				LocationLibrary.forceLocationUpdate(ApplicationContext.getInstance());
				if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							tvGps.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_inactivo));
						}
					});
					Thread.sleep(500L);
					er++;
				} else
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							tvGps.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_activo));
						}
					});
					Thread.sleep(500L);
				}

				if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							tvRedes.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_inactivo));
						}
					});
					Thread.sleep(500L);
					er++;
				} else
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							tvRedes.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_activo));
						}
					});
					Thread.sleep(500L);
				}

				// er counts disabled providers, so the location error is raised only when both GPS
				// and network are off. A single disabled provider is only shown as inactive.
				if (er > 1)
				{
					errorPaso2 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_localizacion);
				}
			} catch (Exception e)
			{
				errorPaso2 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_localizacion);
			}
			/*------------------------------FIN SERVICIOS DE LOCALIZACION---------------------------------*/

			/*------------------------------REGISTRO DE SERVICIO---------------------------------*/
			if (serviciosactivos)
			{
				try
				{
					// The activity is tried first, and the application context is used if that
					// returns null.
					gcm = GoogleCloudMessaging.getInstance(ConfiguracionActivity.this);
					if (gcm == null)
					{
						gcm = GoogleCloudMessaging.getInstance(ApplicationContext.getInstance());
					}
					regid = PreferencesUtils.getPreference("TAG_ID_GCM");
					int intentos = 0;
					// Makes up to five register attempts while no id is known. Each IOException is
					// only logged, and the next attempt runs at once.
					while (Util.isEmptyValidation(regid) && intentos < 5)
					{
						try
						{
							regid = gcm.register(SENDER_ID);
						} catch (IOException ex)
						{
							RegistroLog.log("Servicio no disponible.");
						}
						intentos++;
					}

					if (!Util.isEmptyValidation(regid))
					{
						// A successful id is saved so that later runs reuse it.
						PreferencesUtils.setPreference("TAG_ID_GCM", regid);
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								tvRegistro.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_registro_exitoso));
								tvMensajes.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_registro_pendiente));
							}
						});
						Thread.sleep(500L);

						// Once SOLICITUD_TEST_GCM has a value, later runs show the service as
						// verified without requesting another test.
						String preferencia = PreferencesUtils.getPreference("SOLICITUD_TEST_GCM");
						if (Util.isEmptyValidation(preferencia))
						{
							// Asks the server to push a test message to this registration id.
							ServerApiJSON.getTestGcm(regid);
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									tvMensajes.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_registro_en_espera));
								}
							});
							Thread.sleep(500L);

							// Espera a que llegue la notificacion de prueba
							int contIntentos = 0;
							// Polls once a second for up to 15 seconds. This class never writes
							// SOLICITUD_TEST_GCM, so the wait ends early only when it is set
							// outside this task.
							while (Util.isEmptyValidation(preferencia) && contIntentos < 15)
							{
								Thread.sleep(1000L);
								preferencia = PreferencesUtils.getPreference("SOLICITUD_TEST_GCM");
								contIntentos++;
							}

							// The value is read once more after the loop. If it is still empty,
							// the notification error is appended.
							if (Util.isEmptyValidation(PreferencesUtils.getPreference("SOLICITUD_TEST_GCM")))
							{
								if (Util.isEmptyValidation(errorPaso2))
								{
									errorPaso2 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_notificaciones);
								} else
								{
									errorPaso2 = errorPaso2 + "\n\n" + ApplicationContext.getInstance().getResources().getString(R.string.label_error_notificaciones);
								}
							} else
							{
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										tvMensajes.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_verificado));
									}
								});
								Thread.sleep(500L);
							}
						} else
						{
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									tvMensajes.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_verificado));
								}
							});
							Thread.sleep(500L);
						}
					} else
					{
						if (Util.isEmptyValidation(errorPaso2))
						{
							errorPaso2 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_verificacion_gcm);
						} else
						{
							errorPaso2 = errorPaso2 + "\n\n" + ApplicationContext.getInstance().getResources().getString(R.string.label_error_verificacion_gcm);
						}
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								tvRegistro.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_no_registrado));
								tvMensajes.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_no_habilitado));
							}
						});
						Thread.sleep(500L);
					}

				} catch (Exception e)
				{
					// Any unexpected failure during registration counts as a verification error,
					// and both GCM fields are marked as not registered.
					if (Util.isEmptyValidation(errorPaso2))
					{
						errorPaso2 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_verificacion_gcm);
					} else
					{
						errorPaso2 = errorPaso2 + "\n\n" + ApplicationContext.getInstance().getResources().getString(R.string.label_error_verificacion_gcm);
					}
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							tvRegistro.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_no_registrado));
							tvMensajes.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_no_habilitado));
						}
					});
					try
					{
						Thread.sleep(500L);
					} catch (InterruptedException e1)
					{
						RegistroLog.error(e1);
					}
				}
			} else
			{
				// Without Play Services no registration is attempted. The fields show as not
				// registered, and the Play Services error set above already fails the step.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						tvRegistro.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_no_registrado));
						tvMensajes.setText(ApplicationContext.getInstance().getResources().getString(R.string.label_servicio_no_habilitado));
					}
				});
				try
				{
					Thread.sleep(500L);
				} catch (InterruptedException e)
				{
					RegistroLog.error(e);
				}
			}
			/*--------------------------------FIN REGISTRO DE SERVICIO---------------------------------------*/

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			pbPaso2.setVisibility(View.GONE);
			// Every notification of this app is cancelled, whether the step passed or not.
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
			// If the step passed, the date-and-time screen is inflated and step three starts with
			// its own retry button.
			if (Util.isEmptyValidation(errorPaso2))
			{
				tvErrorPaso2.setText(errorPaso2);
				tvErrorPaso2.setVisibility(View.GONE);

				View v = getLayoutInflater().inflate(R.layout.activity_configuracion3, null, false);
				v.startAnimation(AnimationUtils.loadAnimation(ConfiguracionActivity.this, android.R.anim.fade_in));
				setContentView(v);

				tvHoraLocal = (TextView) findViewById(R.id.tvHoraLocal);
				tvHoraServidor = (TextView) findViewById(R.id.tvHoraServidor);
				tvFechaLocal = (TextView) findViewById(R.id.tvFechaLocal);
				tvFechaServidor = (TextView) findViewById(R.id.tvFechaServidor);

				tvHoraLocal.setText(buscando);
				tvHoraServidor.setText(buscando);
				tvFechaLocal.setText(buscando);
				tvFechaServidor.setText(buscando);

				tvErrorPaso3 = (TextView) findViewById(R.id.tvErrorPaso3);
				pbPaso3 = (ProgressBar) findViewById(R.id.progressBar3);
				reintentar = (ImageView) findViewById(R.id.btnReintentarPaso3);

				tvErrorPaso3.setText(errorPaso3);
				tvErrorPaso3.setVisibility(View.GONE);
				pbPaso3.setVisibility(View.VISIBLE);
				new ConfiguracionPasoTres().execute();
			} else
			{
				// On failure the step-two screen stays, and the retry button is armed to rerun all
				// checks.
				tvErrorPaso2.setText(errorPaso2);
				tvErrorPaso2.setVisibility(View.VISIBLE);
				reintentar.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						tvErrorPaso2.setText(errorPaso2);
						tvErrorPaso2.setVisibility(View.GONE);
						pbPaso2.setVisibility(View.VISIBLE);
						new ConfiguracionPasoDos().execute();
					}
				});
			}
		}
	}

	/*---------------------------------------FIN SEGUNDO PASO - DIAGNOSTICO DE CONEXION Y SERVICIOS DE PLAY SERVICES----------------------------------------*/

	/*---------------------------------------TERCER PASO - INFORMACION DE FECHA Y HORA DEL USUARIO----------------------------------------*/

	private class ConfiguracionPasoTres extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * Fetches the server time, formats server and device time in 12-hour form, and fails the
		 * step when either time cannot be read or the device clock runs too far ahead of the
		 * server.
		 */
		@Override
		protected Void doInBackground(Void... params)
		{

			reintentar.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
				}
			});
			errorPaso3 = "";
			long tiempo1 = 0;
			long tiempo2 = 0;
			try
			{
				// The server answer is a millisecond count as text. A non-numeric answer throws
				// and is reported as the server-time error.
				long milis = Long.valueOf(ServerApiJSON.getTestHora());
				tiempo1 = milis;
				// Device time is taken after the server call returns, so the request's round trip
				// adds to the measured difference.
				tiempo2 = System.currentTimeMillis();

				//convertir milisegundos a fechas
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTimeInMillis(milis);

				final int minute = mCalendar.get(Calendar.MINUTE);
				// Calendar.HOUR runs from 0 to 11, so 0 is shown as 12. For example, 13:05 gives
				// HOUR 1, MINUTE 5 and AM_PM 1, shown as "1:05 P.M."; 00:07 is shown as "12:07
				// A.M.".
				final int hour = mCalendar.get(Calendar.HOUR);
				int a = mCalendar.get(Calendar.AM_PM);
				final String am = (a == 0) ? " A.M." : " P.M.";

				final String horaServidor = new StringBuffer().append((hour == 0) ? "12" : hour).append(":").append((minute < 10) ? "0" + minute : "" + minute).append(am).toString();
				// Calendar.MONTH is zero-based, hence the +1. Month and day are not zero-padded.
				final String fechaServidor = new StringBuffer().append("" + mCalendar.get(Calendar.YEAR)).append(" - ").append("" + (mCalendar.get(Calendar.MONTH) + 1)).append(" - ").append("" + mCalendar.get(Calendar.DAY_OF_MONTH)).toString();

				runOnUiThread(new Runnable()
				{
					public void run()
					{
						tvHoraServidor.setText(horaServidor);
						tvFechaServidor.setText(fechaServidor);
					}
				});
				Thread.sleep(500L);
			} catch (Exception e)
			{
				if (Util.isEmptyValidation(errorPaso3))
					errorPaso3 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_informacion_regional_servidor);
				else
					errorPaso3 = errorPaso3 + "\n\n" + ApplicationContext.getInstance().getResources().getString(R.string.label_error_informacion_regional_servidor);

			}

			try
			{
				final int minute;
				final int hour;
				//convertir milisegundos a fechas
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTimeInMillis(System.currentTimeMillis());
				minute = mCalendar.get(Calendar.MINUTE);
				hour = mCalendar.get(Calendar.HOUR);
				int a = mCalendar.get(Calendar.AM_PM);
				final String am = (a == 0) ? " A.M." : " P.M.";

				final String horaLocal = new StringBuffer().append((hour == 0) ? "12" : hour).append(":").append((minute < 10) ? "0" + minute : "" + minute).append(am).toString();
				final String fechaLocal = new StringBuffer().append("" + mCalendar.get(Calendar.YEAR)).append(" - ").append("" + (mCalendar.get(Calendar.MONTH) + 1)).append(" - ").append("" + mCalendar.get(Calendar.DAY_OF_MONTH)).toString();
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						tvHoraLocal.setText(horaLocal);
						tvFechaLocal.setText(fechaLocal);
					}
				});
				Thread.sleep(500L);
			} catch (Exception e)
			{
				if (Util.isEmptyValidation(errorPaso3))
					errorPaso3 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_informacion_regional_local);
				else
					errorPaso3 = errorPaso3 + "\n\n" + ApplicationContext.getInstance().getResources().getString(R.string.label_error_informacion_regional_local);
			}

			if (Util.isEmptyValidation(errorPaso3))
			{
				// La hora del dispositivo no puede diferir demasiado de la del servidor
				long resta = tiempo2 - tiempo1;
				// The step fails only when the device clock is more than 400000 ms (6 min 40 s)
				// ahead of the server. A device that is behind gives a negative difference and
				// always passes. The check is skipped when either read failed, which also avoids
				// comparing against a tiempo1 still at 0.
				if (resta > 400000L)
				{
					errorPaso3 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_informacion_regional_no_valida);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			pbPaso3.setVisibility(View.GONE);
			// If the step passed, the company form is inflated and both submit paths are wired to
			// step four.
			if (errorPaso3.equals(""))
			{
				tvErrorPaso3.setText(errorPaso3);
				tvErrorPaso3.setVisibility(View.GONE);

				View v = getLayoutInflater().inflate(R.layout.activity_configuracion4, null, false);
				v.startAnimation(AnimationUtils.loadAnimation(ConfiguracionActivity.this, android.R.anim.fade_in));
				setContentView(v);

				lyCodigoSupervisor = (LinearLayout) findViewById(R.id.lyCodigoSupervisor);
				lyCodigoZona = (LinearLayout) findViewById(R.id.lyCodigoZona);

				cbSupervisor = (CheckBox) findViewById(R.id.cbSupervisor);
				tvIdEmpresa = (EditText) findViewById(R.id.tvIdEmpresa);
				tvCodigoSupervisor = (EditText) findViewById(R.id.tvCodigoSupervisor);
				tvZonaAsociada = (EditText) findViewById(R.id.tvZonaAsociada);
				tvClaveEmpresa = (EditText) findViewById(R.id.tvClaveEmpresa);

				tvErrorPaso4 = (TextView) findViewById(R.id.tvErrorPaso4);
				pbPaso4 = (ProgressBar) findViewById(R.id.progressBar4);
				terminar = (ImageView) findViewById(R.id.btnEnviarInformacion);

				tvErrorPaso4.setText(errorPaso4);
				tvErrorPaso4.setVisibility(View.GONE);
				pbPaso4.setVisibility(View.GONE);

				// The checkbox is hidden, so the user cannot change it, but the step-four
				// validation still reads its checked state.
				cbSupervisor.setVisibility(View.GONE);

				tvClaveEmpresa.setOnKeyListener(new OnKeyListener()
				{
					public boolean onKey(View v, int keyCode, KeyEvent event)
					{
						boolean key = false;
						// Enter on key down hides the keyboard and submits. Enter on key up is
						// also consumed, so the key is not passed on.
						if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						{
							key = true;
							Util.hideSoftKeyBoardFromEditView(ConfiguracionActivity.this, v);
							pbPaso4.setVisibility(View.VISIBLE);
							new ConfiguracionPasoCuatro().execute();
						} else
						{
							if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
							{
								key = true;
							}
						}
						return key;
					}
				});

				// The send button submits the same way as Enter in the company key field.
				terminar.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						pbPaso4.setVisibility(View.VISIBLE);
						new ConfiguracionPasoCuatro().execute();
					}
				});
			} else
			{
				tvErrorPaso3.setText(errorPaso3);
				tvErrorPaso3.setVisibility(View.VISIBLE);
				reintentar.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						tvErrorPaso3.setText(errorPaso1);
						tvErrorPaso3.setVisibility(View.GONE);
						pbPaso3.setVisibility(View.VISIBLE);
						new ConfiguracionPasoTres().execute();
					}
				});
			}
		}
	}

	/*--------------------------------------CUARTO PASO - INFORMACION DE CONFIGURACION DE LA EMPRESA-------------------------------------*/

	private class ConfiguracionPasoCuatro extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * Validates the form and sends it, together with the stored MAC, to the server. Each path
		 * leaves errorPaso4 empty on success or set to a message, which onPostExecute uses to
		 * choose between showing the error and opening InitActivity.
		 */
		@Override
		protected Void doInBackground(Void... params)
		{
			// Send taps are ignored while this request runs. onPostExecute re-arms the button
			// after a failure.
			terminar.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
				}
			});
			// The company id is always required. The zone is required when the supervisor box is
			// unchecked, and the supervisor code when it is checked. The company key is not
			// checked here.
			if (Util.isEmptyValidation(tvIdEmpresa.getText().toString()) || (Util.isEmptyValidation(tvZonaAsociada.getText().toString()) && !cbSupervisor.isChecked()) || (Util.isEmptyValidation(tvCodigoSupervisor.getText().toString()) && cbSupervisor.isChecked()))
			{
				errorPaso4 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_informacion_incompleta_registro);
			} else
			{
				try
				{
					// Sends id, key, the MAC stored in step one, zone and supervisor code.
					// Connection and server failures are caught below and mapped to their own
					// messages.
					CompanyServicesBean bean = ServerApiJSON.getCompanyServerInformation(tvIdEmpresa.getText().toString(), tvClaveEmpresa.getText().toString(), PreferencesUtils.loadMacRegistrada(), tvZonaAsociada.getText().toString(), tvCodigoSupervisor.getText().toString());
					if (bean.isSuccess())
					{
						// The company id "demo" is stored as app id "3"; any other id is stored as
						// typed.
						if (tvIdEmpresa.getText().toString().equals("demo"))
						{
							PreferencesUtils.saveAppId("3");
						} else
						{
							PreferencesUtils.saveAppId(tvIdEmpresa.getText().toString());
						}
						// The supervisor flag and code are both stored as "0", whatever the form
						// contained.
						PreferencesUtils.setPreference("ES_SUPERVISOR", "0");
						PreferencesUtils.setPreference("CODIGO_SUPERVISOR", "0");
						PreferencesUtils.saveCompanyServiceBean(bean);
						PreferencesUtils.createControlKey();
						BeanCache.setCompanyServicesBean(bean);
						// Cleared because the field still holds a previous attempt's message.
						errorPaso4 = "";
					} else
					{
						if (bean.getErrorMsg() != null)
						{
							// A message sent by the server is shown as it is. Otherwise the
							// generic invalid-data message is used.
							errorPaso4 = bean.getErrorMsg();
						} else
						{
							errorPaso4 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_informacion_invalida_registro);
						}
					}
				} catch (Connection2InternetException e)
				{
					errorPaso4 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_conexion_no_encontrada);
				} catch (ServerException e)
				{
					errorPaso4 = ApplicationContext.getInstance().getResources().getString(R.string.label_error_consulta_servidor);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			pbPaso4.setVisibility(View.GONE);
			if (!Util.isEmptyValidation(errorPaso4))
			{
				// The stored MAC is appended to every step-four error.
				tvErrorPaso4.setText(errorPaso4 + " MAC: " + PreferencesUtils.loadMacRegistrada());
				tvErrorPaso4.setVisibility(View.VISIBLE);
				// Fields are cleared only when the message equals the generic invalid-data text. A
				// connection, server or server-provided message keeps what was typed.
				if (errorPaso4.equals(ApplicationContext.getInstance().getResources().getString(R.string.label_error_informacion_invalida_registro)))
				{
					tvIdEmpresa.setText("");
					tvZonaAsociada.setText("");
					tvClaveEmpresa.setText("");
				}

				// Only the send button is re-armed. Enter in the key field keeps the listener it
				// got when the form was built.
				terminar.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						pbPaso4.setVisibility(View.VISIBLE);
						new ConfiguracionPasoCuatro().execute();
					}
				});
			} else
			{
				tvErrorPaso4.setVisibility(View.GONE);
				// Success hands over to InitActivity and finishes this activity, so Back does not
				// return to the setup screens.
				Intent i = new Intent(ConfiguracionActivity.this, InitActivity.class);
				startActivity(i);
				finish();
			}
		}
	}

	/*--------------------------------------FIN CUARTO PASO - INFORMACION DE CONFIGURACION DE LA EMPRESA-------------------------------------*/

}
