/*
 * Runs ValidateOrdersService in the background while a progress dialog is shown, then acts on the
 * result the service returns. init shows the dialog, binds to the service and starts it under
 * VALIDATE_ORDERS_CALL_KEY. Both the connection callback and the broadcast callback then go to
 * performGUIUpdateFromServerNotification. When that result has finished as a ResponseEndDay, it
 * runs recurring tasks if orders are still queued, or shows a no-internet toast if there was no
 * connection. onDestroy stops messages and finishes the service.
 */
package com.velvinix.preventa.sections.clients;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.R;
import com.velvinix.preventa.controler.BasicController;
import com.velvinix.preventa.sections.report.ResponseEndDay;
import com.velvinix.preventa.service.BasicService;
import com.velvinix.preventa.service.ServiceManager;
import com.velvinix.preventa.service.ValidateOrdersService;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.RegistroLog;

import java.util.Collections;

public class ClientsMenuController extends BasicController {

	/**
	 * VALIDATE_ORDERS_CALL_KEY is both the ID_SERVICE_KEY value passed at start and the id used to
	 * fetch and remove the result, so the two must stay equal.
	 */
	public static final String SUPPLIER_ID_KEY = "SUPPLIER_ID_KEY",
			VALIDATE_ORDERS_CALL_KEY = "DAY_SELL_REPORT_CALL_KEY";

	private Mensaje message = new Mensaje();

	/**
	 * Written by the connection callbacks and read by the update method. volatile makes the write
	 * visible across threads.
	 */
	private volatile ValidateOrdersService validateService = null;
	private ProgressDialog pd = null;

	/**
	 * Field initializers run after the BasicController constructor, so getActivity() here sees
	 * whatever that constructor stored, and the manager exists before init() uses it.
	 */
	private ServiceManager serviceManager = new ServiceManager(
			ValidateOrdersService.class, getActivity()) {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			validateService = null;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Any other binder is ignored. After a valid bind the result is checked at once, in
			// case the service finished before the binding completed.
			if (service != null
					&& service instanceof BasicService.LocalCustomBinder
					&& ((BasicService.LocalCustomBinder) service).getService() instanceof ValidateOrdersService) {
				validateService = (ValidateOrdersService) ((BasicService.LocalCustomBinder) service)
						.getService();
				performGUIUpdateFromServerNotification();
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Service broadcasts trigger the same check, so the result is picked up whichever
			// arrives first.
			performGUIUpdateFromServerNotification();
		}

	};

	public ClientsMenuController(Activity mActivity) {
		super(mActivity);
		init();
	}

	public Mensaje getMessage() {
		return message;
	}

	public void setMessage(Mensaje message) {
		this.message = message;
	}

	/**
	 * synchronized together with removeCallResultId means a finished result is consumed only once,
	 * even if the connect and broadcast paths race.
	 */
	private synchronized void performGUIUpdateFromServerNotification() {
		RegistroLog
				.log("Perform ValidateOrdersService GUI update from a server notication");
		if (validateService != null) {
			final BasicService.BackgroundResult result = validateService
					.getCallResultById(VALIDATE_ORDERS_CALL_KEY);
			if (result != null
					&& result.getBackgroundResult() instanceof ResponseEndDay
					&& Boolean.valueOf(result.isTaskFinished())) {
				// The result is removed before the service is finished so that a later
				// notification finds nothing to process.
				validateService.removeCallResultId(VALIDATE_ORDERS_CALL_KEY);
				serviceManager.finishService(true);

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							final ResponseEndDay response = (ResponseEndDay) result
									.getBackgroundResult();
							// More than zero queued orders after success starts the recurring
							// tasks. A failure with no connection shows a toast instead, and any
							// other outcome shows nothing.
							if (response.isSuccess() && response.getOrdersInQueue() > 0) {
								MainMenuActivity
										.tareasRecurrentes(new String[] { "1" });
							} else if (!response.isConexion()) {
								Toast.makeText(getActivity(),
										getActivity().getResources().getString(R.string.internet_not_found_exception),
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception err) {
							return;
						} finally {
							// The dialog is dismissed in finally, so it closes even when reading
							// the response throws and the exception is swallowed.
							pd.dismiss();
						}
					}
				});
			} else if (result != null
					&& !(result.getBackgroundResult() instanceof ResponseEndDay)
					&& Boolean.valueOf(result.isTaskFinished())) {
				validateService.removeCallResultId(VALIDATE_ORDERS_CALL_KEY);
				serviceManager.finishService(true);
			}
		}

	}

	protected void init() {
		pd = new ProgressDialog(getActivity());
		// The dialog is cancellable, so the user can close it without waiting for the service.
		pd.setCancelable(true);
		pd.setMessage(getActivity().getResources().getString(R.string.adquiriendo_datos_servidor_pendientes));
		pd.show();

		// The manager binds first and then starts, so the connection callback can pick up a result
		// from this start.
		serviceManager.bindAndLiseningService();
		serviceManager.startService(Collections.singletonMap(
				"ID_SERVICE_KEY", VALIDATE_ORDERS_CALL_KEY));
	}

	public void onDestroy() {
		// Messages are disabled before they are destroyed. The service is then finished with
		// false, whereas a completed result finishes it with true.
		message.enableShowMensaje(false);
		message.onDestroyInGuiThread();
		serviceManager.finishService(false);
	}

}
