/*
 * Sends params[0] through ServerApiJSON.getEnvioGcmDispositivo until the server answers "1",
 * retrying in bursts. It returns the last answer or the last exception message.
 */
package com.velvinix.preventa.controler;

import android.os.AsyncTask;

import com.velvinix.preventa.custom.exception.Connection2InternetException;
import com.velvinix.preventa.custom.exception.ServerException;
import com.velvinix.preventa.server.ServerApiJSON;

public class UpdateGcmDispositivo extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String ... params) {

        String resultado = "0";

        int contadorIntentos = 0;
        // Runs up to five outer passes, each making up to five calls. If the server always answers
        // "2", that is 25 calls, with a 10-second pause before each of passes two to five. A null
        // left at the end of a pass ends the loop.
        while (resultado != null && !resultado.equals("1") && contadorIntentos < 5) {

            if (!resultado.equals("0")) { //Implica que se presentó un error.
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                resultado = ServerApiJSON.getEnvioGcmDispositivo(params[0]);
                int contadorWhile = 0;
                while ((resultado == null || !resultado.equals("1")) && contadorWhile < 4) { //Implica que se presentó un error.
                    resultado = ServerApiJSON.getEnvioGcmDispositivo(params[0]);
                    contadorWhile++;
                }
            } catch (Connection2InternetException ex) {
                resultado = ex.getMessage();

            } catch (ServerException e) {
                resultado = e.getMessage(); //Corresponde con un exección en el servidor.
            }
            contadorIntentos++;
        }

        return resultado;
    }
}
