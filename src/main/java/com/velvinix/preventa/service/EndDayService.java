/*
 * Closes the sales day. It discards orders that have no products, pushes any queued orders to the
 * server, then sends the day-close request with the orders to finalize. When the server reports
 * orders as missing, it resends them and retries the close. The flag sigue carries each step's
 * outcome into the next, so a failed queue push skips the close request entirely. On success it
 * publishes the result in EndServiceConstants.responseEndDay, records the close date and cancels
 * the app's notifications; on failure it reports how many orders are still pending.
 */
package com.velvinix.preventa.service;

import android.app.NotificationManager;
import android.content.Intent;

import com.velvinix.preventa.MainMenuActivity;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.custom.exception.Connection2InternetException;
import com.velvinix.preventa.custom.exception.ServerException;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.persistent.dbmanager.PersistentApi;
import com.velvinix.preventa.sections.report.EndServiceConstants;
import com.velvinix.preventa.sections.report.ResponseEndDay;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.server.bean.EndDayServerBean;
import com.velvinix.preventa.server.callmanager.json.EndDayServerManager;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Servicio para finalizar el día...
 */
public class EndDayService extends BasicService {
    public static final String TAG = "VELVINIX_SERVER_TAG_" + EndDayService.class.getName();
    public static final String PROGRESS_DATA_INTENT = "PROGRESS_DATA_INTENT";
    public static final String KEY_PROGRESS_VALUE = "KEY_PROGRESS_VALUE";
    public static final String KEY_PROGRESS_MESSAGE = "KEY_PROGRESS_MESSAGE";


    @Override
    public String backgroundTaskName() {
        return "EndDayService";
    }

    @Override
    public ResponseEndDay doInBackGround(Intent intent) {
        ResponseEndDay resp = new ResponseEndDay();
        // sigue stays true when nothing is queued, so the close request goes out directly.
        boolean sigue = true;
        try {
            //Limpiar las ordenes
            ClientOrderDBBeanDBManager.getInstance().eliminarOrdenesSinProductos();

            //Enviar las ordenes pendientes en cola
            if (PersistentApi.orderInQueue() > 0) {
                // If the push fails, the still-queued count is recorded and the close below is
                // skipped. Because getEndDay then stays null, the failure branch keeps this count.
                sigue = ServerApiJSON.sendOrderInQueue();
                if (!sigue) {
                    resp.setSuccess(false);
                    resp.setOrdersInQueue(PersistentApi.orderInQueue());
                }
            }

            if (sigue) {
                List<EndDayServerManager.CallArgumentBean> arg = new ArrayList<>();
                // The close request is a one-element list holding the user, the orders collected
                // for the close and a false flag. The same list is resent on every retry, so the
                // orders are not collected again after missing ones are sent.
                EndDayServerManager.CallArgumentBean obj = new EndDayServerManager.CallArgumentBean(BeanCache.getCurrentUser().getUser(), PersistentApi.getOrdenesParaFinalizarDia(), false);
                arg.add(obj);
                resp.setEndDay(ServerApiJSON.getEndDayServerBean(arg));
                int intentos = 1;
                // A null reply becomes an empty bean so isSuccess and getMissingOrder can be
                // called on it; success then rests on that bean's default.
                if (resp.getEndDay() == null) {
                    resp.setEndDay(new EndDayServerBean());
                }
                if (!resp.getEndDay().isSuccess()) {
                    sigue = false;
                    // At most three rounds follow the first attempt. Each round first resends the
                    // orders the last reply listed as missing, and the close is retried only if
                    // that resend works. A failed resend still uses up a round, and the next round
                    // resends the same list because the stored reply is unchanged.
                    while (intentos < 4 && !sigue) {
                        //Reenviar las ordenes faltantes y reintentar el cierre
                        sigue = sendMissing(resp.getEndDay().getMissingOrder());
                        if (sigue) {
                            resp.setEndDay(ServerApiJSON.getEndDayServerBean(arg));
                            if (resp.getEndDay() == null) {
                                resp.setEndDay(new EndDayServerBean());
                            }
                            sigue = resp.getEndDay().isSuccess();
                        }
                        intentos++;
                    }
                }
            }

            if (!sigue) {
                resp.setSuccess(false);
                // Reports how many orders the server listed as missing. This is 0 when the close
                // response has no list; with no close response the queued count is kept.
                int cantidad = 0;
                if (resp.getEndDay() != null) {
                    if (resp.getEndDay().getMissingOrder() != null) {
                        cantidad = resp.getEndDay().getMissingOrder().size();
                    }
                    resp.setOrdersInQueue(cantidad);
                }
                // This runs on every failure that ends here without an exception, whether the
                // queue push or the close failed.
                MainMenuActivity.tareasRecurrentes(new String[]{"1"});
            } else {
                resp.setSuccess(true);
                // Success means nothing is pending, so the queue count is reset to zero.
                resp.setOrdersInQueue(0);
                Date hoy = Util.getTodayDate();
                // Sunday, which is 0 from Date.getDay, becomes 7, as in the day report service.
                resp.setClientsPendingVisit(ClientBeanDBManager.getInstance().getClientsPerDay(hoy.getDay() < 1 ? 7 : hoy.getDay()));
                resp.setOrders(PersistentApi.totalOrdersDay());
                resp.setTotalOrders(PersistentApi.totalOrdersDayValue());
                resp.setProductChangesValue(PersistentApi.totalChangesAmount());
                // The finished response is kept in a static field so code outside this service can
                // read it after the run.
                EndServiceConstants.responseEndDay = resp;
                Configuracion.cbarrasClientes = new HashMap<>();

                // The close date is saved before the date preferences are cleared; cancelAll then
                // removes every notification this app has posted.
                PreferencesUtils.setPreference("ULTIMA_FECHA_FINALIZADA", Util.getTodayDateBean().getDate());
                PreferencesUtils.cleanDatePref();
                NotificationManager clearAll = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                clearAll.cancelAll();
            }



        } catch (Connection2InternetException e) {

            // Both exception paths recount the queue from the database, so the caller sees the
            // orders still pending at the moment of failure.
            resp.setConexion(false);
            resp.setSuccess(false);
            resp.setOrdersInQueue(PersistentApi.orderInQueue());
        } catch (ServerException e) {
            resp.setSuccess(false);
            resp.setOrdersInQueue(PersistentApi.orderInQueue());
        }
        return resp;
    }


    /**
     * Resends the given orders and turns a ServerException into false, so a failed resend ends one
     * retry round instead of leaving doInBackGround.
     */
    private boolean sendMissing(List<ClientOrderBean> list) {
        boolean respuesta = false;
        try {
            respuesta = ServerApiJSON.sendMissingOrder(list);
        } catch (ServerException e) {
        }
        return respuesta;
    }

    /**
     * Notificar al Pogress....
     */
    public void sendNotificationForProgressBar(int progress, String Mensaje) {
        // Sends the same broadcast as the other report services: a fixed action, a marker extra,
        // the percentage and the text, then a call to APPUtils.sleepThread(200).
        Intent message = new Intent("REFRESH_DATA_INTENT_BASE_SERVICE");
        message.putExtra(PROGRESS_DATA_INTENT, PROGRESS_DATA_INTENT);
        message.putExtra(KEY_PROGRESS_VALUE, progress);
        message.putExtra(KEY_PROGRESS_MESSAGE, Mensaje);
        sendNotificationMensaje(message);
        APPUtils.sleepThread(200);
    }


}
