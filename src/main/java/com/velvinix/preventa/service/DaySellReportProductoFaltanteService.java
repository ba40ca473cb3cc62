/*
 * Same flow as the inventory calculation service, but for the missing-product report figures:
 * progress at 30 percent, the local computation, progress at 100 percent, then a Response with the
 * outcome. Both progress and completion go out as REFRESH_DATA_INTENT local broadcasts through the
 * base service.
 */
package com.velvinix.preventa.service;

import android.content.Intent;

import com.velvinix.preventa.R;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.APPUtils;

public class DaySellReportProductoFaltanteService extends BasicService {

	public static final String TAG = "VELVINIX_SERVER_TAG_"
			+ DaySellReportProductoFaltanteService.class.getName();
	public static final String PROGRESS_DATA_INTENT = "PROGRESS_DATA_INTENT";
	public static final String KEY_PROGRESS_VALUE = "KEY_PROGRESS_VALUE";
	public static final String KEY_PROGRESS_MESSAGE = "KEY_PROGRESS_MESSAGE";

	@Override
	public String backgroundTaskName() {
		return "DaySellReportProductoFaltanteService";
	}

	@Override
	public Response doInBackGround(Intent intent) {
		Response response = new Response();
		try {
			sendNotificationForProgressBar(30, getResources().getString(R.string.label_calculando_datos_productos));
			// If this throws, the 100 percent message is never sent and the response reports
			// failure.
			PersistentApi.actualizarCalculosProductoFaltante();
			sendNotificationForProgressBar(100, getResources().getString(
					R.string.label_datos_reporte_finalizados));
			response.setSuccess(true);
		} catch (Exception e) {
			response.setSuccess(false);
		}
		return response;
	}

	public void sendNotificationForProgressBar(int progress, String Mensaje) {
		Intent message = new Intent(REFRESH_DATA_INTENT);
		// Marks the message as progress, since the base service's completion broadcast uses the
		// same action.
		message.putExtra(PROGRESS_DATA_INTENT, PROGRESS_DATA_INTENT);
		message.putExtra(KEY_PROGRESS_VALUE, progress);
		message.putExtra(KEY_PROGRESS_MESSAGE, Mensaje);
		sendNotificationMensaje(message);
		// Each progress message blocks the worker thread for 200 ms.
		APPUtils.sleepThread(200);
	}

	/**
	 * Starts false and is set true only after both progress steps and the computation complete.
	 */
	public class Response {
		boolean success = false;

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}
	}

}
