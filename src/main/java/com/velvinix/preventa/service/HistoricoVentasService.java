/*
 * Downloads the sales history for a date range, saves the returned records in the local history
 * table and returns the server's Response. The start and end dates arrive as strings in the intent
 * extras under KEY_FECHA_INICIAL and KEY_FECHA_FINAL and go unchanged to ServerApiJSON.
 */
package com.velvinix.preventa.service;

import android.content.Intent;

import com.velvinix.preventa.persistent.HistoricoVentasBean;
import com.velvinix.preventa.persistent.HistoricoVentasBeanDBManager;
import com.velvinix.preventa.server.ServerApiJSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Servicio para obtener el histórico de ventas.
 */
public class HistoricoVentasService extends BasicService {
    public static final String TAG = "VELVINIX_SERVER_TAG_" + HistoricoVentasService.class.getName();
    public static final String PROGRESS_DATA_INTENT = "PROGRESS_DATA_INTENT";
    public static final String KEY_PROGRESS_VALUE = "KEY_PROGRESS_VALUE";
    public static final String KEY_PROGRESS_MESSAGE = "KEY_PROGRESS_MESSAGE";
    public static final String KEY_FECHA_INICIAL = "KEY_FECHA_INICIAL";
    public static final String KEY_FECHA_FINAL = "KEY_FECHA_FINAL";

    @Override
    public String backgroundTaskName() {
        return "HistoricoVentasService";
    }

    @Override
    public Response doInBackGround(Intent intent) {
        Response response = new Response();
        String fechaInicial = intent.getExtras().getString(KEY_FECHA_INICIAL);
        String fechaFinal = intent.getExtras().getString(KEY_FECHA_FINAL);

        try {
            // The server's Response replaces the local one, so its flags and list are what the
            // caller receives. If storing the records then fails, that same object is marked
            // unsuccessful but keeps its records.
            response = ServerApiJSON.getHistoricoVentas(fechaInicial, fechaFinal);

            HistoricoVentasBeanDBManager.getInstance().addAllBean(response.getHistoricos());
        } catch (Exception e) {
            // If the server call itself throws, the fresh local Response is returned with success
            // false and an empty list.
            response.setSuccess(false);
        }
        return response;
    }


    /**
     * Both flags start false and the list starts empty, so an unfilled Response reports failure
     * and holds no records; this service never sets conexion itself.
     */
    public class Response {
        boolean success = false;
        boolean conexion = false;
        List<HistoricoVentasBean> historicos = new ArrayList<>();

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public boolean isConexion() {
            return conexion;
        }

        public void setConexion(boolean conexion) {
            this.conexion = conexion;
        }

        public List<HistoricoVentasBean> getHistoricos() {
            return historicos;
        }

        public void setHistoricos(List<HistoricoVentasBean> historicos) {
            this.historicos = historicos;
        }
    }
}
