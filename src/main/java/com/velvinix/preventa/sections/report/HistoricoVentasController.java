/*
 * Runs one sales-history request through HistoricoVentasService and puts the outcome into the
 * activity's contenedor_historicos_ventas layout. At construction, init replaces that layout's
 * content with a loading view, binds to the service and starts it with the two date texts and a
 * call key. The ServiceManager callbacks fire on connection and on each broadcast, and either
 * update progress or call performGUIUpdateFromServerNotification. That method takes the finished
 * result stored under the key, finishes the service and, on the UI thread, shows either the
 * results list or an error with an emptied container. The activity calls onDestroy to stop
 * messages and finish the service.
 */
package com.velvinix.preventa.sections.report;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.controler.BasicController;
import com.velvinix.preventa.service.BasicService;
import com.velvinix.preventa.service.HistoricoVentasService;
import com.velvinix.preventa.service.ServiceManager;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;

import java.util.HashMap;
import java.util.Map;

public class HistoricoVentasController extends BasicController {

	/**
	 * The request is started under this key and its result is stored and looked up by it, so init
	 * and performGUIUpdateFromServerNotification must use the same value.
	 */
	public static final String HISTORICO_VENTAS_CALL_KEY = "HISTORICO_VENTAS_CALL_KEY";
	private Mensaje message = new Mensaje();
	/**
	 * Written by the service callbacks and read inside the synchronized update method, hence
	 * volatile. It is null until the service connects and again after it disconnects.
	 */
	private volatile HistoricoVentasService historicoVentasService = null;
	FragmentActivity act = null;

	/**
	 * Field initializers run after the BasicController constructor but before the constructor
	 * body, so act is still null here and getActivity() is used instead.
	 */
	private ServiceManager serviceManager = new ServiceManager(
			HistoricoVentasService.class, getActivity()) {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			historicoVentasService = null;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Only a LocalCustomBinder wrapping a HistoricoVentasService is accepted, and any
			// other binder leaves the field null.
			if (service != null
					&& service instanceof BasicService.LocalCustomBinder
					&& ((BasicService.LocalCustomBinder) service).getService() instanceof HistoricoVentasService) {

				historicoVentasService = (HistoricoVentasService) ((BasicService.LocalCustomBinder) service)
						.getService();

				// Checks for a result at once, so a result stored before the binding completed is
				// still picked up.
				performGUIUpdateFromServerNotification();
			}
		}

		@Override
		public void onReceive(Context context, final Intent intent) {
			// Broadcasts without a PROGRESS_DATA_INTENT string, including a null intent or null
			// extras, are treated as a possible completion. The update method itself checks
			// whether the task has finished.
			if (intent == null || intent.getExtras() == null
					|| intent.getExtras().getString("PROGRESS_DATA_INTENT") == null) {
				performGUIUpdateFromServerNotification();
			} else {
				final ProgressBar pb = (ProgressBar) getActivity()
						.findViewById(R.id.pb_loading_base);
				final TextView tv = (TextView) getActivity().findViewById(
						R.id.tv_loading_base_progress_message);

				// If either loading view is not present, the progress broadcast is ignored.
				if (pb != null && tv != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv.setText(intent.getExtras().getString(
									"KEY_PROGRESS_MESSAGE"));
							pb.setProgress(intent.getExtras().getInt(
									"KEY_PROGRESS_VALUE"));
						}
					});
				}
			}
		}
	};

	HistoricoVentasContainer historicoVentasContainer = null;

	public HistoricoVentasController(HistoricoVentasActivity activity1) {
		super(activity1);
		act = activity1;
		init();
	}

	public FragmentActivity getAct() {
		return act;
	}

	public void setAct(FragmentActivity act) {
		this.act = act;
	}

	public Mensaje getMessage() {
		return message;
	}

	public void setMensaje(Mensaje message) {
		this.message = message;
	}

	/**
	 * Synchronized so that a connection callback and a broadcast cannot both consume the same
	 * result: the first call removes it under the key, and the second then finds nothing.
	 */
	private synchronized void performGUIUpdateFromServerNotification() {

		RegistroLog
				.log("Perform HistoricoVentasService GUI update from a server notication");

		if (historicoVentasService != null) {

			final BasicService.BackgroundResult result = historicoVentasService
					.getCallResultById(HISTORICO_VENTAS_CALL_KEY);

			// There are three outcomes. A finished Response is shown. A finished result of another
			// type is discarded, the service is finished and no view changes. An unfinished or
			// absent result is left for a later notification.
			if (result != null
					&& result.getBackgroundResult() instanceof HistoricoVentasService.Response
					&& result.isTaskFinished()) {

				historicoVentasService.removeCallResultId(HISTORICO_VENTAS_CALL_KEY);

				try {
					// A failure while finishing the service is ignored, so the result is still
					// shown.
					serviceManager.finishService(true);
				} catch (Exception e) {
				}

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							HistoricoVentasService.Response response = (HistoricoVentasService.Response) result
									.getBackgroundResult();

							// Only a connected, successful response shows the list. No connection
							// gives the internet error, and any other case gives the calculation
							// error, each clearing the container so the loading view goes away.
							if (response.isConexion() && response.isSuccess()) {

								RelativeLayout contenedorRly = (RelativeLayout) getAct()
										.findViewById(R.id.contenedor_historicos_ventas);

								contenedorRly.removeAllViews();
								contenedorRly.addView(getContainer());
							} else if (!response.isConexion()) {

								message.showInfoMensaje(
										getActivity()
												.getResources()
												.getString(
														R.string.label_error),
										getActivity()
												.getResources()
												.getString(
														R.string.internet_not_found_exception),
										getActivity().getResources()
												.getString(R.string.label_ok),
										getActivity());

								RelativeLayout contenedorRly = (RelativeLayout) getAct()
										.findViewById(R.id.contenedor_historicos_ventas);

								contenedorRly.removeAllViews();

							} else if (!response.isSuccess()) {

								message.showInfoMensaje(
										getActivity()
												.getResources()
												.getString(
														R.string.label_error),
										getActivity()
												.getResources()
												.getString(
														R.string.label_error_calcular_datos_reporte),
										getActivity().getResources()
												.getString(R.string.label_ok),
										getActivity());

								RelativeLayout contenedorRly = (RelativeLayout) getAct()
										.findViewById(R.id.contenedor_historicos_ventas);

								contenedorRly.removeAllViews();

							} else {

								message.showInfoMensaje(
										getActivity()
												.getResources()
												.getString(
														R.string.label_error),
										getActivity()
												.getResources()
												.getString(
														R.string.label_error_calcular_datos_reporte),
										getActivity().getResources()
												.getString(R.string.label_ok),
										getActivity());

								RelativeLayout contenedorRly = (RelativeLayout) getAct()
										.findViewById(R.id.contenedor_historicos_ventas);

								contenedorRly.removeAllViews();
							}

						} catch (Exception e) {

							// Any exception while showing the result, such as a failed cast or a
							// missing view, ends the same way as a failed calculation.
							message.showInfoMensaje(
									getActivity().getResources().getString(
											R.string.label_error),
									getActivity()
											.getResources()
											.getString(
													R.string.label_error_calcular_datos_reporte),
									getActivity().getResources().getString(
											R.string.label_ok), getActivity());

							RelativeLayout contenedorRly = (RelativeLayout) getAct()
									.findViewById(R.id.contenedor_historicos_ventas);

							contenedorRly.removeAllViews();
						}
					}
				});
			} else if (result != null
					&& !(result.getBackgroundResult() instanceof HistoricoVentasService.Response)
					&& result.isTaskFinished()) {

				historicoVentasService.removeCallResultId(HISTORICO_VENTAS_CALL_KEY);

				try {
					serviceManager.finishService(true);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Created once per controller and reused for any later result.
	 */
	private HistoricoVentasContainer getContainer() {
		if (historicoVentasContainer == null) {
			historicoVentasContainer = new HistoricoVentasContainer(getAct());
		}
		return historicoVentasContainer;
	}

	protected void init() {

		TextView fechaInicial = (TextView) getAct().findViewById(
				R.id.txt_historico_ventas_fecha_inicio);
		TextView fechaFinal = (TextView) getAct().findViewById(
				R.id.txt_historico_ventas_fecha_fin);

		RelativeLayout contenedorRly = (RelativeLayout) getAct()
				.findViewById(R.id.contenedor_historicos_ventas);

		RelativeLayout contenedorRlyC = (RelativeLayout) LayoutInflater.from(
				getAct()).inflate(R.layout.loading_base, null);

		// The loading view takes the container's layout params before the container is cleared.
		contenedorRlyC.setLayoutParams(contenedorRly.getLayoutParams());

		contenedorRly.removeAllViews();
		contenedorRly.addView(contenedorRlyC);

		// Binding and listening start before startService, so broadcasts sent by the started
		// service reach the callbacks above.
		serviceManager.bindAndLiseningService();

		Map<String, String> arg = new HashMap<String, String>();
		// The dates are passed as the field text, after any swap done by the activity.
		arg.put("KEY_FECHA_INICIAL", fechaInicial.getText().toString());
		arg.put("KEY_FECHA_FINAL", fechaFinal.getText().toString());
		arg.put("ID_SERVICE_KEY", HISTORICO_VENTAS_CALL_KEY);

		serviceManager.startService(arg);
	}

	public void onDestroy() {
		// Message display is turned off and Mensaje's GUI-thread cleanup runs before the service
		// is finished.
		message.enableShowMensaje(false);
		message.onDestroyInGuiThread();

		serviceManager.finishService(false);
	}
}
