/*
 * Sends a client's CRM details to the server as a POST: birth and anniversary dates, marital
 * status, spouse name and birth date, plus each child's name and birth date read from local
 * storage. When the reply's success flag is "1", the client's CRM state is marked as updated in
 * the local database. The constructor does all the setup and hands the parameters to
 * performAsyncHttpRequest. The reply is handled later, in the callbacks of the shared static HTTP
 * client. If the stop-calls preference is set, nothing is sent and the client field stays null.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.ClientBean;
import com.velvinix.preventa.persistent.ClientBeanDBManager;
import com.velvinix.preventa.persistent.HijoClienteBean;
import com.velvinix.preventa.persistent.HijoClienteBeanDbManager;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class ActualizarCRMServerManager {

    public static final String SERVICE_URL = "modificaCRM.php";
    public static final String SERVICE_NAME = "ACTUALIZAR_CRM";

    public static final String TAG_SUCCESS = "success";
    public static final String TAG_MESSAGE = "error";
    public static final String TAG_CLIENTE = "cl";
    public static final String TAG_FECHA_NACIMIENTO = "fn";
    public static final String TAG_FECHA_ANIVERSARIO = "fa";
    public static final String TAG_ESTADO_CIVIL = "ec";
    public static final String TAG_NOMBRE_CONYUGE = "nc";
    public static final String TAG_FECHA_NACIMIENTO_CONYUGE = "fnc";
    public static final String TAG_HIJOS = "h";
    public static final String TAG_NOMBRE_HIJO = "n";
    public static final String TAG_FECHA_NACIMIENTO_HIJO = "f";
    /**
     * Set in the constructor and read by the response callbacks, which run after the constructor
     * has returned; it is cleared once the server confirms the update.
     */
    public ClientBean client;

    /**
     * One HTTP client is shared by every instance of this class. Each request sets its timeout to
     * 30000 ms just before posting.
     */
    public static AsyncHttpClient clientHttp = new AsyncHttpClient();

    public ActualizarCRMServerManager(ClientBean client) {
        // When this preference is "yes", the constructor returns before storing the client or
        // building any request, so no call is made.
        if (PreferencesUtils.checkPrefValue("LLAMADOS_AL_SERVIDOR_DETENIDOS", "yes")) {
            return;
        }
        this.client = client;
        RequestParams parametros = new RequestParams();
        parametros.put("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR"));
        parametros.put("codigo_supervisor", PreferencesUtils.getPreference("CODIGO_SUPERVISOR"));
        parametros.put("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO"));
        parametros.put("mac", "" + PreferencesUtils.loadMacRegistrada().toUpperCase());
        // Agency and zone are optional. If reading the agency throws, neither is sent; if only the
        // zone lookup throws, the agency is sent without it. In both cases the request still goes
        // out.
        try {
            parametros.put("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL"));
            parametros.put("zona_seleccionada", BeanCache.getCurrentUser().getUser());
        } catch (Exception ignored) {
        }
        parametros.put(TAG_CLIENTE, client.getId());
        parametros.put(TAG_FECHA_NACIMIENTO, client.getFechaNacimiento());
        parametros.put(TAG_FECHA_ANIVERSARIO, client.getFechaAniversario());
        parametros.put(TAG_ESTADO_CIVIL, client.getEstadoCivil());
        parametros.put(TAG_NOMBRE_CONYUGE, client.getConyugeNombre());
        parametros.put(TAG_FECHA_NACIMIENTO_CONYUGE, client.getConyugeFechaNacimiento());
        // Children are fetched with a condition string built from the client id. Single quotes in
        // the id are doubled, so an id O'B becomes 'O''B' inside the condition.
        List<HijoClienteBean> hijosCliente = HijoClienteBeanDbManager.getInstance().getAllBeansWithCondicion("codigo_cliente='" + String.valueOf(client.getId()).replace("'", "''") + "'");
        // A null list and an empty list are handled the same way: a single empty h[] entry is
        // sent, so the h key is always present in the request.
        if (hijosCliente != null) {
            if (!hijosCliente.isEmpty()) {
                // Children are sent as indexed pairs in list order, starting at zero. Two children
                // give h[0][n], h[0][f], h[1][n] and h[1][f].
                int contador = 0;
                for (HijoClienteBean actual : hijosCliente) {
                    parametros.put(TAG_HIJOS + "[" + contador + "][" + TAG_NOMBRE_HIJO + "]", actual.getNombre());
                    parametros.put(TAG_HIJOS + "[" + contador + "][" + TAG_FECHA_NACIMIENTO_HIJO + "]", actual.getFechaNacimiento());
                    contador++;
                }
            } else {
                parametros.put(TAG_HIJOS + "[]", "");
            }
        } else {
            parametros.put(TAG_HIJOS + "[]", "");
        }
        performAsyncHttpRequest(parametros);
    }

    public void performAsyncHttpRequest(RequestParams parametros) {
        // Mobile data is switched on before every post. The URL is the configured server base
        // followed by SERVICE_URL.
        Util.setMobileDataEnabled(true);
        clientHttp.setTimeout(30000);
        clientHttp.post(BeanCache.getServerConfigured() + SERVICE_URL, parametros, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Only the exact string "1" counts as success. If the key is absent, getString
                    // throws and the catch below logs it like any other bad reply.
                    if (response.getString(TAG_SUCCESS).equals("1")) {
                        ClientBeanDBManager.getInstance().actualizarEstadoCrmCliente(client);
                        RegistroLog.log("ACTUALIZACION CRM EXITOSA A CLIENTE " + client.getNegocio());
                        // The field is cleared only after the local update has used it.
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

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                RegistroLog.error(throwable);
                // The failure log reads the client's business name from the field stored by the
                // constructor.
                RegistroLog.log("CONSULTA FALLO A " + BeanCache.getServerConfigured() + SERVICE_URL + " CON CLIENTE " + client.getNegocio());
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
