/*
 * Backs up the local database, then replaces the database file with the one downloaded from the
 * URL in params[0], and records that URL in ULTIMA_URL_DESCARGA_DATOS on success. doInBackground
 * returns "Ok" on success and null on any failure.
 */
package com.velvinix.preventa.controler;

import android.os.AsyncTask;

import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.utils.APPUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateData extends AsyncTask<String, Void, String>{


    @Override
    protected String doInBackground(String... params) {
        // If the backup throws, nothing is downloaded and the task returns null.
        try {
            APPUtils.backupdDatabase();
        } catch (Exception e) {
            return null;
        }
        HttpURLConnection conexion = null;
        FileOutputStream fileOutput = null;
        InputStream inputStream = null;
        try{
            URL url = new URL(params[0]);
            conexion = (HttpURLConnection) url.openConnection();

            conexion.setRequestMethod("GET");
            conexion.setDoOutput(false);
            conexion.connect();
            inputStream = conexion.getInputStream();
            File archivo = new File(Configuracion.PATH_BASE_DATOS);
            // Opening this stream truncates the existing database file before any bytes of the
            // download are written.
            fileOutput = new FileOutputStream(archivo);

            byte[] buffer = new byte[1024];
            int bufferLength;
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, bufferLength);
            }

            fileOutput.close();
            inputStream.close();
            // The URL is recorded only after the whole response body has been written.
            PreferencesUtils.setPreference("ULTIMA_URL_DESCARGA_DATOS", params[0]);
            return "Ok";
        }catch(Exception ex){
          return null;
        }finally{
            // cerrar ignores close errors, so closing again after the explicit closes above is
            // harmless.
            cerrar(fileOutput);
            cerrar(inputStream);
            if (conexion != null) {
                conexion.disconnect();
            }
        }
    }

    private static void cerrar(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
