/*
 * Uploads a client's latitude and longitude to the server, and on a success flag of "1" marks the
 * client's location state as updated in the local database. The constructor stores the client,
 * builds the parameters and calls performAsyncHttpRequest. The stop-calls preference is checked
 * inside performAsyncHttpRequest rather than in the constructor, so the client field is set even
 * when no request is sent. Failures are logged the same way whether the error body is a JSON
 * object, a JSON array or plain text.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActualizarLocalizacionServerManager {

    public static final String SERVICE_URL = "saveLocCliente.php";
    public static final String SERVICE_NAME = "ACTUALIZAR_LOCALIZACION";

    public static final String TAG_SUCCESS = "success";
    public static final String TAG_MESSAGE = "error";
    public static final String TAG_CLIENTE = "id";
    public static final String TAG_LATITUD = "lt";
    public static final String TAG_LONGITUD = "lg";
    /**
     * Set in the constructor and read by the success callback; it is cleared once the local update
     * has run.
     */
    public ClientBean client;

    public static AsyncHttpClient clientHttp = new AsyncHttpClient();

    public ActualizarLocalizacionServerManager(ClientBean client) {
        this.client = client;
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
        // The request carries only the client id under id and the coordinates under lt and lg, on
        // top of the shared fields.
        parametros.put(TAG_CLIENTE, client.getId());
        parametros.put(TAG_LATITUD, client.getLatitud());
        parametros.put(TAG_LONGITUD, client.getLongitud());
        performAsyncHttpRequest(parametros);
    }

    public void performAsyncHttpRequest(RequestParams parametros) {
        // When this preference is "yes", the method returns before enabling mobile data or
        // touching the HTTP client.
        if (PreferencesUtils.checkPrefValue("LLAMADOS_AL_SERVIDOR_DETENIDOS", "yes")) {
            return;
        }
        Util.setMobileDataEnabled(true);
        clientHttp.setTimeout(30000);
        clientHttp.post(BeanCache.getServerConfigured() + SERVICE_URL, parametros, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Only the exact string "1" counts as success. A missing key throws and is
                    // handled by the catch below.
                    if (response.getString(TAG_SUCCESS).equals("1")) {
                        ClientBeanDBManager.getInstance().actualizarEstadoLocalizacionCliente(client);
                        // Cleared after the local update so the manager stops holding the client.
                        client = null;
                    } else {
                        RegistroLog.error("ERROR CONSULTANDO " + BeanCache.getServerConfigured() + SERVICE_URL);
                        try {
                            RegistroLog.log("RESPUESTA OBTENIDA " + response.toString());
                        } catch (Exception ignored) {
                        }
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

            // Three onFailure overloads cover error bodies given as a JSON array, a JSON object or
            // a string. Each calls the parent handler, then logs the URL and the throwable.
            @Override
            public void onFailure(Throwable throwable, JSONArray errorResponse) {
                super.onFailure(throwable, errorResponse);
                RegistroLog.error("ERROR CONSULTANDO " + BeanCache.getServerConfigured() + SERVICE_URL);
                RegistroLog.error(throwable);
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                RegistroLog.error("ERROR CONSULTANDO " + BeanCache.getServerConfigured() + SERVICE_URL);
                RegistroLog.error(throwable);
            }

            @Override
            public void onFailure(Throwable throwable, String errorResponse) {
                super.onFailure(throwable, errorResponse);
                RegistroLog.error("ERROR CONSULTANDO " + BeanCache.getServerConfigured() + SERVICE_URL);
                RegistroLog.error(throwable);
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
