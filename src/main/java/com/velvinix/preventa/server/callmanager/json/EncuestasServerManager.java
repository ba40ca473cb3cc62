/*
 * Uploads locally stored survey answers for a user and, once the server confirms which ones it
 * kept, deletes those from the local store. The constructor flattens the answer list into
 * bracketed keys under "cl", grouped by client, and passes them to the base class. createBean then
 * reads the list of stored client/survey pairs from the reply and removes each one through
 * EncuestaRespuestaBeanDBManager. The test flag, fixed at construction, keeps the upload but skips
 * the local deletion. The result string is the server's message on failure and null otherwise.
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.persistent.EncuestaRespuestaBean;
import com.velvinix.preventa.persistent.EncuestaRespuestaBeanDBManager;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncuestasServerManager extends ServerCallManager<String> {

    public static final String TAG_SUCCESS = "success";
    public static final String TAG_MESSAGE = "message";

    public static final String TAG_ENCUESTAS_ALMACENADAS = "enc_almacenadas";

    public static final String TAG_SERVER_USER_ID = "z";

    public static final String TAG_SERVER_CLIENTE = "cl";

    public static final String TAG_SERVER_ENCUESTA = "e";

    public static final String TAG_SERVER_PREGUNTA = "p";

    public static final String TAG_SERVER_LATITUD = "lt";

    public static final String TAG_SERVER_LONGITUD = "lg";

    public static final String SERVICE_URL = "saveEncuesta.php";
    public static final String SERVICE_NAME = "GUARDA_ENCUESTAS";

    /**
     * When true, createBean deletes nothing locally, even on success.
     */
    public boolean test = false;

    public EncuestasServerManager(CallArgumentBean cAB, boolean test) {
        super();
        this.test = test;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new Valores(TAG_SERVER_USER_ID, cAB.getUser()));

        params.add(new Valores("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR")));
        params.add(new Valores("codigo_supervisor",PreferencesUtils.getPreference("CODIGO_SUPERVISOR")));
        params.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")));
        params.add(new Valores("mac", ""+ PreferencesUtils.loadMacRegistrada().toUpperCase()));
        try{
            params.add(new Valores("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL")));
            params.add(new Valores("zona_seleccionada", BeanCache.getCurrentUser().getUser()));
        }catch (Exception e) {
        }

        // Tracks the client of the previous answer, so the per-client keys are written once for
        // each run of consecutive answers from the same client. Answers therefore need to come
        // grouped by client, or those keys repeat for each later run. If the first answer's client
        // id is "", no header keys are written for it.
        String cliente = "";
        for (EncuestaRespuestaBean o : cAB.getRespuestas()) {

            if (!cliente.equals(o.getIdCliente())) {
                cliente = o.getIdCliente();

                // The survey, latitude and longitude sent for a client come from the first answer
                // of its run. Example: answers A/q1, A/q2, B/q1 give cl[A][e], cl[A][lt],
                // cl[A][lg], cl[A][p][q1], cl[A][p][q2], then cl[B][e], cl[B][lt], cl[B][lg],
                // cl[B][p][q1].
                params.add(new Valores(TAG_SERVER_CLIENTE + "[" + cliente + "][e]", o.getEncuesta()));
                params.add(new Valores(TAG_SERVER_CLIENTE + "[" + cliente + "][lt]", o.getLatitud()));
                params.add(new Valores(TAG_SERVER_CLIENTE + "[" + cliente + "][lg]", o.getLongitud()));
            }

            // Each answer adds its chosen option under its question id. Two answers with the same
            // client and question produce two pairs with the same key.
            params.add(new Valores(TAG_SERVER_CLIENTE + "[" + cliente + "][" + TAG_SERVER_PREGUNTA + "][" + o.getPregunta() + "]", o.getOpcion()));

        }

        super.setServiceCallArgument(params);
    }

    @Override
    public String getService() {
        return SERVICE_URL;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public String createBean(JSONObject serverResponse) {
        try {
            // Only the exact text "1" counts as success.
            boolean success = serverResponse.getString(TAG_SUCCESS).equals("1");
            if (!success) {
                if (serverResponse.getString(TAG_MESSAGE) != null) {
                    // The failure path returns the message. A missing message key throws and is
                    // caught below, so null is returned instead.
                    return serverResponse.getString(TAG_MESSAGE);
                }
            } else if (!test) {
                // Each entry names a client ("cl") and a survey ("e") whose answers the server
                // kept, and the matching local answers are deleted. A malformed entry throws
                // JSONException, which stops the loop; deletions already done stay done.
                JSONArray encuestasGuardadas = serverResponse.getJSONArray(TAG_ENCUESTAS_ALMACENADAS);
                for (int i = 0; i < encuestasGuardadas.length(); i++) {
                    JSONObject clienteObject = encuestasGuardadas.getJSONObject(i);
                    EncuestaRespuestaBeanDBManager.getInstance().deleteBeansClient(clienteObject.getString(TAG_SERVER_CLIENTE), clienteObject.getString(TAG_SERVER_ENCUESTA));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on success, in test mode, and after any JSON error.
        return null;
    }

    /**
     * Carries the user sent as "z" and the answers to upload, in the order they will be flattened.
     */
    public static class CallArgumentBean {
        private String user;
        private List<EncuestaRespuestaBean> respuestas;

        public CallArgumentBean(String user, List<EncuestaRespuestaBean> respuestas) {
            this.user = user;
            this.respuestas = respuestas;
        }

        public List<EncuestaRespuestaBean> getRespuestas() {
            return respuestas;
        }

        public void setRespuestas(List<EncuestaRespuestaBean> respuestas) {
            this.respuestas = respuestas;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }
    }
}
