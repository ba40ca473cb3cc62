package com.velvinix.preventa;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.autoaprendizaje.AprendizajeMenuActivity;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PerfilesApp;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.controler.UpdateController;
import com.velvinix.preventa.localizacion.LocationListenerFalcon;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.MensajeBean;
import com.velvinix.preventa.persistent.MensajeBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseHelper;
import com.velvinix.preventa.sections.capture.client.ClientLookupActivity;
import com.velvinix.preventa.sections.clients.CapturarCodigoClienteController;
import com.velvinix.preventa.sections.clients.ClientSelectedByActionActivity;
import com.velvinix.preventa.sections.clients.PedidosAnterioresActivity;
import com.velvinix.preventa.sections.configuration.ConexionActivity;
import com.velvinix.preventa.sections.mensajes.MensajesMenuActivity;
import com.velvinix.preventa.sections.report.DaySellReportProductoFaltanteActivity;
import com.velvinix.preventa.sections.report.EndServiceConstants;
import com.velvinix.preventa.sections.report.ReportMenuController;
import com.velvinix.preventa.sections.support.SoporteGeneralActivity;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.callmanager.json.ActualizarFacturados;
import com.velvinix.preventa.server.callmanager.json.ActualizarFaltantes;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.util.List;
import java.util.Locale;

/**
 * Menu principal: abre las pantallas de la jornada, mantiene la posicion del dispositivo y lanza
 * los envios pendientes al servidor cada cierto tiempo.
 */
public class MainMenuActivity extends Activity {

	/**
	 * La instancia viva del menu; las demas pantallas la usan para cerrarlo, publicar
	 * notificaciones y volver a el.
	 */
	public static Activity activityForClosingActions = null;

	public static double LATITUD = 0;
	public static double LONGITUD = 0;
	public static double ALTITUD = 0;
	public static double PRESICION = 0;

	public static TextToSpeech mTts = null;

	/**
	 * Cada cuanto se repiten los envios pendientes mientras el menu esta abierto.
	 */
	private static final long INTERVALO_TAREAS_RECURRENTES = 5 * 60 * 1000L;

	private final Handler handler = new Handler();
	private final Runnable tareasPeriodicas = new Runnable() {
		@Override
		public void run() {
			tareasRecurrentes(new String[]{"0"});
			handler.postDelayed(this, INTERVALO_TAREAS_RECURRENTES);
		}
	};

	private Mensaje message = new Mensaje();
	private ReportMenuController reportMenuController = null;
	private UpdateController updateController = null;
	private CapturarCodigoClienteController capturarCodigoClienteController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);

		activityForClosingActions = this;

		mTts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS && mTts != null) {
					mTts.setLanguage(new Locale("es"));
				}
			}
		});

		mostrarFechaEntrega();

		abrirConBoton(R.id.b_main_menu_clientes, ClientLookupActivity.class);
		abrirListaPorEstado(R.id.b_main_menu_pedidos, "1");
		abrirListaPorEstado(R.id.b_main_menu_no_compra, "2");
		abrirListaPorEstado(R.id.b_main_menu_cancelaciones, "777");
		abrirListaPorEstado(R.id.b_main_menu_registrados, "888");
		abrirListaPorEstado(R.id.b_main_menu_pendientes, "0");

		findViewById(R.id.b_main_menu_cliente_nuevo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (capturarCodigoClienteController != null) {
					capturarCodigoClienteController.onDestroy();
				}
				capturarCodigoClienteController = new CapturarCodigoClienteController(MainMenuActivity.this, null);
			}
		});

		reportMenuController = new ReportMenuController(this);
		reportMenuController.initButtons();

		// El modulo de cumplimiento solo se muestra cuando el servidor lo habilita.
		Button cumplimiento = (Button) findViewById(R.id.b_main_menu_cumplimiento);
		cumplimiento.setVisibility(PreferencesUtils.checkPrefValue("MODULO_CUMPLIMIENTO", "1") ? View.VISIBLE : View.GONE);
		abrirConBoton(R.id.b_main_menu_cumplimiento, GraficosResumenCumplimientoActivity.class);

		abrirConBoton(R.id.b_main_menu_aprendizaje, AprendizajeMenuActivity.class);
		abrirConBoton(R.id.b_main_menu_pedidos_anteriores, PedidosAnterioresActivity.class);
		abrirConBoton(R.id.b_main_menu_faltantes, DaySellReportProductoFaltanteActivity.class);
		abrirConBoton(R.id.b_main_menu_conexion, ConexionActivity.class);
		abrirConBoton(R.id.b_main_menu_soporte, SoporteGeneralActivity.class);
		abrirConBoton(R.id.b_main_menu_mensajes, MensajesMenuActivity.class);

		findViewById(R.id.b_main_menu_enviar_log).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				APPUtils.collectAndSendLog(getResources().getString(R.string.main_menu_asunto_log));
			}
		});

		findViewById(R.id.b_main_menu_actualizar_app).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				APPUtils.appUpdaterInit(MainMenuActivity.this);
			}
		});

		findViewById(R.id.b_main_menu_actualizar_datos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (updateController != null) {
					updateController.onDestroy();
				}
				updateController = new UpdateController(MainMenuActivity.this);
			}
		});

		message = ActivityUtils.endAPPWithButton((Button) findViewById(R.id.b_main_menu_salir), this, message);

		if (!EndServiceConstants.isStillValidDate()) {
			activarFinDiaImagen();
		}

		handler.postDelayed(tareasPeriodicas, INTERVALO_TAREAS_RECURRENTES);
		// Seguimiento GPS en segundo plano mientras dura la jornada.
		startService(new Intent(this, LocationListenerFalcon.class));
	}

	private void abrirConBoton(int idBoton, final Class<?> pantalla) {
		findViewById(idBoton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.moveToActivityWithoutFinishCurrentActivity(MainMenuActivity.this, pantalla);
			}
		});
	}

	private void abrirListaPorEstado(int idBoton, final String estado) {
		findViewById(idBoton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainMenuActivity.this, ClientSelectedByActionActivity.class);
				i.putExtra(ClientSelectedByActionActivity.ACTIVITY_SELECTED_EXTRA, estado);
				startActivity(i);
			}
		});
	}

	private void mostrarFechaEntrega() {
		TextView fecha = (TextView) findViewById(R.id.tv_main_menu_fecha_entrega);
		fecha.setText(getResources().getString(R.string.main_menu_fecha_entrega, Util.getStartDateAsString()));
	}

	/**
	 * Se llama despues de que el vendedor posfecha la entrega de forma masiva: la nueva fecha de
	 * entrega ya esta guardada; los pedidos que aun no se han enviado pasan a esa fecha.
	 */
	public void posfechadomasivo() {
		String fechaEntrega = Util.getStartDateAsString();
		int posfechados = 0;
		try {
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			SQLiteStatement st = db.compileStatement("UPDATE " + ClientOrderDBBeanDBManager.TABLE_NAME
					+ " SET " + ClientOrderDBBeanDBManager.KEY_SEND_DATE + " = ? WHERE "
					+ ClientOrderDBBeanDBManager.KEY_ORDER_SEND + " = ? AND "
					+ ClientOrderDBBeanDBManager.KEY_ORDER_TYPE + " = ? AND "
					+ ClientOrderDBBeanDBManager.KEY_ORDER_STATUS + " = ?");
			st.bindString(1, fechaEntrega);
			st.bindString(2, "0");
			st.bindString(3, "1");
			st.bindString(4, "0");
			posfechados = st.executeUpdateDelete();
			st.close();
		} catch (Exception e) {
			RegistroLog.error(e);
		}
		RegistroLog.log("POSFECHADO MASIVO A " + fechaEntrega + ": " + posfechados + " PEDIDOS");
		mostrarFechaEntrega();
		Toast.makeText(this, getResources().getString(R.string.main_menu_posfechado_masivo, fechaEntrega, posfechados), Toast.LENGTH_LONG).show();
	}

	/**
	 * Marca en el menu que la jornada ya se finalizo.
	 */
	public void activarFinDiaImagen() {
		ImageView finDia = (ImageView) findViewById(R.id.iv_main_menu_fin_dia);
		finDia.setVisibility(View.VISIBLE);
	}

	/**
	 * Lanza en segundo plano los envios pendientes y devuelve "Ok" de inmediato. Con "0" hace la
	 * ronda completa (faltantes, pedidos facturados, coordenadas y aviso de mensajes nuevos
	 * incluidos); con "1" envia clientes nuevos, pedidos en cola, mensajes retenidos, mensajes leidos
	 * y actualizaciones de clientes. No corre en el perfil de soporte.
	 */
	public static String tareasRecurrentes(final String[] args) {
		Thread tareas = new Thread(new Runnable() {

			public void run() {

				try {

					if (!Configuracion.TIPO_PERFIL.equals(PerfilesApp.SOPORTE.getTipoVersion())) {

						if (args[0].equals("0")) {

							ServerApiJSON.getEnviarCoordenadas();

							final Activity menu = MainMenuActivity.activityForClosingActions;
							if (menu != null) {
								menu.runOnUiThread(new Runnable() {

									@Override
									public void run() {

										// Sus respuestas llegan al hilo que las crea: el de la pantalla.
										new ActualizarFaltantes();
										new ActualizarFacturados();
										if (MensajeBeanDBManager.getInstance().hayMensajesNoLeidos())
											Util.displayNotification(menu, "230914", ApplicationContext.getInstance().getResources().getString(R.string.main_menu_messages), ApplicationContext.getInstance().getResources().getString(R.string.label_encontro_mensajes_nuevos));

									}
								});
							}

							ServerApiJSON.HILO_CONSECUTIVO_CLIENTE_CORRIENDO = false;
							ServerApiJSON.HILO_ENVIAR_CLIENTES_CORRIENDO = false;
							ServerApiJSON.HILO_PEDIDOS_CORRIENDO = false;

							ServerApiJSON.enviarMensajesRetenidos();

							List<MensajeBean> msgs = MensajeBeanDBManager.getInstance().mensajesLeidos();

							if (msgs.size() > 0) {
								ServerApiJSON.getEnviarMensajeLeido();
							}
							ServerApiJSON.enviarClientesNuevos();

							ServerApiJSON.enviarActualizacionesClientes();

							ServerApiJSON.sendOrderInQueue();

						} else if (args[0].equals("1")) {

							ServerApiJSON.enviarClientesNuevos();
							ServerApiJSON.sendOrderInQueue();
							ServerApiJSON.enviarMensajesRetenidos();
							List<MensajeBean> msgs = MensajeBeanDBManager.getInstance().mensajesLeidos();
							if (msgs.size() > 0) {
								ServerApiJSON.getEnviarMensajeLeido();
							}

							ServerApiJSON.enviarActualizacionesClientes();
						}
					}

				} catch (Exception e) {
					RegistroLog.error(e);
				}

			}
		});

		tareas.setName("TAREAS_RECURRENTES");
		tareas.start();

		return "Ok";
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(tareasPeriodicas);
		if (reportMenuController != null) {
			reportMenuController.onDestroy();
		}
		if (updateController != null) {
			updateController.onDestroy();
		}
		if (capturarCodigoClienteController != null) {
			capturarCodigoClienteController.onDestroy();
		}
		if (message != null) {
			message.onDestroyInGuiThread();
		}
		if (activityForClosingActions == this) {
			activityForClosingActions = null;
			if (mTts != null) {
				mTts.shutdown();
				mTts = null;
			}
		}
		super.onDestroy();
	}
}
