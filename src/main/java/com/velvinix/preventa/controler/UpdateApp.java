package com.velvinix.preventa.controler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.utils.APPUtils;
import com.velvinix.preventa.utils.RegistroLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Descarga la ultima version de la aplicacion (NOMBRE_APK + ULTIMA_VERSION + ".apk" bajo la
 * direccion recibida) a PATH_DESCARGAS y la entrega al instalador del sistema.
 */
public class UpdateApp extends AsyncTask<String, Void, Boolean> {

    private Activity context;
    private File apk;

    public void setContext(Activity context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            String version = PreferencesUtils.getPreference("ULTIMA_VERSION");
            APPUtils.appUpdateVersion = version == null ? "" : version;
            String nombre = Configuracion.NOMBRE_APK + APPUtils.appUpdateVersion + ".apk";

            HttpURLConnection conexion = (HttpURLConnection) new URL(params[0] + nombre).openConnection();
            conexion.setRequestMethod("GET");
            conexion.connect();
            if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conexion.disconnect();
                return false;
            }

            File carpeta = new File(Configuracion.PATH_DESCARGAS);
            carpeta.mkdirs();
            apk = new File(carpeta, nombre);
            FileOutputStream fileOutput = null;
            InputStream inputStream = null;
            boolean completa = false;
            try {
                fileOutput = new FileOutputStream(apk);
                inputStream = conexion.getInputStream();
                byte[] buffer = new byte[4096];
                int leidos;
                while ((leidos = inputStream.read(buffer)) != -1) {
                    fileOutput.write(buffer, 0, leidos);
                }
                fileOutput.close();
                inputStream.close();
                completa = true;
            } finally {
                cerrar(fileOutput);
                cerrar(inputStream);
                conexion.disconnect();
                if (!completa) {
                    apk.delete();
                }
            }
            return apk.length() > 0;
        } catch (Exception e) {
            RegistroLog.error(e);
            return false;
        }
    }

    private static void cerrar(Closeable recurso) {
        if (recurso == null) {
            return;
        }
        try {
            recurso.close();
        } catch (IOException e) {
            RegistroLog.error(e);
        }
    }

    @Override
    protected void onPostExecute(Boolean descargada) {
        if (descargada) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            context.startActivityForResult(intent, APPUtils.prompInstallCode);
        }
        APPUtils.appUpdaterFinish(descargada, context);
    }
}
