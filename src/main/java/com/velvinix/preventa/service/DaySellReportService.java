/*
 * Recalculates the day's sales report figures in the background, first supplier totals and then
 * product totals, both through PersistentApi. A progress broadcast goes out before each step and
 * again at the end. The result is a Response whose only state is a success flag.
 */
package com.velvinix.preventa.service;

import android.content.Intent;

import com.velvinix.preventa.R;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.utils.APPUtils;

/**
 * Servicio para calcular los datos del reporte de ventas del día.
 */
public class DaySellReportService extends BasicService {
    public static final String TAG = "VELVINIX_SERVER_TAG_" + DaySellReportService.class.getName();
    public static final String PROGRESS_DATA_INTENT = "PROGRESS_DATA_INTENT";
    public static final String KEY_PROGRESS_VALUE = "KEY_PROGRESS_VALUE";
    public static final String KEY_PROGRESS_MESSAGE = "KEY_PROGRESS_MESSAGE";


    @Override
    public String backgroundTaskName() {
        return "DaySellReportService";
    }

    @Override
    public Response doInBackGround(Intent intent) {
        Response response = new Response();

        try {
            // Progress runs 0, 30, then 100; nothing is sent between the product step and
            // completion, so the bar jumps from 30 straight to 100.
            sendNotificationForProgressBar(0, getResources().getString(R.string.label_calculando_datos_proveedores));
            PersistentApi.actualizarCalculosProveedor();

            sendNotificationForProgressBar(30, getResources().getString(R.string.label_calculando_datos_productos));
            //Procesar usando el Persistentapi
            PersistentApi.actualizarCalculosProducto();


            sendNotificationForProgressBar(100, getResources().getString(R.string.label_datos_reporte_finalizados));
            response.setSuccess(true);
        } catch (Exception e) {
            // Any exception from a recalculation or a broadcast ends the run here with success
            // false and skips the later steps, so a failing supplier step means product figures
            // are not recalculated.
            response.setSuccess(false);
        }
        return response;
    }


    /**
     * Notificar al Pogress....
     */
    public void sendNotificationForProgressBar(int progress, String Mensaje) {
        // Builds a broadcast with a fixed action, a marker extra whose value repeats its key, the
        // percentage and the text, and hands it to the BasicService sender. It then calls
        // APPUtils.sleepThread(200), so the calling thread pauses after each step.
        Intent message = new Intent("REFRESH_DATA_INTENT_BASE_SERVICE");
        message.putExtra(PROGRESS_DATA_INTENT, PROGRESS_DATA_INTENT);
        message.putExtra(KEY_PROGRESS_VALUE, progress);
        message.putExtra(KEY_PROGRESS_MESSAGE, Mensaje);
        sendNotificationMensaje(message);
        APPUtils.sleepThread(200);
    }


    /**
     * Result holder; success starts false, so only a run that reaches the end of doInBackGround
     * reports true.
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
