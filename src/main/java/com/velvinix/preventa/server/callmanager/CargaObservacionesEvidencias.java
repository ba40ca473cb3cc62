/*
 * Sends a text observation about a client, with its zone and class, to the configured server as a
 * form post, and marks the observation record as sent in the local store when the post succeeds.
 * sendAsyncForm only fills in the URL. uploadFileExecute takes the URL as a parameter, posts on a
 * static shared client and returns before the answer arrives.
 */
package com.velvinix.preventa.server.callmanager;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.persistent.FotoObservacionBean;
import com.velvinix.preventa.persistent.FotoObservacionBeanDbManager;
import com.velvinix.preventa.utils.RegistroLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class CargaObservacionesEvidencias {

    public static AsyncHttpClient client = new AsyncHttpClient();

    public static void sendAsyncForm(final FotoObservacionBean obs) {
        String url = BeanCache.getServerConfigured() + "subirObservacion.php";
        RegistroLog.log(" * * * ---  PREPARANDO LLAMADO A PARA CARGA DE OBSERVACIONES DE CLIENTE " + obs.getCliente());
        uploadFileExecute(url, obs);
    }

    public static void uploadFileExecute(final String url, final FotoObservacionBean obs) {
        RequestParams params = new RequestParams();

        // No file part is sent; all four fields are plain values read from the bean.
        params.put("establecimiento_id", obs.getCliente());
        params.put("zona_seleccionada", obs.getZona());
        params.put("clase", obs.getClase());
        params.put("texto", obs.getTexto());

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String result) {
                RegistroLog.log(" * * * ---  FINALIZA OK LLAMADO A PARA CARGA DE OBSERVACIONES DE CLIENTE " + obs.getCliente());
                RegistroLog.log("URL: " + url + "...  " + " Async form request... finish. Result: " + result);
                // On success the record, found by its code, is flagged as sent. A failure only
                // logs the error message and leaves the record unchanged.
                FotoObservacionBeanDbManager.getInstance().setAsSent(obs.getCodigo());
            }

            @Override
            public void onFailure(Throwable arg0, String errorMsg) {
                RegistroLog.log(" * * * --- FINALIZA CON ERRORES LLAMADO A PARA CARGA DE OBSERVACIONES DE CLIENTE " + obs.getCliente());
                RegistroLog.log("URL: " + url + "...  " + " Async form request... Errors: " + errorMsg);
            }
        });
    }
}
