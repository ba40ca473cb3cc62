/*
 * Fetches the day's report from the server for the current user and retries a failed request. Only
 * after the server reports success does it fill a ResponseEndDay with the day's local totals, read
 * from ClientBeanDBManager and PersistentApi. Network failures are told apart from server errors
 * through the conexion flag.
 */
package com.velvinix.preventa.service;

import android.content.Intent;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.custom.exception.Connection2InternetException;
import com.velvinix.preventa.custom.exception.ServerException;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.report.ResponseEndDay;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.bean.DayServerReportServerBean;
import com.velvinix.preventa.server.callmanager.json.DayServerReportServerManager;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.Util;

import java.util.Date;

/**
 * Servicio para obtener los datos reportados por el server del día
 */
public class DayServerReportService extends BasicService {
    public static final String TAG = "VELVINIX_SERVER_TAG_" + DayServerReportService.class.getName();
    public static final String PROGRESS_DATA_INTENT = "PROGRESS_DATA_INTENT";
    public static final String KEY_PROGRESS_VALUE = "KEY_PROGRESS_VALUE";
    public static final String KEY_PROGRESS_MESSAGE = "KEY_PROGRESS_MESSAGE";


    @Override
    public String backgroundTaskName() {
        return "DayServiceReport";
    }

    @Override
    public ResponseEndDay doInBackGround(Intent intent) {
        ResponseEndDay resp = new ResponseEndDay();

        try {
            boolean sigue = true;
            if (sigue) {
                // The request carries only the current user's identifier from BeanCache, and the
                // same argument object is reused on every retry.
                DayServerReportServerManager.CallArgumentBean arg = new DayServerReportServerManager.CallArgumentBean(BeanCache.getCurrentUser().getUser());
                resp.setDayReport(ServerApiJSON.getDayServerReportServerBean(arg));
                int intentos = 1;
                // A null reply is replaced by an empty bean so isSuccess can be read without a
                // null check; the outcome then rests on that bean's default.
                if (resp.getDayReport() == null) {
                    resp.setDayReport(new DayServerReportServerBean());
                }
                if (!resp.getDayReport().isSuccess()) {
                    sigue = false;
                    // intentos already counts the first call, so this loop allows at most three
                    // retries. If every call fails, the loop runs for intentos 1, 2 and 3 and
                    // stops at 4, which makes four requests in total. It exits as soon as one
                    // reply reports success.
                    while (intentos < 4 && !sigue) {
                        //Reintentar la consulta del reporte
                        resp.setDayReport(ServerApiJSON.getDayServerReportServerBean(arg));
                        if (resp.getDayReport() == null) {
                            resp.setDayReport(new DayServerReportServerBean());
                        }
                        sigue = resp.getDayReport().isSuccess();
                        intentos++;
                    }
                }
            }

            // Local figures are gathered only after a successful server reply; on failure the
            // response carries just success false and the last server reply.
            if (!sigue) {
                resp.setSuccess(false);
            } else {
                resp.setSuccess(true);
                ClientBeanDBManager.getInstance().updateState();
                Date hoy = Util.getTodayDate();
                // Date.getDay returns 0 for Sunday through 6 for Saturday. Sunday is mapped to 7,
                // so Wednesday passes 3 to getClientsPerDay and Sunday passes 7.
                resp.setClientsPendingVisit(ClientBeanDBManager.getInstance().getClientsPerDay(hoy.getDay() < 1 ? 7 : hoy.getDay()));
                resp.setOrders(PersistentApi.totalOrdersDay());
                resp.setTotalOrders(PersistentApi.totalOrdersDayValue());
                resp.setTotalOrdersIva(PersistentApi.totalOrdersDayValueIVa());
                resp.setClientsWithNoBuyLocal(PersistentApi.totalNoBuyDay());
                resp.setClientsWithOrderLocal(ClientBeanDBManager.getInstance().getClientsWithOrder());
                resp.setProductChangesValue(PersistentApi.totalChangesAmount());
                resp.setPostOrders(PersistentApi.postdayOrdersDay());
                resp.setValuePostOrders(PersistentApi.postdayOrdersDayValue());
                // New clients are always reported as zero here.
                resp.setNewClients(0);
            }
        } catch (Connection2InternetException e) {
            // A missing connection also clears the conexion flag, so the caller can tell it apart
            // from a server error, which leaves that flag as it was.
            resp.setSuccess(false);
            resp.setConexion(false);
        } catch (ServerException e) {
            resp.setSuccess(false);
        }
        return resp;
    }

    /**
     * Notificar al Pogress....
     */
    public void sendNotificationForProgressBar(int progress, String Mensaje) {
        // Sends the same broadcast as the day sales report service: a fixed action, a marker
        // extra, the percentage and the text, then a call to APPUtils.sleepThread(200).
        Intent message = new Intent("REFRESH_DATA_INTENT_BASE_SERVICE");
        message.putExtra(PROGRESS_DATA_INTENT, PROGRESS_DATA_INTENT);
        message.putExtra(KEY_PROGRESS_VALUE, progress);
        message.putExtra(KEY_PROGRESS_MESSAGE, Mensaje);
        sendNotificationMensaje(message);
        APPUtils.sleepThread(200);
    }
}
