/*
 * Uploads one locally stored evidence photo and its descriptive fields to the configured server as
 * a multipart form, then marks the photo record as sent once the server reports success.
 * sendAsyncForm builds the target from the configured server base and a fixed script name;
 * uploadFileExecute does the work and returns at once, with the outcome arriving later in one of
 * two callbacks. On failure the outcome is only logged and the record is left as it was.
 */
package com.velvinix.preventa.server.callmanager;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.persistent.FotoBean;
import com.velvinix.preventa.persistent.FotoBeanDbManager;
import com.velvinix.preventa.utils.RegistroLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class CargaFotosEvidencias {

    /**
     * One static client is shared by every upload from this class.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    public static void sendAsyncForm(final FotoBean foto) {
        String url = BeanCache.getServerConfigured() + "subirImagenEvidencias.php";
        RegistroLog.log(" *** PREPARANDO LLAMADO A PARA CARGA DE FOTO DE CLIENTE " + foto.getCliente());
        uploadFileExecute(url, foto);
    }

    public static void uploadFileExecute(final String url, final FotoBean foto) {
        RequestParams params = new RequestParams();

        try {
            // quita el prefijo "file:" de la ruta
            if (foto != null) {
                // Example: a path of "file:/sdcard/a.jpg" becomes "/sdcard/a.jpg". The change is
                // written back into the photo bean, so later reads of its path see the shortened
                // form.
                if (foto.getRuta().startsWith("file")) {
                    foto.setRuta(foto.getRuta().substring(5));
                }
            }
            params.put("upload_field", new File(foto.getRuta()));
        } catch (FileNotFoundException e) {
            // A missing file is only logged; the form is still posted, without the upload_field
            // part.
            RegistroLog.log("Exception: " + foto.getRuta());
        }
        params.put("establecimiento_id", foto.getCliente());
        params.put("zona_seleccionada", foto.getZona());
        params.put("fecha", foto.getFecha());
        params.put("hora", foto.getHora());
        params.put("clase", foto.getClase());
        params.put("tipo", foto.getTipo());


        RegistroLog.log(" *** INICIANDO LLAMADO A " + url + ", PARA CARGA DE FOTO DE CLIENTE " + foto.getCliente());
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String result) {
                RegistroLog.log(" *** FINALIZADO OK LLAMADO A " + url + ", PARA CARGA DE FOTO DE CLIENTE " + foto.getCliente());
                RegistroLog.log("URL: " + url + "...  " + " Async form request... finish. Result: " + result);
                // Only a successful response flags the record, found by its code, as sent in the
                // local store.
                FotoBeanDbManager.getInstance().setAsSent(foto.getCodigo());
            }

            @Override
            public void onFailure(Throwable arg0, String errorMsg) {
                RegistroLog.log(" *** FINALIZADO CON ERRORES LLAMADO A " + url + ", PARA CARGA DE FOTO DE CLIENTE " + foto.getCliente());
                RegistroLog.log("URL: " + url + "...  " + " Async form request... Errors: " + errorMsg);
            }
        });
    }
}
