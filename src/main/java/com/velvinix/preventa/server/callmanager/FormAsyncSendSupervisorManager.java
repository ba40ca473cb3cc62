/*
 * Posts a photo form built from a list of parameters to the photo upload script on the configured
 * server, and reports progress through notifications at start, on success and on failure. Each
 * parameter becomes a file part, an InputStream part or a text field. After success each sent file
 * is deleted from the device and the FOTO_TEMP preference is cleared; after failure both stay as
 * they were. Calls return at once, and results arrive later through the static client's callbacks.
 */
package com.velvinix.preventa.server.callmanager;

import android.app.Activity;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.sections.capture.client.ParameterFoto;
import com.velvinix.preventa.utils.ApplicationContext;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FormAsyncSendSupervisorManager {

    public static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * The URL is the configured server base followed directly by a fixed script name; no separator
     * is added between them.
     */
    public static void sendAsyncForm(final Activity activity, final ParameterFoto... parameters) {
        String url = BeanCache.getServerConfigured() + "subir_fotos.php";
        uploadFileExecute(activity, url, parameters);
    }

    public static void uploadFileExecute(final Activity activity,
                                         final String url, final ParameterFoto... parameters) {
        // Shown before the parameters are checked, so a missing file gives a start notification
        // followed directly by a failure one with the same id string.
        Util.displayNotification(activity, "230913", ApplicationContext
                .getInstance().getResources()
                .getString(R.string.label_foto_cliente), ApplicationContext
                .getInstance().getResources()
                .getString(R.string.label_iniciando_carga));
        RequestParams params = new RequestParams();
        for (ParameterFoto param : parameters) {
            // A file that cannot be found is logged, failure is reported and nothing is posted.
            if (param.isFileUrl()) {
                try {
                    params.put(param.getNameParameter(),
                            param.getFileFromPath());
                } catch (FileNotFoundException e) {
                    RegistroLog.log("Exception: " + param.getValueParameter());
                    Util.displayNotification(activity, "230913",
                            ApplicationContext
                                    .getInstance()
                                    .getResources()
                                    .getString(R.string.label_foto_cliente),
                            ApplicationContext.getInstance().getString(
                                    R.string.label_no_carga_imagen));
                    return;
                }
            } else {
                // InputStream values are sent as stream parts; every other non-file value is sent
                // in its string form.
                if (param.getValueParameter() instanceof InputStream) {
                    params.put(param.getNameParameter(),
                            (InputStream) param.getValueParameter());
                } else {
                    params.put(param.getNameParameter(),
                            param.getStringValueParameter());
                }

            }
        }

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                Util.displayNotification(activity, "230913",
                        ApplicationContext
                                .getInstance()
                                .getResources()
                                .getString(R.string.label_foto_cliente),
                        ApplicationContext.getInstance().getString(
                                R.string.label_finalizo_ok));
                // Unlike the upload-start path, these log lines leave out the URL.
                RegistroLog.log("Async form request... finish. Result: " + result);
                // borra los archivos ya enviados y limpia la foto temporal
                for (ParameterFoto param : parameters) {
                    if (param.isFileUrl()) {
                        File file = param.getFileFromPath();
                        file.delete();
                        // Cleared once for each file parameter rather than once per upload; when
                        // there are no file parameters the preference is left untouched.
                        PreferencesUtils.setPreference("FOTO_TEMP", "");
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, String errorMsg) {
                // Failure leaves both the files and the FOTO_TEMP preference in place.
                Util.displayNotification(activity, "230913",
                        ApplicationContext
                                .getInstance()
                                .getResources()
                                .getString(R.string.label_foto_cliente),
                        ApplicationContext.getInstance().getString(
                                R.string.label_no_carga_imagen));
                RegistroLog.log("Async form request... Errors: " + errorMsg);
            }
        });
    }

}
