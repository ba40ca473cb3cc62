/*
 * Requests the server's day report for one user and turns the JSON reply into a
 * DayServerReportServerBean. The constructor builds the whole request once, as name/value pairs
 * handed to the base class through setServiceCallArgument. getService and getServiceName name the
 * endpoint, and createBean parses the reply. Request values come from the argument bean, stored
 * preferences, the cached current user and today's date, so those must be in place before
 * construction. createBean reads every value as a string, and success is true only for the exact
 * text "1".
 */
package com.velvinix.preventa.server.callmanager.json;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.server.bean.DayServerReportServerBean;
import com.velvinix.preventa.utils.Util;
import com.velvinix.preventa.utils.Valores;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DayServerReportServerManager extends ServerCallManager<DayServerReportServerBean> {

    public static final String TAG_SUCCESS = "success";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_INFO_DIA = "info_dia";
    public static final String TAG_INFO_DIA_PEDIDOS = "num_pedidos";
    public static final String TAG_INFO_DIA_CLIENTES_NO_COMPRA = "num_no_compra";
    public static final String TAG_INFO_DIA_CLIENTES_CON_PEDIDO = "num_cl_pid";
    public static final String TAG_INFO_DIA_PEDIDOS_POSFECHADOS = "num_posfechados";
    public static final String TAG_INFO_DIA_VENTA_POSFECHADOS = "venta_posf";
    public static final String TAG_INFO_DIA_CLIENTES_NUEVOS = "cl_nuevos";
    public static final String TAG_INFO_DIA_VALOR_VENTA = "valor_venta";
    public static final String TAG_INFO_DIA_VALOR_VENTA_IVA = "ventareg";

    public static final String TAG_SERVER_USER_ID = "u";
    public static final String TAG_SERVER_FECHA_PEDIDOS = "fp";
    public static final String TAG_SERVER_FECHA_ENTREGA = "fe";

    public static final String SERVICE_URL = "getInformeServidor.php";
    public static final String SERVICE_NAME = "INFORME_SERVIDOR_DIA";

    /**
     * The user from cAB goes under "u", followed by session values read from preferences; the
     * registered MAC is upper-cased before it is sent.
     */
    public DayServerReportServerManager(CallArgumentBean cAB) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new Valores(TAG_SERVER_USER_ID, cAB.getUser()));

        params.add(new Valores("es_supervisor", PreferencesUtils.getPreference("ES_SUPERVISOR")));
        params.add(new Valores("codigo_supervisor",PreferencesUtils.getPreference("CODIGO_SUPERVISOR")));
        params.add(new Valores("token", PreferencesUtils.getPreference("TOKEN_REGISTRADO")));
        params.add(new Valores("mac", ""+ PreferencesUtils.loadMacRegistrada().toUpperCase()));
        // Any exception in these two adds is swallowed and the request goes out without them. If
        // the first add succeeds and the second throws, only agencia_seleccionada is sent.
        try{
            params.add(new Valores("agencia_seleccionada", PreferencesUtils.getPreference("AGENCIA_SEL")));
            params.add(new Valores("zona_seleccionada", BeanCache.getCurrentUser().getUser()));
        }catch (Exception e) {
        }

        // fp is today's date as given by Util.getTodayDateBean().
        params.add(new Valores(TAG_SERVER_FECHA_PEDIDOS, Util.getTodayDateBean().getDate()));

        // Holds the stored FECHA_ENTREGA_SELECCIONADA preference, which is sent as "fe".
        String zonaSelecionada = PreferencesUtils.getPreference("FECHA_ENTREGA_SELECCIONADA");

        // When Util.isEmptyValidation finds that preference empty, Util.getStartDateAsStringPos()
        // supplies the value instead.
        if(Util.isEmptyValidation(zonaSelecionada))
        {
            zonaSelecionada = Util.getStartDateAsStringPos();
        }
        // Every "/" becomes "-", so a value like "x/y/z" is sent as "x-y-z".
        params.add(new Valores(TAG_SERVER_FECHA_ENTREGA, zonaSelecionada.replaceAll("/","-")));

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
    public DayServerReportServerBean createBean(JSONObject serverResponse) {
        DayServerReportServerBean bean = new DayServerReportServerBean();
        try {
            // A missing success key throws JSONException, which the catch below turns into an
            // unsuccessful bean. Any text other than "1", such as "0" or "true", also means
            // failure.
            bean.setSuccess(serverResponse.getString(TAG_SUCCESS).equals("1"));
            if (!bean.isSuccess()) {
                // On failure the message is copied. A missing message key throws and is handled by
                // the same catch, which leaves mensaje unset.
                if (serverResponse.getString(TAG_MESSAGE) != null) {
                    bean.setMensaje(serverResponse.getString(TAG_MESSAGE));
                }
            } else {
                // All totals stay strings. A missing key throws JSONException at that getter, and
                // the bean then comes back unsuccessful.
                JSONObject infoDia = serverResponse.getJSONObject(TAG_INFO_DIA);
                bean.setPedidos(infoDia.getString(TAG_INFO_DIA_PEDIDOS));
                bean.setClientesP(infoDia.getString(TAG_INFO_DIA_CLIENTES_CON_PEDIDO));
                bean.setClientesNP(infoDia.getString(TAG_INFO_DIA_CLIENTES_NO_COMPRA));
                bean.setPedidosPosf(infoDia.getString(TAG_INFO_DIA_PEDIDOS_POSFECHADOS));
                bean.setVentaPosf(infoDia.getString(TAG_INFO_DIA_VENTA_POSFECHADOS));
                bean.setClientesN(infoDia.getString(TAG_INFO_DIA_CLIENTES_NUEVOS));
                bean.setValorVenta(infoDia.getString(TAG_INFO_DIA_VALOR_VENTA));
                bean.setValorVentaReg(infoDia.getString(TAG_INFO_DIA_VALOR_VENTA_IVA));
            }
        } catch (JSONException e) {
            // Forcing false here means a reply that said "1" but lacked info_dia or any of its
            // totals still comes back unsuccessful.
            bean.setSuccess(false);
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Holds only the user that is sent as "u".
     */
    public static class CallArgumentBean {
        private String user;

        public CallArgumentBean(String user) {
            this.user = user;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }
    }
}
