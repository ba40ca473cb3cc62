/*
 * Refreshes the products flagged as missing for the current user's zone. It posts the zone to the
 * server, and on a success flag of "1" it first calls resturarFaltantes with no arguments. If the
 * reply lists product codes, it then calls resturarFaltantes again with those codes as a quoted,
 * comma-separated list. The constructor builds the parameters and calls performAsyncHttpRequest;
 * all other work happens in the callback. Errors are only logged.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ProductBeanDBManager;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActualizarFaltantes {

    public static final String SERVICE_URL = "listaFaltantes.php";
    public static final String SERVICE_NAME = "ACTUALIZAR_FALTANTES";
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_ZONA = "id";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_PRODUCTOS = "productos";

    public static AsyncHttpClient clientHttp = new AsyncHttpClient();

    public ActualizarFaltantes() {
        // An empty current user value stops the update before any log or request.
        if (Util.isEmptyValidation(BeanCache.getCurrentUser().getUser()))
            return;

        RegistroLog.log("INICIANDO ACTUALIZACION DE FALTANTES PARA LA ZONA " + BeanCache.getCurrentUser().getUser());
        // The zone is sent under the key id. Passing it to the RequestParams constructor adds it
        // before the shared fields.
        RequestParams parametros = new RequestParams(TAG_ZONA, BeanCache.getCurrentUser().getUser());
        parametros.put("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR"));
        parametros.put("codigo_supervisor", PreferencesUtils.getPreference("CODIGO_SUPERVISOR"));
        parametros.put("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO"));
        parametros.put("mac", "" + PreferencesUtils.loadMacRegistrada().toUpperCase());
        try {
            parametros.put("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL"));
            parametros.put("zona_seleccionada", BeanCache.getCurrentUser().getUser());
        } catch (Exception ignored) {
        }
        performAsyncHttpRequest(parametros);
    }

    public void performAsyncHttpRequest(RequestParams parametros) {
        Util.setMobileDataEnabled(true);
        clientHttp.setTimeout(30000);
        clientHttp.post(BeanCache.getServerConfigured() + SERVICE_URL, parametros, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getString(TAG_SUCCESS).equals("1")) {
                        // The no-argument call runs on every successful reply, even when productos
                        // is missing or empty. In those cases the overload that takes codes is
                        // never called.
                        ProductBeanDBManager.getInstance().resturarFaltantes();
                        String codigos = "";
                        JSONArray arrayProductos = response.optJSONArray(TAG_PRODUCTOS);
                        if (arrayProductos != null && arrayProductos.length() > 0) {
                            for (int i = 0; i < arrayProductos.length(); i++) {
                                // Codes are joined with commas, each one quoted and with inner
                                // single quotes doubled. Codes A1 and B'2 give 'A1','B''2'.
                                if (!codigos.equals("")) {
                                    codigos += ",";
                                }
                                // getString throws if an element cannot be read as a string. The
                                // catch then logs it, and the no-argument call above has already
                                // run.
                                codigos += "'" + arrayProductos.getString(i).replace("'", "''") + "'";
                            }
                            RegistroLog.log("FALTANTES: " + codigos);
                            ProductBeanDBManager.getInstance().resturarFaltantes(codigos);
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
