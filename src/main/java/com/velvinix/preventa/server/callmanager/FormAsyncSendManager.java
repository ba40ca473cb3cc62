/*
 * Posts a photo form built from a list of parameters to the image upload script on the configured
 * server, and reports progress through notifications at start, on success and on failure. Each
 * parameter becomes a file part, a stream part or a text field. After a successful post the files
 * that were sent are deleted from the device; after a failure they stay where they are.
 */
package com.velvinix.preventa.server.callmanager;

import android.app.Activity;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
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

public class FormAsyncSendManager {

	public static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Varargs: with no parameters the loop adds nothing and an empty form is still posted.
	 */
	public static void sendAsyncForm(final Activity activity, final ParameterFoto... parameters) {
		String url = BeanCache.getServerConfigured() + "subirImg.php";
		uploadFileExecute(activity, url, parameters);
	}

	public static void uploadFileExecute(final Activity activity,
			final String url, final ParameterFoto... parameters) {
		// The start, success and failure notifications all pass the same id string. The start
		// notification appears before any file is checked.
		Util.displayNotification(activity, "230913", ApplicationContext
				.getInstance().getResources()
				.getString(R.string.label_foto_cliente), ApplicationContext
				.getInstance().getResources()
				.getString(R.string.label_iniciando_carga));
		RequestParams params = new RequestParams();
		for (ParameterFoto param : parameters) {
			// File parameters are sent as files; a missing file is logged, reported as a failed
			// upload and nothing is posted.
			if (param.isFileUrl()) {
				try {
					params.put(param.getNameParameter(),
							param.getFileFromPath());
				} catch (FileNotFoundException e) {
					RegistroLog.log("Exception: "
							+ param.getValueParameter());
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
				// An InputStream value is sent as a stream part; any other value is sent in its
				// string form.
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
				RegistroLog.log("URL: " + url + "...  "
						+ " Async form request... finish. Result: " + result);
				// borra los archivos ya enviados
				for (ParameterFoto param : parameters) {
					// Deletion happens only in the success callback, so a failed post leaves every
					// file in place. The result of delete is not checked.
					if (param.isFileUrl()) {
						File file = param.getFileFromPath();
						file.delete();
					}
				}
			}

			@Override
			public void onFailure(Throwable arg0, String errorMsg) {
				Util.displayNotification(activity, "230913",
						ApplicationContext
								.getInstance()
								.getResources()
								.getString(R.string.label_foto_cliente),
						ApplicationContext.getInstance().getString(
								R.string.label_no_carga_imagen));
				RegistroLog.log("URL: " + url + "...  "
						+ " Async form request... Errors: " + errorMsg);
			}
		});
	}

}
