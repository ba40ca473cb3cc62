/*
 * Asks the server which orders have been invoiced for the current user's zone on today's date, and
 * marks those orders as invoiced in the local order table. The constructor stops early when the
 * user value is empty. Otherwise it builds the POST parameters and calls performAsyncHttpRequest.
 * The success callback parses the returned orders and passes them to the order manager in a single
 * call. Failures and malformed replies are only logged; nothing is retried.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientOrderBean;
import com.velvinix.preventa.persistent.ClientOrderDBBeanDBManager;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActualizarFacturados {

    public static final String SERVICE_URL = "listaFacturados.php";
    public static final String SERVICE_NAME = "ACTUALIZAR_FACTURADOS";

    public static final String TAG_SUCCESS = "success";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_ZONA = "zona";
    public static final String TAG_FECHA = "fecha";
    public static final String TAG_PEDIDOS = "pedidos";
    public static final String TAG_CODIGO = "codigo";
    public static final String TAG_CLIENTE = "cliente";

    /**
     * A static client shared by all instances. Its timeout is set to 30000 ms before each post.
     */
    public static AsyncHttpClient clientHttp = new AsyncHttpClient();

    public ActualizarFacturados() {
        // If Util.isEmptyValidation reports the current user value as empty, the constructor
        // returns before logging or sending anything.
        if (Util.isEmptyValidation(BeanCache.getCurrentUser().getUser()))
            return;

        RegistroLog.log("INICIANDO ACTUALIZACION DE FACTURADOS PARA LA ZONA " + BeanCache.getCurrentUser().getUser());
        RequestParams parametros = new RequestParams();
        parametros.put("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR"));
        parametros.put("codigo_supervisor", PreferencesUtils.getPreference("CODIGO_SUPERVISOR"));
        parametros.put("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO"));
        parametros.put("mac", "" + PreferencesUtils.loadMacRegistrada().toUpperCase());
        try {
            parametros.put("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL"));
            parametros.put("zona_seleccionada", BeanCache.getCurrentUser().getUser());
        } catch (Exception ignored) {
        }
        // The zone goes out twice: as zona_seleccionada inside the try block, and here as zona.
        // This keeps zona present even when the try block fails early.
        parametros.put(TAG_ZONA, BeanCache.getCurrentUser().getUser());
        // Every slash in the current date string is replaced by a dash before sending.
        parametros.put(TAG_FECHA, Util.getCurrentDateAsString().replaceAll("/", "-"));
        performAsyncHttpRequest(parametros);
    }

    public void performAsyncHttpRequest(RequestParams parametros) {
        Util.setMobileDataEnabled(true);
        clientHttp.setTimeout(30000);
        clientHttp.post(BeanCache.getServerConfigured() + SERVICE_URL, parametros, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A success value other than "1" is dropped silently: there is no else branch,
                    // so nothing is logged.
                    if (response.getString(TAG_SUCCESS).equals("1")) {
                        // The list is created before parsing. If pedidos is missing or empty,
                        // setOrderAsFacturada is still called, with an empty list.
                        List<ClientOrderBean> ordenes = new ArrayList<>();
                        JSONArray arrayPedidos = response.optJSONArray(TAG_PEDIDOS);
                        if (arrayPedidos != null && arrayPedidos.length() > 0) {
                            JSONObject obj;
                            for (int i = 0; i < arrayPedidos.length(); i++) {
                                ClientOrderBean ordenbean = new ClientOrderBean();
                                obj = arrayPedidos.getJSONObject(i);
                                // Each entry needs an integer codigo and a cliente value, and both
                                // are stored as strings; a codigo of 42 becomes id "42". A missing
                                // or non-integer field throws before setOrderAsFacturada runs, so
                                // no order from that reply gets marked.
                                ordenbean.setId("" + obj.getInt(TAG_CODIGO));
                                ordenbean.setClientId("" + obj.getString(TAG_CLIENTE));
                                ordenes.add(ordenbean);
                            }
                        }
                        ClientOrderDBBeanDBManager.getInstance().setOrderAsFacturada(ordenes);
                    }
                } catch (Exception ex) {
                    RegistroLog.error("ERROR CONSULTANDO " + BeanCache.getServerConfigured() + SERVICE_URL);
                    try {
                        RegistroLog.log("RESPUESTA OBTENIDA " + response.toString());
                    } catch (Exception ignored) {
                    }
                    RegistroLog.error(ex);
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                RegistroLog.error(throwable);
                RegistroLog.log("FALLO CONSULTA A " + BeanCache.getServerConfigured() + SERVICE_URL);
            }

            @Override
            public void onStart() {
                super.onStart();
                RegistroLog.log("INICIANDO CONSULTA A " + BeanCache.getServerConfigured() + SERVICE_URL);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                RegistroLog.log("FINALIZANDO CONSULTA A " + BeanCache.getServerConfigured() + SERVICE_URL);
            }
        });
    }
}
