/*
 * Requests a new client code from CodigoClienteNuevoService and, on success, opens the new-client
 * form. The constructor stores the selected client id and calls init, which shows a progress
 * dialog, binds the service and starts it under CODIGO_CLIENTE_NUEVO_CALL_KEY. The service
 * connection and every broadcast received both call performGUIUpdateFromServerNotification, which
 * looks up the result under that key. A finished result is removed and the service is finished. A
 * NewClientIdServerBean result then has its code stored in preferences and the activity moved on
 * the UI thread, or its error shown as a toast. onDestroy stops message display and finishes the
 * service.
 */
package com.velvinix.preventa.sections.clients;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;
import android.widget.Toast;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.controler.BasicController;
import com.velvinix.preventa.server.bean.NewClientIdServerBean;
import com.velvinix.preventa.service.BasicService;
import com.velvinix.preventa.service.CodigoClienteNuevoService;
import com.velvinix.preventa.service.ServiceManager;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.util.Collections;

public class CapturarCodigoClienteController extends BasicController {

	public static final String CODIGO_CLIENTE_NUEVO_CALL_KEY = "CODIGO_CLIENTE_NUEVO_CALL_KEY";
	private Mensaje message = new Mensaje();
	/**
	 * Static, so every instance shares it and each constructor overwrites it; the UI runnable
	 * reads it only when the result arrives.
	 */
	public static String clientSelectedId = null;

	public CapturarCodigoClienteController(Activity activity,
			String clientSelectedId) {
		super(activity);
		// Assigned before init so the value is in place before the service is bound and started.
		CapturarCodigoClienteController.clientSelectedId = clientSelectedId;
		init();
	}

	public Mensaje getMessage() {
		return message;
	}

	public void setMessage(Mensaje message) {
		this.message = message;
	}

	/**
	 * Written from the connection callbacks and read inside the synchronized update, hence
	 * volatile.
	 */
	private volatile CodigoClienteNuevoService codigoClienteNuevoService = null;
	private ProgressDialog pd = null;

	/**
	 * Field initializers run after super(activity), so getActivity here already returns the
	 * activity passed to the constructor.
	 */
	private ServiceManager serviceManager = new ServiceManager(
			CodigoClienteNuevoService.class, getActivity()) {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			codigoClienteNuevoService = null;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Only a local binder that wraps this service type is accepted; anything else is
			// ignored. The update runs at once in case the result was ready before binding.
			if (service != null
					&& service instanceof BasicService.LocalCustomBinder
					&& ((BasicService.LocalCustomBinder) service)
							.getService() instanceof CodigoClienteNuevoService) {
				codigoClienteNuevoService = (CodigoClienteNuevoService) ((BasicService.LocalCustomBinder) service)
						.getService();
				performGUIUpdateFromServerNotification();
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			performGUIUpdateFromServerNotification();
		}
	};

	/**
	 * Procesa el resultado del servicio de codigo de cliente nuevo y actualiza la interfaz
	 */
	private synchronized void performGUIUpdateFromServerNotification() {
		RegistroLog.log("Perform ValidateOrdersService GUI update from a server notication");
		// Synchronized because the connection callback and broadcasts can both trigger it;
		// removing the result under the lock makes this call the one that consumes it.
		if (codigoClienteNuevoService != null) {
			final BasicService.BackgroundResult result = codigoClienteNuevoService
					.getCallResultById(CODIGO_CLIENTE_NUEVO_CALL_KEY);
			if (result != null
					&& result.getBackgroundResult() instanceof NewClientIdServerBean
					&& Boolean.valueOf(result.isTaskFinished())) {//culmino la tarea
				codigoClienteNuevoService
						.removeCallResultId(CODIGO_CLIENTE_NUEVO_CALL_KEY);// removemos el resultado del servicio
				serviceManager.finishService(true);
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							NewClientIdServerBean response = (NewClientIdServerBean) result
									.getBackgroundResult();
							// On failure, the server's message is shown if it has one; otherwise a
							// generic connectivity message is shown.
							if (!response.isSuccess()) {// no fue exitoso
								if (!Util.isEmptyValidation(response.getMessage()))//mensaje de respuesta del server
									Toast.makeText(getActivity(),
											response.getMessage(),
											Toast.LENGTH_LONG).show();
								else
								Toast.makeText(
										getActivity(),
										getActivity().getResources().getString(
												R.string.internet_not_found_exception),
										Toast.LENGTH_LONG).show();
							} else {
								//Al ser exitoso el consumo del servicio, se almacena el código de cliente nuevo en shared
								PreferencesUtils.setPreference("CODIGO_CLIENTE_NUEVO_ADQUIRIDO", response.getClientId());
								//Ya finalmente se abre la activity de registro de cliente
								
								SparseArray<String> nombres = new SparseArray<String>(1);
								// The selected client id is sent as CLIENTE_ID only on the branch
								// that keeps this activity open.
								nombres.append(0,"CLIENTE_ID");
								SparseArray<String> valores = new SparseArray<String>(1);
								valores.append(0,clientSelectedId);
								// With no selected client, the form opens on top of this activity
								// with the CLIENTE_ID extra; with a selected client, this activity
								// is finished and no extra is passed.
								if (Util.isEmptyValidation(clientSelectedId)) {//no marcado desde un cliente
									ActivityUtils.moveToActivityWithoutFinishCurrentActivity(getActivity(), ClienteNuevoActivity.formularioPais(),nombres,valores);
								} else {
									ActivityUtils.moveToActivityAndFinishCurrentActivity(getActivity(), ClienteNuevoActivity.formularioPais());
								}
							}
						} catch (Exception e) {
							// Errors while handling the response are dropped silently, but the
							// finally block still closes the dialog.
							return;
						} finally {
							pd.dismiss();
						}
					}
				});
			} else if (result != null
					&& !(result.getBackgroundResult() instanceof NewClientIdServerBean)
					&& Boolean.valueOf(result.isTaskFinished())) {
				// A finished result of another type is discarded and the service is stopped
				// without any message.
				codigoClienteNuevoService
						.removeCallResultId(CODIGO_CLIENTE_NUEVO_CALL_KEY);

				serviceManager.finishService(true);
			}
		}
	}

	/**
	 * The dialog is shown before binding so it is visible while waiting. The start request carries
	 * the same call key that the update method later looks up.
	 */
	protected void init() {
		//Mostramos dialogo procesando
		pd = new ProgressDialog(getActivity());
	// Cancelling closes only the dialog; nothing in this class stops the service when the user
	// cancels.
	pd.setCancelable(true);
	pd.setMessage(getActivity().getResources().getString(R.string.adquiriendo_datos_servidor_pendientes));
     pd.show();  

		serviceManager.bindAndLiseningService();
		serviceManager.startService(Collections.singletonMap(
				"ID_SERVICE_KEY", CODIGO_CLIENTE_NUEVO_CALL_KEY));
	}

	public void onDestroy() {
		message.enableShowMensaje(false);
		message.onDestroyInGuiThread();
		serviceManager.finishService(false);
	}

}
